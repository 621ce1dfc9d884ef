/*
 * Looks up and keeps the header views of the recipe image editor once. These are a new-image
 * preview, the rotate, upload and choose-photo controls, and the labels for current and possible
 * images.
 */
package com.meldavel.android.cookbook.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;

public class RecipeEditImageHeaderViewHolder {

    public ImageView ivNewImage;
    public TextView tvRotate, tvCurrentImages, tvPossibleImages, tvUpload;
    public LinearLayout llChoosePhoto;

    /**
     * vHolder must be the inflated header layout; an ID it lacks gives null, which the cast lets
     * through, so the failure shows only when that view is used.
     */
    public RecipeEditImageHeaderViewHolder(View vHolder) {

        ivNewImage = (ImageView) vHolder.findViewById(R.id.NewEditRecipeImageID);
        tvRotate = (TextView) vHolder.findViewById(R.id.EditRotateImageID);
        tvCurrentImages = (TextView) vHolder.findViewById(R.id.CurrentImagesTVID);
        tvPossibleImages = (TextView) vHolder.findViewById(R.id.PossibleImagesTVID);
        llChoosePhoto = (LinearLayout) vHolder.findViewById(R.id.EditAddNewPhotoID);
        tvUpload = (TextView) vHolder.findViewById(R.id.EditUploadImageID);

    }
}
