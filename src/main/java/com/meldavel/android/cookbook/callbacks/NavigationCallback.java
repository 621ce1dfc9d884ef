package com.meldavel.android.cookbook.callbacks;

/**
 * Tells the activity which navigation drawer row was tapped.
 */
public interface NavigationCallback
{
	void NCBItemClicked(int lPosition);
}
