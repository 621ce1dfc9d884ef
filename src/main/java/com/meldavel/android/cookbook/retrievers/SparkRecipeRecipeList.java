package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.listeners.SparkRecipeRecipeListListener;

/**
 * Builds the recipe list URLs and delivers the downloaded body to _listener.
 */
public class SparkRecipeRecipeList extends SparkRecipesLogin {
	// Secondary Member variables
	private Activity mActivity;

	// Listener for when new data is ready
	private SparkRecipeRecipeListListener _listener;

	public SparkRecipeRecipeList(Activity activity, View view, SparkRecipeRecipeListListener listener) {
		super(activity, view, null);
		InitializeData("");

		mActivity = activity;
		_listener = listener;
	}

	private void InitializeData(String strSearchText) {
	}

	/**
	 * 
	 * 
	 * ASYNC TASK OVERRIDDEN METHODS BEGIN 
	 * 
	 */
	@Override
	protected void onPostExecute(String result) {
		boolean bSparkRecipesUserValidationIssue;

		// The dialog is dismissed before the listener runs, and only if it is still showing.
		if (progress.isShowing()) {
			progress.dismiss();
		}

		if (_listener != null) {
			// Let the currently loaded view know what to do with the new data I got back
			// strSRData is being set in the doInBackground in the base class
			bSparkRecipesUserValidationIssue = IsSRUserNotValid();
			// The validation flag is read after the download completes and is passed along with
			// the raw body.
			_listener.ProcessRecipeListData(bSparkRecipesUserValidationIssue, strSRData);
		}
	}

	/**
	 * strQSAlreadyBuilt must be "" rather than null. When it is non-empty, the three filters are
	 * ignored and it is appended as is. It must then already be encoded and must not start with
	 * "&".
	 */
	public String GetSparkRecipeBrowseURL(String strBrowseCategory, String strFilterCalories, String strFilterDietary, String strFilterTotalTime, int iBrowseDataPage, String strQSAlreadyBuilt) {
		String strSparkRecipesURL;

		// Get the base SparkRecipes browse URL
		strSparkRecipesURL = "https://" + strDSRDSubDomain + ".meldavel.com/iphone_browse_json.asp?" + HealthyRecipesUtility.HRUGetDeviceAPPQSElements(mActivity);

		// And add the specific parameters
		// - Query String encoded browse category
		strSparkRecipesURL += "&category=" + HealthyRecipesUtility.GetURLEncodedString(strBrowseCategory);

		// If I'm passing in all the filters already encoded, then just add on that QS
		if (strQSAlreadyBuilt.equals("")) {
			// - Calories filter if one has been chosen
			if (strFilterCalories.equals("") == false) {
				// An empty filter is left out of the URL entirely.
				strSparkRecipesURL += "&calories=" + HealthyRecipesUtility.GetURLEncodedString(strFilterCalories);
			}

			// - Dietary filter if one has been chosen
			if (strFilterDietary.equals("") == false) {
				// The dietary filter is sent under the name c4.
				strSparkRecipesURL += "&c4=" + HealthyRecipesUtility.GetURLEncodedString(strFilterDietary);
			}

			// - Total time filter if one has been chosen
			if (strFilterTotalTime.equals("") == false) {
				strSparkRecipesURL += "&total_time=" + HealthyRecipesUtility.GetURLEncodedString(strFilterTotalTime);
			}

		} else {
			strSparkRecipesURL += "&" + strQSAlreadyBuilt;
		}

		// If there is going to be scrolling, need to add on iPage
		if (iBrowseDataPage > 1) {
			// Page 1 or lower sends no iPage parameter. Page 3 adds "&iPage=3".
			strSparkRecipesURL += "&iPage=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iBrowseDataPage));
		}

		return strSparkRecipesURL;
	}

	/**
	 * The search text is sent only when strQSAlreadyBuilt is empty. A prebuilt string must carry
	 * the search itself.
	 */
	public String GetSparkRecipeSearchJSONURL(String strSearchText, String strFilterCalories, String strFilterDietary, String strFilterTotalTime, int iSearchDataPage, String strQSAlreadyBuilt) {
		String strSparkRecipesURL;

		// Get the base SparkRecipes search URL
		strSparkRecipesURL = "https://" + strDSRDSubDomain + ".meldavel.com/iphone_search.asp?" + HealthyRecipesUtility.HRUGetDeviceAPPQSElements(mActivity);

		// And add the specific parameters
		// If I'm passing in all the filters already encoded, then just add on that QS
		if (strQSAlreadyBuilt.equals("")) {
			// - Query String endcoded recipe search text
			strSparkRecipesURL += "&search=" + HealthyRecipesUtility.GetURLEncodedString(strSearchText);

			// - Calories filter if one has been chosen
			if (strFilterCalories.equals("") == false) {
				strSparkRecipesURL += "&calories=" + HealthyRecipesUtility.GetURLEncodedString(strFilterCalories);
			}

			// - Dietary filter if one has been chosen
			if (strFilterDietary.equals("") == false) {
				strSparkRecipesURL += "&c4=" + HealthyRecipesUtility.GetURLEncodedString(strFilterDietary);
			}

			// - Total time filter if one has been chosen
			if (strFilterTotalTime.equals("") == false) {
				strSparkRecipesURL += "&total_time=" + HealthyRecipesUtility.GetURLEncodedString(strFilterTotalTime);
			}
		} else {
			strSparkRecipesURL += "&" + strQSAlreadyBuilt;
		}

		// If there is going to be scrolling, need to add on iPage
		if (iSearchDataPage > 1) {
			strSparkRecipesURL += "&iPage=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iSearchDataPage));
		}

		return strSparkRecipesURL;
	}

	/**
	 * The ID is sent in decimal, for example 1234 becomes "&lRecipeID=1234".
	 */
	public String GetSparkRecipesRelatedRecipesURL(long lRecipeID) {
		String strSparkRecipesURL;

		// Get the base SparkRecipes URL
		strSparkRecipesURL = "https://" + strDSRDSubDomain + ".meldavel.com/iphone_related_recipes.asp?" + HealthyRecipesUtility.HRUGetDeviceAPPQSElements(mActivity);

		// Add this ID to the QueryString
		strSparkRecipesURL += "&lRecipeID=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID));

		return strSparkRecipesURL;
	}

	/**
	 * strQueryStringAlreadyBuilt is always appended after "&", even when empty. It must already be
	 * encoded.
	 */
	public String GetSparkRecipeCuratedRecipesURL(int iCuratedDataPage, String strQueryStringAlreadyBuilt, boolean bCuratedSearch) {
		String strSparkRecipesCuratedRecipesURL;

		strSparkRecipesCuratedRecipesURL = "https://" + strDSRDSubDomain + ".meldavel.com/iphone_curated_recipe_list_json.asp?" + HealthyRecipesUtility.HRUGetDeviceAPPQSElements(mActivity);

		// Always add this
		strSparkRecipesCuratedRecipesURL += "&category=curated";

		// This might be a special search, check if this parameter needs to be passed in or not
		if (bCuratedSearch) {
			// curated_type=search is added only for a curated search and comes before the passed
			// query string.
			strSparkRecipesCuratedRecipesURL += "&curated_type=search";
		}

		// Add the QS that I was passed in
		strSparkRecipesCuratedRecipesURL += "&" + strQueryStringAlreadyBuilt;

		// Add on the page number if I'm looking for something besides the first page
		if (iCuratedDataPage > 1) {
			// Page 1 or lower sends no iPage parameter, as in the browse and search URLs.
			strSparkRecipesCuratedRecipesURL += "&iPage=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iCuratedDataPage));
		}

		return strSparkRecipesCuratedRecipesURL;

	}
}
