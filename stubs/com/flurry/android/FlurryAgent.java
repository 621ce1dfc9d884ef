// Stand-in for the Flurry analytics agent: sessions are accepted and nothing is sent.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent
{
	public static void onStartSession(Context context)
	{
	}

	public static void onEndSession(Context context)
	{
	}
}
