/*
 * Callbacks to show a grocery recipe's ingredients, report their removal, and open a recipe by ID.
 */
package com.meldavel.android.cookbook.listeners;

import com.meldavel.android.cookbook.model.GroceryListRecipeItem;

public interface GroceryListInformation {
    void ShowRecipeIngredients(GroceryListRecipeItem itemToDelete);
    void RecipeIngredientsRemovedFromGroceryList();
    void GoToRecipe(long recipeID);
}
