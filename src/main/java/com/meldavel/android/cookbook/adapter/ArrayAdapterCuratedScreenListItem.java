/*
 * Renders a curated screen as one list that mixes section header rows and actionable rows. An
 * actionable row takes its name and image name from one of five sub-objects, chosen by the item's
 * curated type. Its image comes from the shared SRImageCache when it is present there. Otherwise a
 * DownloadCuratedScreenListImage task is started on the thread pool, with the row's view holder,
 * position, cache and container size. A cached image is sized to the container width while keeping
 * its aspect ratio. Network availability is checked once in the constructor, and when it is false
 * every row is shown without an image.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.model.CuratedScreenDisplayItem;
import com.meldavel.android.cookbook.retrievers.DownloadCuratedScreenListImage;
import com.meldavel.android.cookbook.viewholders.CuratedScreenListItemViewHolder;

import java.util.ArrayList;

public class ArrayAdapterCuratedScreenListItem extends ArrayAdapter<CuratedScreenDisplayItem> {
    /**
     * This is the same list given to the superclass, and each row is read from it by position.
     */
    ArrayList<CuratedScreenDisplayItem> mCuratedScreenDislpayItemData = null;
    Context mContext;
    Activity mActivity;
    int layoutResourceId;
    /**
     * The cache is shared with the download tasks started in getView, and lookups use the trimmed
     * image name as the key.
     */
    private SRImageCache mSRImageCache;
    private ArrayAdapterCuratedScreenListItemCallBack mCallBack;
    /**
     * It is set only in the constructor, so a change in connectivity after construction does not
     * affect which rows try to load images.
     */
    private boolean mbInternetAvailable;
    private int miContainerHeight;
    /**
     * The container width is the target size for cached images, and both dimensions are passed to
     * each download task.
     */
    private int miContainerWidth;

    static public interface ArrayAdapterCuratedScreenListItemCallBack{
        public void DoCuratedClick(int iPosition);
    }

    public ArrayAdapterCuratedScreenListItem(Context mContext, int layoutResourceId, ArrayList<CuratedScreenDisplayItem> CuratedScreenDislpayItems, ArrayAdapterCuratedScreenListItemCallBack callBack, Activity activity, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight) {

        super(mContext, layoutResourceId, CuratedScreenDislpayItems);
        this.mContext = mContext;
        this.mActivity = activity;
        this.layoutResourceId = layoutResourceId;
        this.mCuratedScreenDislpayItemData = CuratedScreenDislpayItems;
        mSRImageCache = srImageCache;
        miContainerHeight = iContainerHeight;
        miContainerWidth = iContainerWidth;
        mCallBack = callBack;

        mbInternetAvailable = false;

        // A null activity leaves the flag false, so no images are loaded.
        if (mActivity != null && HealthyRecipesUtility.isNetworkAvailable(mActivity)) {
            mbInternetAvailable = true;
        }
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        CuratedScreenListItemViewHolder viewHolder = null;

        if (row == null)
        {


            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            viewHolder = new CuratedScreenListItemViewHolder();

            row = inflater.inflate(layoutResourceId, parent, false);
            viewHolder.tvSectionHeader = (TextView)row.findViewById(R.id.lvTVSectionHeaderID);

            viewHolder.tvCuratedName = (TextView)row.findViewById(R.id.lvTVCuratedNameID);

            viewHolder.ivCuratedImage = (ImageView) row.findViewById(R.id.lvCuratedImageID);
            // The listener is attached once per inflated row and reads the position from the
            // image's tag at tap time, because the row may be rebound later.
            viewHolder.ivCuratedImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                if (mCallBack != null) {
                                    mCallBack.DoCuratedClick(Integer.parseInt(v.getTag().toString()));
                                }

                            }
                        }
                    }

            );

            row.setTag(viewHolder);
        }
        else
        {

            viewHolder = (CuratedScreenListItemViewHolder)row.getTag();
        }

        viewHolder.iPosition = position;
        // The tag is rewritten on every bind, so a tap reports this position.
        viewHolder.ivCuratedImage.setTag(position);

        CuratedScreenDisplayItem csdi = mCuratedScreenDislpayItemData.get(position);

        // This empty default stays when the type matches no case or its sub-object is null, and
        // the row then gets no image.
        String strImageName = "";

        // Actionable items show a name and an image; any other item is drawn as a section header.
        if (csdi.mbActionable) {
            viewHolder.tvSectionHeader.setVisibility(View.GONE);

            viewHolder.tvCuratedName.setVisibility(View.VISIBLE);
            // Views hidden by an earlier header bind of a recycled row are made visible again.
            viewHolder.ivCuratedImage.setVisibility(View.VISIBLE);

            // show curated info
            viewHolder.tvCuratedName.setText("");
            // Each of types 1 to 5 reads its name and image fields from its own sub-object. Any
            // other value leaves both unset.
            switch (csdi.mCuratedScreenItem.miCuratedType) {
                case 1:
                    if (csdi.mCuratedScreenItem.mCRI != null) {
                        viewHolder.tvCuratedName.setText(csdi.mCuratedScreenItem.mCRI.mstrRecipeName);
                        strImageName = csdi.mCuratedScreenItem.mCRI.mstrRecipeImage;
                    }
                    break;

                case 2:
                    if (csdi.mCuratedScreenItem.mCUI != null) {
                        viewHolder.tvCuratedName.setText(csdi.mCuratedScreenItem.mCUI.mstrURLName);
                        strImageName = csdi.mCuratedScreenItem.mCUI.mstrURLImage;
                    }
                    break;

                case 3:
                    if (csdi.mCuratedScreenItem.mCI != null) {
                        viewHolder.tvCuratedName.setText(csdi.mCuratedScreenItem.mCI.mstrCuratedName);
                        strImageName = csdi.mCuratedScreenItem.mCI.mstrCuratedImage;
                    }
                    break;

                case 4:
                    if (csdi.mCuratedScreenItem.mCRSI != null) {
                        viewHolder.tvCuratedName.setText(csdi.mCuratedScreenItem.mCRSI.mstrSearchName);
                        strImageName = csdi.mCuratedScreenItem.mCRSI.mstrSearchImage;
                    }
                    break;

                case 5:
                    if (csdi.mCuratedScreenItem.mCCI != null) {
                        viewHolder.tvCuratedName.setText(csdi.mCuratedScreenItem.mCCI.mstrCookbookName);

                        strImageName = csdi.mCuratedScreenItem.mCCI.mstrCookbookImage;
                    }
                    break;
            }

            // A blank image name or no network clears the image, while the ImageView stays
            // visible.
            if (strImageName.trim().equals("") || !mbInternetAvailable) {
                // set to blank so that it doesn't have a footprint while images are loading
                viewHolder.ivCuratedImage.setImageBitmap(null);
            } else {
                viewHolder.ivCuratedImage.setVisibility(View.VISIBLE);

                Bitmap bmMain = mSRImageCache.getBitmapFromMemCache(strImageName.trim());

                if (bmMain == null) {
                    // The image is cleared before the download starts, so a recycled row does not
                    // show its previous bitmap while the task runs.
                    viewHolder.ivCuratedImage.setImageBitmap(null);

                    // create the task
                    DownloadCuratedScreenListImage dlitTask = new DownloadCuratedScreenListImage(viewHolder, mActivity, position, mSRImageCache, miContainerWidth, miContainerHeight);

                    // Running on THREAD_POOL_EXECUTOR lets downloads for several rows proceed in
                    // parallel, instead of queuing on AsyncTask's default serial executor.
                    dlitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strImageName.trim());
                } else {
                    // For example, an 800 x 600 bitmap gives a ratio of about 1.333.
                    float fWidthHeightRatio = (float) bmMain.getWidth() / (float) bmMain.getHeight();

                    // A portrait image gets a height equal to the container width and a width
                    // scaled by the ratio. For a 600 x 900 image and a container width of 1080,
                    // the ratio is about 0.667, giving a height of 1080 and a width of 720. When
                    // the container width is 0 or less, the layout params are left as they were.
                    if (bmMain.getHeight() > bmMain.getWidth()) {
                        // if it is a vertical image make the width match and the height will keep good resolution for scroll
                        // will have a padded image in most cases
                        if (miContainerWidth > 0) {

                            viewHolder.ivCuratedImage.getLayoutParams().height = miContainerWidth;
                            viewHolder.ivCuratedImage.getLayoutParams().width = (int) ((float) miContainerWidth * fWidthHeightRatio);

                        }

                    } else {
                        // A landscape or square image is made as wide as the container, and its
                        // height is divided by the ratio. For a 1200 x 800 image and a width of
                        // 1080, the ratio is 1.5, giving a height of 720. A container width of 0
                        // makes both dimensions 0.
                        viewHolder.ivCuratedImage.getLayoutParams().width = miContainerWidth;
                        viewHolder.ivCuratedImage.getLayoutParams().height = (int) ((float) miContainerWidth / fWidthHeightRatio);


                    }


                    viewHolder.ivCuratedImage.setImageBitmap(bmMain);
                }
            }
        } else {
            // show header
            viewHolder.tvSectionHeader.setText(csdi.mCuratedHeader.mstrSectionName);
            // Header items must have a non-null mCuratedHeader; only the header text is shown, and
            // the name and image are hidden.
            viewHolder.tvSectionHeader.setVisibility(View.VISIBLE);

            viewHolder.tvCuratedName.setVisibility(View.GONE);
            viewHolder.ivCuratedImage.setVisibility(View.GONE);
        }

        return row;
    }

}
