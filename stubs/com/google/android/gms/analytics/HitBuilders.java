// Stand-in for Google Analytics' HitBuilders: builds the screen-view hit that the stand-in Tracker ignores.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class AppViewBuilder
	{
		public Map<String, String> build()
		{
			return new HashMap<String, String>();
		}
	}
}
