package com.meldavel.android.cookbook.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.NotificationActivity;

/**
 * Opens a notification URL on tap, either in an external app or inside NotificationActivity.
 */
public class NotificationOnClickListener implements View.OnClickListener {
    private Activity _activity;
    private String _strNotificationURL;
    private int _iOpenExternal;
    public NotificationOnClickListener(Activity activity, String  strNotificationURL, int iOpenExternal) {
        // pass the activity so we can get access to the context
        _activity = activity;

        _strNotificationURL = strNotificationURL;
        _iOpenExternal = iOpenExternal;

    }
    public void onClick(View view) {
        // open externally in a browser, otherwise inside the app
        if(_iOpenExternal == 1){
            // Only a value of exactly 1 opens externally; a URI that no installed app can view
            // does nothing.
            Uri uriUrl = Uri.parse(_strNotificationURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            try {
                _activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
        else{
            Intent intent = new Intent(_activity, NotificationActivity.class);
            // The URL must be non-null on this path.
            intent.putExtra("strNotificationURL", _strNotificationURL.toString());
            _activity.startActivity(intent);
            // Must follow startActivity so it applies to this transition: no enter animation, and
            // the current screen slides out right.
            _activity.overridePendingTransition(0, R.anim.sr_slide_out_right);
        }
    }
}
