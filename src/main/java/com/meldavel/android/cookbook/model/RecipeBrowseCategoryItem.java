package com.meldavel.android.cookbook.model;

import java.util.ArrayList;

// Holds data for the Recipe Browse Category spinner
public class RecipeBrowseCategoryItem{

	// ****** Class Variables ******
	private String mstrCategoryName;
	private int miCategoryDrawableImageID;
	private int miCategoryType;
	private int miSubcategoryHeaderDrawableID;
	private String mstrCategoryURLName;
	private ArrayList<RecipeBrowseCategoryOptionItem> mRecipeBrowseCategoryOptions;

	public RecipeBrowseCategoryItem(int iCategoryDrawableImageID, String strCategoryName, int iCategoryType, int iSubcategoryHeaderDrawableID, String strCategoryURLName, ArrayList<RecipeBrowseCategoryOptionItem> recipeBrowseCategoryOptions) {
		miCategoryDrawableImageID = iCategoryDrawableImageID;
		mstrCategoryName = strCategoryName;
		miCategoryType = iCategoryType;
		miSubcategoryHeaderDrawableID = iSubcategoryHeaderDrawableID;
		mstrCategoryURLName = strCategoryURLName;
		// The options list is kept as the same reference passed in and may be null; later changes
		// by the caller show up here.
		mRecipeBrowseCategoryOptions = recipeBrowseCategoryOptions;
	}

	// This gets the name of the Browse Category.
	public String GetBrowseCategoryName() {
		return mstrCategoryName;
	}
	// This gets the ID of the image for this Browse Category.
	public int GetBrowseCategoryImageID() {
		return miCategoryDrawableImageID;
	}
	// This gets the value of the type of this Browse Category.
	public int GetBrowseCategoryType() {
		return miCategoryType;
	}
	// This gets the ID of the image for the subcategory header image for this browse category.
	public int GetBrowseSubcategoryHeaderDrawableID() {
		return miSubcategoryHeaderDrawableID;
	}
	// This gets the url name of the Browse Category.
	public String GetBrowseCategoryURLName() {
		return mstrCategoryURLName;
	}
	// This gets the name of the specified Browse Category Option.
	public String GetBrowseCategoryOptionName(int iOptionID) {
		// Returns an empty string when there is no options list or the index is past its end.
		String strOptionName = "";
		if (mRecipeBrowseCategoryOptions != null){
			// The index is a position in the list. Only the upper end is checked here, so callers
			// must pass 0 or more.
			if (iOptionID < mRecipeBrowseCategoryOptions.size()) {
				strOptionName = mRecipeBrowseCategoryOptions.get(iOptionID).GetOptionName();
			}
		}
		return strOptionName;
	}
}
