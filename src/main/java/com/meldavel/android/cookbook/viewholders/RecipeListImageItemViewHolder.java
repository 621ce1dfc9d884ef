/*
 * Holds the views of one recipe tile in the list grid: layouts, image, stars, a delete icon and
 * text fields.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;

public class RecipeListImageItemViewHolder {

    public LinearLayout llMainRecipeHolder, llRecipeImage, llRecipeRatings;
    public ImageView ivRecipeImage, ivStar1, ivStar2,
            ivStar3, ivStar4, ivStar5, iVDelete;
    public TextView tvRecipeName, tvRecipeIntro, textViewItemTime, tvCals, tvRecipeNutrients, tvDelete, tvNumRatings;
    public int iPosition;

    /**
     * Stores the position and column as tags on the main layout under separate keys, so code that
     * has only that view can read them back; llMainRecipeHolder must already be set.
     */
    public void SetViewTags(int iPosition, int iColumn) {
        llMainRecipeHolder.setTag(R.id.TAG_RECIPE_LV_POSITION, iPosition);
        llMainRecipeHolder.setTag(R.id.TAG_RECIPE_LV_COLUMNID, iColumn);
    }

}
