/*
 * Holds the views of one home list row so they are not looked up again. These are a fly-out
 * container, a main image, a slide image, five star images, the text fields, and layouts for the
 * row's actions, together with the row's position.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.custom_views.FlyOutContainer;

public class HomeScreenListItemViewHolder {

    public FlyOutContainer foc;
    public ImageView ivImageSlide, ivMainImage, ivStar1, ivStar2,
            ivStar3, ivStar4, ivStar5;
    public TextView tvChef, tvName, tvTime, tvCals, tvSaveToFavorites;

    public LinearLayout llShoppingList, llAddToFavorites, llRatings, llMoreChef,
            llMoreRecipes;

    //this is the items ID in the array
    public int iPosition;
}
