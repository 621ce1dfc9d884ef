/*
 * Feeds a ListView in which each recipe row shows two recipe cells side by side, and each cell
 * points by index into a flat list of recipes, with optional ad rows mixed in. When ads are on,
 * getCount adds up to three slots, getItemViewType marks list positions 5, 11 and 17 as ad slots,
 * and getRealArrayPosition maps any other list position back to a row index, so these three
 * methods must agree on the same positions. getView inflates or reuses a row, keeps its child
 * views in a holder stored on the view's tag, then fills both cells from the recipe list or fills
 * the ad container. Cell taps go out through the callback interface with the row index and column
 * number read back from view tags.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.model.RecipeListItem;
import com.meldavel.android.cookbook.model.RecipeListListViewRow;
import com.meldavel.android.cookbook.viewholders.RecipeListImageItemRowViewHolder;
import com.meldavel.android.cookbook.viewholders.RecipeListImageItemViewHolder;
import com.yieldmo.sdk.YMView;

import java.util.ArrayList;

public class ArrayAdapterRecipeListItem extends ArrayAdapter<RecipeListListViewRow> {
    /**
     * View type ids returned by getItemViewType; they must stay below getViewTypeCount, so
     * TYPE_YIELDMO is valid only while ads are on.
     */
    private static final int TYPE_ITEM = 0;

    private static final int TYPE_YIELDMO = 1;

    Context mContext;
    int layoutResourceId;
    /**
     * Row list also handed to the superclass, so super.getCount() is its size and indexes into it
     * are real array positions, not list positions.
     */
    ArrayList<RecipeListListViewRow> RecipeListListViewItemData = null;
    /**
     * Flat recipe list; each row's miRecipeItem1 and miRecipeItem2 index into it, and an index
     * outside its bounds leaves that cell hidden.
     */
    ArrayList<RecipeListItem> RecipeListItemData = null;
    public boolean bInDeleteMode;
    public boolean bFromFavorites;
    public boolean bFromCookbooks;
    public boolean mbShowYieldMoAd;
    private Activity mActivity;
    private SRImageCache mSRImageCache;
    /**
     * Width used to size each cell's image; the constructor ends up storing half the container
     * width here, one column's share.
     */
    private int miContainerWidth;
    private int miContainerHeight;
    ArrayAdapterRecipeListItemCallBack mCallBack;
    /**
     * Template for image layout params (wrap width, fill height, weight 1) that getView copies
     * fresh on each bind.
     */
    private LinearLayout.LayoutParams mIVParams;
    /**
     * Placeholder for recipes with no image name or with a bitmap missing from the memory cache;
     * when it is null, those branches behave differently in getView.
     */
    private Drawable mdNoPhoto;

    public ArrayAdapterRecipeListItem(Context context, int layoutResourceId, ArrayList<RecipeListListViewRow> RecipeListListViewItems, ArrayList<RecipeListItem> RecipeListItems, ArrayAdapterRecipeListItemCallBack callBack, boolean bShowYieldMoAd, Activity activity, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight) {
        super(context, layoutResourceId, RecipeListListViewItems);
        this.mContext = context;
        this.layoutResourceId = layoutResourceId;
        RecipeListListViewItemData = RecipeListListViewItems;
        RecipeListItemData = RecipeListItems;
        bInDeleteMode = false;
        bFromFavorites = false;
        bFromCookbooks = false;
        mbShowYieldMoAd = bShowYieldMoAd;
        mActivity = activity;
        mSRImageCache = srImageCache;
        miContainerWidth = iContainerWidth;
        miContainerHeight = iContainerHeight;
        mCallBack = callBack;
        // This second assignment wins, so the field holds half the given width: a container 720
        // wide gives 360 per column.
        miContainerWidth = iContainerWidth / 2;

        mIVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        // Loaded once here rather than on each bind; RLIGetDrawable reads mContext, which must
        // already be set above.
        mdNoPhoto = RLIGetDrawable(R.drawable.no_photo);
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots are fixed list positions, so with 20 recipe rows the list runs rows at 0-4, ad
        // at 5, rows at 6-10, ad at 11, rows at 12-16, ad at 17 and rows at 18-22.
        if (mbShowYieldMoAd) {
            return ((position == 5) ||
                    (position == 11) ||
                    (position == 17))
                    ? TYPE_YIELDMO : TYPE_ITEM;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        // The list reuses convert views by type, so this must cover every value getItemViewType
        // can return; with ads off only TYPE_ITEM is ever returned.
        if (mbShowYieldMoAd) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        // The base count is the number of two-cell rows, not the number of recipes.
        int iCount = super.getCount();
        // One ad row is added for each of positions 5, 11 and 17 that has recipe rows after it.
        if (mbShowYieldMoAd) {
            // For 12 rows: 12 > 5 gives 13, 13 > 11 gives 14, and 14 is not above 17, so there are
            // 14 list positions with ads at 5 and 11.
            if (iCount > 5) iCount++;
            if (iCount > 11) iCount++;
            if (iCount > 17) iCount++;
        }
        return iCount;
    }

    /**
     * Subtracts the ad slots before iPosition: position 7 maps to row 6, position 13 to row 11 and
     * position 20 to row 17. The result only means something for non-ad positions; passing 5, 11
     * or 17 returns the index of a row that the list shows at a different position.
     */
    public int getRealArrayPosition(int iPosition) {
        if (mbShowYieldMoAd) {
            if (iPosition > 5) {
                if (iPosition <= 11) {
                    return iPosition - 1;
                } else if (iPosition <= 17) {
                    return iPosition - 2;
                } else {
                    return iPosition - 3;
                }
            } else {
                return iPosition;
            }
        } else {
            return iPosition;
        }
    }

    /**
     * Truncates toward zero through the int cast, so 249.9 shows as 249, and values above the int
     * range clamp to Integer.MAX_VALUE.
     */
    String GetDoubleStringValue(double dbl) {
        return Integer.toString((int) dbl);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView was built by this method for the same view type, so its tag
        // already holds a filled holder.
        View view = convertView;
        RecipeListImageItemRowViewHolder viewHolder;
        final int iViewType = getItemViewType(position);
        // The cast below requires mContext to be an Activity in order to get its LayoutInflater.
        if (view == null) {
            // inflate the layout
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // Both view types get a two-cell holder; where the ad layout lacks a looked-up id,
            // findViewById leaves that field null, and the binding code never touches these fields
            // for ad rows.
            viewHolder = new RecipeListImageItemRowViewHolder();
            switch (iViewType) {
                case TYPE_ITEM: {
                    view = inflater.inflate(layoutResourceId, parent, false);
                }
                break;
                case TYPE_YIELDMO: {
                    view = inflater.inflate(R.layout.recipe_search_list_yieldmo, parent, false);
                }
                break;
            }

            viewHolder.recipeListImageItemViewHolder1 = new RecipeListImageItemViewHolder();
            viewHolder.recipeListImageItemViewHolder2 = new RecipeListImageItemViewHolder();

            viewHolder.recipeListImageItemViewHolder1.llMainRecipeHolder = (LinearLayout) view.findViewById(R.id.lvRecipeHolderll1);
            // The listener is attached once at inflation and reads the position and column tags at
            // click time, so a recycled view reports whichever row it was last bound to; the null
            // check covers layouts without this holder.
            if (viewHolder.recipeListImageItemViewHolder1.llMainRecipeHolder != null) {
                viewHolder.recipeListImageItemViewHolder1.llMainRecipeHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.id.TAG_RECIPE_LV_POSITION) != null && v.getTag(R.id.TAG_RECIPE_LV_COLUMNID) != null) {
                            if (mCallBack != null) {
                                // Tag values are turned into strings and parsed, so a tag whose
                                // text is not a decimal integer throws NumberFormatException here.
                                mCallBack.RecipeItemClicked(Integer.parseInt(v.getTag(R.id.TAG_RECIPE_LV_POSITION).toString()), Integer.parseInt(v.getTag(R.id.TAG_RECIPE_LV_COLUMNID).toString()));
                            }
                        }
                    }
                });
            }
            viewHolder.recipeListImageItemViewHolder1.tvRecipeName = (TextView) view.findViewById(R.id.liRecipeNameID1);
            viewHolder.recipeListImageItemViewHolder1.textViewItemTime = (TextView) view.findViewById(R.id.lvTVTimeID1);
            viewHolder.recipeListImageItemViewHolder1.tvCals = (TextView) view.findViewById(R.id.lvTVCalsID1);
            viewHolder.recipeListImageItemViewHolder1.ivStar1 = (ImageView) view.findViewById(R.id.liStar11);
            viewHolder.recipeListImageItemViewHolder1.ivStar2 = (ImageView) view.findViewById(R.id.liStar12);
            viewHolder.recipeListImageItemViewHolder1.ivStar3 = (ImageView) view.findViewById(R.id.liStar13);
            viewHolder.recipeListImageItemViewHolder1.ivStar4 = (ImageView) view.findViewById(R.id.liStar14);
            viewHolder.recipeListImageItemViewHolder1.ivStar5 = (ImageView) view.findViewById(R.id.liStar15);
            viewHolder.recipeListImageItemViewHolder1.ivRecipeImage = (ImageView) view.findViewById(R.id.liRecipeImageID1);
            viewHolder.recipeListImageItemViewHolder1.llRecipeImage = (LinearLayout) view.findViewById(R.id.liRecipeImageLLID1);
            viewHolder.recipeListImageItemViewHolder1.llMainRecipeHolder = (LinearLayout) view.findViewById(R.id.lvRecipeHolderll1);

            viewHolder.recipeListImageItemViewHolder2.tvRecipeName = (TextView) view.findViewById(R.id.liRecipeNameID2);
            viewHolder.recipeListImageItemViewHolder2.llMainRecipeHolder = (LinearLayout) view.findViewById(R.id.lvRecipeHolderll2);
            // Same listener as the first cell; here the column number comes from the tag set with
            // 2 during binding.
            if (viewHolder.recipeListImageItemViewHolder2.llMainRecipeHolder != null) {
                viewHolder.recipeListImageItemViewHolder2.llMainRecipeHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.id.TAG_RECIPE_LV_POSITION) != null && v.getTag(R.id.TAG_RECIPE_LV_COLUMNID) != null) {
                            if (mCallBack != null) {
                                mCallBack.RecipeItemClicked(Integer.parseInt(v.getTag(R.id.TAG_RECIPE_LV_POSITION).toString()), Integer.parseInt(v.getTag(R.id.TAG_RECIPE_LV_COLUMNID).toString()));
                            }
                        }
                    }
                });
            }
            viewHolder.recipeListImageItemViewHolder2.textViewItemTime = (TextView) view.findViewById(R.id.lvTVTimeID2);
            viewHolder.recipeListImageItemViewHolder2.tvCals = (TextView) view.findViewById(R.id.lvTVCalsID2);
            viewHolder.recipeListImageItemViewHolder2.ivStar1 = (ImageView) view.findViewById(R.id.liStar21);
            viewHolder.recipeListImageItemViewHolder2.ivStar2 = (ImageView) view.findViewById(R.id.liStar22);
            viewHolder.recipeListImageItemViewHolder2.ivStar3 = (ImageView) view.findViewById(R.id.liStar23);
            viewHolder.recipeListImageItemViewHolder2.ivStar4 = (ImageView) view.findViewById(R.id.liStar24);
            viewHolder.recipeListImageItemViewHolder2.ivStar5 = (ImageView) view.findViewById(R.id.liStar25);
            viewHolder.recipeListImageItemViewHolder2.ivRecipeImage = (ImageView) view.findViewById(R.id.liRecipeImageID2);
            viewHolder.recipeListImageItemViewHolder2.llRecipeImage = (LinearLayout) view.findViewById(R.id.liRecipeImageLLID2);
            // Storing the holder lets later reuses of this view skip every findViewById call
            // above.
            view.setTag(viewHolder);
        } else {
            viewHolder = (RecipeListImageItemRowViewHolder) view.getTag();
        }

        if (iViewType == TYPE_ITEM) {
            //For Item 1
            RecipeListListViewRow rllvr = RecipeListListViewItemData.get(getRealArrayPosition(position));
            viewHolder.iPosition = getRealArrayPosition(position);
            // Any index outside the recipe list, such as -1, takes the else branch and hides this
            // cell.
            int iRecipeListItemDataPosition = rllvr.miRecipeItem1;

            if (iRecipeListItemDataPosition > -1 && iRecipeListItemDataPosition < RecipeListItemData.size()) {
                RecipeListItem roiRecipeListItem = RecipeListItemData.get(iRecipeListItemDataPosition);
                // Visibility is reset because a recycled view may have had this cell hidden by the
                // else branch below.
                viewHolder.recipeListImageItemViewHolder1.llMainRecipeHolder.setVisibility(View.VISIBLE);
                // Tags the cell with its row index and column 1, which the click listener reads
                // back later.
                viewHolder.recipeListImageItemViewHolder1.SetViewTags(getRealArrayPosition(position), 1);
                viewHolder.recipeListImageItemViewHolder1.tvRecipeName.setText(roiRecipeListItem.mstrRecipeName);

                // Times that are zero or negative show NA.
                if (roiRecipeListItem.miTime > 0)
                    viewHolder.recipeListImageItemViewHolder1.textViewItemTime.setText(Integer.toString(roiRecipeListItem.miTime));
                else
                    viewHolder.recipeListImageItemViewHolder1.textViewItemTime.setText("NA");

                // Calories likewise show NA unless positive, and positive values are truncated by
                // GetDoubleStringValue.
                if (roiRecipeListItem.mdblCalories > 0)
                    viewHolder.recipeListImageItemViewHolder1.tvCals.setText(GetDoubleStringValue(roiRecipeListItem.mdblCalories));
                else
                    viewHolder.recipeListImageItemViewHolder1.tvCals.setText("NA");


                // A fresh copy of the template on each bind stops the width and height set for a
                // previous recipe's bitmap from carrying over on a recycled view.
                viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.setLayoutParams(new LinearLayout.LayoutParams(mIVParams.width, mIVParams.height, mIVParams.weight));
                if (!roiRecipeListItem.mstrRecipeImage.equals("")) {
                    viewHolder.recipeListImageItemViewHolder1.llRecipeImage.setVisibility(View.VISIBLE);
                    // Only the memory cache is checked; a miss shows the placeholder and does not
                    // load the image.
                    Bitmap bmMain = mSRImageCache.getBitmapFromMemCache(roiRecipeListItem.mstrRecipeImage);
                    if (bmMain != null) {
                        // The image box keeps the bitmap's aspect ratio within a square one column
                        // wide: with a 360 column, a 200x400 portrait bitmap (ratio 0.5) gets
                        // height 360 and width 180, and a 400x200 landscape one (ratio 2) gets
                        // width 360 and height 180.
                        float fWidthHeightRatio = (float) bmMain.getWidth() / (float) bmMain.getHeight();
                        if (bmMain.getHeight() > bmMain.getWidth()) {
                            if (miContainerWidth > 0) {
                                viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.getLayoutParams().height = miContainerWidth;
                                viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.getLayoutParams().width = (int) ((float) miContainerWidth * fWidthHeightRatio);
                            }
                        } else {
                            viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.getLayoutParams().width = miContainerWidth;
                            viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.getLayoutParams().height = (int) ((float) miContainerWidth / fWidthHeightRatio);
                        }
                        viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.setImageBitmap(bmMain);
                    } else {
                        if (mdNoPhoto != null) {
                            // Clearing the bitmap first drops the previous recipe's image from a
                            // recycled view before the placeholder is set.
                            viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.setImageBitmap(null);
                            viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.setImageDrawable(mdNoPhoto);
                        }
                    }
                } else {
                    // With a placeholder it replaces any old image; without one the image view is
                    // hidden entirely.
                    if (mdNoPhoto != null) {
                        viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.setImageBitmap(null);
                        viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.setImageDrawable(mdNoPhoto);
                    } else
                        viewHolder.recipeListImageItemViewHolder1.ivRecipeImage.setVisibility(View.GONE);
                }

                // Star images come as drawable resource ids stored on the recipe item, five per
                // cell.
                viewHolder.recipeListImageItemViewHolder1.ivStar1.setImageResource(roiRecipeListItem.miStar1ImageName);
                viewHolder.recipeListImageItemViewHolder1.ivStar2.setImageResource(roiRecipeListItem.miStar2ImageName);
                viewHolder.recipeListImageItemViewHolder1.ivStar3.setImageResource(roiRecipeListItem.miStar3ImageName);
                viewHolder.recipeListImageItemViewHolder1.ivStar4.setImageResource(roiRecipeListItem.miStar4ImageName);
                viewHolder.recipeListImageItemViewHolder1.ivStar5.setImageResource(roiRecipeListItem.miStar5ImageName);
            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so the other cell stays in
                // its own column.
                viewHolder.recipeListImageItemViewHolder1.llMainRecipeHolder.setVisibility(View.INVISIBLE);
            }

            //For Item 2
            iRecipeListItemDataPosition = rllvr.miRecipeItem2;
            // The second cell repeats the first cell's binding, with column 2 in its tags.
            if (iRecipeListItemDataPosition > -1 && iRecipeListItemDataPosition < RecipeListItemData.size()) {
                RecipeListItem roiRecipeListItem = RecipeListItemData.get(iRecipeListItemDataPosition);
                viewHolder.recipeListImageItemViewHolder2.llMainRecipeHolder.setVisibility(View.VISIBLE);
                viewHolder.recipeListImageItemViewHolder2.tvRecipeName.setText(roiRecipeListItem.mstrRecipeName);
                viewHolder.recipeListImageItemViewHolder2.SetViewTags(getRealArrayPosition(position), 2);

                if (roiRecipeListItem.miTime > 0)
                    viewHolder.recipeListImageItemViewHolder2.textViewItemTime.setText(Integer.toString(roiRecipeListItem.miTime));
                else
                    viewHolder.recipeListImageItemViewHolder2.textViewItemTime.setText("NA");

                if (roiRecipeListItem.mdblCalories > 0)
                    viewHolder.recipeListImageItemViewHolder2.tvCals.setText(GetDoubleStringValue(roiRecipeListItem.mdblCalories));
                else
                    viewHolder.recipeListImageItemViewHolder2.tvCals.setText("NA");


                // Reset for the same reason as the first cell's image params, so sizing from an
                // earlier bind does not carry over.
                viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.setLayoutParams(new LinearLayout.LayoutParams(mIVParams.width, mIVParams.height, mIVParams.weight));

                if (!roiRecipeListItem.mstrRecipeImage.equals("")) {
                    viewHolder.recipeListImageItemViewHolder2.llRecipeImage.setVisibility(View.VISIBLE);
                    Bitmap bmMain = mSRImageCache.getBitmapFromMemCache(roiRecipeListItem.mstrRecipeImage);
                    if (bmMain != null) {
                        float fWidthHeightRatio = (float) bmMain.getWidth() / (float) bmMain.getHeight();
                        if (bmMain.getHeight() > bmMain.getWidth()) {
                            if (miContainerWidth > 0) {
                                viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.getLayoutParams().height = miContainerWidth;
                                viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.getLayoutParams().width = (int) ((float) miContainerWidth * fWidthHeightRatio);
                            }
                        } else {
                            viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.getLayoutParams().width = miContainerWidth;
                            viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.getLayoutParams().height = (int) ((float) miContainerWidth / fWidthHeightRatio);
                        }
                        viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.setImageBitmap(bmMain);
                    } else {
                        if (mdNoPhoto != null) {
                            viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.setImageBitmap(null);
                            viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.setImageDrawable(mdNoPhoto);
                        }
                    }
                } else {
                    if (mdNoPhoto != null) {
                        viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.setImageBitmap(null);
                        viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.setImageDrawable(mdNoPhoto);
                    } else
                        viewHolder.recipeListImageItemViewHolder2.ivRecipeImage.setVisibility(View.GONE);
                }

                viewHolder.recipeListImageItemViewHolder2.ivStar1.setImageResource(roiRecipeListItem.miStar1ImageName);
                viewHolder.recipeListImageItemViewHolder2.ivStar2.setImageResource(roiRecipeListItem.miStar2ImageName);
                viewHolder.recipeListImageItemViewHolder2.ivStar3.setImageResource(roiRecipeListItem.miStar3ImageName);
                viewHolder.recipeListImageItemViewHolder2.ivStar4.setImageResource(roiRecipeListItem.miStar4ImageName);
                viewHolder.recipeListImageItemViewHolder2.ivStar5.setImageResource(roiRecipeListItem.miStar5ImageName);
            } else {
                // Hidden with its space kept when the row's second index is outside the recipe
                // list.
                viewHolder.recipeListImageItemViewHolder2.llMainRecipeHolder.setVisibility(View.INVISIBLE);
            }

        } else {
            //iViewType == TYPE_YIELDMO
            final ViewGroup llYieldmo = (ViewGroup) view.findViewById(R.id.yieldmo_list_ad);
            // A new ad view is created on every bind, including when an ad row is recycled.
            YMView view1 = new YMView(mContext, "YIELDMO_PLACEMENT_ID");
            // Clearing first keeps only one ad view in the container when a recycled ad row is
            // bound again.
            llYieldmo.removeAllViews();
            llYieldmo.addView(view1);
        }
        return view;
    }

    /**
     * The getDrawable overload that takes a theme exists from API 21 (Lollipop), so older devices
     * use the single-argument form.
     */
    Drawable RLIGetDrawable(int iDrawableID) {
        Drawable dDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dDrawable = mContext.getResources().getDrawable(iDrawableID, mContext.getTheme());
        } else {
            dDrawable = mContext.getResources().getDrawable(iDrawableID);
        }
        return dDrawable;
    }

    /**
     * Implemented by the list's owner; iPosition is an index into the row list with ad slots
     * already removed, and iColumnId is 1 for the first cell and 2 for the second, as getView
     * passes to SetViewTags.
     */
    public interface ArrayAdapterRecipeListItemCallBack {
        void RecipeItemClicked(int iPosition, int iColumnId);
    }

}
