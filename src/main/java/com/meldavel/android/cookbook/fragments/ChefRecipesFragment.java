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
import java.util.Locale;

import org.json.JSONObject;

/**
 * Shows every recipe for one chef from a single request, so there is no paging and no more button.
 */
public class ChefRecipesFragment extends SparkRecipesRecipeListFragment {

    private SparkRecipeRecipeList _srrlRecipeList;
    private String mstrChefName = "";
    private long mlChefID;

    public ChefRecipesFragment() {
        // Set in the constructor so the flag is already in place when onCreateView runs.
        bHasFloatingSearchBar = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chef_recipes, container, false);
        mRootView = rootView;

        SetLayoutsUnderSearchBar();
        SetupShakeSensor();

        Toolbar tb = (Toolbar)mRootView.findViewById(R.id.toolbar);
        // The toolbar is optional in the layout. When it is present, the host activity must be an
        // AppCompatActivity or the cast fails.
        if (tb!= null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // The title is left blank here. The chef name goes into crTitle once the data arrives.
            tb.setTitle(" ");
        }

        // Offline, the lists are not created and no request is made. Only the message is shown.
        if(HealthyRecipesUtility.isNetworkAvailable(getActivity()) == true) {
            // Create blank lists
            RecipeListItemData = new ArrayList<>();
            mRecipeListListViewItemData = new ArrayList<>();

            // Get the recipes for the chef passed in the arguments
            mlChefID = getArguments().getLong("lChefID",0);
            GetChefRecipes();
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

    /**
     * Expects a JSON object with chef_recipes_error. The value "none" means success, and any other
     * value is shown as the error text. Bad JSON or a missing key shows the generic message
     * instead.
     */
    public void ProcessRecipeListData(boolean bValidationIssue, String strSparkRecipeData){
        mbGettingMoreRecipeData = false;
        try
        {
            // Show an error if there is one, otherwise see if it's a list of recipes we should display
            JSONObject jsonReader = new JSONObject(strSparkRecipeData);
            if(jsonReader.has("chef_recipes_error")){
                String strChefRecipeError = jsonReader.getString("chef_recipes_error");
                if(strChefRecipeError.equals("none")){
                    // chef_username is optional. Without it, mstrChefName keeps its previous
                    // value.
                    if(jsonReader.has("chef_username")){
                        // Store the chef name and put it in the title
                        mstrChefName = jsonReader.getString("chef_username");
                        TextView tvTitle = (TextView) mRootView.findViewById(R.id.crTitle);
                        if(tvTitle != null){
                            tvTitle.setText(mstrChefName);
                        }
                    }

                    // At least there could be some recipes - so Parse the recipe list data to display
                    ParseRecipeListData(strSparkRecipeData);
                }else
                {
                    // There was some error - show it to them
                    ShowRecipeListError(strChefRecipeError);
                }
            }else{
                ShowRecipeListError("There was a problem with your request");
            }
        }
        catch (Exception e)
        {
            // There was some server error - so show that message
            ShowRecipeListError("There was a problem with your request");
        }
    }

    private void GetChefRecipes(){

        // Setup the async background task and then run it
        _srrlRecipeList = new SparkRecipeRecipeList(getActivity(),mRootView, this);
        SparkRecipesLogin srLogin = new SparkRecipesLogin(getActivity(), mRootView,null);
        String strSparkRecipesChefRecipesURL = srLogin.GetSparkRecipeChefRecipesURL(mlChefID);
        // An empty URL means no request is sent and no error is shown.
        if(strSparkRecipesChefRecipesURL.equals("") == false){

            // Run the async task
            _srrlRecipeList.execute(strSparkRecipesChefRecipesURL);
        }
    }

    @Override
    protected void AddHeader(ListView lv){
        // Guard so a repeated call on the same ListView doesn't stack a second header.
        if(lv.getHeaderViewsCount() == 0){
            View vv = View.inflate(getActivity(), R.layout.chef_recipes_header  , null);
            TextView tvHeaderOption = (TextView) vv.findViewById(R.id.chef_list_header);
            // Needs mstrChefName from ProcessRecipeListData. Locale.ENGLISH keeps the upper-casing
            // the same on every device locale.
            tvHeaderOption.setText("Recipes from " + mstrChefName.toUpperCase(Locale.ENGLISH));
            // Only the TextView is added as the header, not the inflated root.
            lv.addHeaderView(tvHeaderOption);
        }
    }

    protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed){
        return false; // Chef Data shows all recipes returned, so don't display the more button
    }

    protected void GetMoreData(){
        // We are displaying all the recipes for the chef on one page - so not used for the chef recipes page
    }

    protected void ShowNoDataFound(){
        // Reuses the no-internet TextView as the general message area.
        TextView tv = (TextView) mRootView.findViewById(R.id.cbNoInternet);
        tv.setText("The collection could not be found.");
        tv.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
    }

    protected void ShowRecipeListError(String strErrorMessage){
        TextView tv = (TextView) mRootView.findViewById(R.id.cbNoInternet);
        tv.setText(strErrorMessage);
        tv.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
    }
}
