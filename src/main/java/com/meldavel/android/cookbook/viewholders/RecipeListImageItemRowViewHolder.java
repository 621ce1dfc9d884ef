/*
 * Groups the two item holders of a two-column recipe row, with the row's position and a time-shown
 * flag for each column.
 */
package com.meldavel.android.cookbook.viewholders;

public class RecipeListImageItemRowViewHolder {

    public RecipeListImageItemViewHolder recipeListImageItemViewHolder1, recipeListImageItemViewHolder2;
    public int iPosition;

    public boolean bShowingTime1 = true;
    public boolean bShowingTime2 = true;

    /**
     * For example, column 1 or 2 gives that column's holder, while column 3 passes the range check
     * but matches no branch. Column 3, 0 and anything above 3 all give null.
     */
    public RecipeListImageItemViewHolder getRecipeListImageItemViewHolder(int iColumn) {

        RecipeListImageItemViewHolder recipeListImageItemViewHolderToUse = null;

        if (iColumn > 0 && iColumn <= 3) {

            if (iColumn == 1)
                recipeListImageItemViewHolderToUse = recipeListImageItemViewHolder1;
            else if (iColumn == 2)
                recipeListImageItemViewHolderToUse = recipeListImageItemViewHolder2;

        }

        return recipeListImageItemViewHolderToUse;

    }
}
