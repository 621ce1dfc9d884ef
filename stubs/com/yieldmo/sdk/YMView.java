// Stand-in for the Yieldmo SDK's YMView ad view: a plain empty view that can be added to layouts and shows nothing.
package com.yieldmo.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class YMView extends FrameLayout
{
	public YMView(Context context, String strPlacementId)
	{
		super(context);
	}
}
