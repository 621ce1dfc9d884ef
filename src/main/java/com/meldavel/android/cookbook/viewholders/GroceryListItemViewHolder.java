/*
 * Holds a list row's position, its ingredient name text view and a linear layout for that name.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.LinearLayout;
import android.widget.TextView;

public class GroceryListItemViewHolder {

    public int iPosition;
    public LinearLayout llIngredientName;
    public TextView tvIngredientName;
}
