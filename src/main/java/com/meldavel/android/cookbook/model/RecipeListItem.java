/*
 * Holds what one list row shows for a recipe: name, intro, image, five star icons, ratings count,
 * nutrition numbers and time. The star icons are drawable resource IDs copied from an array the
 * caller supplies; every other field is stored exactly as passed.
 */
package com.meldavel.android.cookbook.model;

import com.meldavel.android.cookbook.R;

// Holds Recipe item data that is displayed in list view
public class RecipeListItem {

	public String mstrRecipeName;
	public String mstrRecipeIntro;
	public String mstrRecipeImage;
	public long mlRecipeID;
	public int miStar1ImageName;
	public int miStar2ImageName;
	public int miStar3ImageName;
	public int miStar4ImageName;
	public int miStar5ImageName;
	public long mlRatingsCount;
	public double mdblCalories;
	public double mdblFat;
	public double mdblProtein;
	public double mdblCarbs;
	public double mdblFiber;
	public int miTime;
	
	public RecipeListItem (long lRecipeIDConstructor, String strRecipeNameConstructor, String strRecipeIntroConstructor, String strRecipeImageConstructor, int[] iStarImagesConstructor,
						   long lRatingsCountConstructor, double dblCaloriesConstructor, double dblFatConstructor, double dblProteinConstructor, double dblCarbsConstructor,
						   double dblFiberConstructor, int iTimeConstructor) {
		mlRecipeID = lRecipeIDConstructor; 
		mstrRecipeName = strRecipeNameConstructor;
		mstrRecipeIntro = strRecipeIntroConstructor;
		mstrRecipeImage = strRecipeImageConstructor;
		// The array must hold exactly five IDs, one per star in order. Any other length, including
		// empty, sets all five stars to the blank drawable rather than filling only some of them,
		// so a four-entry array gives five blank stars. A null array cannot be passed, since
		// reading its length would throw.
		if (iStarImagesConstructor.length == 5) {
			miStar1ImageName = iStarImagesConstructor[0];
			miStar2ImageName = iStarImagesConstructor[1];
			miStar3ImageName = iStarImagesConstructor[2];
			miStar4ImageName = iStarImagesConstructor[3];
			miStar5ImageName = iStarImagesConstructor[4];
		} else {
			miStar1ImageName = (R.drawable.det_star_blank);
			miStar2ImageName = (R.drawable.det_star_blank);
			miStar3ImageName = (R.drawable.det_star_blank);
			miStar4ImageName = (R.drawable.det_star_blank);
			miStar5ImageName = (R.drawable.det_star_blank);
		}
		mlRatingsCount = lRatingsCountConstructor; 
		mdblCalories = dblCaloriesConstructor; 
		mdblFat = dblFatConstructor; 
		mdblProtein = dblProteinConstructor; 
		mdblCarbs = dblCarbsConstructor; 
		mdblFiber = dblFiberConstructor;
		miTime = iTimeConstructor; 
	}
}
