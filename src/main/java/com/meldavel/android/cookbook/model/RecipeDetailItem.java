/*
 * Carries the full detail of one recipe as public fields that callers fill in directly after
 * construction. Most values, including nutrients, serving data, image size and the five star
 * fields, are kept as strings rather than numbers. The constructor gives every field a non-null
 * starting value, so code that reads an item before it is filled gets empty text, zero IDs, an
 * empty list and false instead of null.
 */
package com.meldavel.android.cookbook.model;

import java.util.ArrayList;

// Holds the data for a Spark Recipe Detail
public class RecipeDetailItem {
	public String strRecipeName;
	public String strRecipeIntro;
	public String strRatingsCount;
	public String strRecipeIngredients;
	public String strRecipeDirections;
	public String strRecipeInList;
	public String strCalories;
	public String strFat;
	public String strCholesterol;
	public String strSodium;
	public String strCarbs;
	public String strFiber;
	public String strProtein;
	public String strSugar;
	public String strPolyFat;
	public String strMonoFat;
	public String strSaturatedFat;
	public String strPotassium;
	public String strRecipeID;
	public String strServingSize;
	public String strServingInd;
	public String strTotalTime;
	public String strAdCategory;
	public String strImagePath;
	public String strImageWidth;
	public String strImageHeight;
	public String strStar1;
	public String strStar2;
	public String strStar3;
	public String strStar4;
	public String strStar5;
	public String strRecipeSaved;
	public long lCreatorUserNumber;
	public int iNumberOfImages;
	public long lMainImageID;
	public String strRecipeTips;
	public ArrayList<GroceryListItem> mRecipeIngredientForGroceryListData;  // Holds the recipe ingredient names for creating a grocery list
	public String strCreatorUsername;
	public boolean bStarsAlreadySet;
	public String strMetaTitle;
	public String strMetaDescription;
	public String strMetaImage;


	/**
	 * Every string starts empty except the tips, so reads and string comparisons on an unfilled
	 * item do not hit null.
	 */
	public RecipeDetailItem() {
		// Class variable intitialization //
		strRecipeName = "";
		strRecipeIntro = "";
		strRatingsCount = "";
		strRecipeIngredients = "";
		strRecipeDirections = "";
		strRecipeInList = "";
		strCalories = "";
		strFat = "";
		strCholesterol = "";
		strSodium = "";
		strCarbs = "";
		strFiber = "";
		strProtein = "";
		strSugar = "";
		strPolyFat = "";
		strMonoFat = "";
		strSaturatedFat = "";
		strPotassium = "";
		strRecipeID = "";
		strServingSize = "";
		strServingInd = "";
		strTotalTime = "";
		strAdCategory = "";
		strImagePath = "";
		strImageWidth = "";
		strImageHeight = "";
		strStar1 = "";
		strStar2 = "";
		strStar3 = "";
		strStar4 = "";
		strStar5 = "";
		strRecipeSaved = "";
		lCreatorUserNumber = 0;
		iNumberOfImages = 0;
		lMainImageID = 0;
		// Tips default to the text "none" rather than empty, so a caller checking for missing tips
		// must compare against that word, not test for an empty string.
		strRecipeTips = "none";
		// The grocery list starts as an empty list, so callers can add to it or loop over it at
		// once without a null check.
		mRecipeIngredientForGroceryListData = new ArrayList<>();
		strCreatorUsername = "";
		bStarsAlreadySet = false;
		strMetaTitle = "";
		strMetaDescription = "";
		strMetaImage = "";
	}
}
