/*
 * Callbacks from recipe data loading: status codes for favorites and the shopping list, a new
 * image URL for a view, toolbar setup, and retrieval done.
 */
package com.meldavel.android.cookbook.listeners;

import android.view.View;

public interface SparkRecipeRecipeDataListener {
    void ProcessRecipeDataForFavorites(int iRecipeStatus);
    void ProcessRecipeDataForShoppingList(int iRecipeStatus);
    void ProcessRecipeDataNewImageData(View view, String strImageURL);
    void SRRDLSetupCollapsibleToolbar();
    void SRRDLRecipeDataRetrieved();
}
