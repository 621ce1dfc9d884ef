/*
 * Lists the recipes whose ingredients are on the grocery list, read from the local database when
 * the view is created, and switches to an empty-state layout once no recipes remain. Rows act by
 * position: the adapter calls ShowAllIngredientsForRecipe to hand the chosen item to the host
 * GroceryListActivity, and RemoveRecipeFromList to confirm and delete a recipe. Deletion updates
 * the database, the in-memory list and the adapter in that order, then checks again for the empty
 * state. The banner is decided once per view: GetAdZones uses cached settings or requests them,
 * ProcessAdZones handles the result, and DispalyGoogleBannerAd shows or hides the container.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.GroceryListActivity;
import com.meldavel.android.cookbook.adapter.ArrayAdapterGroceryListRecipeItem;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.listeners.GroceryListInformation;
import com.meldavel.android.cookbook.model.GroceryListRecipeItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;

import java.util.ArrayList;

public class GroceryListRecipesFragment extends SparkRecipesBaseFragment implements ArrayAdapterGroceryListRecipeItem.ArrayAdapterGroceryListRecipeItemCallBack, SparkRecipesAdZones.SparkRecipesAddZoneListener 
{
    private SRGoogleAd mGA;
    private ListView mListview;
    private ArrayAdapterGroceryListRecipeItem mListviewAdapter;
    private GroceryListInformation mgliListener;
    /**
     * Rows in display order; adapter positions index into this list, so it must stay in step with
     * what the adapter shows.
     */
    private ArrayList<GroceryListRecipeItem> mGroceryListRecipeItems;
    private boolean mbShowGroceryListBannerAd;
    private boolean mbGoogleBannerAdAlreadyShown = false;
   

    /**
     * Every path hides the banner unless the retrieval had no issue and the ad-zone object exists,
     * in which case its grocery-list banner flag decides.
     */
    public void ProcessAdZones(boolean bSRAdZoneIssue)
    {
    	if (!bSRAdZoneIssue)
    	{
    		try
    		{
    			if (((HealthyRecipesApplication)getActivity().getApplication()).mADZones != null)
    			{
    				mbShowGroceryListBannerAd = ((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbGroceryListBanner;
    		    	DispalyGoogleBannerAd(); 
    			}
    			else
    			{
        			mbShowGroceryListBannerAd = false;
    				DispalyGoogleBannerAd();
    			}
    		}
    		catch(Exception e)
    		{
        		mbShowGroceryListBannerAd = false;
    	    	DispalyGoogleBannerAd();
    		}
    	}	  	
    	else
    	{
    		mbShowGroceryListBannerAd = false;
	    	DispalyGoogleBannerAd();
    	}
    }
        
    /**
     * Returns early when the banner is already decided, hides it when there are no ad zones, and
     * uses the zones when already retrieved. When offline it returns with the container left as
     * laid out; otherwise it requests zones with this fragment as listener.
     */
    private void GetAdZones()
    {
    	
// ADD_FEATURE_AD_START      
    	
    	if (mbGoogleBannerAdAlreadyShown)
    	{
    		return;
    	}
    	
    	try
    	{
        	if (((HealthyRecipesApplication)getActivity().getApplication()).mADZones == null)
        	{
        		mbShowGroceryListBannerAd = false;
        		DispalyGoogleBannerAd();
        		return;
        	}
        	
        	if (((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbAdZonesRetrieved)
        	{
        		mbShowGroceryListBannerAd = ((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbGroceryListBanner;
        		DispalyGoogleBannerAd();
        		return;
        	}
    		
	    	if (!HealthyRecipesUtility.isNetworkAvailable(getActivity()))
	    	{		
	    		return;
	    	}
    	}
    	catch(Exception e)
    	{
    		mbShowGroceryListBannerAd = false;
    		DispalyGoogleBannerAd();
	    	return;
    	}

    	// Falls back to an empty version when the package lookup throws.
    	String strVersionNumber = "";
    	try
    	{
        	try
        	{
    	    	PackageInfo pi;
    			pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
    			strVersionNumber = pi.versionName;
        	}
        	catch(Exception e)
        	{
        		
        	}
	    	
	    	((HealthyRecipesApplication)getActivity().getApplication()).GetAdZones(getActivity(), this, strVersionNumber);
	    	return;
    	}
    	catch(Exception e)
    	{
    		
    	}

		// Reached only if handing the request to the application threw.
		mbShowGroceryListBannerAd = false;
    	DispalyGoogleBannerAd();
    	return;   	
    	
    // ADD_FEATURE_AD_END
    }

    // Shows the banner ad when the ad zone allows it, otherwise hides its container
    private void DispalyGoogleBannerAd()
    {
    	// Marks the view as decided before mRootView is checked.
    	mbGoogleBannerAdAlreadyShown = true;
    	
    	if (mbShowGroceryListBannerAd)
    	{
    		if (mRootView != null)
    		{
    			((LinearLayout)mRootView.findViewById(R.id.google_ad)).setVisibility(View.VISIBLE);
    			mGA = new SRGoogleAd(getActivity(), mRootView.findViewById(R.id.footer));
    			mGA.DisplayBannerAd("search", R.id.google_ad);
    		}
    	}
    	else if (mRootView != null)
    	{
    		LinearLayout llGoogleAd = (LinearLayout)mRootView.findViewById(R.id.google_ad);
    		
    		if (llGoogleAd != null)
    		{
    			llGoogleAd.setVisibility(View.GONE);
    		}
    	}
    }
    
    @Override
    public void onAttach (Context context) 
    {
      	super.onAttach(context);
    	 
        try	
        {
        	// A host of another type leaves the listener null, so ShowAllIngredientsForRecipe then
        	// does nothing.
        	mgliListener = (GroceryListActivity)getActivity();
        } 
        catch (ClassCastException e) 
        {
        	//nothing to do
        }
    }

    @Override
    public void onDetach () 
    {
        super.onDetach();
        
        mgliListener = null;
    }
    
    /**
     * Only switches to the empty state; nothing here makes the list visible again. A null list
     * from a failed load is not treated as empty.
     */
    private void HideRecipeListView()
    {
    	if ( (mGroceryListRecipeItems != null) && (mRootView != null) && (mGroceryListRecipeItems.size() == 0) )
        {
        	LinearLayout llNoItems = (LinearLayout)mRootView.findViewById(R.id.llglno_recipes); 
        	
        	if(llNoItems != null)
        	{
        		llNoItems.setVisibility(View.VISIBLE);
        	}
        	
        	if(mListview != null)
        	{
        		mListview.setVisibility(View.GONE);
        	}
        	
 		}
    }
      
    @Override
    public void ShowAllIngredientsForRecipe(int iPosition) 
    {
    	if(mgliListener != null)
    	{
    		if(mGroceryListRecipeItems != null)
    		{		
    			// The whole item at the adapter's position is passed to the host.
    			mgliListener.ShowRecipeIngredients(mGroceryListRecipeItems.get(iPosition));
    		}		
    	}
    }
    
    @Override
    public void RemoveRecipeFromList(final int iPosition) 
    {    
    	// iPosition is captured for the Yes handler, so the list must not shift between showing
    	// the dialog and confirming it.
    	if(mGroceryListRecipeItems != null)
		{			
    		AlertDialog.Builder RemoveAlert = new AlertDialog.Builder(getActivity());
          	RemoveAlert.setTitle("Remove Items");
          	
          	String strMsg = "Remove all the ingredients for " + mGroceryListRecipeItems.get(iPosition).mstrRecipeName + " from the grocery list.  Are you sure?";
          		
          	RemoveAlert.setMessage(strMsg);        	
          	RemoveAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
          	{            		
          		public void onClick(DialogInterface dialog, int which) 
          		{
          			DoRemoveIngredientsFromList(iPosition);
          		}
          	});
          	
          	RemoveAlert.setNegativeButton("No", new DialogInterface.OnClickListener() 
          	{            		
          		public void onClick(DialogInterface dialog, int which) 
          		{         			
          			// Do nothing
          		}
          	});
          	
          	RemoveAlert.show();
		}
    }
    
    private void DoRemoveIngredientsFromList(int iPosition)
    {
    	if( (mGroceryListRecipeItems != null) && (mListviewAdapter != null) && (mRecipeDBOperations != null) )
		{			
 			// Both IDs are read from the row before it is removed, so the database call must come
 			// before remove(iPosition).
 			mRecipeDBOperations.RemoveRecipeFromGroceryList(mGroceryListRecipeItems.get(iPosition).mlRecipeID, mGroceryListRecipeItems.get(iPosition).mlGroceryListRecipeID);

 			// Example: with three recipes, removing position 1 leaves two, and the old position 2
 			// becomes 1. Removing the only remaining recipe empties the list, and
 			// HideRecipeListView then shows the no-recipes layout.
 			mGroceryListRecipeItems.remove(iPosition);
 			mListviewAdapter.notifyDataSetChanged();
 			
 			HideRecipeListView();
		}
    }
    
    @Override
	public void onDestroyView() 
	{ 		   	       
   // ADD_FEATURE_AD_START
    	if (mGA != null)
   		{
   			mGA.DestroyAdView();
   		}
   		// The flag is reset so a recreated view decides on its banner again.
   		mbGoogleBannerAdAlreadyShown = false;
   // ADD_FEATURE_AD_END
   		
   		super.onDestroyView();
	}
     
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.fragment_grocery_list_recipes, container, false);
        
        mRootView = rootView;
        SetLayoutsUnderSearchBar();
       
        mListview = (ListView)rootView.findViewById(R.id.lvGroceryListRecipes);
        
        GetConnectionToLocalDB(); 
    
		// Relies on the connection opened just above.
		mGroceryListRecipeItems = mRecipeDBOperations.GetGroceryListRecipes();
    
		// A null result leaves the list without an adapter, and because only an empty list counts,
		// the empty-state layout stays hidden.
		if( (mListview.getAdapter() == null) && (mGroceryListRecipeItems != null) )
		{			
			mListviewAdapter = new ArrayAdapterGroceryListRecipeItem(mRootView.getContext(), R.layout.grocery_list_recipe_item, mGroceryListRecipeItems, getActivity(), this);
			mListview.setAdapter(mListviewAdapter);			
		}
		
		// Handles a grocery list that is already empty when the view is created.
		HideRecipeListView();
		
		GetAdZones();
		
        return rootView;
    }
     
    public void GoToTopOfRecipeList()
    { 	
    	if( (mGroceryListRecipeItems != null) && (mListview != null) && (mListviewAdapter != null) )
		{			
    		// Scrolls to the first row; before the view and adapter exist, the call does nothing.
    		mListview.setSelection(0);    		
		}
    }

}
