/*
 * Pairs an ingredient with a chosen amount. It holds either just an amount ID, or the full amount,
 * its nutrition facts and a selected quantity rounded to two decimals.
 */
package com.meldavel.android.cookbook.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RecipeAddedIngredientItem {
    public RecipeIngredientItem mRecipeIngredientItem;
    public long mlAmountID;
    public RecipeAmountItem mRecipeAmountItem;
    public RecipeNutritionFactsItem mRecipeNutritionFactsItem;
    public double mdblSelectedAmount;

    /**
     * Sets only the ingredient and the amount ID, so the amount, nutrition facts and selected
     * amount stay null, null and 0.0.
     */
    public RecipeAddedIngredientItem( RecipeIngredientItem recipeIngredientItem, long lAmountID){
        mRecipeIngredientItem = recipeIngredientItem;
        mlAmountID = lAmountID;
    }

    public RecipeAddedIngredientItem( RecipeIngredientItem recipeIngredientItem, RecipeAmountItem rai, RecipeNutritionFactsItem rnfi, double dblSelectedAmount){
        mRecipeIngredientItem = recipeIngredientItem;
        // The amount ID is read from rai, so rai must not be null.
        mlAmountID = rai.mlAmountID;
        mRecipeAmountItem = rai;
        mRecipeNutritionFactsItem = rnfi;
        mdblSelectedAmount = roundTwoDecimals(dblSelectedAmount);
    }

    // rounds to at most two decimal places; fixed symbols so the text parses back in any locale
    private double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Uses half-even rounding and no grouping, so 1.666 formats as "1.67" and 3.0 as "3",
        // which parse back to 1.67 and 3.0.
        return Double.valueOf(twoDForm.format(d));
    }
}
