package com.meldavel.android.cookbook.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Builds a Google ad for an ad zone and adds it to a container: a banner, a medium rectangle,
 * or a medium rectangle kept for a list row. The ad view is kept so it can be reused and destroyed.
 */
public class SRGoogleAd
{
	private static final String strAD_UNIT_PREFIX = "/YOUR_AD_NETWORK_CODE/YOUR_AD_UNIT/recipes/";

	private Activity _activity;
	private View _adViewParent;
	private ViewGroup _adContainer;
	private PublisherAdView mAdView;

	public SRGoogleAd(Activity activity, View adViewParent)
	{
		_activity = activity;
		_adViewParent = adViewParent;
	}

	public SRGoogleAd(Activity activity, View adViewParent, ViewGroup adContainer)
	{
		_activity = activity;
		_adViewParent = adViewParent;
		_adContainer = adContainer;
	}

	/**
	 * Banner ad in the container iContainerId found in the view passed to the constructor.
	 */
	public void DisplayBannerAd(String strAdZone, int iContainerId)
	{
		DisplayAd(strAdZone, iContainerId, AdSize.BANNER);
	}

	/**
	 * Medium rectangle ad in the container iContainerId (the view passed may be that container itself).
	 */
	public void DisplayMediumRectangleAd(String strAdZone, int iContainerId)
	{
		DisplayAd(strAdZone, iContainerId, AdSize.MEDIUM_RECTANGLE);
	}

	/**
	 * Medium rectangle ad for a list row; added to the container given to the constructor, if any,
	 * and kept for GetAdView.
	 */
	public void GetListViewMediumRectangleAd(String strAdZone)
	{
		mAdView = NewAdView(strAdZone, AdSize.MEDIUM_RECTANGLE);
		if (_adContainer != null)
		{
			_adContainer.addView(mAdView);
		}
		mAdView.loadAd(new PublisherAdRequest.Builder().build());
	}

	/**
	 * Returns the kept ad view, taken out of the row it was in so it can be added to another one.
	 */
	public View GetAdView()
	{
		DetachAdView();
		return mAdView;
	}

	public void DestroyAdView()
	{
		if (mAdView != null)
		{
			DetachAdView();
			mAdView.destroy();
			mAdView = null;
		}
	}

	private void DisplayAd(String strAdZone, int iContainerId, AdSize adSize)
	{
		if (_adViewParent == null)
		{
			return;
		}
		ViewGroup vgContainer = (ViewGroup) _adViewParent.findViewById(iContainerId);
		if (vgContainer == null)
		{
			return;
		}
		mAdView = NewAdView(strAdZone, adSize);
		vgContainer.addView(mAdView);
		mAdView.loadAd(new PublisherAdRequest.Builder().build());
	}

	private PublisherAdView NewAdView(String strAdZone, AdSize adSize)
	{
		PublisherAdView adView = new PublisherAdView(_activity);
		// An empty zone falls back to the "general" unit.
		if (strAdZone == null || strAdZone.equals(""))
		{
			adView.setAdUnitId(strAD_UNIT_PREFIX + "general");
		}
		else
		{
			adView.setAdUnitId(strAD_UNIT_PREFIX + strAdZone);
		}
		adView.setAdSizes(adSize);
		return adView;
	}

	private void DetachAdView()
	{
		if (mAdView != null && mAdView.getParent() instanceof ViewGroup)
		{
			((ViewGroup) mAdView.getParent()).removeView(mAdView);
		}
	}
}
