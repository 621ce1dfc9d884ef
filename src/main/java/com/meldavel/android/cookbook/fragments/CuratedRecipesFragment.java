/*
 * Shows a paged list of recipes for a curated entry, reusing the recipe-list behaviour of
 * SparkRecipesRecipeListFragment. onCreateView reads the title, a search flag, a prebuilt query
 * string and layout offsets from the arguments, then requests the first page.
 * ProcessRecipeListData receives each response and either passes it to ParseRecipeListData or
 * shows an error or empty state. GetMoreData asks for the next page only when the previous one
 * came back full. The error paths step miCuratedDataPage back so that a failed page is requested
 * again.
 */
package com.meldavel.android.cookbook.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.retrievers.SparkRecipeRecipeList;

import java.util.ArrayList;

import org.json.JSONObject;

public class CuratedRecipesFragment extends SparkRecipesRecipeListFragment {

    /**
     * One-based page number of the most recent request.
     */
    private int miCuratedDataPage = 1;
    private SparkRecipeRecipeList _srrlRecipeList = null;
    private String mstrQueryStringAlreadyBuilt = "";
    private boolean mbCuratedSearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_curated_recipes, container, false);

        mRootView = rootView;

        SetLayoutsUnderSearchBar();

        Bundle bundl = getArguments();

		// Offsets from the arguments are used only when neither value has already been set.
		if (miStatusBarHeight == 0 && miRLBelowSearchTopMargin == 0) {
			miStatusBarHeight = bundl.getInt("StatusBarHeight", 0);
			miRLBelowSearchTopMargin = bundl.getInt("RLBelowSearchTopMargin", 0);
		}		
        
        String strCuratedTitle = bundl.getString("strCuratedTitle", "");
        
		TextView tvTitle = (TextView)mRootView.findViewById(R.id.curatedTitle);
		
		if (tvTitle != null)
			tvTitle.setText(strCuratedTitle);

		// Starts false so the offline path leaves it off; it is read from the arguments only on
		// the online path.
		_bShowBrowseYieldmoAd = false;

        String strCuratedSearch = bundl.getString("strCuratedSearch", "no");
		
		if (strCuratedSearch.equals("yes"))
			mbCuratedSearch = true;

		if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            RecipeListItemData = new ArrayList<>();
			_bShowBrowseYieldmoAd = bundl.getBoolean("bShowBrowseYieldmoAd", false);
			mstrQueryStringAlreadyBuilt = bundl.getString("strRecipeQS", "");
			// Guards against a null stored under the key, which the getString default does not
			// replace.
			if (mstrQueryStringAlreadyBuilt == null)
				mstrQueryStringAlreadyBuilt = "";
			GetSparkRecipeCuratedRecipesData();
        } else {
			mRootView.findViewById(R.id.brNoInternet).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
		}

        return rootView;
    }

    @Override
	public void onDestroyView() {
		// Closes a progress dialog that is still showing, so it does not outlive the fragment's
		// view.
		if (_srrlRecipeList != null && _srrlRecipeList.GetProgressDialog() != null) {
			if (_srrlRecipeList.GetProgressDialog().isShowing())
				_srrlRecipeList.GetProgressDialog().dismiss();
		}
		super.onDestroyView();
	}

    /**
     * Left empty so this list has no header row.
     */
    @Override
    protected void AddHeader(ListView lv) {
        // Not implemented for Curated Recipe List
    }

    /**
     * Always false, so no more button appears; further pages load only through GetMoreData.
     */
    @Override
    protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed) {
		
    		return false;
	}

    private void GetSparkRecipeCuratedRecipesData() {

        _srrlRecipeList = new SparkRecipeRecipeList(getActivity(), mRootView, this);

        String strCuratedRecipesURL = _srrlRecipeList.GetSparkRecipeCuratedRecipesURL(miCuratedDataPage, mstrQueryStringAlreadyBuilt, mbCuratedSearch);

        _srrlRecipeList.execute(strCuratedRecipesURL);

    }

    public void ProcessRecipeListData(boolean bValidationIssueString, String strSparkRecipeData) {

    		// Cleared first so that a later scroll can request more pages, whatever the outcome
    		// below.
    		mbGettingMoreRecipeData = false;
    		try {

            String strRecipeListError = "";
	            
            JSONObject jsonReader = new JSONObject(strSparkRecipeData);

            // A missing "error" key throws here and lands in the generic error message. "none"
            // means the data can be parsed; a blank value is treated as no results.
            strRecipeListError = jsonReader.getString("error");

            if (strRecipeListError.equals("none")) {

                ParseRecipeListData(strSparkRecipeData);

            } else {
            	if (!strRecipeListError.trim().equals("")) {
            		ShowRecipeListError(strRecipeListError);         		
            	} else {
            		ShowNoDataFound();
            	}
            }
            
        } catch (Exception e) {
        	ShowRecipeListError("There was a problem with your request");
        }

    }

    @Override
	protected void GetMoreData() {
		
		if (RecipeListItemData != null) {
			// A full last page is the only trigger for the next page. For example, with 20 recipes
			// per page, page 2 is requested only once exactly 20 rows are loaded. A short page
			// leaves the count below the product, so loading stops.
			if (RecipeListItemData.size() == miCuratedDataPage * miRecipesPerPage) {
                miCuratedDataPage++;
                GetSparkRecipeCuratedRecipesData();
			}
		}
		
	}

    @Override
	protected void ShowNoDataFound() {
	
		boolean bShowError = true;
		
		// Once rows are on screen, a later empty page leaves them in place instead of showing the
		// message, and is asked for again on the next scroll.
		if (RecipeListItemData != null && RecipeListItemData.size() > 0) {
			bShowError = false;
			miCuratedDataPage--;
		}
		
		if (bShowError) {
			if (mRootView != null) {
				TextView tv = (TextView)mRootView.findViewById(R.id.curatedErrorID);
				tv.setText("No recipes returned by this search.  Please go back and search again.");
				tv.setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
			}
		}
	}

    @Override
	protected void ShowRecipeListError(String strErrorMessage) {
		
		boolean bShowError = true;
		
		// Handled the same way as an empty page: rows already shown stay, and the page number
		// steps back so the same page is retried.
		if (RecipeListItemData != null && RecipeListItemData.size() > 0) {
			bShowError = false;
			miCuratedDataPage--;
		}
		
		if (bShowError) {
			if (mRootView != null) {
				TextView tv = (TextView)mRootView.findViewById(R.id.curatedErrorID);
				tv.setText(strErrorMessage);
				tv.setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
			}
		}
	}
}
