package com.meldavel.android.cookbook.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.callbacks.RecipeBrowseCategoryAdapterCallback;
import com.meldavel.android.cookbook.model.RecipeBrowseCategoryItem;

import java.util.ArrayList;

/**
 * Adapter position 0 is a header, and positions 1..n are categories, one list item per row.
 */
public class RecipeBrowseCategoryAdapter extends RecyclerView.Adapter<RecipeBrowseCategoryAdapter.ViewHolder> {
    private ArrayList<RecipeBrowseCategoryItem> mRecipeCategories;
    private static Context mContext;
    private RecipeBrowseCategoryAdapterCallback mCallback;
    
    //Variables For Header
    private static final int HEADER_VIEW = 1;
    private static final int BROWSE_VIEW = 2;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
    	
        public int miPosition;
    	
        public TextView mTVCategoryTitle;
        public TextView mTVCategoryOption1;
        public TextView mTVCategoryOption2;
        public ImageView mImageView;
        public ViewHolder(View v) {
          
            super(v);
            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
            
             // The header is also built as this ViewHolder and is never bound, so its miPosition
             // stays 0. A header click therefore reports nothing to the callback.
             v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Define click listener for the ViewHolder's View.
                	if(mCallback!=null && miPosition>0) {
                		mCallback.RBCACRecipeBrowseCategorySelected(getRealBrowseDataPosition(miPosition), v);
                	}
                }
            });
            
               // The header layout may not contain these ids. These fields are only used when
               // binding positions above 0.
               mTVCategoryTitle = (TextView) v.findViewById(R.id.CategoryTitleID);
               mTVCategoryOption1 = (TextView) v.findViewById(R.id.CategoryOption1ID);
               mTVCategoryOption2 = (TextView) v.findViewById(R.id.CategoryOption2ID);
               mImageView = (ImageView) v.findViewById(R.id.CategoryImageID);
        }
    }

    //This is the viewHolder for the very first (index 0) item
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View v) {
            super(v);
        }
    }


    public RecipeBrowseCategoryAdapter(ArrayList<RecipeBrowseCategoryItem> recipeCategories, Context context, RecipeBrowseCategoryAdapterCallback callback) {
    	
    	mRecipeCategories = recipeCategories;
        mContext = context;
        mCallback= callback;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view

        ViewHolder vh = null;
        
        if (viewType == HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.browse_categories_header, parent, false);

           // Both view types share this holder class. Only the inflated layout differs.
           vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.browse_categories_main, parent, false);

            vh = new ViewHolder(v);
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
    	
    	
    	if( position>0 ) {
    		holder.mTVCategoryTitle.setText(mRecipeCategories.get(getRealBrowseDataPosition(position)).GetBrowseCategoryName());
    		
    		holder.mTVCategoryOption1.setText(mRecipeCategories.get(getRealBrowseDataPosition(position)).GetBrowseCategoryOptionName(1));
    		holder.mTVCategoryOption2.setText(mRecipeCategories.get(getRealBrowseDataPosition(position)).GetBrowseCategoryOptionName(2));
    		
	    	holder.mImageView.setImageDrawable(null);
	    	// Stored so a click can map it back to a list index.
	    	holder.miPosition=position;
	    	
	    	// On API 21 and up the drawable is loaded with the context's theme. Older versions use
	    	// the one-argument getDrawable.
	    	if(Build.VERSION.SDK_INT >= 21){
	    		holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(mRecipeCategories.get(getRealBrowseDataPosition(position)).GetBrowseCategoryImageID(), mContext.getTheme()));
	    	}
	    	else {
	    		holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(mRecipeCategories.get(getRealBrowseDataPosition(position)).GetBrowseCategoryImageID()));
	    	}
    	}
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
       // A null list still yields one row, the header.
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
    
    /**
     * Maps an adapter position to a list index by removing the header offset. Position 0 is
     * clamped to 0.
     */
    private int getRealBrowseDataPosition(int position) {
    	return (position>=1) ? position-1 : 0;
    }
    
}
