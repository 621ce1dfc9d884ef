/*
 * Opens a notification URL when a view is clicked. A flag of 1 hands the URL to any app that
 * handles ACTION_VIEW, and any other value opens it in NotificationActivity.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class NotificationOnClickListener implements View.OnClickListener {
	
	private Activity _activity;
	private String _strNotificationURL;
	private int _iOpenExternal;
	
	public NotificationOnClickListener(Activity activity, String strNotificationURL, int iOpenExternal){
		_activity = activity;
		_strNotificationURL = strNotificationURL;
		_iOpenExternal = iOpenExternal;
	}
	
	@Override
	public void onClick(View v) {
		if (_iOpenExternal == 1) {
			Uri uriUrl = Uri.parse(_strNotificationURL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
			_activity.startActivity(intent);
		} else {
			Intent intent = new Intent(_activity, NotificationActivity.class);
			intent.putExtra("strNotificationURL", _strNotificationURL.toString());
            _activity.startActivity(intent);
            // Zero means no enter animation, while the current screen leaves with the
            // slide-out-right animation.
            _activity.overridePendingTransition(0, R.anim.sr_slide_out_right);
		}

	}
}
