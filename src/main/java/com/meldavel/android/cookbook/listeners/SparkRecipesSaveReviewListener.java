/*
 * Callbacks for saving a review: a success call with no arguments, or a failure call with a
 * message string.
 */
package com.meldavel.android.cookbook.listeners;

public interface SparkRecipesSaveReviewListener {
    public void ProcessSaveReviewSuccess();
    public void ProcessSaveReviewError(String strMessage);
}
