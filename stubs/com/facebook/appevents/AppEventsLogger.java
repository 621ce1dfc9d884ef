// Stand-in for the Facebook SDK's AppEventsLogger: app activation is accepted and nothing is sent.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger
{
	public static void activateApp(Context context, String strApplicationId)
	{
	}
}
