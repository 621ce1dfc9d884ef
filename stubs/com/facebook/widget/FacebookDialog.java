// Stand-in for the older Facebook SDK's FacebookDialog (used by the root-package RecipeDetailActivity): the share
// dialog can never be presented (as on a phone without the Facebook app); building and presenting do nothing.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog
{
	public enum ShareDialogFeature
	{
		SHARE_DIALOG
	}

	public interface Callback
	{
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall
	{
	}

	public static class ShareDialogBuilder
	{
		public ShareDialogBuilder(Activity activity)
		{
		}

		public ShareDialogBuilder setLink(String strLink)
		{
			return this;
		}

		public ShareDialogBuilder setName(String strName)
		{
			return this;
		}

		public ShareDialogBuilder setCaption(String strCaption)
		{
			return this;
		}

		public ShareDialogBuilder setPicture(String strPicture)
		{
			return this;
		}

		public FacebookDialog build()
		{
			return new FacebookDialog();
		}
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features)
	{
		return false;
	}

	public PendingCall present()
	{
		return new PendingCall();
	}
}
