package com.meldavel.android.cookbook.model;

// Holds data for the Recipe Browse Category spinner
public class RecipeBrowseCategoryOptionItem{

	// ****** Class Variables ******
	private String mstrOptionName;
	private int miCategoryType;


	/**
	 * Option names are looked up by list position in RecipeBrowseCategoryItem, so the order of
	 * options matters.
	 */
	public RecipeBrowseCategoryOptionItem(String strOptionName, int iCategoryType) {
		mstrOptionName = strOptionName;
		miCategoryType = iCategoryType;
	}
	// This gets the name of the Browse Category Option.
	public String GetOptionName() {
		return mstrOptionName;
	}
}
