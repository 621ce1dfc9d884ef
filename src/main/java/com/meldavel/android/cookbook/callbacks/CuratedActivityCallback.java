package com.meldavel.android.cookbook.callbacks;

/**
 * Calls from the curated fragment to its host activity.
 */
public interface CuratedActivityCallback
{
	void CACDoFoodSearch(String strSearchFoodName, String strSearchType, String strCuratedTitle);
}
