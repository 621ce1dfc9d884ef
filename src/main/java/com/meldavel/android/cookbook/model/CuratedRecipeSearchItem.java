/*
 * Holds a curated search shortcut: a display name, an image, the food name to search for, and a
 * search type. The constructor passes all four strings straight into public fields.
 */
package com.meldavel.android.cookbook.model;

public class CuratedRecipeSearchItem {
    public String mstrSearchName;
    public String mstrSearchImage;
    public String mstrSearchFoodName;
    public String mstrSearchType;

    public CuratedRecipeSearchItem(String strSearchName, String strSearchImage, String strSearchFoodName, String strSearchType) {
        mstrSearchName = strSearchName;
        mstrSearchImage = strSearchImage;
        mstrSearchFoodName = strSearchFoodName;
        mstrSearchType = strSearchType;
    }
}
