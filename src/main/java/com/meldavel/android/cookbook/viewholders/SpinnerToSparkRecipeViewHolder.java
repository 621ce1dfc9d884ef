/*
 * Holds a list row's position and its description text view.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.TextView;

public class SpinnerToSparkRecipeViewHolder {

    public int iPosition;
    public TextView tvDescription;
}
