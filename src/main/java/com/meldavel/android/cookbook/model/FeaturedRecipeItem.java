/*
 * Holds a featured recipe's ID, name, chef name and user number, image, numeric rating, five star
 * drawable IDs, calories, time and whether it is saved to favorites. The constructor copies its
 * scalar arguments directly and unpacks the star array into five fields.
 */
package com.meldavel.android.cookbook.model;

import com.meldavel.android.cookbook.R;

public class FeaturedRecipeItem {
    public long mlRecipeID;
    public String mstrRecipeName;
    public String mstrChefName;
    public long mlChefUserNumber;
    public String mstrRecipeImage;
    public double mdblRating;
    public int miStar1ImageName;
    public int miStar2ImageName;
    public int miStar3ImageName;
    public int miStar4ImageName;
    public int miStar5ImageName;
    public double mdblCalories;
    public int miTime;
    public boolean mbRecipeSavedToFavorites;

    public FeaturedRecipeItem(long lRecipeID, String strRecipeName, String strChefName, long lChefUserNumber,  String strRecipeImage, double dblRating, int[] iStarImagesConstructor, double dblCalories, int iTime, boolean bRecipeSavedToFavorites) {
        mlRecipeID = lRecipeID;
        mstrRecipeName = strRecipeName;
        mstrChefName = strChefName;
        mlChefUserNumber = lChefUserNumber;
        mstrRecipeImage = strRecipeImage;
        // The numeric rating is stored next to the star images, but nothing here derives one from
        // the other, so the caller has to pass consistent values.
        mdblRating = dblRating;
        // The array is copied only at exactly length five, index 0 to star 1 through index 4 to
        // star 5. A length of 3 or 7 gives five blank stars instead, and a null array throws
        // NullPointerException here.
        if(iStarImagesConstructor.length == 5 ){
            miStar1ImageName = iStarImagesConstructor[0];
            miStar2ImageName = iStarImagesConstructor[1];
            miStar3ImageName = iStarImagesConstructor[2];
            miStar4ImageName = iStarImagesConstructor[3];
            miStar5ImageName = iStarImagesConstructor[4];
        }
        else{
            miStar1ImageName = R.drawable.det_star_blank;
            miStar2ImageName = R.drawable.det_star_blank;
            miStar3ImageName = R.drawable.det_star_blank;
            miStar4ImageName = R.drawable.det_star_blank;
            miStar5ImageName = R.drawable.det_star_blank;
        }
        mdblCalories = dblCalories;
        miTime = iTime;
        mbRecipeSavedToFavorites = bRecipeSavedToFavorites;
    }
}
