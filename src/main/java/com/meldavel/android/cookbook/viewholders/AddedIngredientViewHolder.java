/*
 * Holds a list row's position, its ingredient name text view and a remove image view.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class AddedIngredientViewHolder {

    public int iPosition;
    public TextView tvIngredientName;
    public ImageView ivRemoveIngredient;

}
