package com.meldavel.android.cookbook.model;

// Holds data for the Search History
public class SearchHistoryItem{

	// ****** Class Variables ******
	public int miSearchHistoryID;
	public String mstrSearchHistoryText;


	/**
	 * The id and text are stored as passed, with no null check.
	 */
	public SearchHistoryItem(int iSearchHistoryID, String strSearchHistoryText) {
		miSearchHistoryID = iSearchHistoryID;
		mstrSearchHistoryText = strSearchHistoryText;
	}

}
