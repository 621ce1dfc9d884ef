/*
 * Represents one favorites row as a type code with a recipe payload, a cookbook payload and the
 * name of its section. The constructor stores all four as given.
 */
package com.meldavel.android.cookbook.model;

public class FavoritesListItem {
    public int miFavoritesType;
    public RecipeListItem mRecipeListItem;
    public CookbookItem mCookbookItem;
    public String mstrFavoritesSection;

    public FavoritesListItem(int iFavoritesType, RecipeListItem li, CookbookItem cbi, String strFavoritesSection){
        miFavoritesType = iFavoritesType;
        mRecipeListItem = li;
        mCookbookItem = cbi;
        mstrFavoritesSection = strFavoritesSection;
    }
}
