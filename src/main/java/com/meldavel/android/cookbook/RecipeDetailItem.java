package com.meldavel.android.cookbook;

//This class is responsible for containing all the recipe details that users see when viewing a recipe, including
//its ingredients and directions, so that they can be loaded from a unique recipe page object.
public class RecipeDetailItem {
	
	//to function properly all strings are initialized with empty values and so that there are no "null reference" 
	//exceptions in other classes
	public String strRecipeName = "";
	public String strRecipeIntro = "";
	public String strRatingsCount = "";
	public String strRecipeIngredients = "";
	public String strRecipeDirections = "";
	public String strRecipeInList = "";
	public String strCalories = "";
	public String strFat = "";
	public String strCholesterol = "";
	public String strSodium = "";
	public String strCarbs = "";
	public String strFiber = "";
	public String strProtein = "";
	public String strSugar = "";
	public String strPolyFat = "";
	public String strMonoFat = "";
	public String strSaturatedFat = "";
	public String strPotassium = "";
	public String strRecipeID = "";
	public String strServingSize = "";
	public String strServingInd = "";
	public String strTotalTime = "";
	public String strAdCategory = "";
	public String strImagePath = "";
	public String strImageWidth = "";
	public String strImageHeight = "";
	/**
	 * Star fields hold drawable resource ids as text. SaveRecipe stores them as given, and
	 * GetRecipeDetail replaces unparsable ones with the blank star.
	 */
	public String strStar1 = "";
	public String strStar2 = "";
	public String strStar3 = "";
	public String strStar4 = "";
	public String strStar5 = "";
	public String strRecipeSaved = "";
	
	/**
	 * Unassigned fields stay empty text, so SaveRecipe writes "" rather than null for them. A
	 * field filled from a NULL database column can still be null.
	 */
	public RecipeDetailItem()
	{
		
	}
}
