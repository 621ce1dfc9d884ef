// Stand-in for Firebase Analytics: events are accepted and nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics
{
	public static class Param
	{
		public static final String ITEM_ID = "item_id";
		public static final String CONTENT_TYPE = "content_type";
	}

	public static class Event
	{
		public static final String SELECT_CONTENT = "select_content";
		public static final String SHARE = "share";
		public static final String SEARCH = "search";
	}

	private static FirebaseAnalytics mInstance;

	/**
	 * This stub ignores the context, while real Firebase uses it to find its instance.
	 */
	public static FirebaseAnalytics getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new FirebaseAnalytics();
		}
		return mInstance;
	}

	public void logEvent(String strName, Bundle params)
	{
	}
}
