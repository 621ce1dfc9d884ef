/*
 * Feeds a two-column staggered RecyclerView with recipe cards, and can mix in full-width Yieldmo
 * ad rows at adapter positions 10, 21 and 32. getItemCount, getItemViewType and
 * getRealArrayPosition all read the mbShowYieldMoAd flag and must agree on those slots, because
 * every card bind turns its adapter position into a data index through getRealArrayPosition. A
 * card bind fills text and stars from the RecipeListItem. It then shows a cached bitmap sized to
 * one column, or shows the no-photo drawable and starts an image download task. Card clicks report
 * the stored data index to the callback, not the adapter position.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.model.RecipeListItem;
import com.meldavel.android.cookbook.retrievers.DownloadRecipeListImage;
import com.meldavel.android.cookbook.viewholders.RecipeListItemViewHolderBase;
import com.yieldmo.sdk.YMView;

import java.util.ArrayList;

public class ArrayAdapterRecipeRecyclerViewListItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Layout inflated for every recipe card row; ad rows use the fixed Yieldmo layout instead.
     */
    private int mlayoutResourceId;
    /**
     * Holds the caller's list by reference, so changes to that list reach this adapter only after
     * the adapter is notified; a null list gives zero rows.
     */
    private ArrayList<RecipeListItem> mRecipeListItemData = null;
    public boolean bInDeleteMode;
    public boolean bFromFavorites;
    public boolean bFromCookbooks;
    /**
     * Turns on the ad slots; flipping it after attachment changes the row count and every data
     * index past position 10, so the whole list needs a refresh.
     */
    public boolean mbShowYieldMoAd;
    private Activity mActivity;
    private SRImageCache mSRImageCache;
    /**
     * Width of one column in pixels once the constructor halves it; it sizes cached bitmaps and is
     * passed to download tasks, while the height is kept as given.
     */
    private int miContainerWidth;
    private int miContainerHeight;
    private ArrayAdapterRecipeRecyclerViewListItemCallBack mCallback;
    /**
     * Placeholder loaded once in the constructor; each use below checks it for null first.
     */
    private Drawable mdNoPhoto;

    /**
     * View type for recipe cards, returned for every position that is not an ad slot.
     */
    public static final int TYPE_ITEM = 0;
    /**
     * View type for ad rows, returned only while ads are on and only at positions 10, 21 and 32.
     */
    public static final int TYPE_YIELDMO = 1;

    public ArrayAdapterRecipeRecyclerViewListItem(Context context, int textViewResourceId,
                                                  ArrayList<RecipeListItem> RecipeListItems,
                                                  ArrayAdapterRecipeRecyclerViewListItemCallBack callBack,
                                                  boolean bShowYieldMoAd, Activity activity,
                                                  SRImageCache srImageCache,
                                                  int iContainerWidth, int iContainerHeight){
        mContext = context;
        mlayoutResourceId = textViewResourceId;
        mRecipeListItemData = RecipeListItems;
        bInDeleteMode = false;
        bFromFavorites = false;
        bFromCookbooks = false;
        mbShowYieldMoAd = bShowYieldMoAd;
        mActivity = activity;
        mSRImageCache = srImageCache;
        miContainerWidth = iContainerWidth;
        miContainerHeight = iContainerHeight;
        mCallback= callBack;
        miContainerWidth = iContainerWidth / 2;//we are dividing by 2 because of the dual columns in the recycler view: we need the width of just one column.

        // mContext must already be set here, because RVGetDrawable reads resources and the theme
        // from it.
        mdNoPhoto = RVGetDrawable(R.drawable.no_photo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(mlayoutResourceId, parent, false);
            holder =  new RecipeListItemViewHolder(v, mCallback);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_search_list_yieldmo, parent, false);
            holder = new ViewHolderYieldmo(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int iPosition) {
        if (holder instanceof RecipeListItemViewHolder) {

            final RecipeListItemViewHolder vh = (RecipeListItemViewHolder) holder;
            if (iPosition >= 0) {

                // Shifts past any ad rows above this one; for example, with ads on, adapter
                // position 25 becomes data index 23.
                int iRecipeListItemDataPosition = getRealArrayPosition(iPosition);
                // Stored before the range check so the card's click listener reports this data
                // index; it is kept even when the check below fails.
                vh.miPosition = iRecipeListItemDataPosition;
                // When the index is out of range nothing is bound, and the recycled row keeps its
                // previous content.
                if (iRecipeListItemDataPosition > -1 && iRecipeListItemDataPosition < mRecipeListItemData.size()) {
                    RecipeListItem roiRecipeListItem = mRecipeListItemData.get(iRecipeListItemDataPosition);
                    vh.tvRecipeName.setText(roiRecipeListItem.mstrRecipeName);
                    // Zero or negative times and calories both show as NA.
                    if (roiRecipeListItem.miTime > 0) {
                        vh.textViewItemTime.setText(Integer.toString(roiRecipeListItem.miTime));
                    } else {
                        vh.textViewItemTime.setText("NA");
                    }
                    if (roiRecipeListItem.mdblCalories > 0) {
                        // Calories are truncated, not rounded, by GetDoubleStringValue.
                        vh.tvCals.setText(GetDoubleStringValue(roiRecipeListItem.mdblCalories));
                    } else {
                        vh.tvCals.setText("NA");
                    }

                    //first give the image view its own params, which are sized below
                    vh.ivRecipeImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // An empty image string means no photo; the field must be non-null, since
                    // equals is called on it.
                    if (roiRecipeListItem.mstrRecipeImage.equals("")) {
                        if (mdNoPhoto != null) {
                            // Drops any bitmap left from a recycled row before the placeholder is
                            // set.
                            vh.ivRecipeImage.setImageBitmap(null);
                            vh.ivRecipeImage.setImageDrawable(mdNoPhoto);
                        } else {
                            vh.ivRecipeImage.setVisibility(View.GONE);
                        }
                    } else {
                        // Undoes a GONE set while this holder showed a row with no image.
                        vh.ivRecipeImage.setVisibility(View.VISIBLE);
                        // The image URL string is the cache key.
                        Bitmap bmMain = mSRImageCache.getBitmapFromMemCache(roiRecipeListItem.mstrRecipeImage);
                        if (bmMain == null) {
                            if (mdNoPhoto != null) {
                                vh.ivRecipeImage.setImageBitmap(null);
                                vh.ivRecipeImage.setImageDrawable(mdNoPhoto);
                            }
                            // The placeholder stays shown while the download task runs on the
                            // shared thread pool, so several rows can load at once; the task gets
                            // this holder, its data index and the column size.
                            DownloadRecipeListImage dlitTask = new DownloadRecipeListImage(vh,
                                mActivity, getRealArrayPosition(iPosition),
                                1, mSRImageCache,
                                miContainerWidth, miContainerHeight);
                            dlitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                roiRecipeListItem.mstrRecipeImage);
                        } else {
                            // Width over height; for example, 300x600 gives 0.5 and 600x300 gives
                            // 2.0.
                            float fWidthHeightRatio = (float) bmMain.getWidth() / (float) bmMain.getHeight();
                            //taller images get the column width as their height, others are fitted to the column width
                            if (bmMain.getHeight() > bmMain.getWidth()) {
                                // With a 400 px column, a 300x600 bitmap gets height 400 and width
                                // 200; a zero column width leaves the WRAP_CONTENT and
                                // MATCH_PARENT params set above.
                                if (miContainerWidth > 0) {
                                    vh.ivRecipeImage.getLayoutParams().height = miContainerWidth;
                                    vh.ivRecipeImage.getLayoutParams().width=  (int)
                                        ((float)miContainerWidth * fWidthHeightRatio);
                                }
                            } else {
                                //resize the height to fit the set width
                                vh.ivRecipeImage.getLayoutParams().width = miContainerWidth;
                                // With a 400 px column, a 600x300 bitmap gets width 400 and height
                                // 200; square bitmaps also take this branch, so a 500x500 bitmap
                                // becomes 400x400.
                                vh.ivRecipeImage.getLayoutParams().height = (int)
                                    ((float)miContainerWidth / fWidthHeightRatio);
                            }
                            vh.ivRecipeImage.setImageBitmap(bmMain);
                        }
                    }
                    // The star fields hold drawable resource IDs chosen by the model item.
                    vh.ivStar1.setImageResource(roiRecipeListItem.miStar1ImageName);
                    vh.ivStar2.setImageResource(roiRecipeListItem.miStar2ImageName);
                    vh.ivStar3.setImageResource(roiRecipeListItem.miStar3ImageName);
                    vh.ivStar4.setImageResource(roiRecipeListItem.miStar4ImageName);
                    vh.ivStar5.setImageResource(roiRecipeListItem.miStar5ImageName);
                }
            }
        }else{
            // An ad row spans both grid columns. A new YMView is made on every bind, and the
            // container is cleared first so a recycled ad row never stacks ads.
            ViewHolderYieldmo vh = (ViewHolderYieldmo) holder;
            ((StaggeredGridLayoutManager.LayoutParams)vh.itemView.getLayoutParams()).setFullSpan(true);
            YMView mView = new YMView(mContext, "YOUR_YIELDMO_PLACEMENT_ID");
            vh.llYieldmo.removeAllViews();
            vh.llYieldmo.addView(mView);
        }
    }

    //While yieldmo is enabled, ad slots sit at positions 10, 21 and 32; map an adapter position
    //to the index in the recipe data by skipping the ad slots before it.
    public int getRealArrayPosition(int iPosition) {
        // Positions 10 and below pass through unchanged; the ad positions 10, 21 and 32 give 10,
        // 20 and 30, the same indexes as the cards that follow them.
        if (mbShowYieldMoAd) {
            if (iPosition > 10) {
                if (iPosition <= 21) {
                    iPosition--;
                } else if (iPosition <= 32) {
                    iPosition = iPosition - 2;
                } else {
                    iPosition = iPosition - 3;
                }
            }
        }
        return iPosition;
    }

    String GetDoubleStringValue(double dbl) {
        // The cast truncates toward zero, so 249.9 gives 249; values beyond int range clamp to
        // Integer.MAX_VALUE.
        return Integer.toString((int)dbl);
    }

    @Override
    public int getItemCount() {
        // One slot is added for each ad position the list reaches. For example, 15 recipes give 16
        // rows, 25 give 27, and 40 give 43. The ads come before data indexes 10, 20 and 30.
        if (mRecipeListItemData != null) {
            if (mbShowYieldMoAd) {
                int iItemCount = mRecipeListItemData.size();
                // The thresholds test data size, so the third slot appears at 31 recipes: that
                // gives 34 rows, with position 32 as an ad and position 33 mapped to index 30.
                if (mRecipeListItemData.size() > 30) {
                    iItemCount = mRecipeListItemData.size() + 3;
                } else if (mRecipeListItemData.size() > 20) {
                    iItemCount = mRecipeListItemData.size() + 2;
                } else if (mRecipeListItemData.size() > 10) {
                    iItemCount = mRecipeListItemData.size() + 1;
                } else {
                    iItemCount = mRecipeListItemData.size();
                }

                return iItemCount;
            }
        }
        return mRecipeListItemData != null ? mRecipeListItemData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // These slots must match the ones skipped by getRealArrayPosition and counted by
        // getItemCount.
        boolean bIsAdPosition = mbShowYieldMoAd && (position == 10 || position == 21 || position == 32);
        return bIsAdPosition ? TYPE_YIELDMO : TYPE_ITEM;
    }

    private Drawable RVGetDrawable(int iDrawableID) {
        // The themed overload exists from Lollipop on; older releases use the one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mContext.getResources().getDrawable(iDrawableID, mContext.getTheme());
        } else {
            return mContext.getResources().getDrawable(iDrawableID);
        }
    }

    public interface ArrayAdapterRecipeRecyclerViewListItemCallBack {
        /**
         * Receives a recipe data index that is already adjusted for ad rows.
         */
        public void RecipeItemClicked(int iPosition);
    }

    /**
     * Card holder whose ivRecipeImage and miPosition come from the base class and are written
     * during binding.
     */
    public class RecipeListItemViewHolder extends RecipeListItemViewHolderBase {

        public CardView mCardView;
        public ImageView iVDelete;
        public TextView tvRecipeName;

        public TextView textViewItemTime;

        public TextView tvCals;

        public ImageView ivStar1;
        public ImageView ivStar2;
        public ImageView ivStar3;
        public ImageView ivStar4;
        public ImageView ivStar5;

        private ArrayAdapterRecipeRecyclerViewListItemCallBack mCallback;


        public RecipeListItemViewHolder(View v,
            ArrayAdapterRecipeRecyclerViewListItemCallBack callback) {
            super(v);
            mCallback = callback;
            mCardView = v.findViewById(R.id.browse_cardA);
            // Child views are looked up only when the card view is found; otherwise they stay
            // null.
            if (mCardView != null) {
                mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null callback means clicks are ignored.
                        if (mCallback != null) {
                            // miPosition is read at click time, so it reflects the latest bind of
                            // this recycled holder.
                            mCallback.RecipeItemClicked(miPosition);
                        }
                    }
                });

                tvRecipeName = v.findViewById(R.id.liRecipeNameID);
                textViewItemTime = v.findViewById(R.id.lvTVTimeID);
                tvCals = v.findViewById(R.id.lvTVCalsID);
                ivStar1 = v.findViewById(R.id.liStar1);
                ivStar2 = v.findViewById(R.id.liStar2);
                ivStar3 = v.findViewById(R.id.liStar3);
                ivStar4 = v.findViewById(R.id.liStar4);
                ivStar5 = v.findViewById(R.id.liStar5);
                ivRecipeImage = v.findViewById(R.id.liRecipeImageID);
            }
        }
    }

    public class ViewHolderYieldmo extends RecyclerView.ViewHolder{
        private ViewGroup llYieldmo;

        public ViewHolderYieldmo(View v){
            super(v);
            // Container that onBindViewHolder empties and refills with a new ad view on each bind.
            llYieldmo = v.findViewById(R.id.yieldmo_list_ad);
        }
    }
}
