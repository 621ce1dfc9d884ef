/*
 * Fills a RecyclerView with one header row at position 0 followed by one card per category, so
 * adapter position p shows list index p-1. Binding sets the card's title, two option names and a
 * top-rounded image, which is decoded from its resource once and then reused from SRImageCache. A
 * card click reports the list index and the card view to the callback, and on API 21+ the card
 * gets a transition name built from that same index. mContext is static, so every instance uses
 * the context of the most recently constructed adapter.
 */
package com.meldavel.android.cookbook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.callbacks.RecipeBrowseCategoryAdapterCallback;
import com.meldavel.android.cookbook.model.RecipeBrowseCategoryItem;

import java.util.ArrayList;

public class RecipeBrowseCategoryActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<RecipeBrowseCategoryItem> mRecipeCategories;
    /**
     * Static, so shared by all instances; each constructor call overwrites it.
     */
    private static Context mContext;
    private RecipeBrowseCategoryAdapterCallback mCallback;
    
    /**
     * Corner radius in pixels, twice the browse_category_image_rounding dimension; a dimension of
     * 8px gives 16.
     */
    private int miRoundingForImageInPixels;
    private SRImageCache mSRImageCache;
    
    //Variables For Header
    private static final int HEADER_VIEW = 1;
    /**
     * Every position other than 0 gets this type.
     */
    private static final int BROWSE_VIEW = 2;

 // The view holder
    public class ViewHolderCategory extends RecyclerView.ViewHolder {
        /**
         * Adapter position of the last bind, not the list index; it is converted on click.
         */
        public int miPosition;

        public CardView mCardView1;
        public TextView mTVCategoryTitleA;
        public TextView mTVCategoryOptionA1;
        public TextView mTVCategoryOptionA2;
        public ImageView mImageViewA;

        public ViewHolderCategory(View v) {
            super(v);
              // Define click listener for the ViewHolder's View.
            mCardView1 = (CardView) v.findViewById(R.id.browse_cardA);
            // Child views are looked up only inside the browse_cardA card; without that card the
            // holder gets no click listener and its view fields stay null.
            if (mCardView1 != null) {
                mCardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int iArrayPosition;

                        if (mCallback != null) {
                            // Read at click time, so it reflects the latest bind; position 3
                            // reports list index 2.
                            iArrayPosition = miPosition;
                            if (iArrayPosition >= 0) {
                                mCallback.RBCACRecipeBrowseCategorySelected(getRealBrowseDataPosition(iArrayPosition), v);
                            }
                        }
                    }
                });

                mTVCategoryTitleA = (TextView) mCardView1.findViewById(R.id.CategoryTitleID);
                mTVCategoryOptionA1 = (TextView) mCardView1.findViewById(R.id.CategoryOption1ID);
                mTVCategoryOptionA2 = (TextView) mCardView1.findViewById(R.id.CategoryOption2ID);
                mImageViewA = (ImageView) mCardView1.findViewById(R.id.CategoryImageID);
            }
        }
    }

    //This is the viewHolder for the very first (index 0) item
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        
        /**
         * The header layout is shown as inflated, with nothing to bind.
         */
        public HeaderViewHolder(View v) {
            super(v);
        }
    }


    public RecipeBrowseCategoryActivityAdapter(ArrayList<RecipeBrowseCategoryItem> recipeCategories,  Context context, RecipeBrowseCategoryAdapterCallback callback, SRImageCache srImageCache) {
    	
    	mRecipeCategories = recipeCategories;
        mContext = context;
        mCallback= callback;
        
        miRoundingForImageInPixels=0;
        
		// getDimensionPixelSize converts the dimension to whole pixels for the current screen.
		miRoundingForImageInPixels=mContext.getResources().getDimensionPixelSize(R.dimen.browse_category_image_rounding);
		miRoundingForImageInPixels=miRoundingForImageInPixels*2;
		mSRImageCache=srImageCache;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;

        // Only position 0 yields HEADER_VIEW, so only the first row uses the header layout.
        if (viewType == HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.browse_categories_activity_header, parent, false);

           holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.browse_categories_activity, parent, false);

            holder = new ViewHolderCategory(v);
        }

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if (holder instanceof ViewHolderCategory) {
            ViewHolderCategory vh = (ViewHolderCategory) holder;

            // Position 0 is the header, so only later positions map to a category.
            if(position>0) {
                int iArrayPosition;

                vh.miPosition=position;

                iArrayPosition=position;

                if (getRealBrowseDataPosition(iArrayPosition) >= 0) {
                    vh.mTVCategoryTitleA.setText(mRecipeCategories.get(getRealBrowseDataPosition(iArrayPosition)).GetBrowseCategoryName());
                    vh.mTVCategoryTitleA.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.browse_activity_category_text_size_sp));

                    vh.mTVCategoryOptionA1.setText(mRecipeCategories.get(getRealBrowseDataPosition(iArrayPosition)).GetBrowseCategoryOptionName(1));
                    vh.mTVCategoryOptionA2.setText(mRecipeCategories.get(getRealBrowseDataPosition(iArrayPosition)).GetBrowseCategoryOptionName(2));

                    vh.mImageViewA.setImageDrawable(null);

                    // The key is "SR" followed by the drawable resource id, so image id N is
                    // cached as "SRN"; stored bitmaps are already rounded, so a hit skips both
                    // decoding and rounding.
                    Bitmap bm = mSRImageCache.getBitmapFromMemCache("SR" + Integer.toString(mRecipeCategories.get(getRealBrowseDataPosition(iArrayPosition)).GetBrowseCategoryImageID()));
                    if (bm == null) {
                        bm = BitmapFactory.decodeResource(mContext.getResources(), mRecipeCategories.get(getRealBrowseDataPosition(iArrayPosition)).GetBrowseCategoryImageID());
                        bm = RecipeBrowseCategoryActivityAdapter.getRoundCornerBitmap(bm, miRoundingForImageInPixels);

                        mSRImageCache.addBitmapToMemoryCache("SR" + Integer.toString(mRecipeCategories.get(getRealBrowseDataPosition(iArrayPosition)).GetBrowseCategoryImageID()), bm);
                    }

                    vh.mImageViewA.setImageBitmap(bm);

                    if (Build.VERSION.SDK_INT >= 21) {
                        // Built from the list index, so position 3 becomes "transition2", matching
                        // the index passed to the callback on click.
                        ViewCompat.setTransitionName(vh.mCardView1, "transition" + Integer.toString(getRealBrowseDataPosition(iArrayPosition)));
                    }
                }
            }
        } else {
            // Header rows receive no data.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            //do nothing for now
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
       // One extra row for the header; a null list still yields the header alone.
       return mRecipeCategories!=null? mRecipeCategories.size()+1 : 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return HEADER_VIEW;
        } else {
            return BROWSE_VIEW;
        }
    }
    
    private int getRealBrowseDataPosition(int position) {
    	// Removes the header offset; position 1 maps to index 0, and so does position 0.
    	return (position>=1) ? position-1 : 0;
    }
    
    //------------------------------------------------------------
	public static  Bitmap getRoundCornerBitmap(Bitmap bitmap, int pixels) 
	{
	    // A blank ARGB_8888 bitmap the size of the source, so pixels outside the drawn shape stay
	    // transparent.
	    Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(roundCornerBitmap);
	    final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG); //anti aliasing
	    
	    final int w=bitmap.getWidth();
	    final int h=bitmap.getHeight();
	    final RectF rectF = new RectF(0, 0, w, h);

	    // Draws an opaque rounded rectangle as the mask, using pixels as both corner radii.
	    canvas.drawRoundRect(rectF, pixels, pixels, paint); // drawing rounded corners

	    // With SRC this rectangle replaces the lower part of the mask with square edges, so only
	    // the top corners stay rounded; for w=200, h=100, pixels=16 it covers (0,16)-(200,100).
	    final Rect clipRectangle = new Rect(0, pixels, w, h);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	    canvas.drawRect(clipRectangle, paint); // drawing sharp corners for bottom left and bottom right corners

	    // SRC_IN keeps the source bitmap only where the mask is opaque; rectF matches the source
	    // size, so the image is not scaled.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, null, rectF, paint);

	    // A new bitmap is returned; the source bitmap is not drawn on.
	    return roundCornerBitmap;
	}
}
