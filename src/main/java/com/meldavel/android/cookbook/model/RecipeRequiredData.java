package com.meldavel.android.cookbook.model;

// Holds the entered required data on the edit recipe page that needs to be sent to the server
public class RecipeRequiredData {
	/**
	 * There is no constructor, so strings start null and numbers start at 0 until set.
	 */
	public String mStrRecipeName;
	public String mStrRecipeIntro;
	public double mdblNumberOfServings;
	public String mStrServingSize;
	public long mlMainCategory;
	public String mStrRecipeIngredientList;
	public String mStrCookingInstructions;
}
