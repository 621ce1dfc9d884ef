package com.meldavel.android.cookbook.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.retrievers.SparkRecipeRecipeList;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.ArrayList;

/**
 * Recipe list for one cookbook, fetched a page at a time.
 */
public class CookbookFragment extends SparkRecipesRecipeListFragment {

    /**
     * Pages are numbered from 1. GetMoreData advances the page; a failed or empty later page steps it back.
     */
    private int _iCookbookDataPage = 1;
    private SparkRecipeRecipeList _srrlRecipeList;
    private long _lCookbookID;
    private String _strCookbookName;

    public CookbookFragment() {
        bHasFloatingSearchBar = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cookbook, container, false);
        mRootView = rootView;

        SetLayoutsUnderSearchBar();
        SetupShakeSensor();

        // Grab the current cookbook data
        Bundle bundl = getArguments();
        _lCookbookID = bundl.getLong("lCookbookID",0);
        // The cookbook name is read from the arguments rather than from the response.
        _strCookbookName = bundl.getString("strCookbookName");
        Toolbar tb = (Toolbar)mRootView.findViewById(R.id.toolbar);
        if (tb!= null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        if(HealthyRecipesUtility.isNetworkAvailable(getActivity()) == true) {
            // Create a blank list
            RecipeListItemData = new ArrayList<>();

            TextView tvTitle = (TextView) mRootView.findViewById(R.id.cbTitle);
            if(tvTitle != null){
                tvTitle.setText(_strCookbookName);
            }

            // Get the cookbook data
            GetCookbookData();
        }else{
            // No internet available - display that message to the user
            rootView.findViewById(R.id.cbNoInternet).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {

        // Dismiss the progress dialog if it is still showing
        if(_srrlRecipeList != null && _srrlRecipeList.GetProgressDialog() != null && _srrlRecipeList.GetProgressDialog().isShowing())
        {
            _srrlRecipeList.GetProgressDialog().dismiss();
        }
        super.onDestroyView();
    }

    protected boolean IsThisListFromCookbooks(){
        // This is a recipe list on the Cookbooks Details page
        return true;
    }

  private void GetCookbookData(){

      // Setup the async background task and then run it
      _srrlRecipeList = new SparkRecipeRecipeList(getActivity(),mRootView, this);
      SparkRecipesLogin srLogin = new SparkRecipesLogin(getActivity(), mRootView, null);
      // The URL carries the current page, so the page must be updated before this call.
      String strSparkRecipesCookbookURL = srLogin.GetSparkRecipeCookbookURL(_lCookbookID,_iCookbookDataPage);
      if(strSparkRecipesCookbookURL.equals("") == false){

          // Run the async task
          _srrlRecipeList.execute(strSparkRecipesCookbookURL);
      }
    }

    @Override
    protected void AddHeader(ListView lv){}

    protected void GetMoreData(){
        // See if we need to get the next page of cookbook data
        // If there is no recipe data, then we won't request more
        if(RecipeListItemData != null && RecipeListItemData.size() == (_iCookbookDataPage * miRecipesPerPage)){
            // Incremented before the fetch so the request asks for the next page.
            _iCookbookDataPage++;
            GetCookbookData();
        }
    }

    protected void ShowNoDataFound(){
        // Once recipes are shown, a failed or empty later page leaves them on screen instead of
        // replacing them with the message, and the page is asked for again on the next scroll.
        if(RecipeListItemData != null && RecipeListItemData.size() > 0){
            // We've already got cookbook data to display - so ignore the error
            _iCookbookDataPage--;
            return;
        }

        // Guards against the message arriving when the view is no longer set.
        if(mRootView != null) {
            TextView tv = (TextView) mRootView.findViewById(R.id.cbNoInternet);
            tv.setText("The collection could not be found.");
            tv.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }
    }

    protected void ShowRecipeListError(String strErrorMessage){
        // If there is a list in the RecipeListItemData, then we already have some Cookbook data to display - so return
        if(RecipeListItemData != null && RecipeListItemData.size() > 0){
            // We've already got cookbook data to display - so ignore the error and ask for the page again
            _iCookbookDataPage--;
            return;
        }

        if(mRootView != null) {
            TextView tv = (TextView) mRootView.findViewById(R.id.cbNoInternet);
            tv.setText(strErrorMessage);
            tv.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }
    }

    /**
     * Always false. Further pages come only through GetMoreData.
     */
    protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed){
        return false; // No more button for cookbook lists
    }
}
