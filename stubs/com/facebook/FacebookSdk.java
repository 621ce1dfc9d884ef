// Stand-in for the Facebook SDK's FacebookSdk: the app only starts it, so this does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	public static void sdkInitialize(Context context)
	{
	}
}
