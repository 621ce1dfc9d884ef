package com.meldavel.android.cookbook.fragments;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.adapter.ArrayAdapterRecipeIngredientItem;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.model.RecipeIngredientItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's favorite ingredients for the recipe calculator and optionally shows a banner ad
 * beneath them.
 */
public class CalculatorIngredientFavoritesFragment extends CalculateRecipeFragment implements ArrayAdapterRecipeIngredientItem.ArrayAdapterRecipeIngredientItemCallBack, SparkRecipesAdZones.SparkRecipesAddZoneListener {	
	private ListView mListview; 
	private ArrayAdapterRecipeIngredientItem mListviewAdapter;
	private ArrayList<RecipeIngredientItem> mRecipeIngredientData;
	private boolean mbShowCalculatorSearchBannerAd;
	private SRGoogleAd mGA;
	private boolean mbGoogleBannerAdAlreadyShown = false;
	
	@Override
	protected String GetClassNameForDebug() 
	{
		return "Calculate Favorites Fragment";
	}
	/**
	 * This is the callback after the application fetches ad zones. Every path ends in
	 * DispalyGoogleBannerAd, and any failure hides the ad.
	 */
	public void ProcessAdZones(boolean bSRAdZoneIssue)
	{
		if(!bSRAdZoneIssue)
		{
			try {
				if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones != null)
				{
					mbShowCalculatorSearchBannerAd = ((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbCalculatorBanner;
					DispalyGoogleBannerAd();
				}
				else
				{
					mbShowCalculatorSearchBannerAd = false;
					DispalyGoogleBannerAd();
				}
			}catch(Exception ex)
			{
				mbShowCalculatorSearchBannerAd = false;
				DispalyGoogleBannerAd();
			}
		}
		else
		{
			mbShowCalculatorSearchBannerAd = false;
			DispalyGoogleBannerAd();
		}
	}
	/**
	 * Runs at most once per view, guarded by mbGoogleBannerAdAlreadyShown. If the zones were never
	 * retrieved and there is no network, it returns without touching the ad, and the flag stays
	 * false.
	 */
	private void GetAdZones()
	{
		try {
			//If we have already retrieved and shown the ad exit out.
			if(mbGoogleBannerAdAlreadyShown)
			{
				return;
			}
			
			//If we have no adzones object then exit out and hide the google ad.
			if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones == null)
			{
				mbShowCalculatorSearchBannerAd = false;
				DispalyGoogleBannerAd();	
				return;
			}
			//Ok if we have already gotten the ad zones from the online DB use those.
			if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbAdZonesRetrieved)
			{
				mbShowCalculatorSearchBannerAd = ((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbCalculatorBanner;
				DispalyGoogleBannerAd();					
			}
			else
			{
				//If they do not have a internet connection then exit out.
				if(!HealthyRecipesUtility.isNetworkAvailable(getActivity()))
				{
					return;
				}
				
				//We have not retrieved the data yet so do it.

					String strVersionNumber = "";
					// If the version name lookup fails, the ad zone request is still sent with an
					// empty version.
					try {
						PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
						strVersionNumber = pi.versionName;
					}catch(Exception ex) {
						
					}
					((HealthyRecipesApplication)getActivity().getApplication()).GetAdZones(getActivity(), this, strVersionNumber);
					
				
			}
		}catch(Exception e)
		{
			mbShowCalculatorSearchBannerAd = false;
			DispalyGoogleBannerAd();	
		}
	}
	/**
	 * The flag is set first, even when _rootView is null, so no later GetAdZones call retries
	 * until onDestroyView clears it.
	 */
	private void DispalyGoogleBannerAd()
	{
		//Mark the ad as being retrieved.
		mbGoogleBannerAdAlreadyShown = true;
		//Check to see if we should show it.
		if(mbShowCalculatorSearchBannerAd)
		{
			//Ensure the view exists before trying to process.
			if(_rootView != null)
			{
				//Set the layout to visible.
				((LinearLayout)_rootView.findViewById(R.id.google_ad)).setVisibility(View.VISIBLE);
				
				//Now that we are visible we need to worry about filling it.
				mGA = new SRGoogleAd(getActivity(), _rootView.findViewById(R.id.footer));
				mGA.DisplayBannerAd("search", R.id.google_ad);
			}
		}
		else
		{
			//Ensure the view exists before trying to process.
			if(_rootView != null)
			{
				//Remove the layout from position.
				LinearLayout llGoogleAd = ((LinearLayout)_rootView.findViewById(R.id.google_ad));
				if(llGoogleAd != null)
				{
					llGoogleAd.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) 
	{
		if(bLoginError)
		{
			ShowNeedsToLoginView(_rootView);
		}
		else
		{
			// The ad zone lookup runs after the list is handled, whatever the outcome of the
			// parse.
			boolean bSearchIngredientIssue = false;
			String strSearchIngredientErrorMessage = "";
						
			//First get the error message on the top.
			try {
				JSONObject jsonReader = new JSONObject(strReturnedData);
				String strFavoritesError;
				if(jsonReader.has("favorites_error"))
				{
					strFavoritesError = jsonReader.getString("favorites_error");
					//If there is not go through the array of ingredients.
					if(strFavoritesError.equals("none"))
					{
						//Get the favoritelist.  If there is no favoritelist node then they must not have any favorites.
						if (jsonReader.has("favoritelist")) 
						{
							long lFoodID;
							String strFoodName;
							
							//Get the array of favorite foods.
							JSONArray jsonPostArray = jsonReader.getJSONArray("favoritelist");
							for(int iArrayIterator = 0; iArrayIterator < jsonPostArray.length(); iArrayIterator++)
							{
								//Set the local vars back to blank.
								lFoodID = 0;
								strFoodName = "";
								
								JSONObject jsonSearchItem = jsonPostArray.getJSONObject(iArrayIterator);
								
								//Get the food name.
								if(jsonSearchItem.has("food_name"))
									strFoodName = jsonSearchItem.getString("food_name");
								//Get the food ID.
								if(jsonSearchItem.has("food_id"))
									lFoodID = jsonSearchItem.getLong("food_id");
								mRecipeIngredientData.add(new RecipeIngredientItem(strFoodName, lFoodID));
							}														
						}
						else
						{
							strSearchIngredientErrorMessage = "You have no favorites";
							bSearchIngredientIssue = true;
						}
					}
					else
					{
						strSearchIngredientErrorMessage = strFavoritesError;
						bSearchIngredientIssue = true;
					}
				}
				else
				{
					strSearchIngredientErrorMessage = "There was an issue trying to find your favorites";
					bSearchIngredientIssue = true;
				}
			}catch(Exception e) {
				bSearchIngredientIssue = true;
				strSearchIngredientErrorMessage = "There was an issue trying to find your favorites";
			}
			
			//Handle the foods.
			ProcessIngredientList(bSearchIngredientIssue, strReturnedData, strSearchIngredientErrorMessage);
			//Get the ad zone info.
			GetAdZones();
		}
	}
	@Override
	public void RecipeIngredientPressed(int iPosition) {
		if(_listener != null)
			_listener.SetCurrentWorkingRecipeIngredientItem(mRecipeIngredientData.get(iPosition));
		
	}
	public void ProcessIngredientList(boolean bSearchIngredientIssue, String strSRData, String strSearchIngredientErrorMessage)
	{
		if(bSearchIngredientIssue)
		{
			// An empty error message shows nothing, and the list keeps its current state.
			if(!strSearchIngredientErrorMessage.equals(""))
			{
				TextView tvErrorMSG = (TextView)_rootView.findViewById(R.id.FavErrorMSGID);
				tvErrorMSG.setText(strSearchIngredientErrorMessage);
				tvErrorMSG.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
			}		
		}
		else {
			GetRecipeIngredients();
		}
	}
	/**
	 * The flag is reset only when an ad view was created. After a hidden ad it stays true, so a
	 * recreated view skips the ad lookup.
	 */
	@Override
	public void onDestroyView() {

		//If the adview was reloaded set the flag back.
		if(mGA != null)
		{
			mGA.DestroyAdView();
			mbGoogleBannerAdAlreadyShown = false;
		}
		
		super.onDestroyView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipe_calculator_favorites, container, false);
		_rootView = rootView;// Get the Toolbar from the view
		
		Toolbar tb = (Toolbar) _rootView.findViewById(R.id.toolbar);
		if(tb != null) {
		   // We need to explicitly set the Toolbar in the framework.
			((AppCompatActivity) getActivity()).setSupportActionBar(tb);

		   // Now we will kill off the support action bar's title.
		   ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

		   // Automatically display the drawer indicator on the left of the tool bar.
		   ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		   tb.setNavigationIcon(R.drawable.ic_menu_white_24dp);
		}
		
		//Ensure we have an internet connection before we try to do anything.
		if(HealthyRecipesUtility.isNetworkAvailable(getActivity()))
		{
			mListview = (ListView)_rootView.findViewById(R.id.lvIngredientSearch); 
			mRecipeIngredientData = new ArrayList<RecipeIngredientItem>(); 
			//Perform the fav search.
			GetFoodFavorites();
		}else {
			ShowNoInternetMessage();
		}
				
		return rootView;
	}
	private void GetFoodFavorites()
	{
		//Make sure they have a internet connection before trying anything.
		if(HealthyRecipesUtility.isNetworkAvailable(getActivity()))
		{
			_srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
			if (_srLogin.areCredentialsSet()) {
				// When the saved session is trusted, no request is sent here, so the list stays
				// empty and the ad lookup never runs.
				if(!_srLogin.getTrustSavedSessionData()) {// We need to regenerate the session cookie.				
					// Clearing first stops a repeated fetch from adding duplicate entries.
					if(!mRecipeIngredientData.isEmpty())
						mRecipeIngredientData.clear();
					
					String strFavoritesIngredientsURL =  _srLogin.GetSparkRecipesFavoriteIngredientsURL();
					
					if(!strFavoritesIngredientsURL.equals(""))
					{
						_srLogin.execute(strFavoritesIngredientsURL);
					}
					else
					{
						//If no URL the user needs to log in.
						ShowNeedsToLoginView(_rootView);
					}					
				}
			}
			else {
				ShowNeedsToLoginView(_rootView);
			}
		}
		else {
			ShowErrorMessage("Oops", "Please check your internet connection.");
		}
	}
	
	private void GetRecipeIngredients()
	{
		// A new adapter is built over the same data list each time results arrive.
		mListviewAdapter = new ArrayAdapterRecipeIngredientItem(getActivity(), R.layout.recipe_ingredient_list_item, mRecipeIngredientData, this);
		AddHeader();
		mListview.setAdapter(mListviewAdapter);	
	}
	
	private void AddHeader()
	{
		// The header is added only once, so repeated result handling does not stack headers. It is
		// added before setAdapter, which older ListView versions require.
		if(mListview.getHeaderViewsCount() == 0)
		{
			// Create a new view (Header)
			View vHeader;
	
			// Inflate that layout 
			vHeader = View.inflate(getActivity() ,R.layout.recipe_ingredient_header, null);
	
			// Add header to the Listview 
			mListview.addHeaderView(vHeader); 
		}
	}
}
