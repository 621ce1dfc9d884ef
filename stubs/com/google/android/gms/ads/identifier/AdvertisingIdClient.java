// Stand-in for Google Play services' AdvertisingIdClient: it answers as a phone whose user has limited ad
// tracking (a zeroed id, tracking limited), so no advertising id leaves the app.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient
{
	public static final class Info
	{
		public String getId()
		{
			return "00000000-0000-0000-0000-000000000000";
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return true;
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
	{
		return new Info();
	}
}
