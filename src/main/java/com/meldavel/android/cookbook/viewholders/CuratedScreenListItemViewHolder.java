package com.meldavel.android.cookbook.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * field-only holder; tvSectionHeader sits beside tvCuratedName, both null until assigned
 */
public class CuratedScreenListItemViewHolder {

    //this is the items ID in the array
    public int iPosition;
    public ImageView ivCuratedImage;
    public TextView tvCuratedName, tvSectionHeader;
}
