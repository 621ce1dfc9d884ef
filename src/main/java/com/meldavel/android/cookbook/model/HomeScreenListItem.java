/*
 * Represents one home-screen row as a type code with featured recipe, curated and recipe detail
 * payloads. bMenuClosed starts as true whatever arguments are passed.
 */
package com.meldavel.android.cookbook.model;

public class HomeScreenListItem {
    public int miType;
    public FeaturedRecipeItem mFeaturedRecipeItem;
    public CuratedItem mCuratedItem;
    public RecipeDetailItem mRecipeDetailItem;
    public boolean bMenuClosed;

    public HomeScreenListItem(int iType, FeaturedRecipeItem fri, CuratedItem ci, RecipeDetailItem rdi){
        miType = iType;
        mFeaturedRecipeItem = fri;
        mCuratedItem = ci;
        mRecipeDetailItem = rdi;
        bMenuClosed = true;
    }
}
