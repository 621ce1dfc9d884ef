/*
 * Binds recipe image items to list rows and reuses row views that are passed back in. In editing
 * mode each row gets delete and set-main buttons; otherwise those are hidden and a report button
 * is shown. The three buttons share one click pattern: the row position is stored in the button's
 * tag on every bind, and the click listener parses it back and hands it to the callback. A bitmap
 * found in the shared memory cache is sized against the container width and shown at once. On a
 * cache miss, an asynchronous download task is started on the thread pool.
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

import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.model.RecipeEditImageItem;
import com.meldavel.android.cookbook.retrievers.DownloadRecipeEditImage;
import com.meldavel.android.cookbook.viewholders.RecipeEditImageItemViewHolder;

import java.util.ArrayList;

public class ArrayAdapterRecipeEditImageItem extends ArrayAdapter<RecipeEditImageItem> {
	
	/**
	 * Each method receives the row position, which the click listener parses from the tag of the
	 * button that was pressed.
	 */
	public interface ArrayAdapterRecipeEditImageItemCallBack {
		void EditPhotoDeletePressed (int iPosition);
		void EditPhotoSetMainPressed(int iPosition);
		void ReportPhotoPressed(int iPosition);
	}
	private ArrayAdapterRecipeEditImageItemCallBack mCallBack;
	private Context mContext;
    private int miLayoutResourceId;
    private ArrayList<RecipeEditImageItem> mRecipeEditImageItemData;
    /**
     * Read when a row is first inflated, to decide which buttons get listeners, and on every bind,
     * to toggle the main-image labels.
     */
    private boolean mbEditingRecipe;
    
    private SRImageCache mSRImageCache;
    private Activity mActivity;
    /**
     * The width sizes cached bitmaps in getView; both values are also passed to the download task.
     */
    private int miContainerWidth, miContainerHeight;
    
    public ArrayAdapterRecipeEditImageItem (Context inContext, int inLayoutResourceId, ArrayList<RecipeEditImageItem> inRecipeEditImageItemData, Activity activity, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight, ArrayAdapterRecipeEditImageItemCallBack callBack, boolean bEditingRecipe) {
        super(inContext, inLayoutResourceId, inRecipeEditImageItemData);
        mContext = inContext;
        miLayoutResourceId = inLayoutResourceId;
        mRecipeEditImageItemData = inRecipeEditImageItemData;
        mActivity = activity;
        mSRImageCache = srImageCache;
        miContainerWidth = iContainerWidth;
        miContainerHeight = iContainerHeight;
        mCallBack = callBack;
        mbEditingRecipe = bEditingRecipe;
    }
    
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
    	
    	RecipeEditImageItemViewHolder recipeEditImageItemViewHolder;
        if (convertView == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(miLayoutResourceId, parent, false);
            recipeEditImageItemViewHolder = new RecipeEditImageItemViewHolder(convertView);
            // Listeners are attached only once per inflated view and read the position from the
            // tag at click time, so a reused view reports its current row.
            if (mbEditingRecipe) {
            	recipeEditImageItemViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            		public void onClick(View v) {
                		// The tag is null only before the first bind; tags are set below on every
                		// call.
                		if (v.getTag() != null && mCallBack != null) {
                			mCallBack.EditPhotoDeletePressed(Integer.parseInt(v.getTag().toString()));
                		}	            			
            		}
            	});

            	recipeEditImageItemViewHolder.tvSetMainImage.setOnClickListener(new View.OnClickListener() {
            		public void onClick(View v) {
                		if (v.getTag() != null && mCallBack != null) {
                			mCallBack.EditPhotoSetMainPressed(Integer.parseInt(v.getTag().toString()));
                		}	            			
            		}
            	});
            } else {
            	recipeEditImageItemViewHolder.tvDelete.setVisibility(View.GONE);
            	recipeEditImageItemViewHolder.tvSetMainImage.setVisibility(View.GONE);
            	recipeEditImageItemViewHolder.tvReportImage.setVisibility(View.VISIBLE);
            	recipeEditImageItemViewHolder.tvReportImage.setOnClickListener(new View.OnClickListener() {
            		public void onClick(View v) {
                		if (v.getTag() != null && mCallBack != null) {
                			mCallBack.ReportPhotoPressed(Integer.parseInt(v.getTag().toString()));
                		}	            			
            		}
            	});
            }
          	
            convertView.setTag(recipeEditImageItemViewHolder);
        }
        else {
        	recipeEditImageItemViewHolder = (RecipeEditImageItemViewHolder) convertView.getTag();
        }
        // These are refreshed on every call because a reused view still carries the previous row's
        // position.
        recipeEditImageItemViewHolder.iPosition = position;
        recipeEditImageItemViewHolder.tvDelete.setTag(position);
        recipeEditImageItemViewHolder.tvSetMainImage.setTag(position);
        recipeEditImageItemViewHolder.tvReportImage.setTag(position);
        
        // get the image for the image view
        Bitmap bmMain = mSRImageCache.getBitmapFromMemCache(mRecipeEditImageItemData.get(position).mstrImageURL);
        // Clearing the bitmap keeps a reused row from showing its previous image while the
        // download runs.
        if (bmMain == null) {
            recipeEditImageItemViewHolder.ivRecipeImage.setImageBitmap(null);
            DownloadRecipeEditImage deitTask = new DownloadRecipeEditImage (recipeEditImageItemViewHolder, mActivity, position, mSRImageCache, miContainerWidth, miContainerHeight);
            deitTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mRecipeEditImageItemData.get(position).mstrImageURL});
            
        } else {
        	
        	//////////////////////////////////////////////////////////////////////
	        // display the cached image
        	
            float fWidthHeightRatio = (float)bmMain.getWidth() / (float)bmMain.getHeight();
            // Portrait image: the height is set to the container width and the width is scaled by
            // the ratio. For example, a 600x800 bitmap has ratio 0.75, so a container width of 400
            // gives height 400 and width 300. When the container width is 0 or less, the layout
            // params are left as they were.
            if (bmMain.getHeight() > bmMain.getWidth()){
        		// portrait image

            	if (miContainerWidth > 0) {
                	recipeEditImageItemViewHolder.ivRecipeImage.getLayoutParams().height = miContainerWidth;
        			recipeEditImageItemViewHolder.ivRecipeImage.getLayoutParams().width = (int) (miContainerWidth * fWidthHeightRatio);                	
            	}
        	} else {
            	// landscape or square
             	recipeEditImageItemViewHolder.ivRecipeImage.getLayoutParams().width = miContainerWidth;
        		recipeEditImageItemViewHolder.ivRecipeImage.getLayoutParams().height = (int) (miContainerWidth / fWidthHeightRatio);
        	}	        	
        	recipeEditImageItemViewHolder.ivRecipeImage.setImageBitmap(bmMain);
        }        
        
        // The visibility is set on every bind because a reused view may have shown a different
        // row. The first image shows the main label and hides the set-main button.
        if (mbEditingRecipe) {
        	if (mRecipeEditImageItemData.get(position).mbFirstImage) {
        		recipeEditImageItemViewHolder.tvMainImage.setVisibility(View.VISIBLE);
        		recipeEditImageItemViewHolder.tvSetMainImage.setVisibility(View.GONE);
        	} else {
        		recipeEditImageItemViewHolder.tvMainImage.setVisibility(View.GONE);
        		recipeEditImageItemViewHolder.tvSetMainImage.setVisibility(View.VISIBLE);
        	}
        }

        
    	return (convertView);
    }
}
