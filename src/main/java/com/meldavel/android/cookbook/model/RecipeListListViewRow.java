package com.meldavel.android.cookbook.model;

// Holds the references for the recipe items for each row in list
public class RecipeListListViewRow {

	public int miRecipeItem1;
	public int miRecipeItem2;
	
	/**
	 * A row holds two int item references, stored as passed.
	 */
	public RecipeListListViewRow(int iRecipeItem1, int iRecipeItem2) {
		miRecipeItem1 = iRecipeItem1;
		miRecipeItem2 = iRecipeItem2;
	}

}
