/*
 * Base RecyclerView holder for recipe list items: it finds the recipe image view once, at
 * creation, and keeps an item position that starts at 0.
 */
package com.meldavel.android.cookbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.meldavel.android.cookbook.R;

public class RecipeListItemViewHolderBase extends RecyclerView.ViewHolder {

    public ImageView ivRecipeImage;

    public int miPosition;

    public RecipeListItemViewHolderBase(View v) {

        super(v);
        ivRecipeImage = (ImageView) v.findViewById(R.id.liRecipeImageID);
        miPosition = 0;
    }

}
