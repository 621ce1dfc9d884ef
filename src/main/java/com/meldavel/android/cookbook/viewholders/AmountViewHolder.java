/*
 * Holds a list row's position and the text view showing its amount.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.TextView;

public class AmountViewHolder {

    public int iPosition;
    public TextView tvAmountName;
}
