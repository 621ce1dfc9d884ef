// Stand-in for Google Analytics' Tracker: screen names and hits are accepted and nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker
{
	public void setScreenName(String strScreenName)
	{
	}

	public void send(Map<String, String> params)
	{
	}
}
