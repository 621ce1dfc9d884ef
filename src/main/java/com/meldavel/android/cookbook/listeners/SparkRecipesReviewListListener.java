/*
 * Callback that hands a fetched review list to its implementer as one string.
 */
package com.meldavel.android.cookbook.listeners;

public interface SparkRecipesReviewListListener {
    void ProcessNewData(String strResults);
}
