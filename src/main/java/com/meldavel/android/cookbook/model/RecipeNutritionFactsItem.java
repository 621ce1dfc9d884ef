/*
 * Holds a full set of nutrition facts as pairs of a numeric amount and its unit text; calories
 * alone has no unit field. The constructor zeroes every amount and empties every unit, so a
 * nutrient that is never filled reads as 0 with blank units rather than null.
 */
package com.meldavel.android.cookbook.model;

// Holds the data for all nutrition facts
public class RecipeNutritionFactsItem {
	public double mdblCalories;
	public double mdblTotalFat;
	public String mstrTotalFatUnits;
	public double mdblSaturatedFat;
	public String mstrSaturatedFatUnits;
	public double mdblPolyunsaturatedFat;
	public String mstrPolyunsaturatedFatUnits;
	public double mdblMonounsaturatedFat;
	public String mstrMonosaturatedFatUnits;
	public double mdblCholesterol;
	public String mstrCholesterolUnits;
	public double mdblSodium;
	public String mstrSodiumUnits;
	public double mdblPotassium;
	public String mstrPotassiumUnits;
	public double mdblTotalCarbohydrate;
	public String mstrTotalCarbohydrateUnits;
	public double mdblDietaryFiber;
	public String mstrDietaryFiberUnits;
	public double mdblSugars;
	public String mstrSugarsUnits;
	public double mdblProtein;
	public String mstrProteinUnits;
	
	/**
	 * Because units start as empty strings, joining an unset amount and its unit gives just the
	 * number, for example "0.0", with no suffix and no null text.
	 */
	public RecipeNutritionFactsItem() {
		mdblCalories = 0;
		mdblTotalFat = 0;
		mstrTotalFatUnits = "";
		mdblSaturatedFat = 0;
		mstrSaturatedFatUnits = "";
		mdblPolyunsaturatedFat = 0;
		mstrPolyunsaturatedFatUnits = "";
		mdblMonounsaturatedFat = 0;
		mstrMonosaturatedFatUnits = "";
		mdblCholesterol = 0;
		mstrCholesterolUnits = "";
		mdblSodium = 0;
		mstrSodiumUnits = "";
		mdblPotassium = 0;
		mstrPotassiumUnits = "";
		mdblTotalCarbohydrate = 0;
		mstrTotalCarbohydrateUnits = "";
		mdblDietaryFiber = 0;
		mstrDietaryFiberUnits = "";
		mdblSugars = 0;
		mstrSugarsUnits = "";
		mdblProtein = 0;
		mstrProteinUnits = "";
	}

}
