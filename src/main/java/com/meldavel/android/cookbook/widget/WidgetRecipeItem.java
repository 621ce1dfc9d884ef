/*
 * Holds one recipe shown in the widget: id, title, image path and rating from the server reply.
 * The bitmap stays null until that recipe's image download stores it.
 */
package com.meldavel.android.cookbook.widget;

import android.graphics.Bitmap;

public class WidgetRecipeItem {
	public int _iRecipeID;
	public String _strRecipeName;
	public String _strImagePath;
	public Bitmap _ImageBitmap;
	public double _dblRecipeRating;
	
    public WidgetRecipeItem(int iRecipeIDConstructor, String  strRecipeNameConstructor, String  strImagePathConstructor, double  dblRecipeRatingConstructor) {
        _iRecipeID = iRecipeIDConstructor;
        _strRecipeName = strRecipeNameConstructor;
        _strImagePath = strImagePathConstructor;
        _ImageBitmap = null;
        _dblRecipeRating = dblRecipeRatingConstructor;
    }

}
