/*
 * Holds the views of one review row: rating stars, a more-options icon, the user image, the
 * review, name, date and already-reported texts, a transparent circle view, and the row's
 * position.
 */
package com.meldavel.android.cookbook.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.custom_views.TransparentCircleView;

public class RecipeReviewItemViewHolder {

    public LinearLayout llRatings;
    public RelativeLayout rlMain;
    public ImageView ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, ivMoreOptions;
    public ImageView ivUserImage;
    public TextView tvReview, tvUserName, tvReviewDate, tvAlreadyReported;
    public TransparentCircleView tcv;
    public int iPosition;
}
