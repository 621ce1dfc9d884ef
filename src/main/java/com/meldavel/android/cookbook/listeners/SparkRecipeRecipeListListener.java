/*
 * Callback that delivers recipe-list results as a string with a network-availability flag.
 */
package com.meldavel.android.cookbook.listeners;

public interface SparkRecipeRecipeListListener {
    void ProcessRecipeListData(boolean bNetworkAvailable, String strResults);
}
