package com.meldavel.android.cookbook;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meldavel.android.cookbook.activity.BrowseRecipesActivity;
import com.meldavel.android.cookbook.activity.CuratedActivity;
import com.meldavel.android.cookbook.activity.FavoritesActivity;
import com.meldavel.android.cookbook.activity.MoreAppsActivity;
import com.meldavel.android.cookbook.activity.NotificationActivity;
import com.meldavel.android.cookbook.activity.RecipeCalculatorActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.callbacks.MainActivityCallback;
import com.meldavel.android.cookbook.dialogs.ConfirmationDialog;
import com.meldavel.android.cookbook.fragments.MainFragment;

/**
 * Launch activity class for Spark Recipes application.
 * 
 * The main pages control is handled through fragments.  This
 * is only a launcher for the main fragment.
 */
public class MainActivity extends SparkRecipesBaseActivity 
                          implements ConfirmationDialog.ConfirmationDialogListener, MainActivityCallback 
{	
	public static final String strRECIPESEARCHSTRING = "";
	protected static String _strDeviceID;

	@Override
	protected void MainScrollToTop()
	{
		MainFragment mf;
		// The tag must match the one used in ShowBrowseFragment. The lookup is null until the
		// fragment is added, and a detached fragment is skipped, so scrolling only reaches a
		// fragment that is attached.
		mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainbrowse");
		if( mf != null )
		{
			if(!mf.isDetached())
			{
				mf.ScrollToTopOfMainScreenData();
			}
		}
	}
	
	@Override
	public void MACBrowseRecipeCategory(int iBrowseCategoryType) 
	{
		// Callback to fragment to launch new browse
		BrowseCategory( iBrowseCategoryType);
	}

	/**
	 * Boolean to determine if Yieldmo Ad should be shown
	 */
	@Override
	public boolean MACShouldWeShowYieldmo() 
	{
		return mbShowBrowseYieldmoAd;
	}

	@Override
	public void MACSetShowYieldmo(boolean bShowYieldMoAd) 
	{
		mbShowBrowseYieldmoAd = bShowYieldMoAd;
	}

	@Override
	/*
	 * Returns the Android ID read in onCreate
	 */
	public String MACGetDeviceID() 
	{
		return _strDeviceID;
	}
	
	/**
	 * Method call for Firebase Search called event
	 */
	@Override
	public void TellFirebaseSearchCalled()
	{
		DoFireBaseSearch();
	}

	/**
	 * Method call for Firebase SaveToFavorites called event
	 */
	@Override
	public void TellFirebaseSaveToFavoritesCalled(String strRecipeID)
	{
		DoFireBaseSelectContent( "saved_to_favorites", strRecipeID );
	}
	
	/**
	 * Method call for Firebase add to grocery list called event
	 * 
	 */
	@Override
	public void TellFirebaseAddToGroceryListCalled(String strRecipeID)
	{
		DoFireBaseSelectContent( "add_to_grocery_list", strRecipeID );
	}
	
	/**
	 * Check the external app call through URL and deep link to the appropriate places
	 * 
	 * @param intent - the Intent from the particular activity that called onNewIntent
	 * 
	 * @return bReturnCheckForExteralAppCalls  - indicates if the function found an external app call or not
	 */
	private boolean CheckForExternalAppCalls( Intent intent )
	{
		// A URL deep link is checked first. The extras are read only when no URL path matched and
		// there is no "bUseDefault" extra. A true result tells onCreate to skip adding the browse
		// fragment.
		boolean bReturnCheckForExteralAppCalls;
		bReturnCheckForExteralAppCalls = false;	
		
		boolean bDeepLinking;
		Intent intentDeepLinking;
		bDeepLinking = false;
		intentDeepLinking = null;
	
		// Get the Intent Action
		if( intent.getAction() != null )
		{
			String action = intent.getAction();
			
			// Get the Intent data
			Uri data = intent.getData();
			
			if( Intent.ACTION_VIEW.equals(action) && data != null)
			{
				// Pick the target screen from the URL path
				String strPath = data.getPath();
				
				// The path is matched as a lowercased substring, so "/Recipes/Recipe-Detail.ASP"
				// also matches. A missing or empty "recipe" parameter leaves bDeepLinking false,
				// and the extras are checked instead.
				if( strPath.toLowerCase().contains("recipe-detail.asp"))
				{
					String strRecipeID;
					strRecipeID = data.getQueryParameter("recipe");
					
					if( strRecipeID != null &&
							!strRecipeID.equals("") )
					{
						bDeepLinking = true;
						intentDeepLinking = new Intent(MainActivity.this, RecipeDetailActivity.class);
						intentDeepLinking.putExtra("strRecipeID", strRecipeID);
						// A URL carries no rating, so all five star image extras are sent as 0,
						// the same values GoToRecipe sends when no rating is given.
						intentDeepLinking.putExtra("iStarImage1", 0);
						intentDeepLinking.putExtra("iStarImage2", 0);
						intentDeepLinking.putExtra("iStarImage3", 0);
						intentDeepLinking.putExtra("iStarImage4", 0);						
						intentDeepLinking.putExtra("iStarImage5", 0);
					}
				}
				else if( strPath.toLowerCase().contains("/my_favorites.asp"))
				{
					bDeepLinking = true;
					intentDeepLinking = new Intent(MainActivity.this, FavoritesActivity.class);
				}
				else if( strPath.toLowerCase().contains("/more_apps.asp"))
				{
					bDeepLinking = true;
					intentDeepLinking = new Intent(MainActivity.this, MoreAppsActivity.class);
				}
				else if( strPath.toLowerCase().contains("/recipe_calculator.asp"))
				{
					bDeepLinking = true;
					intentDeepLinking = new Intent(MainActivity.this, RecipeCalculatorActivity.class);
				}
			}
		}
		
		if( bDeepLinking )
		{
			if( intentDeepLinking != null )
			{
				startActivity( intentDeepLinking );
				
				// Set for returning true, we did something
				bReturnCheckForExteralAppCalls = true;
			}
		}
		else if(intent.getStringExtra("bUseDefault") == null )
		{
			// True here means a recipe screen was started. GoToRecipe starts nothing when
			// "goto_recipe" is anything but "yes".
			if(intent.getStringExtra("goto_recipe") != null)
			{		
				// External application call
				GoToRecipe( intent );
				bReturnCheckForExteralAppCalls = "yes".equals(intent.getStringExtra("goto_recipe")) && intent.getStringExtra("strRecipeID") != null;
			}
			else
			{
				if( intent.getStringExtra("recipe") != null )
				{
					GoToRecipe( intent );
					bReturnCheckForExteralAppCalls = true;
				}
			}
		}		
		return (bReturnCheckForExteralAppCalls);
	}
	
    @Override
    /**
     * onNewIntent
     * 
     * Included to allow external app calls within this application
     */
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
    	
        // The result is ignored here because the browse fragment already exists for a running
        // activity.
        CheckForExternalAppCalls( intent );
    }
    
    /**
     * onRestart
     * 
     * Makes sure the browse fragment is shown again
     */
    @Override
    public void onRestart()
    {
       super.onRestart();

       ShowBrowseFragment();
    }
    
    /**
     * Method to go to recipe from a intent extra.  External Application call only.
     */
	private void GoToRecipe( Intent intent )
    {    
    	boolean bEnoughDataPassedtoShowRecipe;
    	bEnoughDataPassedtoShowRecipe = false;
    	String strGoToRecipeID = "1";
    	
		// "goto_recipe" takes precedence over "recipe". It must equal "yes" exactly, and the ID is
		// then read from "strRecipeID", not from "recipe".
		if(intent.getStringExtra("goto_recipe") != null)
		{
			if( intent.getStringExtra("goto_recipe").equals("yes"))
			{
				strGoToRecipeID = intent.getStringExtra("strRecipeID");
				if(strGoToRecipeID != null)
				{
					bEnoughDataPassedtoShowRecipe = true;
				}
			}
		}
		else
		{		
			strGoToRecipeID = intent.getStringExtra("recipe");
			if(strGoToRecipeID != null)
			{
				bEnoughDataPassedtoShowRecipe = true;
			}
		}
		
		if(bEnoughDataPassedtoShowRecipe)
		{	
			Intent intentRecipe;
			intentRecipe = new Intent(MainActivity.this, RecipeDetailActivity.class);

        	int iImageID1 = 0;
        	int iImageID2 = 0;
        	int iImageID3 = 0;
        	int iImageID4 = 0;
        	int iImageID5 = 0;
        	
        	// A missing rating, or one of 0.0 or below, leaves all five star image IDs at 0.
        	if( intent.hasExtra("recipe_rating") )
        	{
        		double dblRecipeRating;

	        	dblRecipeRating = intent.getDoubleExtra("recipe_rating", 0.0);
	        	if( dblRecipeRating > 0.0 )
	        	{
		        	iImageID1 = HealthyRecipesUtility.GetStarImageInt(1, (float) dblRecipeRating);
		        	iImageID2 = HealthyRecipesUtility.GetStarImageInt(2, (float) dblRecipeRating);
		        	iImageID3 = HealthyRecipesUtility.GetStarImageInt(3, (float) dblRecipeRating);
		        	iImageID4 = HealthyRecipesUtility.GetStarImageInt(4, (float) dblRecipeRating);
		        	iImageID5 = HealthyRecipesUtility.GetStarImageInt(5, (float) dblRecipeRating);
	        	}
        	}
			
			intentRecipe.putExtra("strRecipeID", strGoToRecipeID);
			intentRecipe.putExtra("iStarImage1", iImageID1);
			intentRecipe.putExtra("iStarImage2", iImageID2);
			intentRecipe.putExtra("iStarImage3", iImageID3);
			intentRecipe.putExtra("iStarImage4", iImageID4);
			intentRecipe.putExtra("iStarImage5", iImageID5);
			startActivity(intentRecipe);				
		}    	
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_main);

        SetupNavigationAndMenu();
        
		_activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEMAIN;
        
	    // The ID is stored in a static field, so it outlives this instance and is shared with
	    // every caller of MACGetDeviceID.
	    _strDeviceID = android.provider.Settings.Secure.getString( this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID );
	    
		// The ad flag is reset on every create and changed only through MACSetShowYieldmo.
		mbShowBrowseYieldmoAd =  false;
        
		// When an external call opened another screen, no browse fragment is added here. onRestart
		// adds it when the user comes back.
		if(!CheckForExternalAppCalls(getIntent()))
		{
	        // On recreation the fragment manager restores the tagged fragment itself, so adding
	        // another would duplicate it.
	        if (savedInstanceState == null) 
	        {
	        	ShowBrowseFragment();
	        }
			
			// Get Firebase token
		    FirebaseInstanceId.getInstance().getToken();
		}
    }
    
    /**
     * ShowBrowseFragment
     * 
     * Just a method to make sure the browse fragment shows
     */
    private void ShowBrowseFragment()
    {
    	// Look for existing MainFragment
    	Fragment fragment = getSupportFragmentManager().findFragmentByTag("mainbrowse");
    	        		        		
    	if(fragment == null)
    	{
	        try 
	        { 
	        	// commit() throws IllegalStateException after the state has been saved. The
	        	// fallback commits anyway, and the add can be lost if that saved state is restored
	        	// later.
	        	getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment(), "mainbrowse").commit();
	        }
	        catch (Exception e )
	        { 	        	
	        	// Commit failed, retry allowing state loss
		        Log.d("Should Have", "Blown UP");
	        	getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment(), "mainbrowse").commitAllowingStateLoss();
	        }
    	}
    	else
    	{	        		
    		// Only a detached fragment is reattached. An attached one is left as it is.
    		if(fragment.isDetached())
    		{    			
    			getSupportFragmentManager().beginTransaction().attach(fragment).commit();
    		}
    	}
    }

    /**
     * Method to launch a browse recipe screen
     * 
     * @param iBrowseCategory  - browse category type like dinner or seasonal
     */
	public void BrowseCategory(int iBrowseCategory)
    {
		// 6 opens the curated seasonal screen and 0 is ignored. Every other value is passed on
		// with the ad flag as it is at launch time.
		switch(iBrowseCategory)
		{
			case HealthyRecipesUtility.CONSTBROWSECATEGORYSEASONAL:
				// Seasonal
				Intent intent;
				intent = new Intent(MainActivity.this, CuratedActivity.class);
				intent.putExtra("seasonal", "yes");
				startActivity(intent);
				break;
			case 0:
				// Do nothing
				break;
			default:
				Intent intent2;				
				intent2 = new Intent(MainActivity.this, BrowseRecipesActivity.class);
				intent2.putExtra("iBrowseCategory", iBrowseCategory );
				intent2.putExtra("bShowBrowseYieldmoAd", mbShowBrowseYieldmoAd );
				startActivity(intent2);
				break;
		}
    }
	
	/**
	 * ClearEditbox
	 * 
	 * Blank method
	 */
	public void ClearEditbox(View v)
	{
	} 
	
	/***
	 * HideInAppNotification
	 * 
	 */
	public void HideInAppNotification(View view)
	{
		RelativeLayout rlInAppInline;         
		// This relies on the InAppInline view being present in the current layout.
		rlInAppInline = (RelativeLayout) findViewById( R.id.InAppInline );	

		// Hide the banner
		rlInAppInline.setVisibility(View.GONE);	
	}


	/*
	 * ConfirmationDialogConfirmed
	 * (non-Javadoc)
	 * @see com.meldavel.android.cookbook.dialogs.ConfirmationDialog.ConfirmationDialogListener#ConfirmationDialogConfirmed(android.os.Bundle)
	 */
	@Override
	public void ConfirmationDialogConfirmed(Bundle ConfirmationDialogPackage)
	{
		Intent intent;
		String strWebViewURL = ConfirmationDialogPackage.getString("strURL");
		// getInt returns 0 for a missing key, so any value other than 1 opens the URL in
		// NotificationActivity instead of an external viewer.
		int iOpenExternal = ConfirmationDialogPackage.getInt("iOpenExternal");

		if(iOpenExternal == 1)
		{
	        Uri uriUrl = Uri.parse(strWebViewURL);  
	        intent = new Intent(Intent.ACTION_VIEW, uriUrl);  
	        try {
	        	startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        }
		}
		else
		{
			intent = new Intent(MainActivity.this, NotificationActivity.class);
			intent.putExtra("strNotificationURL", strWebViewURL.toString() );
			// open in internal browser widget
			startActivity(intent);	
			// No enter animation is used, and the current screen slides out to the right.
			overridePendingTransition(0, R.anim.sr_slide_out_right);
		}        
	}
	

}//end of class
