/*
 * Lets each recipe calculator step read and change the single recipe held by the activity. That
 * recipe is made of the added ingredient list, the required step 1 data and the step 3 categories.
 * The same calls cover login, editing an existing recipe and moving between steps. Ingredients in
 * the added list are addressed by their position there when they are removed or edited.
 */
package com.meldavel.android.cookbook.callbacks;

import java.util.ArrayList;

import com.meldavel.android.cookbook.model.RecipeAddedIngredientItem;
import com.meldavel.android.cookbook.model.RecipeAmountItem;
import com.meldavel.android.cookbook.model.RecipeIngredientItem;
import com.meldavel.android.cookbook.model.RecipeNutritionFactsItem;
import com.meldavel.android.cookbook.model.RecipeRequiredData;
import com.meldavel.android.cookbook.model.RecipeStep3Data;

/**
 * Calls from the calculator fragments to the recipe calculator activity, which holds the recipe being built.
 */
public interface RecipeInformation
{
	long RIGetUserNumber();
	void RIShowLoginFragment();
	void GoToRecipe(long lRecipeID);
	void SetCurrentWorkingRecipeIngredientItem(RecipeIngredientItem rii);
	/**
	 * All step 1 fields arrive in one call; the number of servings comes as a double, apart from
	 * the free text serving size.
	 */
	void SetRequiredRecipeData(String strRecipeName, String strRecipeIntro, String strRecipeIngredientList, String strServingSize,
			String strCookingInstructions, long lMainCategory, double dblNumberOfServings);
	void SetRecipeStep3Data(int iCourseCategory, int iCuisineCategory, int iDietaryNeedsCategory, int iOccasionCategory,
			int iPrepTime, int iCookTime, String strSubscribe, String strShare);
	ArrayList<RecipeAddedIngredientItem> GetRecipeList();
	RecipeRequiredData GetRecipeRequiredData();
	RecipeStep3Data GetRecipeStep3Data();
	double RIGetTotalCalsPerServing();
	void AddRecipeIngredient(long lIngredientID, String strIngredientName, RecipeAmountItem rai, RecipeNutritionFactsItem rnfi,
			double dblSelectedIngredientAmount, boolean bFromEdit);
	void UpdateStep1RecipeList();
	void StartEditingRecipe();
	void RemoveIngredientFromAddedList(int iPosition);
	void EditIngredientFromAddedList(int iPosition);
	/**
	 * iListPosition picks the entry of the added list that is changed, the same kind of position
	 * that RemoveIngredientFromAddedList and EditIngredientFromAddedList take.
	 */
	void EditRecipeIngredient(long lIngredientID, String strIngredientName, RecipeAmountItem rai, RecipeNutritionFactsItem rnfi,
			int iListPosition, double dblSelectedIngredientAmount);
	long GetRecipeTryingToEdit();
	void GoToCalculatorStep3();
	void AddFoodNotListed(String strNewFoodName);
	void DoEditRecipePhotos();
}
