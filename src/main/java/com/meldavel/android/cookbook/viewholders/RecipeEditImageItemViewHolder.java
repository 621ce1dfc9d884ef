/*
 * Looks up and keeps the views of one row in the recipe image editor once. These are the recipe
 * image and the texts for main image, delete, set main and report.
 */
package com.meldavel.android.cookbook.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;

public class RecipeEditImageItemViewHolder {

    public TextView tvMainImage, tvDelete, tvSetMainImage, tvReportImage;
    public ImageView ivRecipeImage;
    public int iPosition;

    /**
     * iPosition is not set here and stays 0 until it is assigned.
     */
    public RecipeEditImageItemViewHolder(View vHolder) {

        tvMainImage = (TextView) vHolder.findViewById(R.id.lvMainImageTV);
        tvDelete = (TextView) vHolder.findViewById(R.id.lvDeleteTV);
        ivRecipeImage = (ImageView) vHolder.findViewById(R.id.lvEditRecipeImage);
        tvSetMainImage = (TextView) vHolder.findViewById(R.id.lvSetMainImageTV);
        tvReportImage = (TextView) vHolder.findViewById(R.id.lvReportImageTV);

    }
}
