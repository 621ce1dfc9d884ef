/*
 * Callback through which a host is asked to confirm deleting a recipe item.
 */
package com.meldavel.android.cookbook;

public interface ArrayAdapterRecipeOverviewItemDeleteListener {
    public void DoConfirmationDelete(String strMessage, String strRecipeItemToDeleteAsTag);
}
