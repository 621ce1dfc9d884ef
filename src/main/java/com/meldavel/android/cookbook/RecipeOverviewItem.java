package com.meldavel.android.cookbook;

//This class is responsible for containing all the recipe information that users see when scanning the recipe list.
public class RecipeOverviewItem {
	
	/**
	 * Strings are kept as passed, null included. Star ids are copied out of the array, so later
	 * changes to the array leave the item unchanged.
	 */
	public String strRecipeID;
	public String strRecipeName;
	public int iStar1ImageName;
	public int iStar2ImageName;
	public int iStar3ImageName;
	public int iStar4ImageName;
	public int iStar5ImageName;
	public String strRatingsCount;
	public String strRecipeInList;
	public String strCalories;
	public String strTime;
	
	//constructor
	public RecipeOverviewItem(String strRecipeIDConstructor, String strRecipeNameConstructor, int[] iStarImagesConstructor,
							  String strRatingsCountConstructor, String strRecipeInListConStructor, String strCaloriesConstructor, String strTimeConstructor)
	{
		//copy the strings to the new object
		strRecipeID = strRecipeIDConstructor;
		strRecipeName = strRecipeNameConstructor;
		// Only an array of exactly five is used. Any other length, such as four or six, blanks all
		// stars, and a null array throws NullPointerException here.
		if (iStarImagesConstructor.length == 5){
			iStar1ImageName = iStarImagesConstructor[0];
			iStar2ImageName = iStarImagesConstructor[1];
			iStar3ImageName = iStarImagesConstructor[2];
			iStar4ImageName = iStarImagesConstructor[3];
			iStar5ImageName = iStarImagesConstructor[4];
		}
		else {
			//if the star array is not properly populated set all star images to blank
			iStar1ImageName = R.drawable.det_star_blank;
			iStar2ImageName = R.drawable.det_star_blank;
			iStar3ImageName = R.drawable.det_star_blank;
			iStar4ImageName = R.drawable.det_star_blank;
			iStar5ImageName = R.drawable.det_star_blank;
		}
		strRatingsCount = strRatingsCountConstructor;
		strRecipeInList = strRecipeInListConStructor;
		strCalories = strCaloriesConstructor;
		strTime = strTimeConstructor;
	}
}
