/*
 * Pairs an ingredient's display name with its numeric ID, both set by the constructor and public.
 */
package com.meldavel.android.cookbook.model;

// Holds Recipe Ingredient item data
public class RecipeIngredientItem {

	public String mstrIngredientName;
	public long mlIngredientID;
	
	public RecipeIngredientItem (String strIngredientName, long lIngredientID) {
		mstrIngredientName = strIngredientName;
		mlIngredientID = lIngredientID;
	}

}
