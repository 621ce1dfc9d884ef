/*
 * Holds a list row's position and its ingredient name text view.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.TextView;

public class IngredientViewHolder {

    public int iPosition;
    public TextView tvIngredientName;
}
