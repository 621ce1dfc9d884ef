/*
 * A recipe overview row that adds a cookbook ID, a cookbook title and a favorites type number. The
 * first seven constructor arguments pass unchanged to RecipeOverviewItem, and the last three go
 * into public fields.
 */
package com.meldavel.android.cookbook;

public class FavoritesItem extends RecipeOverviewItem {
	public int _iRecipeCookbookID;
	public String _strCookbookTitle;
	public int _iFavoritesType;
	
	
	public FavoritesItem(String strRecipeIDConstructor, String strRecipeNameConstructor, int[] iStarImagesConstructor, String strRatingsCountConstructor, String strRecipeInListConStructor, String strCaloriesConstructor, String strTimeConstructor, int iRecipeCookbookID, String strCookbookTitle, int iFavoritesType) {
		super(strRecipeIDConstructor, strRecipeNameConstructor, iStarImagesConstructor, strRatingsCountConstructor, strRecipeInListConStructor, strCaloriesConstructor, strTimeConstructor);
		 _iRecipeCookbookID = iRecipeCookbookID;
		 _strCookbookTitle = strCookbookTitle;
		 _iFavoritesType = iFavoritesType;
	}
}
