/*
 * Holds only the view group of an ad row in a list.
 */
package com.meldavel.android.cookbook.viewholders;

import android.view.ViewGroup;

public class HomeScreenListItemGoogleAdViewHolder {

    public ViewGroup vgGoogleAd;
}
