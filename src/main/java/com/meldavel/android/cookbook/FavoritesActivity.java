/*
 * Shows the user's saved recipes from the local database in a list, along with any cookbooks found
 * in a login response, and supports a delete mode with a confirmation step before each delete. The
 * activity hosts a static nested fragment and shares a database helper, the list adapter and the
 * list view with it through static fields. When logged-in data arrives, the fragment stores new
 * favorites locally, reloads the list, and then sends phone-only favorites to the website once. A
 * delete removes the recipe locally first, then asks the website to remove it if a network and
 * credentials are available.
 */
package com.meldavel.android.cookbook;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the favorites fragment, handles the delete confirmation flow, and receives results from
 * the login helpers it creates with itself as listener.
 */
public class FavoritesActivity extends SparkRecipesBaseActivity implements
	ConfirmationDialog.ConfirmationDialogListener, SparkRecipesLogin.SparkRecipesLoginListener {
	
	/**
	 * Static so the static nested fragment can reach it. Every fragment database call goes through
	 * this helper, so it must be assigned in onCreate before the fragment loads its list. Each new
	 * activity instance replaces the shared value.
	 */
	private static RecipeDBOperations _RecipeDBOperations;
	/**
	 * The fragment replaces this with a new adapter on every reload. The activity's delete
	 * handlers read it, and null means no list has been built yet.
	 */
	private static ArrayAdapterFavoritesItem listviewAdapter;
	/**
	 * Kept so ShowDeleteBox can map an adapter position to an on-screen child row.
	 */
	private static ListView listview;
	
	/**
	 * The fragment is added only on a fresh start. After recreation the fragment manager restores
	 * the existing one, and adding it again would stack a second copy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		_RecipeDBOperations = new RecipeDBOperations(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FavoritesFragment()).commit();
		}
		_activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEFAVORITES;
	}
	
	/**
	 * Only defers to the base class. The list is refreshed by the fragment's onResume, not here.
	 */
	protected void onRestart() {
	    super.onRestart();
	}
	
	/**
	 * Flips the adapter's delete mode and swaps the button label between its delete and done
	 * texts. notifyDataSetChanged then makes the list rebind its rows against the new flag. Does
	 * nothing when no list has been built.
	 */
	public void DeleteFavorite(View v) {
    	if (listviewAdapter != null) {
    			// The label is looked up inside the passed view, so that view must be, or contain,
    			// the FavoritesDelete text.
    			TextView tv = (TextView) v.findViewById(R.id.FavoritesDelete);
    			if (!listviewAdapter.bInDeleteMode){
    				tv.setText(getResources().getString(R.string.FavoritesDeleteDone));
	    			listviewAdapter.bInDeleteMode = true;
    			} else {
    				tv.setText(getResources().getString(R.string.FavoritesDelete));
    				listviewAdapter.bInDeleteMode = false;
    			}

    			listviewAdapter.notifyDataSetChanged();

    	}
    }
	
	/**
	 * Loads favorites and cookbooks into the list and runs the one-time website sync. It reaches
	 * the activity's database helper and adapter through the outer static fields.
	 */
	public static class FavoritesFragment extends LoginFragment {
		
		/**
		 * Rebuilt on every GetFavoriteRecipes call and null until the first one.
		 * SynchPhoneWithWebsite reads it, so a load must come first.
		 */
		protected ArrayList<FavoritesItem> FavoritesItemData;
		/**
		 * Per-instance guard so website ids are collected, and the phone-to-website sync runs, at
		 * most once per fragment.
		 */
		private boolean _bAlreadySynchedWithSparkRecipes = false;
		/**
		 * Cookbooks parsed from the login response, appended after the favorites on each reload.
		 * Cleared when parsing fails.
		 */
		protected ArrayList<CookbookItem> _CookbookItemData = new ArrayList<CookbookItem>();

		public FavoritesFragment() {
			super(HealthyRecipesUtility.CONSTLOGINFAVORITES);
		
		}
		
		/**
		 * Until logged-in data has been applied, each resume starts a login check with a fresh
		 * login helper. After that it only reloads the list from the local database. Nothing
		 * happens before onCreateView has stored the root view.
		 */
		@Override
		public void onResume() {
		
			super.onResume();
			if (_rootView != null){
				if (!_bAlreadyGrabbedLoggedInData) {
					_rootView.findViewById(R.id.NeedToLogin).setVisibility(View.GONE);
	            	_srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
	            	CheckToSeeIfUserIsLoggedIn(_rootView);
		        } else {
		        	GetFavoriteRecipes();
		        }
			}
		}
		
		/**
		 * Local favorites are still listed when the user is not logged in.
		 */
		@Override
		protected void ShowNeedsToLoginView(View v)
		{
		    super.ShowNeedsToLoginView(v);
		    GetFavoriteRecipes();
		}

		/**
		 * Parses the login response, adds its cookbooks to the list data and saves every favorite
		 * not yet stored locally. It then reloads the list and starts the sync. Parsing happens
		 * only once per fragment, guarded by the grabbed flag. Later calls go straight to the
		 * reload and the sync, with an empty website id list.
		 */
		@Override
		protected void ShowAlreadyLoggedInView(View v, String strReturnedData) 
		{
		    // Collects the id of every favorite the website reports. SynchPhoneWithWebsite
		    // compares the phone's favorites against this list.
		    ArrayList<Long> aWebsiteIDs = new ArrayList<Long>();
			v.findViewById(R.id.NeedToLogin).setVisibility(View.GONE);
			if (!_bAlreadyGrabbedLoggedInData) {
				// Any JSON or database error in this block lands in the catch below.
				try{
					JSONObject jsonReader = new JSONObject(strReturnedData);
					JSONArray jaFavorites, jaCookbooks;
					int iFavorites, iCookbooks, iCookbookID;
					JSONObject jsonCookbookObject, jsonFavoritesObject;
					String strCookbookTitle;
					if (jsonReader.has("cookbooks") && !_bAlreadyGrabbedLoggedInData) {
						jaCookbooks = jsonReader.getJSONArray("cookbooks");
						for (iCookbooks = 0; iCookbooks < jaCookbooks.length(); iCookbooks++) {
							strCookbookTitle = "";
							iCookbookID = 0;
							jsonCookbookObject = jaCookbooks.getJSONObject(iCookbooks);
							if (jsonCookbookObject.has("recipe_cookbooks_id")){
								iCookbookID = jsonCookbookObject.getInt("recipe_cookbooks_id");
							}
							if (jsonCookbookObject.has("title")){
								strCookbookTitle = jsonCookbookObject.getString("title");
							}
							// A cookbook needs a positive id and a non-empty title. For example,
							// an entry with id 7 and no title is dropped.
							if (!strCookbookTitle.equals("") && iCookbookID > 0){
								_CookbookItemData.add(new CookbookItem(iCookbookID, strCookbookTitle));
							}
							
						}
					}
					if (jsonReader.has("favorites") && !_bAlreadyGrabbedLoggedInData) {
						// local recipe variables
				    	String strRecipeName, strRecipeIntro, strRecipeIngredients, strRecipeDirections, strAdCategory, strImagePath;
				    	int iImageWidth, iImageHeight, iServingIndicator, iTotalTime, iRatingsCount;
				    	Long iFavoritesRecipeID, iStar1, iStar2, iStar3, iStar4, iStar5, iRatingsSum;
				    	Double dblCalories, dblFat, dblCholesterol, dblSodium, dblCarbs, dblFiber, dblProtein, dblSugar, dblPolyFat, dblMonoFat, dblSaturatedFat, dblPotassium;
				    	String strServingSize;
				    	boolean bHalfStarRating;
				    	dblCalories = 0.0;
				    	dblFat = 0.0;
				    	dblCholesterol = 0.0;
				    	dblSodium = 0.0;
				    	dblCarbs = 0.0;
				    	dblFiber = 0.0;
				    	dblProtein = 0.0;
				    	dblSugar = 0.0;
				    	dblPolyFat = 0.0;
				    	dblMonoFat = 0.0;
				    	dblSaturatedFat = 0.0;
				    	dblPotassium = 0.0;
				    	iFavoritesRecipeID = 0L;
				    	iStar1 = 0L;
				    	iStar2 = 0L;
				    	iStar3 = 0L;
				    	iStar4 = 0L;
				    	iStar5 = 0L;
				    	
				    	// A single open and close spans the whole loop rather than one pair per
				    	// recipe.
				    	_RecipeDBOperations.open();
		            	jaFavorites = jsonReader.getJSONArray("favorites");
		            	for (iFavorites = 0; iFavorites < jaFavorites.length(); iFavorites++) {
		            		// Every per-recipe value is reset at the start of each pass, so a
		            		// field missing from this entry cannot inherit the previous entry's
		            		// value. Absent fields are saved as empty strings or zeros.
		            		RecipeDetailItem rcdRecipeDetailItem = new RecipeDetailItem();
		            		strRecipeName = "";
		            		strRecipeIntro = "";
		            		strRecipeIngredients = "";
		            		strRecipeDirections = "";
		            		strServingSize = "";
		            		strAdCategory = "";
		            		strImagePath = "";
		            		iServingIndicator = 0;
		            		iTotalTime = 0;
		            		iImageWidth = 0;
		            		iImageHeight = 0;
		            		iRatingsCount = 0;
		            		iRatingsSum = 0L;
		            		dblCalories = 0.0;
		            		dblFat = 0.0;
		            		dblCholesterol = 0.0;
		            		dblSodium = 0.0;
		            		dblCarbs = 0.0;
		            		dblFiber = 0.0;
		            		dblProtein = 0.0;
		            		dblSugar = 0.0;
		            		dblPolyFat = 0.0;
		            		dblMonoFat = 0.0;
		            		dblSaturatedFat = 0.0;
		            		dblPotassium = 0.0;
		            		iFavoritesRecipeID = 0L;
		            		// The star variables hold drawable resource ids, not counts. All five
		            		// start gray, and the rating code below turns some of them blue or
		            		// half.
		            		iStar1 = (long) R.drawable.sr_star_icon_gray;
		            		iStar2 = (long) R.drawable.sr_star_icon_gray;
		            		iStar3 = (long) R.drawable.sr_star_icon_gray;
		            		iStar4 = (long) R.drawable.sr_star_icon_gray;
		            		iStar5 = (long) R.drawable.sr_star_icon_gray;
		            		int iIntergerPartofRating = 0;
		            		bHalfStarRating = false;
		            		
		            		jsonFavoritesObject = jaFavorites.getJSONObject(iFavorites);
		            		
		            		//add to array of favorites id
		            		if (jsonFavoritesObject.has("recipe_id")){
		            			// A favorite without recipe_id keeps id 0. That id is still
		            			// checked against the local database and, if absent, saved under
		            			// "0".
		            			iFavoritesRecipeID = jsonFavoritesObject.getLong("recipe_id");
		            			if (!_bAlreadySynchedWithSparkRecipes) {
		            				aWebsiteIDs.add(iFavoritesRecipeID);
		            			}
		            		}
		            		
		            		// Only favorites not already stored locally are parsed and saved, so
		            		// existing local copies are left unchanged.
		            		if (!_RecipeDBOperations.IsRecipeSaved(Long.toString(iFavoritesRecipeID))){
		            		
				            	if (jsonFavoritesObject.has("recipe_name")){
				            		strRecipeName = jsonFavoritesObject.getString("recipe_name");
				            	}
				            	if (jsonFavoritesObject.has("recipe_intro")){
				            		strRecipeIntro = jsonFavoritesObject.getString("recipe_intro");
				            	}
				            	if (jsonFavoritesObject.has("ratings_count")){
				            		iRatingsCount = jsonFavoritesObject.getInt("ratings_count");
				            	}
				            	if (jsonFavoritesObject.has("recipe_ingredients")){
				            		strRecipeIngredients = jsonFavoritesObject.getString("recipe_ingredients");
				            	}
				            	if (jsonFavoritesObject.has("recipe_directions")){
				            		strRecipeDirections = jsonFavoritesObject.getString("recipe_directions");
				            	}
				            	if (jsonFavoritesObject.has("calories")){
				            		dblCalories = jsonFavoritesObject.getDouble("calories");
				            	}
				            	if (jsonFavoritesObject.has("fat")){
				            		dblFat = jsonFavoritesObject.getDouble("fat");
				            	}
				            	if (jsonFavoritesObject.has("cholesterol")){
				            		dblCholesterol = jsonFavoritesObject.getDouble("cholesterol");
				            	}
				            	if (jsonFavoritesObject.has("sodium")){
				            		dblSodium = jsonFavoritesObject.getDouble("sodium");
				            	}
				            	if (jsonFavoritesObject.has("carbs")){
				            		dblCarbs = jsonFavoritesObject.getDouble("carbs");
				            	}
				            	if (jsonFavoritesObject.has("fiber")){
				            		dblFiber = jsonFavoritesObject.getDouble("fiber");
				            	}
				            	if (jsonFavoritesObject.has("protein")){
				            		dblProtein = jsonFavoritesObject.getDouble("protein");
				            	}
				            	if (jsonFavoritesObject.has("sugar")){
				            		dblSugar = jsonFavoritesObject.getDouble("sugar");
				            	}
				            	if (jsonFavoritesObject.has("poly_fat")){
				            		dblPolyFat = jsonFavoritesObject.getDouble("poly_fat");
				            	}
				            	if (jsonFavoritesObject.has("mono_fat")){
				            		dblMonoFat = jsonFavoritesObject.getDouble("mono_fat");
				            	}
				            	if (jsonFavoritesObject.has("saturated_fat")){
				            		dblSaturatedFat = jsonFavoritesObject.getDouble("saturated_fat");
				            	}
				            	if (jsonFavoritesObject.has("potassium")){
				            		dblPotassium = jsonFavoritesObject.getDouble("potassium");
				            	}
				            	if (jsonFavoritesObject.has("serving_size")){
				            		strServingSize = jsonFavoritesObject.getString("serving_size");
				            	}
				            	if (jsonFavoritesObject.has("serving_indicator")){
				            		iServingIndicator = jsonFavoritesObject.getInt("serving_indicator");
				            	}
				            	if (jsonFavoritesObject.has("total_time")){
				            		iTotalTime = jsonFavoritesObject.getInt("total_time");
				            	}
				            	if (jsonFavoritesObject.has("ad_category")){
				            		strAdCategory = jsonFavoritesObject.getString("ad_category");
				            	}
				            	if (jsonFavoritesObject.has("image_path")){
				            		strImagePath = jsonFavoritesObject.getString("image_path");
				            	}
				            	if (jsonFavoritesObject.has("image_width")){
				            		iImageWidth = jsonFavoritesObject.getInt("image_width");
				            	}
				            	if (jsonFavoritesObject.has("image_height")){
				            		iImageHeight = jsonFavoritesObject.getInt("image_height");
				            	}
				            	if (jsonFavoritesObject.has("ratings_sum")){
				            		iRatingsSum = jsonFavoritesObject.getLong("ratings_sum");
				            	}
				            	// The rating is the average of ratings_sum over ratings_count. Its
				            	// whole part gives the number of blue stars, and a remainder of at
				            	// least .5 makes the next star half. For example, sum 17 over 4
				            	// ratings is 4.25, giving four blue stars and one gray. Sum 9 over
				            	// 2 is 4.5, giving four blue stars and a half fifth star.
				            	if (iRatingsSum > 0 && iRatingsCount > 0) {
				            		String strRatingsAverage = "";
				            		double dblRatingsAverage = 0.0;
				            		String[] StarRatingNumericParts;
				            		dblRatingsAverage = (double)iRatingsSum / iRatingsCount;
				            		strRatingsAverage = Double.toString(dblRatingsAverage);
				            		// The whole part comes from the text before the decimal point
				            		// of the average's string form. The remainder comes from
				            		// subtracting that whole part from the average.
				            		if (strRatingsAverage.contains(".")){
				            			StarRatingNumericParts = strRatingsAverage.split("\\.");
				            			if (StarRatingNumericParts.length == 1) {
				            				try {
				            					iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
				            				} catch (Exception parse) {
				            					//ignore
				            				}
				            			} else if (StarRatingNumericParts.length == 2) {
				            				try {
				            					iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
					            				if ((dblRatingsAverage - iIntergerPartofRating) >= .5) {
					            					bHalfStarRating = true;
					            				}
				            				} catch (Exception parse) {
				            					//ignore
				            				}
				            			}
				            		} else {
				            			try {
	            							iIntergerPartofRating = Integer.parseInt(strRatingsAverage);
			            				} catch (Exception parse) {
			            					//ignore
			            				}
				            		}
				            		int iStarImageBuilder;
				            		// The switch has cases only for stars one to five, so a whole
				            		// part above five still lights only five stars.
				            		for (iStarImageBuilder = 1; iStarImageBuilder <= iIntergerPartofRating; iStarImageBuilder++) {
				            			switch (iStarImageBuilder) {
				            				case 1:
				            					iStar1 = (long) R.drawable.sr_star_icon_blue;
				            					break;
				            				case 2:
				            					iStar2 = (long) R.drawable.sr_star_icon_blue;
				            					break;
				            				case 3:
				            					iStar3 = (long) R.drawable.sr_star_icon_blue;
				            					break;
				            				case 4:
				            					iStar4 = (long) R.drawable.sr_star_icon_blue;
				            					break;
				            				case 5:
				            					iStar5 = (long) R.drawable.sr_star_icon_blue;
				            					break;
				            			}
				            		}
				            		// After the loop the counter sits one past the last blue star,
				            		// which is where a half star goes. An average of 5.0 leaves
				            		// the counter at 6, so no half star is added.
				            		if (iStarImageBuilder < 6 && bHalfStarRating) {
				            			switch (iStarImageBuilder) {
		            						case 1:
		            							iStar1 = (long) R.drawable.sr_star_icon_half;
		            							break;
		            						case 2:
		            							iStar2 = (long) R.drawable.sr_star_icon_half;
		            							break;
		            						case 3:
		            							iStar3 = (long) R.drawable.sr_star_icon_half;
		            							break;
		            						case 4:
		            							iStar4 = (long) R.drawable.sr_star_icon_half;
		            							break;
		            						case 5:
		            							iStar5 = (long) R.drawable.sr_star_icon_half;
		            							break;
		            					}
				            		}
				            	}
				            	
				            	//now save to database
				            	rcdRecipeDetailItem.strRecipeName = strRecipeName;
				            	// Every field is stored as text, with numbers converted through
				            	// toString. A missing calorie value is therefore saved as "0.0".
				            	rcdRecipeDetailItem.strRecipeIntro = strRecipeIntro;
				            	rcdRecipeDetailItem.strRatingsCount = Integer.toString(iRatingsCount);
				            	rcdRecipeDetailItem.strRecipeIngredients = strRecipeIngredients;
				            	rcdRecipeDetailItem.strRecipeDirections = strRecipeDirections;
				            	rcdRecipeDetailItem.strCalories = Double.toString(dblCalories);
				            	rcdRecipeDetailItem.strFat = Double.toString(dblFat);
				            	rcdRecipeDetailItem.strCholesterol = Double.toString(dblCholesterol);
				            	rcdRecipeDetailItem.strSodium = Double.toString(dblSodium);
				            	rcdRecipeDetailItem.strCarbs = Double.toString(dblCarbs);
				            	rcdRecipeDetailItem.strFiber = Double.toString(dblFiber);
				            	rcdRecipeDetailItem.strProtein = Double.toString(dblProtein);
				            	rcdRecipeDetailItem.strSugar = Double.toString(dblSugar);
				            	rcdRecipeDetailItem.strPolyFat = Double.toString(dblPolyFat);
				            	rcdRecipeDetailItem.strMonoFat = Double.toString(dblMonoFat);
				            	rcdRecipeDetailItem.strSaturatedFat = Double.toString(dblSaturatedFat);
				            	rcdRecipeDetailItem.strPotassium = Double.toString(dblPotassium);
				            	rcdRecipeDetailItem.strRecipeID = Long.toString(iFavoritesRecipeID);
				            	rcdRecipeDetailItem.strServingSize = strServingSize;
				            	rcdRecipeDetailItem.strServingInd = Integer.toString(iServingIndicator);
				            	rcdRecipeDetailItem.strTotalTime = Integer.toString(iTotalTime);
				            	rcdRecipeDetailItem.strAdCategory = strAdCategory;
				            	rcdRecipeDetailItem.strImagePath = strImagePath;
				            	rcdRecipeDetailItem.strImageWidth = Integer.toString(iImageWidth);
				            	rcdRecipeDetailItem.strImageHeight = Integer.toString(iImageHeight);
				            	rcdRecipeDetailItem.strStar1 = Long.toString(iStar1);
				            	rcdRecipeDetailItem.strStar2 = Long.toString(iStar2);
				            	rcdRecipeDetailItem.strStar3 = Long.toString(iStar3);
				            	rcdRecipeDetailItem.strStar4 = Long.toString(iStar4);
				            	rcdRecipeDetailItem.strStar5 = Long.toString(iStar5);
				            	_RecipeDBOperations.SaveRecipe(rcdRecipeDetailItem);
		            		}
		            	}
		            	_RecipeDBOperations.close();
				    }
					// Set only after both arrays parse fully. A failure jumps to the handler below
					// and leaves the flag false, so a later response is parsed again.
					_bAlreadyGrabbedLoggedInData = true;
				} catch (Exception e){
					// A partial parse leaves the cookbooks and website ids incomplete, so they are
					// dropped and the sync waits for a full response.
					_CookbookItemData.clear();
					GetFavoriteRecipes();
					// Returning here skips SynchPhoneWithWebsite for this response.
					return;
				}
			}
			// The list must be reloaded before the sync, because the sync walks FavoritesItemData
			// to find the phone's favorites.
			GetFavoriteRecipes();
			SynchPhoneWithWebsite(aWebsiteIDs);
		}
		
		/**
		 * Runs once per fragment, because the flag is set first. Even when there is no network or
		 * no credentials, no later attempt is made. Phone favorites whose id parses as an int and
		 * is absent from the website list are joined with a trailing pipe and sent in one request.
		 * For example, phone ids 12, 34 and 56 against website ids [34] give "12|56|".
		 */
		private void SynchPhoneWithWebsite(ArrayList<Long> aWebsiteIDs) {
			if (!_bAlreadySynchedWithSparkRecipes){
				_bAlreadySynchedWithSparkRecipes = true;
				if (FavoritesItemData.size() > 0){
					int iPhoneFavorites;
					String strRecipesToSaveOnWebsite = "";
					for (iPhoneFavorites = 0; iPhoneFavorites < FavoritesItemData.size(); iPhoneFavorites++){
						// IsNumeric accepts only int-sized text, so ids above 2147483647 and
						// entries with an empty id are left out of the sync.
						if (IsNumeric(FavoritesItemData.get(iPhoneFavorites).strRecipeID)){
							if (!IsRecipeSavedOnWebsite(aWebsiteIDs, Long.parseLong(FavoritesItemData.get(iPhoneFavorites).strRecipeID))) {
								strRecipesToSaveOnWebsite = strRecipesToSaveOnWebsite + FavoritesItemData.get(iPhoneFavorites).strRecipeID + "|";
							}
						}
					}
					if (!strRecipesToSaveOnWebsite.equals("")) {
						_srLogin = new SparkRecipesLogin(getActivity(), _rootView, this, true);
						if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
			        		if (_srLogin.areCredentialsSet()) {
				        		String strSRLoginURL = _srLogin.GetSparkRecipesSynchWithWebsiteURL(strRecipesToSaveOnWebsite);
				        		// An empty URL from the helper means no request is sent.
				        		if (!strSRLoginURL.equals("")){
									_srLogin.execute(strSRLoginURL);
				        		}
			        		}
		        		}
					}
				}
			}
		}
		
		/**
		 * Scans the website ids in order. equals compares the boxed Long values, whereas == would
		 * compare object identity and could miss equal ids.
		 */
		private boolean IsRecipeSavedOnWebsite(ArrayList<Long> aWebsiteIDs, Long iPhoneFavoriteID){
			boolean bRecipeWasSaved = false;
			int iWebsiteFavorites;
			for (iWebsiteFavorites = 0; iWebsiteFavorites < aWebsiteIDs.size(); iWebsiteFavorites++){
				if (iPhoneFavoriteID.equals(aWebsiteIDs.get(iWebsiteFavorites))){
					bRecipeWasSaved = true;
					break;
				}
			}
			return bRecipeWasSaved;
		}

        /**
         * Reloads favorites from the local database and, when any cookbooks were parsed, appends a
         * separator row and up to 1000 cookbook rows. It then shows either the list or the
         * empty-state view. It needs _rootView from onCreateView and the shared database helper.
         */
        private void GetFavoriteRecipes() {
			_RecipeDBOperations.open();
			FavoritesItemData = _RecipeDBOperations.GetAllFavoritedRecipes(); 
			_RecipeDBOperations.close();
			
			if (_CookbookItemData != null) { 
				int iCookbookIterator;
				int[] iStarsBlank = {0, 0, 0, 0, 0};
				if (_CookbookItemData.size() > 0){
					// The separator is added only when at least one cookbook follows it, so a user
					// with no cookbooks sees favorites alone.
					FavoritesItemData.add(new FavoritesItem("", "", iStarsBlank, "", "", "", "", 0, "", HealthyRecipesUtility.CONSTFAVTYPESEPARATOR));
			        // At most 1000 cookbook rows are listed. Any beyond that are left out.
			        for (iCookbookIterator = 0; iCookbookIterator < _CookbookItemData.size() && iCookbookIterator < 1000; iCookbookIterator++) { 
			           FavoritesItemData.add(new FavoritesItem("","", iStarsBlank, "", "", "", "", _CookbookItemData.get(iCookbookIterator)._iRecipeCookbookID, _CookbookItemData.get(iCookbookIterator)._strCookbookTitle, HealthyRecipesUtility.CONSTFAVTYPECOOKBOOK));
			        }
				}
			}
			
			// The list is empty only when there are no local favorites and no cookbooks.
			if (FavoritesItemData.size() == 0){
				//Let's show a different layout
				_rootView.findViewById(R.id.FavNoFavorites).setVisibility(View.VISIBLE);
				_rootView.findViewById(R.id.lvFavlistview).setVisibility(View.GONE);
			} else {
				_rootView.findViewById(R.id.FavNoFavorites).setVisibility(View.GONE);
				_rootView.findViewById(R.id.lvFavlistview).setVisibility(View.VISIBLE);
				// A fresh adapter is built on each reload, so delete mode reverts to whatever
				// state the adapter starts in. The label is reset to the delete text only when
				// that starting state is not delete mode.
				listviewAdapter = new ArrayAdapterFavoritesItem(_rootView.getContext(), R.layout.recipe_search_list_item, FavoritesItemData);
				listviewAdapter.bFromFavorites = true;
				if (listviewAdapter != null) {
					TextView tv = (TextView) _rootView.findViewById(R.id.FavoritesDelete);
					if (tv != null && !listviewAdapter.bInDeleteMode){
						tv.setText(getResources().getString(R.string.FavoritesDelete));
					}
						
				}
				// Stored in the shared static field so the activity's ShowDeleteBox can find row
				// views.
				listview = (ListView) _rootView.findViewById(R.id.lvFavlistview);
				listview.setAdapter(listviewAdapter);
				listview.setOnItemClickListener(new OnItemClickListenerFavoriteItem(listviewAdapter)); 
				
				// The listener is attached again on each reload and routes clicks to the
				// fragment's own toggle.
				_rootView.findViewById(R.id.FavoritesDelete).setOnClickListener(new View.OnClickListener() {
					@Override
				    public void onClick(View v) {
				        DeleteFavorite2(v);
				    }
				});
			}

			
		}
		
		/**
		 * Inflates the layout, sets up the footer, disables the favorites footer button and strips
		 * the delete label's background. The root view is kept because onResume and
		 * GetFavoriteRecipes look up their views through it.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_favorites,
					container, false);
			SetupFooter(rootView, R.id.searchfavorites);
			ImageButton ibFavorites =(ImageButton)rootView.findViewById(R.id.searchfavorites);
			ibFavorites.setClickable(false);
			
			TextView tvDelete =(TextView)rootView.findViewById(R.id.FavoritesDelete);
			tvDelete.setBackgroundResource(0);

			_rootView = rootView;
			return rootView;
		}
		
		/**
		 * Same toggle as the activity's DeleteFavorite, called from the listener set in
		 * GetFavoriteRecipes with the delete label itself as the view.
		 */
		public void DeleteFavorite2(View v) {
	    	if (listviewAdapter != null) {
	    			TextView tv = (TextView) v.findViewById(R.id.FavoritesDelete);
	    			if (!listviewAdapter.bInDeleteMode){
	    				tv.setText(getResources().getString(R.string.FavoritesDeleteDone));
		    			listviewAdapter.bInDeleteMode = true;
	    			} else {
	    				tv.setText(getResources().getString(R.string.FavoritesDelete));
	    				listviewAdapter.bInDeleteMode = false;
	    			}

	    			listviewAdapter.notifyDataSetChanged();

	    	}
	    }
	}
	
	/**
	 * Runs when the delete dialog is confirmed and reads the id and position that
	 * DoConfirmationDeleteDialog packed. It deletes only if the position is still inside the list
	 * and the row there still holds the same recipe id. That check keeps a list that changed while
	 * the dialog was open from losing the wrong recipe. For example, position 3 for recipe "88" is
	 * skipped if row 3 now holds "91".
	 */
	@Override
    public void ConfirmationDialogConfirmed(Bundle bundl){
		String strRecipeID, strArrayPosition;
		int iArrayPosition;
		strRecipeID = bundl.getString("strRecipeID");
		strArrayPosition = bundl.getString("strArrayPosition");
		
		if (IsNumeric(strArrayPosition)) {
			iArrayPosition = Integer.parseInt(strArrayPosition);
	    	if (iArrayPosition < listviewAdapter.FavoritesItemData.size() && TextUtils.equals(listviewAdapter.FavoritesItemData.get(iArrayPosition).strRecipeID, strRecipeID)){
	    	
	    		//delete it
	    	   _RecipeDBOperations.open();
	           // The local removal happens first and does not wait for the website request.
	           _RecipeDBOperations.DeleteRecipe(strRecipeID);
	           _RecipeDBOperations.close();
	           String strSRLoginURL;
	           if (HealthyRecipesUtility.isNetworkAvailable(this)) {
		           // The website delete is attempted only with a network and stored credentials.
		           // Without them, the recipe is removed from the phone only.
		           SparkRecipesLogin srDeleteLogin = new SparkRecipesLogin(this, findViewById(R.id.container), this);
		           if (srDeleteLogin.areCredentialsSet()) {
		           		strSRLoginURL = srDeleteLogin.GetSparkRecipesLoginSessionURL(HealthyRecipesUtility.CONSTLOGINFAVORITES);
		           		strSRLoginURL = srDeleteLogin.GetSparkRecipesDeleteFavoritesQSElements(strSRLoginURL, strRecipeID);
		           		if (!strSRLoginURL.equals("")){
		           			try {
		           				srDeleteLogin.execute(strSRLoginURL);
		           			} catch (Exception e) {
		           				//could have not connected to deleting the favorite
		           				//but not a huge issue because we already deleted it locally
		           			}
		           		}
		           }
	           }
	           // Removing the item through the adapter updates the visible list without a database
	           // reload.
	           listviewAdapter.remove(listviewAdapter.FavoritesItemData.get(iArrayPosition));
	           listviewAdapter.notifyDataSetChanged();
	         	
	           // When the last row is removed, the empty-state view replaces the list.
	           if (listviewAdapter.FavoritesItemData.size() == 0){
        		   	//We need to show NoFavorites and hide lvFavlistview
        			findViewById(R.id.FavNoFavorites).setVisibility(View.VISIBLE);
					findViewById(R.id.lvFavlistview).setVisibility(View.GONE);
	            }
	    	}
		}
    }
	
	/**
	 * Packs the dialog text and the row's id and position into the arguments. The position travels
	 * as a string because ConfirmationDialogConfirmed reads every value with getString and checks
	 * it with IsNumeric.
	 */
	public void DoConfirmationDeleteDialog(String strRecipeName, String strRecipeID, int iArrayPosition) {
		DialogFragment dlgConfirmation = new ConfirmationDialog();
		Bundle bundl = new Bundle();
		bundl.putString("title", "Delete Confirmation");
		bundl.putString("message", "Are you sure you want to delete "
				+ strRecipeName + "?");
		bundl.putString("strRecipeName", strRecipeName);
		bundl.putString("strRecipeID", strRecipeID);
		bundl.putString("strArrayPosition", Integer.toString(iArrayPosition));
		dlgConfirmation.setArguments(bundl);
		dlgConfirmation.show(getFragmentManager(), "tag");
	}
	
	/**
	 * Maps the tapped control to its list row and opens the confirmation dialog. The view's tag
	 * must hold the row position as text, or parseInt throws.
	 */
	public void ShowDeleteBox(View v){
        int iArrayPosition;
        String strRecipeName = "";
        String strRecipeID = "";
        ListView list = listview;
        
        iArrayPosition = Integer.parseInt(v.getTag().toString());
        
        // getChildAt counts only visible rows, so the position is offset by the first visible one.
        // For example, position 12 with row 10 at the top is child 2. A row not on screen gives
        // null, and no dialog opens.
        View view = list.getChildAt(iArrayPosition-list.getFirstVisiblePosition());
        if(view != null) {
        	RecipeOverviewItem roi = listviewAdapter.getItem(iArrayPosition);
        	strRecipeName = roi.strRecipeName;
        	strRecipeID = roi.strRecipeID;
        	DoConfirmationDeleteDialog(strRecipeName, strRecipeID, iArrayPosition);
        }
    }
	
	/**
	 * Acts only on a login error that asks to try the user number. The delete is then resent
	 * through the user-number login URL, with the returned data placed where the recipe id goes.
	 * That data must be non-empty and parse as an int, and any failure in the request is ignored.
	 */
	@Override
	public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
		if (bLoginError) {
			if (bTryUserNumber){
				String strSRLoginURL;
				if (HealthyRecipesUtility.isNetworkAvailable(this)) {
		           SparkRecipesLogin srDeleteLogin = new SparkRecipesLogin(this, findViewById(R.id.container), this);
		           if (srDeleteLogin.areUserNumberCredentialsSet()) {
		        	   if (!strReturnedData.equals("") && IsNumeric(strReturnedData)) {
		           		strSRLoginURL = srDeleteLogin.GetSparkRecipesLoginUserNumberURL(HealthyRecipesUtility.CONSTLOGINFAVORITES);
		           		strSRLoginURL = srDeleteLogin.GetSparkRecipesDeleteFavoritesQSElements(strSRLoginURL, strReturnedData);
		           		if (!strSRLoginURL.equals("")){
		           			try {
		           				srDeleteLogin.execute(strSRLoginURL);
		           			} catch (Exception e) {
		           				//could have not connected to deleting the favorite
		           			}
		           		}
		        	   }
		           }
				}
			}
		}
	}
	
	/**
	 * Returns true only when the text parses as a 32-bit int. "42" and "-7" pass, while "", "4.5",
	 * "3000000000" and null fail because parseInt throws.
	 */
	public static boolean IsNumeric(String strNumber) {
		try {
			Integer.parseInt(strNumber);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
