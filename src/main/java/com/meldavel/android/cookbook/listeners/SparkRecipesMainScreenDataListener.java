/*
 * Callback that delivers main-screen results as a string with a recipe ID and a network flag.
 */
package com.meldavel.android.cookbook.listeners;

public interface SparkRecipesMainScreenDataListener {
    public void ProcessMainScreenData(boolean bNetworkAvailable, String strResults, long lRecipeID);
}
