/*
 * Feeds a RecyclerView of saved favorites that mixes recipe cards, full-width cookbook rows and a
 * full-width login row. getItemCount sizes the list from the shared FavoritesListItem list, adding
 * one slot while the user is logged out. getItemViewType picks each row's kind from the saved
 * recipe and cookbook counts, with recipe positions before cookbook positions. onBindViewHolder
 * fills recipe rows with name, time, calories, stars and a picture taken from SRImageCache or
 * fetched by a background DownloadRecipeListImage task. Taps on recipe cards, delete labels and
 * cookbook names go back through the callback interface with the list index each holder stored at
 * bind time. The counts and login flag must agree with the list for rows to get the right kind.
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
import com.meldavel.android.cookbook.model.CookbookItem;
import com.meldavel.android.cookbook.model.FavoritesListItem;
import com.meldavel.android.cookbook.model.RecipeListItem;
import com.meldavel.android.cookbook.retrievers.DownloadRecipeListImage;
import com.meldavel.android.cookbook.viewholders.RecipeListItemViewHolderBase;

import java.util.ArrayList;

/**
 * The holders are inner, non-static classes, so ViewHolderCookbook can reach the adapter's
 * mCallback and getRealArrayPosition directly.
 */
public class ArrayAdapterRecipeRecyclerViewFavoriteItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the caller, not copied; a recipe row reads an entry's mRecipeListItem
     * and a cookbook row reads its mCookbookItem, by the same index.
     */
    private ArrayList<FavoritesListItem> mFavoritesListItemData = null;
    private Context mContext;
    private int mlayoutResourceId;

    private Activity mActivity;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates the login row for
     * any code other than TYPE_ITEM or TYPE_COOKBOOK.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_COOKBOOK = 1;
    public static final int TYPE_LOGIN = 2;
    private ArrayAdapterRecipeRecyclerViewFavoriteItemCallBack mCallback;
    private SRImageCache mSRImageCache;
    private int miContainerWidth;
    private int miContainerHeight;

    /**
     * Implemented by the caller to handle taps; each method receives the holder's miPosition,
     * which is the list index set during the last bind.
     */
    public interface ArrayAdapterRecipeRecyclerViewFavoriteItemCallBack {
        void AARVFCRecipeItemClicked(int position);
        void AARVFCDeleteRecipeItemClicked(int position);
        void AARVFCCookbookItemClicked(int position);
    }
    /**
     * Placeholder loaded once in the constructor; when it is null, rows without an image hide
     * their ImageView instead.
     */
    private Drawable mdNoPhoto;

    /**
     * These drive getItemViewType: miRecipeCount is how many leading positions are recipes, and
     * miCookbookCount only matters as zero or non-zero.
     */
    private int miRecipeCount;
    private int miCookbookCount;
    /**
     * Also decides whether getItemCount adds the login slot.
     */
    private boolean mbUserLoggedIn;

    public ArrayAdapterRecipeRecyclerViewFavoriteItem(Context mContext, int layoutResourceId,
                                         ArrayList<FavoritesListItem> FavoriteListItems,
                                         ArrayAdapterRecipeRecyclerViewFavoriteItemCallBack callBack,
                                         Activity activity,
                                         SRImageCache srImageCache, int iContainerWidth, int iContainerHeight, int iRecipesSaved, int iCookbookSaved, boolean bUserLoggedIn ) {

        this.mContext = mContext;
        this.mlayoutResourceId = layoutResourceId;
        mFavoritesListItemData = FavoriteListItems;

        mActivity = activity;
        mSRImageCache = srImageCache;
        miContainerWidth = iContainerWidth;
        miContainerHeight = iContainerHeight;

        mCallback = callBack;

        // Replaces the full width stored above, so images are sized to half of it; a 1080 wide
        // container gives 540.
        miContainerWidth = iContainerWidth/2;
        // Relies on mContext, assigned first, for the resources and theme.
        mdNoPhoto = RVGetDrawable(R.drawable.no_photo);

        miRecipeCount = iRecipesSaved;
        miCookbookCount = iCookbookSaved;
        mbUserLoggedIn = bUserLoggedIn;
    }

    /**
     * Only stores the count; the caller has to notify the adapter, for example with
     * notifyDataSetChanged, for rows to be rebound with new view types.
     */
    public void SetRecipesCount(int iRecipesCount){

        miRecipeCount = iRecipesCount;
    }

    /** A login after the adapter was made brings cookbooks and drops the login row. */
    public void SetLoginState(int iCookbookCount, boolean bUserLoggedIn){

        // Like SetRecipesCount, this triggers no rebind; with bUserLoggedIn true, getItemCount
        // stops adding the extra slot.
        miCookbookCount = iCookbookCount;
        mbUserLoggedIn = bUserLoggedIn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder;

        if (viewType ==TYPE_ITEM ){
            View v = LayoutInflater.from(parent.getContext()).inflate(mlayoutResourceId, parent, false);
            viewholder = new FavoritesRecipeListItemViewHolder(v,mCallback );
        } else if (viewType== TYPE_COOKBOOK){
                                  View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cookbook_list_item, parent, false);
            viewholder = new ViewHolderCookbook(v );
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_rv_login, parent, false);
            viewholder = new ViewHolderLogin(v);
        }

        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the view type,
        // rather than asking getItemViewType again.
        if(holder instanceof FavoritesRecipeListItemViewHolder){
            FavoritesRecipeListItemViewHolder recipeHolder =  (FavoritesRecipeListItemViewHolder)holder;

            if (position >= 0) {
                int iFavoritesListItemDataPosition = getRealArrayPosition(position);
                // Stored before the range check, so the holder's click listeners report this index
                // even if the row is left unfilled.
                recipeHolder.miPosition = iFavoritesListItemDataPosition;

                // An index outside the list leaves the recycled views showing whatever they held
                // before.
                if(iFavoritesListItemDataPosition > -1 && iFavoritesListItemDataPosition < mFavoritesListItemData.size()){
                    RecipeListItem roiRecipeListItem = mFavoritesListItemData.get(iFavoritesListItemDataPosition).mRecipeListItem ;

                    recipeHolder.tvRecipeName.setText(roiRecipeListItem.mstrRecipeName);

                    // A time of 0 or less shows NA; otherwise the whole number shows, so 45 shows
                    // 45.
                    if(roiRecipeListItem.miTime > 0)
                        recipeHolder.textViewItemTime.setText(Integer.toString(roiRecipeListItem.miTime));
                    else
                        recipeHolder.textViewItemTime.setText("NA");

                    // Calories are cut to a whole number, so 312.8 shows 312; 0 or less shows NA.
                    if (roiRecipeListItem.mdblCalories > 0)
                        recipeHolder.tvCals.setText(GetDoubleStringValue(roiRecipeListItem.mdblCalories));
                    else
                        recipeHolder.tvCals.setText("NA");


                    // Each image gets its own params, which are sized below
                    recipeHolder.ivRecipeImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                    // If an image name exists, use the cached bitmap or download it.  Otherwise show the default drawable
                    if( !roiRecipeListItem.mstrRecipeImage.equals("")) {
                        // Made visible again because a recycled holder may have had this view set
                        // to GONE for an earlier item with no image and no placeholder.
                        recipeHolder.ivRecipeImage.setVisibility(View.VISIBLE);

                        // The image name is both the cache key and the value the download task
                        // receives.
                        Bitmap bmMain = mSRImageCache.getBitmapFromMemCache( roiRecipeListItem.mstrRecipeImage );

                        if (bmMain == null){
                            if (mdNoPhoto != null){
                                // Clearing the bitmap first drops any picture left over from the
                                // holder's previous item.
                                recipeHolder.ivRecipeImage.setImageBitmap(null);
                                recipeHolder.ivRecipeImage.setImageDrawable(mdNoPhoto);
                            }
                            // Image was not in the cache so start a task to download the image and set it into the view.
                            DownloadRecipeListImage dlitTask = new DownloadRecipeListImage(recipeHolder, mActivity, getRealArrayPosition(position),1, mSRImageCache, miContainerWidth, miContainerHeight );

                            // Runs on AsyncTask's shared thread pool, so several image downloads
                            // can proceed at once instead of one after another on the default
                            // serial executor.
                            dlitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roiRecipeListItem.mstrRecipeImage );
                        } else {
                            // Width over height: a 200x400 image gives 0.5 and a 400x200 image
                            // gives 2.0.
                            float fWidthHeightRatio = (float)bmMain.getWidth() / (float)bmMain.getHeight();

                            // Portrait example: 200x400 with miContainerWidth 540 gives height 540
                            // and width 270; when the width is 0 or less, the params stay at wrap
                            // and match.
                            if(bmMain.getHeight() > bmMain.getWidth()) {  // The height is the longer side of the image
                                if (miContainerWidth > 0){

                                    // Fit the height to the container width and scale the width by the aspect ratio
                                    recipeHolder.ivRecipeImage.getLayoutParams().height = miContainerWidth;
                                    recipeHolder.ivRecipeImage.getLayoutParams().width = (int) (fWidthHeightRatio * (float) miContainerWidth);
                                }
                            }else{
                                // Fit the width to the container width and scale the height by the aspect ratio
                                recipeHolder.ivRecipeImage.getLayoutParams().width = miContainerWidth;
                                // Landscape example: 400x200 with width 540 gives height 270; a
                                // square image also takes this branch and gets 540 by 540.
                                recipeHolder.ivRecipeImage.getLayoutParams().height = (int)((float)miContainerWidth / fWidthHeightRatio) ;
                            }

                            // Image was in the cache so set it to the imageview
                            recipeHolder.ivRecipeImage.setImageBitmap(bmMain);
                        }
                    } else {
                        // The image was blank so just set the default bitmap

                        if (mdNoPhoto != null){
                            recipeHolder.ivRecipeImage.setImageBitmap(null);
                            recipeHolder.ivRecipeImage.setImageDrawable(mdNoPhoto);
                        } else
                            recipeHolder.ivRecipeImage.setVisibility(View.GONE);
                    }

                    // Star icons are resource ids stored on the item; all five are set on every
                    // bind so none keep a recycled value.
                    recipeHolder.ivStar1.setImageResource(roiRecipeListItem.miStar1ImageName);
                    recipeHolder.ivStar2.setImageResource(roiRecipeListItem.miStar2ImageName);
                    recipeHolder.ivStar3.setImageResource(roiRecipeListItem.miStar3ImageName);
                    recipeHolder.ivStar4.setImageResource(roiRecipeListItem.miStar4ImageName);
                    recipeHolder.ivStar5.setImageResource(roiRecipeListItem.miStar5ImageName);
                }
            }
        }
        else if(holder instanceof ViewHolderCookbook){
            ViewHolderCookbook recipeHolder =  (ViewHolderCookbook)holder;

            if (position >= 0){

                int iFavoritesListItemDataPosition = getRealArrayPosition(position);

                recipeHolder.miPosition = iFavoritesListItemDataPosition;

                // The cast requires the RecyclerView to use StaggeredGridLayoutManager; full span
                // stretches the cookbook row across all columns.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) recipeHolder.itemView.getLayoutParams();

                layoutParams.setFullSpan(true);

                if(iFavoritesListItemDataPosition > -1 && iFavoritesListItemDataPosition < mFavoritesListItemData.size()){
                    // Uses the same index a recipe row would, but reads the cookbook part of the
                    // entry.
                    CookbookItem roiCookbookListItem = mFavoritesListItemData.get(iFavoritesListItemDataPosition).mCookbookItem;

                    recipeHolder.tvCookbookName.setText(roiCookbookListItem.mstrCookbookTitle);


                }
            }
        } else{
            // We need to set the "LayoutParams" for login view to fullspan
            ViewHolderLogin loginHolder =  (ViewHolderLogin)holder;
            // Login rows bind no data; they only need full span, with the same layout-manager
            // requirement as cookbook rows.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) loginHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);

        }
    }

    /**
     * Maps an adapter position to a list index by returning it unchanged, so position 3 reads
     * entry 3; binds and cookbook clicks all pass through here.
     */
    public int getRealArrayPosition( int iPosition){
        return iPosition;
    }

    String GetDoubleStringValue(double dbl){
        // The cast truncates toward zero, and values beyond the int range clamp to
        // Integer.MAX_VALUE or MIN_VALUE.
        return Integer.toString((int)dbl);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows; otherwise, with 5 entries, a logged-out user gets 6 rows and a
        // logged-in user gets 5.
        if (mFavoritesListItemData != null) {
            if (mbUserLoggedIn)
                return mFavoritesListItemData.size();
            else
                return mFavoritesListItemData.size() + 1;   // Add 1 for the login view
        }

        return 0 ;
    }

    @Override
    public int getItemViewType(int position){

        // Defaults to the login row; only the branches below choose recipe or cookbook.
        int iResult=TYPE_LOGIN;

        // With 3 recipes and 2 cookbooks, positions 0 to 2 are recipes and position 3 onward are
        // cookbooks, whatever the login state.
        if(miRecipeCount > 0) {
            if(miCookbookCount > 0) {
                if (position < miRecipeCount)
                    iResult= TYPE_ITEM;
                else
                    iResult= TYPE_COOKBOOK;
            }else{
                // Logged in with no cookbooks: every position is a recipe.
                if(mbUserLoggedIn)
                    iResult= TYPE_ITEM;
                else{ // Cookbook count == 0
                    // Logged out with 3 recipes: positions 0 to 2 are recipes, and position 3, the
                    // extra slot from getItemCount, is the login row.
                    if(position < miRecipeCount)
                        iResult= TYPE_ITEM;
                    else
                        iResult= TYPE_LOGIN;
                }
            }
        }else{ // No recipes saved
            // With no recipes, every position is a cookbook when logged in and a login row
            // otherwise.
            if(mbUserLoggedIn)
                iResult= TYPE_COOKBOOK;
            else
                iResult= TYPE_LOGIN;
        }

        return iResult;
    }

    @SuppressWarnings("deprecation")
    private Drawable RVGetDrawable(int iDrawableID){
        // From Lollipop on, the theme-aware overload is used; older versions fall back to the
        // one-argument call, whose deprecation warning the annotation silences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return mContext.getResources().getDrawable(iDrawableID, mContext.getTheme() );
        }

        return mContext.getResources().getDrawable(iDrawableID );
    }

    /**
     * The view holder for a favorite recipe.  It keeps references to the views of the item
     * so they don't have to be looked up again each time the view is recycled.
     */
    public class FavoritesRecipeListItemViewHolder extends RecipeListItemViewHolderBase {

        /**
         * Taken from the constructor argument; the listeners below read it at tap time, so a null
         * callback just ignores taps.
         */
        private ArrayAdapterRecipeRecyclerViewFavoriteItemCallBack mCallback;
        public TextView tvRecipeName;
        public TextView textViewItemTime;
        public TextView tvCals;
        public ImageView ivStar1;
        public ImageView ivStar2;
        public ImageView ivStar3;
        public ImageView ivStar4;
        public ImageView ivStar5;
        public ImageView iVDelete;

        public TextView tvDelete;

        public CardView mCardView;

        public FavoritesRecipeListItemViewHolder(View v,
                                                 ArrayAdapterRecipeRecyclerViewFavoriteItemCallBack callback) {
            super(v);

            mCallback = callback;
            // The other views are looked up and the listeners attached only when this card is
            // found in the layout.
            mCardView = (CardView) v.findViewById(R.id.browse_cardA);

            if(mCardView != null){
                mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mCallback != null){
                            // miPosition comes from the base class and is set in onBindViewHolder,
                            // so a tap reports the list index of the item currently shown.
                            mCallback.AARVFCRecipeItemClicked(miPosition);
                        }
                    }
                });
                // Setup the ui.  These values will be used as the view is recycled which is why
                // they are stored in this holder class.
                tvRecipeName = (TextView) v.findViewById(R.id.liRecipeNameID);
                textViewItemTime = (TextView) v.findViewById(R.id.lvTVTimeID);
                tvCals = (TextView) v.findViewById(R.id.lvTVCalsID);
                ivStar1 = (ImageView) v.findViewById(R.id.liStar1);
                ivStar2 = (ImageView) v.findViewById(R.id.liStar2);
                ivStar3 = (ImageView) v.findViewById(R.id.liStar3);
                ivStar4 = (ImageView) v.findViewById(R.id.liStar4);
                ivStar5 = (ImageView) v.findViewById(R.id.liStar5);
                // ivRecipeImage is inherited from RecipeListItemViewHolderBase and is the view
                // that onBindViewHolder sizes and fills.
                ivRecipeImage = (ImageView) v.findViewById(R.id.liRecipeImageID);
                tvDelete = (TextView) v.findViewById(R.id.tvRecipeDeleteID);

                if (tvDelete != null) {
                    // Shown explicitly, whatever visibility the layout gives it.
                    tvDelete.setVisibility(View.VISIBLE);

                    tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mCallback != null) {
                                mCallback.AARVFCDeleteRecipeItemClicked(miPosition);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Has no views or data of its own; the login layout is only inflated and made full span.
     */
    public class ViewHolderLogin extends RecyclerView.ViewHolder  {
        private int miPosition;

        public ViewHolderLogin(View v) {
            super(v);

        }

    }
    public class ViewHolderCookbook extends RecyclerView.ViewHolder  {
        /**
         * Set during bind to the list index; the click handler below passes it through
         * getRealArrayPosition again, which leaves it unchanged.
         */
        private int miPosition;

        private TextView tvCookbookName;


        public ViewHolderCookbook(View v) {
            super(v);

            // Only the title is looked up, and only the title, not the whole row, reacts to taps.
            tvCookbookName = (TextView) v.findViewById(R.id.licbName);

            if(tvCookbookName != null){
                tvCookbookName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This is the adapter's own mCallback field, reachable because the holder
                        // is an inner class.
                        if (mCallback != null) {

                                mCallback.AARVFCCookbookItemClicked(getRealArrayPosition(miPosition));
                        }
                    }
                });

            }
        }
    }
}
