/*
 * Holds one nutrient's values from the edit recipe screen for the server: the nutrient ID, a
 * show-percent value kept as an int, the amount, the RDA and the unit text.
 */
package com.meldavel.android.cookbook.model;

// Holds Recipe Nutrition data from edit recipe screen for servers purpose
public class RecipeNutritionDataItem {

	public long mlNutrientID;
	public int miShowPercent;
	public double mdblNutritionAmount;
	public double mdblNutritionRDA;
	public String mstrNutritionUnits;
	
	public RecipeNutritionDataItem (long lNutrientID, int iShowPercent, double dblNutritionAmount, double dblNutritionRDA, String strNutritionUnits) {
		mlNutrientID = lNutrientID;
		miShowPercent = iShowPercent;
		mdblNutritionAmount = dblNutritionAmount;
		mdblNutritionRDA = dblNutritionRDA;
		mstrNutritionUnits = strNutritionUnits;
	}
}
