/*
 * Holds a favorited recipe's ID, name, five star drawable IDs, ratings count and creator. The
 * constructor unpacks a star-image array into the five separate star fields.
 */
package com.meldavel.android.cookbook.model;

import com.meldavel.android.cookbook.R;

public class FavoritesItem {
    public long mlRecipeID;
    public String mstrRecipeName;
    public int miStar1ImageName;
    public int miStar2ImageName;
    public int miStar3ImageName;
    public int miStar4ImageName;
    public int miStar5ImageName;
    public long mlRatingsCount;
    public String mstrRecipeCreator;

    public FavoritesItem(long lRecipeIDConstructor, String strRecipeNameConstructor, int[] iStarImagesConstructor, long lRatingsCountConstructor, String strRecipeCreator) {
        mlRecipeID = lRecipeIDConstructor;
        mstrRecipeName = strRecipeNameConstructor;
        // The array is copied only when it has exactly five entries, with index 0 going to star 1
        // through index 4 to star 5. Any other length, such as 4 or 6, falls back to five blank
        // stars. A null array throws NullPointerException here.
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
        mlRatingsCount = lRatingsCountConstructor;
        mstrRecipeCreator = strRecipeCreator;
    }
}
