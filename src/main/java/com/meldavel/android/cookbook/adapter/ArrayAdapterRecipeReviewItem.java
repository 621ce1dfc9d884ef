/*
 * Binds recipe reviews to list rows using the view-holder pattern, and lets a user report a review
 * from a popup menu on each row. getView fills the holder from the RecipeReviewItem at that
 * position and stores the position as the tag of the more-options icon, which a tap reads back to
 * open the menu. Choosing report asks for confirmation, then starts a SparkRecipesReportRecipe
 * task with that review's report URL. Reviewer photos come from the shared image cache, or from a
 * download task when the cache misses.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.custom_views.TransparentCircleView;
import com.meldavel.android.cookbook.model.RecipeReviewItem;
import com.meldavel.android.cookbook.retrievers.DownloadReviewUserImage;
import com.meldavel.android.cookbook.retrievers.SparkRecipesReportRecipe;
import com.meldavel.android.cookbook.viewholders.RecipeReviewItemViewHolder;

import java.util.ArrayList;

public class ArrayAdapterRecipeReviewItem extends ArrayAdapter<RecipeReviewItem> {

    Context mContext;
    private int layoutResourceId;
    private ArrayList<RecipeReviewItem> mRecipeReviewItemData = null;
    private Activity mActivity;
    /**
     * Recipe whose reviews are listed; it goes into the report URL and is passed to the report
     * task.
     */
    private long mlRecipeID;
    private SRImageCache mSRImageCache;
    private int miContainerWidth;
    private int miContainerHeight;
    /**
     * Fixed at construction; it decides only whether the already-reported notice can show.
     */
    private boolean mbUserLoggedIn;

    public ArrayAdapterRecipeReviewItem(Context context, int textViewResourceId,
        ArrayList<RecipeReviewItem> RecipeReviewItems, Activity activity, boolean bUserLoggedIn,
        long lRecipeID, SRImageCache srImageCache){
        super(context, textViewResourceId, RecipeReviewItems);
        mContext = context;
        mActivity = activity;
        layoutResourceId = textViewResourceId;
        mRecipeReviewItemData = RecipeReviewItems;
        mbUserLoggedIn = bUserLoggedIn;
        mlRecipeID = lRecipeID;
        mSRImageCache = srImageCache;
        // Reviewer photos are requested as 50 dp squares, converted to pixels for this activity.
        miContainerWidth = HealthyRecipesUtility.SRDPToPx(50, mActivity);
        miContainerHeight = HealthyRecipesUtility.SRDPToPx(50, mActivity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RecipeReviewItemViewHolder viewHolder;
        final RecipeReviewItemViewHolder holder;
        if (convertView == null) {

            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            holder = new RecipeReviewItemViewHolder();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder.tvReview = convertView.findViewById(R.id.rriReviewID);
            holder.tvReviewDate = convertView.findViewById(R.id.rriReviewDateID);
            holder.llRatings = convertView.findViewById(R.id.rrillRatingsID);
            holder.ivMoreOptions = convertView.findViewById(R.id.more_review_id);
            // The listener is set once per inflated row and reads the position from the view tag
            // at click time, so a recycled row still opens the menu for its current review.
            holder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        // The tag is the Integer position set below, parsed back from its string
                        // form; a null tag, meaning the row was never bound, is ignored.
                        DoMoreOptions(Integer.parseInt(v.getTag().toString()), holder, v);
                    }
                }
            });
            holder.ivStar1 = convertView.findViewById(R.id.rriStar1);
            holder.ivStar2 = convertView.findViewById(R.id.rriStar2);
            holder.ivStar3 = convertView.findViewById(R.id.rriStar3);
            holder.ivStar4 = convertView.findViewById(R.id.rriStar4);
            holder.ivStar5 = convertView.findViewById(R.id.rriStar5);
            holder.tcv = convertView.findViewById(R.id.rriCircleViewID);
            holder.rlMain = convertView.findViewById(R.id.rriMailRelativeLayoutID);
            holder.ivUserImage = convertView.findViewById(R.id.rriUserImageID);
            holder.tvUserName= convertView.findViewById(R.id.rriRatingUserName);
            holder.tvAlreadyReported = convertView.findViewById(R.id.rrItemAlreadyReportedReviewID);
            // Storing the holder lets a recycled convertView skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            viewHolder = (RecipeReviewItemViewHolder)convertView.getTag();
            holder = viewHolder;
        }
        // Set on every bind, because the row may be reused for another position.
        holder.iPosition = position;
        // position must be within the list, or get throws IndexOutOfBoundsException.
        RecipeReviewItem rriRecipeReviewItem = mRecipeReviewItemData.get(position);
        holder.tvReview.setText(rriRecipeReviewItem.GetReviewText());
        holder.tvReviewDate.setText(rriRecipeReviewItem.GetReviewDateMessage());
        holder.ivMoreOptions.setTag(position);
        holder.ivStar1.setImageResource(rriRecipeReviewItem.miStar1ImageName);
        holder.ivStar2.setImageResource(rriRecipeReviewItem.miStar2ImageName);
        holder.ivStar3.setImageResource(rriRecipeReviewItem.miStar3ImageName);
        holder.ivStar4.setImageResource(rriRecipeReviewItem.miStar4ImageName);
        holder.ivStar5.setImageResource(rriRecipeReviewItem.miStar5ImageName);
        holder.tvUserName.setText(rriRecipeReviewItem.mstrRaterUserName);

        // The notice shows only for a logged-in user and a flagged review; every other case hides
        // it, which also clears it from a recycled row.
        if (mbUserLoggedIn) {
            if (rriRecipeReviewItem.mbUserReportedReview) {
                holder.tvAlreadyReported.setVisibility(View.VISIBLE);
                holder.tvAlreadyReported.setText(mContext.getResources().getString(R.string.review_has_been_reported));
            } else {
                holder.tvAlreadyReported.setVisibility(View.GONE);
            }
        } else {
            holder.tvAlreadyReported.setVisibility(View.GONE);
        }
        // An empty image string shows the default profile drawable.
        if (rriRecipeReviewItem.mstrUserImage.equals("")) {
            holder.ivUserImage.setImageBitmap(null);
            holder.ivUserImage.setImageDrawable(
                ContextCompat.getDrawable(mContext, R.drawable.reviews_no_profile));
        } else {
            Bitmap bmMain = mSRImageCache.getBitmapFromMemCache(
                rriRecipeReviewItem.mstrUserImage.trim());
            if (bmMain == null) {
                // Clears any bitmap left from a recycled row, so another reviewer's photo is not
                // shown while the download task runs.
                holder.ivUserImage.setImageBitmap(null);
                DownloadReviewUserImage dlruitTask = new DownloadReviewUserImage(
                    holder, mActivity, position, mSRImageCache, miContainerWidth,
                    miContainerHeight);
                dlruitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    rriRecipeReviewItem.mstrUserImage.trim());
            } else {
                holder.ivUserImage.setImageBitmap(bmMain);
            }
        }

        return convertView;
    }

    private void DoMoreOptions(int iTag, final RecipeReviewItemViewHolder viewHolder,
        final View v) {
        PopupMenu moreOptionsWindow;
        // The PopupMenu constructor with gravity and style is used from API 22 on; older versions
        // use the two-argument one.
        if (Build.VERSION.SDK_INT >= 22) {
            moreOptionsWindow = new PopupMenu(mActivity, v, Gravity.TOP,
                R.attr.actionOverflowMenuStyle, R.style.PopupMenu);
        } else {
            moreOptionsWindow = new PopupMenu(mActivity, v);
        }
        moreOptionsWindow.inflate(R.menu.recipe_reviews_more_options);
        moreOptionsWindow.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean bHandled = false;
                // Only the report item is handled; any other item returns false.
                switch (item.getItemId()) {
                    case R.id.report_review_option_id:
                        DoReportReview(iTag, viewHolder, v);
                        bHandled = true;
                }
                return bHandled;
            }
        });
        // For an already-reported review, the report item is hidden and the already-reported item
        // is shown; otherwise the menu appears as its resource defines it.
        if (mRecipeReviewItemData.get(iTag) != null) {
            if (mRecipeReviewItemData.get(iTag).mbUserReportedReview) {
                moreOptionsWindow.getMenu().findItem(R.id.report_review_option_id).setEnabled(false);
                moreOptionsWindow.getMenu().findItem(R.id.report_review_option_id).setVisible(false);
                moreOptionsWindow.getMenu().findItem(R.id.already_reported_review_option_id).setEnabled(true);
                moreOptionsWindow.getMenu().findItem(R.id.already_reported_review_option_id).setVisible(true);
            }
        }
        moreOptionsWindow.show();
    }


    /**
     * Asks for confirmation before reporting; only Yes continues, and No just closes the dialog.
     */
    private void DoReportReview(final int iTag, final RecipeReviewItemViewHolder viewHolder,
        final View v) {
        AlertDialog.Builder ReportAlert = new AlertDialog.Builder(mActivity);
        ReportAlert.setTitle("Report Review:");
        ReportAlert.setMessage("Are you sure?");

        ReportAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                DoReportReviewConfirmation(iTag, viewHolder, v);
            }
        });
        ReportAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        ReportAlert.show();
    }

    private void DoReportReviewConfirmation(int iTag, RecipeReviewItemViewHolder viewHolder,
        View v) {
        // The report task receives the row's holder and review item along with the recipe ID; its
        // third argument is null.
        SparkRecipesReportRecipe sparkRecipesReportRecipe = new SparkRecipesReportRecipe(mActivity,
            v, null, mContext, mlRecipeID,
            viewHolder, mRecipeReviewItemData.get(iTag));
        // The URL is built from the recipe ID and this review's ID, then handed to the task on the
        // shared thread pool.
        String strReportReviewURL = sparkRecipesReportRecipe.GetReportRecipeReviewURL(mlRecipeID, mRecipeReviewItemData.get(iTag).mlReviewID);
        sparkRecipesReportRecipe.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strReportReviewURL);
    }
}
