/*
 * Callback for a recipe report response: success flag, message-present flag and the message text.
 */
package com.meldavel.android.cookbook.listeners;

public interface SparkRecipesReportRecipeListener {
    void ProcessReportRecipeResponse(Boolean bResponseSuccess, Boolean bErrorMessageExists, String strMessage);
}
