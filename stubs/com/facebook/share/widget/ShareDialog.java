// Stand-in for the Facebook SDK's ShareDialog: it can never show (as on a phone without the Facebook app),
// so the app takes its "install the Facebook app" path; show does nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog
{
	public ShareDialog(Activity activity)
	{
	}

	public static boolean canShow(Class<?> contentType)
	{
		return false;
	}

	public void show(ShareLinkContent content)
	{
	}
}
