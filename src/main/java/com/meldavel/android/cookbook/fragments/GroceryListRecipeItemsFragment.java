/*
 * Shows the ingredients of one recipe on a grocery list. They are loaded from the local database
 * by the recipe and grocery-list-recipe IDs passed as arguments, and a menu lets the user open
 * that recipe or remove its ingredients from the list. The list adapter gets this fragment as its
 * callback and reports crossed-off changes through UpdateItemsStillNeeded, which updates the
 * counter on the loaded GroceryList and the still-needed label. The host GroceryListActivity is
 * captured in onAttach and cleared in onDetach, and it receives navigation and removal events. The
 * banner ad is decided once per view: GetAdZones uses cached ad-zone settings, returns when
 * offline, or starts a request handled by ProcessAdZones.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.GroceryListActivity;
import com.meldavel.android.cookbook.adapter.ArrayAdapterGroceryListItem;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.listeners.GroceryListInformation;
import com.meldavel.android.cookbook.model.GroceryList;
import com.meldavel.android.cookbook.model.GroceryListRecipeItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;

public class GroceryListRecipeItemsFragment extends SparkRecipesBaseFragment implements ArrayAdapterGroceryListItem.ArrayAdapterGroceryListItemCallBack, SparkRecipesAdZones.SparkRecipesAddZoneListener 
{
    private SRGoogleAd mGA;
    private ListView mListview;
    private ArrayAdapterGroceryListItem mListviewAdapter;
    /**
     * Read from the fragment arguments in onCreateView, defaulting to 0 when absent; together with
     * mlRecipeID it selects the grocery-list entry and the rows that removal deletes.
     */
    private long mlGroceryListRecipesID;
    private long mlRecipeID;
    private String mstrRecipeName;
    private GroceryList mGroceryListRecipe; 
    private GroceryListRecipeItem mGLRI;
    private GroceryListInformation mgliListener;
    private boolean mbShowGroceryListBannerAd;
    /**
     * Set by DispalyGoogleBannerAd so GetAdZones runs its lookup at most once per view;
     * onDestroyView resets it only when an ad object was created.
     */
    private boolean mbGoogleBannerAdAlreadyShown = false;

    /**
     * Takes the ad-zone retrieval outcome. A reported issue, a missing ad-zone object or an
     * exception while reading it all hide the banner; otherwise the application's grocery-list
     * banner flag decides, and every branch ends in DispalyGoogleBannerAd.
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
     * The order of checks matters: a view that is already decided returns first, a missing ad-zone
     * object hides the banner, and zones already retrieved are used directly. Only after that is
     * the network checked, and when offline the method returns without calling
     * DispalyGoogleBannerAd, so the container keeps its layout visibility.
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

    	// The inner catch turns a failed package lookup into an empty version string instead of
    	// skipping the request.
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
	    	// Returning here leaves the banner undecided in this method, because this fragment was
	    	// passed as the listener for the request.
	    	return;
    	}
    	catch(Exception e)
    	{
    		
    	}

		// Reached only when handing the request to the application threw; the banner is then
		// hidden.
		mbShowGroceryListBannerAd = false;
    	DispalyGoogleBannerAd();
    	return;   	
    	
    // ADD_FEATURE_AD_END
    }

    // Shows the banner ad when the ad zone allows it, otherwise hides its container
    private void DispalyGoogleBannerAd()
    {
    	// Set before the checks, so even a missing root view counts as decided and later
    	// GetAdZones calls return early.
    	mbGoogleBannerAdAlreadyShown = true;
    	
    	if (mbShowGroceryListBannerAd)
    	{
    		if (mRootView != null)
    		{
    			((LinearLayout)mRootView.findViewById(R.id.google_ad)).setVisibility(View.VISIBLE);
    			// The ad object is built against the footer view and displays into the google_ad
    			// container that was just made visible.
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
  
    /**
     * Crossing off adds 1 to the counter and uncrossing subtracts 1, so if both flags are true the
     * count is unchanged. Nothing happens while the recipe data or the root view is missing.
     */
    @Override
    public void UpdateItemsStillNeeded(boolean bItemCrossedOff, boolean bItemUnCrossedOff) 
    {
    	if ( (mGroceryListRecipe != null) && (mRootView != null) && (mGroceryListRecipe.mGroceryListItemData != null) )
    	{
    		if(bItemCrossedOff)
    		{
    			mGroceryListRecipe.miCrossedOffGroceryListItems += 1;
    		}
    		
    		if(bItemUnCrossedOff)
    		{
    			mGroceryListRecipe.miCrossedOffGroceryListItems -= 1;
    		}
    		
    		TextView tvItemsNeeded = (TextView)mRootView.findViewById(R.id.recipe_items_still_needed_id);	
    	    tvItemsNeeded.setText(Integer.toString(mGroceryListRecipe.GetNumberOfItemsStillNeeded()));
    	}
    }
    
    @Override
    public void onAttach (Context context) 
    {
    	super.onAttach(context);
    	 
        try 
        {
        	// If the host is not a GroceryListActivity, the listener stays null and ViewRecipe and
        	// the removal notification do nothing.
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
        
        // Cleared so that later menu or dialog actions skip the activity through the null checks
        // in ViewRecipe and DoRemoveIngredientsFromList.
        mgliListener = null;
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.fragment_grocery_list_recipe_ingredients, container, false);
        
        // The ad code and the callbacks read mRootView, so it is stored before anything below
        // runs.
        mRootView = rootView;
        SetLayoutsUnderSearchBar();
        
        Bundle bundl = getArguments();
        // Requires arguments to be set; a missing key yields ID 0.
        mlRecipeID = bundl.getLong("lRecipeID", 0);
        mlGroceryListRecipesID = bundl.getLong("lGroceryListRecipesID", 0);
        
        mListview = (ListView)rootView.findViewById(R.id.lvGroceryListRecipeIngredients);
        
        ImageView ivMoreOptions = (ImageView)mRootView.findViewById(R.id.glri_more_options_id);
       
        if(ivMoreOptions != null)
        {
        	ivMoreOptions.setOnClickListener(new View.OnClickListener() 
        	{       		
    			public void onClick(View v) 
    			{
    				ShowMoreOptions(v);
    			}
    		});
        }
         
        // Called before the mRecipeDBOperations lookups below.
        GetConnectionToLocalDB(); 
		mGLRI = mRecipeDBOperations.GetGroceryListRecipeItem(mlRecipeID, mlGroceryListRecipesID);	
		
		// When no entry matches, the recipe name stays null and no adapter is set, so the list
		// stays empty and the still-needed label is not filled.
		if(mGLRI != null)
		{
			mstrRecipeName = mGLRI.mstrRecipeName;
			mGroceryListRecipe = mRecipeDBOperations.GetGroceryListRecipeIngredients(mGLRI);
				
			if(mGLRI.miUserAddedItems == 0)
			{
					
			}
		}
		
		TextView tvRecipeName = (TextView)mRootView.findViewById(R.id.glriRecipeNameID);	
	    tvRecipeName.setText(mstrRecipeName);	      	   
    
	    // The adapter receives this fragment as its callback, which is how crossed-off changes
	    // reach UpdateItemsStillNeeded.
	    if( (mListview.getAdapter() == null) && (mGroceryListRecipe != null) && mGroceryListRecipe.mGroceryListItemData != null )
    	{
    		mListviewAdapter = new ArrayAdapterGroceryListItem(mRootView.getContext(), R.layout.grocery_list_item, mGroceryListRecipe.mGroceryListItemData, getActivity(), mRecipeDBOperations, this, false);
    		mListview.setAdapter(mListviewAdapter);
    		
    		TextView tvItemsNeeded = (TextView)mRootView.findViewById(R.id.recipe_items_still_needed_id);	
    	    tvItemsNeeded.setText(Integer.toString(mGroceryListRecipe.GetNumberOfItemsStillNeeded()));
    	}        
        
	    // Runs last, once the view is built, so the banner code can find google_ad and footer in
	    // mRootView.
	    GetAdZones();
	    
        return rootView;
    }
    
    @Override
	public void onDestroyView() 
	{ 		   	       
// ADD_FEATURE_AD_START
    	if (mGA != null)
   		{
   			mGA.DestroyAdView();
   			// Resetting lets the banner be decided again when the view is recreated; if no ad
   			// object was created, the flag stays set.
   			mbGoogleBannerAdAlreadyShown = false;
   		}
// ADD_FEATURE_AD_END

   		super.onDestroyView();
	}
    
    private void ShowMoreOptions(View v)
    {
    	PopupMenu moreOptionsWindow = new PopupMenu(getActivity(), v);
    	
    	//Inflating the Popup using xml file
    	moreOptionsWindow.inflate(R.menu.grocery_list_recipe_items_more_options);

    	moreOptionsWindow.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
    	{	
    		public boolean onMenuItemClick(MenuItem item) 
    		{
    			// Only the two known options report the click as handled; any other id returns
    			// false.
    			boolean bMenuItemClicked = false;
    		    
    			switch (item.getItemId()) 
    			{
	               
	                case R.id.glri_view_recipe_option_id:
	                	bMenuItemClicked = true;
	                	ViewRecipe();
	                	break;

	                case R.id.glri_remove_recipe_option_id:
	                	bMenuItemClicked = true;
	                	RemoveRecipeFromList();
	                	break;
	               
	                default:   
	            }
    			
    			return bMenuItemClicked;
    		}
    	});

    	// Entries with user-added items hide the view-recipe option, leaving only removal.
    	if ( (mGLRI != null) && (mGLRI.miUserAddedItems > 0) )
    	{
    		moreOptionsWindow.getMenu().findItem(R.id.glri_view_recipe_option_id).setVisible(false);    		
    	}
    	
    	moreOptionsWindow.show();    	
    }
    
    public void ViewRecipe()
    {
    	if(mgliListener != null)
    	{
    		// Navigation is passed to the host activity using the recipe ID taken from the
    		// arguments.
    		mgliListener.GoToRecipe(mlRecipeID);
    	}
    }
    
    public void RemoveRecipeFromList()
    {        
      	AlertDialog.Builder RemoveAlert = new AlertDialog.Builder(getActivity());
      	
      	RemoveAlert.setTitle("Remove Items");
      	
      	String strMsg = "Remove all the ingredients for " + mstrRecipeName + " from the grocery list.  Are you sure?";
      		      	
      	RemoveAlert.setMessage(strMsg);
      	RemoveAlert.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
      	{		
      		public void onClick(DialogInterface dialog, int which) 
      		{
      			// Removal happens only after the user confirms; No closes the dialog with no
      			// change.
      			DoRemoveIngredientsFromList();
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
    
    private void DoRemoveIngredientsFromList()
    {
    	if(mRecipeDBOperations != null)
		{	
    		// Deletes by both IDs first; without a host listener the database change still
    		// happens, but nothing is notified.
    		mRecipeDBOperations.RemoveRecipeFromGroceryList(mlRecipeID, mlGroceryListRecipesID);
    		
    		if(mgliListener != null)
    		{
    			mgliListener.RecipeIngredientsRemovedFromGroceryList();
    		}
		}
    }  
}
