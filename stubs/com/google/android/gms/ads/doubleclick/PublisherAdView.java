// Stand-in for Google Mobile Ads' PublisherAdView: a plain empty view that can be added to layouts and shows
// nothing; loading and destroying do nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout
{
	public PublisherAdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String strAdUnitId)
	{
	}

	public void setAdSizes(AdSize... adSizes)
	{
	}

	public void loadAd(PublisherAdRequest request)
	{
	}

	public void destroy()
	{
	}
}
