/*
 * Holds a curated recipe's ID, name and image string, which the constructor stores unchanged in
 * public fields.
 */
package com.meldavel.android.cookbook.model;

public class CuratedRecipeItem {
    public long mlRecipeID;
    public String mstrRecipeName;
    public String mstrRecipeImage;

    public CuratedRecipeItem(long lRecipeID, String strRecipeName, String strRecipeImage) {
        mlRecipeID = lRecipeID;
        mstrRecipeName = strRecipeName;
        mstrRecipeImage = strRecipeImage;
    }
}
