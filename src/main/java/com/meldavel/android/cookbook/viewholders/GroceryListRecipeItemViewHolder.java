/*
 * Holds a recipe row's position, its recipe name and items-still-needed text views, a layout for
 * the still-needed part, and a remove image view.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GroceryListRecipeItemViewHolder {

    public int iPosition;
    public TextView tvRecipeName, tvItemsStillNeeded;
    public RelativeLayout rlItemsStillNeeded;
    public ImageView ivRemove;
}
