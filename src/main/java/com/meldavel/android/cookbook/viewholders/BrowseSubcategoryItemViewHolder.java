package com.meldavel.android.cookbook.viewholders;

import android.widget.TextView;

/**
 * field-only holder with no behavior; nothing here sets its fields
 */
public class BrowseSubcategoryItemViewHolder {

    //this is the items ID in the array
    public int iPosition;
    public TextView tvSubcategoryName;
}
