// Stand-in for the older Facebook SDK's UiLifecycleHelper (used by the root-package RecipeDetailActivity):
// it accepts the activity's calls and does nothing.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper
{
	// The second argument is the session callback, always null in the app
	public UiLifecycleHelper(Activity activity, Object statusCallback)
	{
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback)
	{
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall)
	{
	}
}
