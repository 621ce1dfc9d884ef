/*
 * Shows the recipe browse categories as a two-column grid whose first tile spans the full width,
 * and passes the selected category to the hosting activity. The constructor sizes an image cache
 * that the grid adapter receives. onCreateView restores the search-bar offsets from the arguments,
 * loads the category list and binds the adapter. A tap reaches RBCACRecipeBrowseCategorySelected
 * through the adapter callback, which looks up the category and forwards it with the tapped view
 * and its transition name. Activity callbacks run only between onAttach and onDetach, while the
 * callback field is non-null.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.adapter.RecipeBrowseCategoryActivityAdapter;
import com.meldavel.android.cookbook.callbacks.BrowseActivityCallback;
import com.meldavel.android.cookbook.callbacks.RecipeBrowseCategoryAdapterCallback;
import com.meldavel.android.cookbook.model.RecipeBrowseCategoryItem;

import java.util.ArrayList;

public class BrowseRecipeCategoriesFragment extends SparkRecipesBaseFragment implements RecipeBrowseCategoryAdapterCallback
{
    private BrowseActivityCallback                                                     		mBrowseActivityCallback;

    private ArrayList<RecipeBrowseCategoryItem>                                        		mRecipeBrowseCategoryItem;
    private RecyclerView 	                                                           		mBrowseCategoryiesActivityRecyclerView;
    private RecipeBrowseCategoryActivityAdapter                                        		mRecipeBrowseCategoryActivityAdapter;

    /**
     * Made once per fragment instance and handed to each adapter built in onCreateView, so cached
     * images outlive a view rebuild.
     */
    private SRImageCache                                                               		mSRImageCache;

	public BrowseRecipeCategoriesFragment()
	{
		// Get the maximum available memory
		int iMaxMemory              = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// ***********************************************************************************************************************************************************************************
		// Use one-quarter (1/4) of available memory for this memory cache.
		// ***********************************************************************************************************************************************************************************
		final int cacheSize         = iMaxMemory / 4;

		// maxMemory is in bytes, so dividing by 1024 gives kilobytes; with a 256 MB heap that is
		// 262144, and a quarter of it gives 65536.
		mSRImageCache               = new SRImageCache(cacheSize);
	}


	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		
		// If the activity does not implement BrowseActivityCallback, the cast fails silently and
		// the field stays null; every later use checks for null and then skips the call.
		try
        {
			mBrowseActivityCallback = (BrowseActivityCallback) getActivity();
        }
		catch(ClassCastException e)
        {
        }
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		
		mBrowseActivityCallback     = null;
	}
	

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Both references belong to the old view hierarchy, so they are dropped here and rebuilt
		// by the next onCreateView.
		mBrowseCategoryiesActivityRecyclerView                                                 			= null;
		mRecipeBrowseCategoryActivityAdapter                                                   			= null;
	}


	@Override
	public void RBCACRecipeBrowseCategorySelected(int iPosition, View v)
	{
        // The position is checked against the list size, and the call is skipped when the list or
        // the activity callback is missing.
        if((mRecipeBrowseCategoryItem != null) && (iPosition < mRecipeBrowseCategoryItem.size()) && (mBrowseActivityCallback != null))
        {
            // Stays empty below API 21 or when no view is supplied, because getTransitionName
            // exists only from Lollipop on.
            String strTransitionName    = "";
            // ******************************************************************************************************************************************************************************
            // LOLLIPOP
            // ******************************************************************************************************************************************************************************
            if(Build.VERSION.SDK_INT >= 21)
            {
                if(v != null)
                {
                    strTransitionName   = v.getTransitionName();
                }
            }

            mBrowseActivityCallback.BACBrowseRecipeCategory(mRecipeBrowseCategoryItem.get(iPosition).GetBrowseCategoryType(), v, strTransitionName);
        }
	}

    @Override
    protected void SaveSearchLayoutHeights()
    {
        // Does nothing until the base class has flagged the heights as saved, and nothing after
        // detach.
        if(mbStatusBarHeightSaved)
        {
            if(mBrowseActivityCallback != null)
            {
                mBrowseActivityCallback.BACSaveSearchLayoutHeights(miStatusBarHeight, miRLBelowSearchTopMargin);
            }
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView               = inflater.inflate(R.layout.fragment_browse_recipe_categories, container, false);

        mRootView                   = rootView;


        Bundle bundle               = this.getArguments();

        // The arguments are read only while both offsets are still zero, so values this instance
        // already holds are kept when the view is rebuilt.
        if((miStatusBarHeight == 0) && (miRLBelowSearchTopMargin == 0))
        {
            miStatusBarHeight 	        = bundle.getInt("StatusBarHeight", 0);
            miRLBelowSearchTopMargin 	= bundle.getInt("RLBelowSearchTopMargin", 0);
        }

        SetLayoutsUnderSearchBar();
        
        // Fetched again on each view creation; the selection handler indexes into this same list,
        // so taps and tiles stay in step.
        mRecipeBrowseCategoryItem   = HealthyRecipesUtility.GetRecipeBrowseCategories();

        mBrowseCategoryiesActivityRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvBrowseCategoriesFrag);
        if(mBrowseCategoryiesActivityRecyclerView != null)
        {
            mRecipeBrowseCategoryActivityAdapter    = new RecipeBrowseCategoryActivityAdapter(mRecipeBrowseCategoryItem, getActivity(), this, mSRImageCache);
            mBrowseCategoryiesActivityRecyclerView.setAdapter(mRecipeBrowseCategoryActivityAdapter);

            // The first item spans both columns
            GridLayoutManager glManager             = new GridLayoutManager(getActivity(), 2);
            glManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    // Position 0 takes both columns and every other item takes one, so positions 1
                    // and 2 share the second row, 3 and 4 the third, and so on.
                    return (position == 0) ? 2 : 1;
                }
            });
            mBrowseCategoryiesActivityRecyclerView.setLayoutManager(glManager);
        }

        return rootView;


    }
}
