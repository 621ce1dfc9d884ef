/*
 * Drives the home screen of the recipe app: it requests pages of featured and curated items from
 * the server, parses each JSON answer into list rows, and shows them in a list whose header is a
 * horizontal row of browse categories. The first answer also creates the adapter and a scroll
 * listener that asks for the next page when the last row comes into view, while later answers only
 * notify the adapter. Row buttons call back into the fragment to open recipes, curated sets or
 * chef pages, or to save a recipe as a favorite or to the grocery list, fetching the recipe detail
 * first when a row has none. onResume compares the stored user number with the one from the last
 * answer and reloads everything when they differ, and separate requests fill an in-app
 * notification banner or dialog and the ad-zone settings.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.activity.ChefRecipesActivity;
import com.meldavel.android.cookbook.activity.CuratedActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.adapter.ArrayAdapterHomeScreenListItem;
import com.meldavel.android.cookbook.adapter.RecipeBrowseCategoryAdapter;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.callbacks.MainActivityCallback;
import com.meldavel.android.cookbook.callbacks.RecipeBrowseCategoryAdapterCallback;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.dialogs.ConfirmationDialog;
import com.meldavel.android.cookbook.listeners.InAppNotificationListener;
import com.meldavel.android.cookbook.listeners.NotificationOnClickListener;
import com.meldavel.android.cookbook.listeners.SparkRecipeRecipeDataListener;
import com.meldavel.android.cookbook.listeners.SparkRecipesMainScreenDataListener;
import com.meldavel.android.cookbook.model.CuratedItem;
import com.meldavel.android.cookbook.model.FeaturedRecipeItem;
import com.meldavel.android.cookbook.model.GroceryListItem;
import com.meldavel.android.cookbook.model.HomeScreenListItem;
import com.meldavel.android.cookbook.model.RecipeBrowseCategoryItem;
import com.meldavel.android.cookbook.model.RecipeDetailItem;
import com.meldavel.android.cookbook.retrievers.InAppNotification;
import com.meldavel.android.cookbook.retrievers.SparkRecipeDetailData;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;
import com.meldavel.android.cookbook.retrievers.SparkRecipesMainScreenData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the listener interfaces for ad zones, main-screen data, list-row buttons, recipe
 * detail fetches, in-app notifications and browse categories, so each async helper and adapter can
 * be handed this fragment as its callback.
 */
public class MainFragment extends SparkRecipesBaseFragment implements InAppNotificationListener,
        SparkRecipesAdZones.SparkRecipesAddZoneListener, SparkRecipesMainScreenDataListener,
        ArrayAdapterHomeScreenListItem.ArrayAdapterHomeScreenListItemCallBack, SparkRecipeRecipeDataListener,
        RecipeBrowseCategoryAdapterCallback {


    /**
     * Horizontal list inside the list header, created by AddListViewHeader each time a header is
     * added to the list.
     */
    private RecyclerView mBrowseCategoryiesRecyclerView;
    private RecipeBrowseCategoryAdapter mRecipeBrowseCategoryAdapter;
    /**
     * Category rows shown in the header; RBCACRecipeBrowseCategorySelected reads the tapped row's
     * category type from this list, so it stays null until a header has been built.
     */
    private ArrayList<RecipeBrowseCategoryItem> mRecipeBrowseCategoryItem;


    @Override
    public void SRRDLSetupCollapsibleToolbar() {
        //do nothing; here because of the interface
    }

    @Override
    public void SRRDLRecipeDataRetrieved() {
        //do nothing; here because of the interface
    }

    //custom class for callback
    private MainActivityCallback mMainActivityCallback;

    /**
     * Called by the category adapter with the tapped position; the selection is ignored when the
     * header list is not built yet, when the position is past its end, or when no host callback is
     * attached.
     */
    @Override
    public void RBCACRecipeBrowseCategorySelected(int iPosition, View v) {
        if ((mRecipeBrowseCategoryItem != null) && (iPosition < mRecipeBrowseCategoryItem.size())) {
            if (mMainActivityCallback != null) {
                mMainActivityCallback.MACBrowseRecipeCategory(mRecipeBrowseCategoryItem.get(iPosition).GetBrowseCategoryType());
            }
        }
    }

    //use onAttach to set callback
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Reads the app's version name with the attached context; it is later sent in
            // recipe-detail requests, and any lookup failure leaves an empty string.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mstrVersionNumber = pi.versionName;
        } catch (Exception e) {
            mstrVersionNumber = "";
        }
        try {
            // A host that does not implement MainActivityCallback leaves the callback null; every
            // use of it in this class checks for null first.
            mMainActivityCallback = (MainActivityCallback) getActivity();
        } catch (ClassCastException e) {
        }
    }

    //null out the callback for safety
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so later async answers, which check the callback for null, do not call
        // into the old host activity.
        mMainActivityCallback = null;
    }


    /**
     * Set from each main-screen answer: false when the request reported a validation issue, true
     * otherwise. The favorite save also posts to the server only when it is true.
     */
    private boolean mbUserLoggedIn;
    private View mHeaderView;

    /**
     * True from the first request in onCreateView until its response arrives.
     */
    private boolean mbGettingAdZonesFromOnCreate;
    /**
     * User number reported with the last main-screen answer; onResume compares it with the number
     * stored in shared preferences to spot a change of user.
     */
    private long mlUserNumber;

    // almost all data for main screen, go thru this list view
    private ListView mListView = null;

    // used when changing tabs, etc.
    private boolean _bOnSavedInstaceStateCalled = false;

    /**
     * Rows shown in the list, one per featured recipe or curated item, in server order across all
     * pages loaded. The adapter is built over this same list, so appended rows show after
     * notifyDataSetChanged.
     */
    private ArrayList<HomeScreenListItem> mHomeScreenListItemData;
    private ArrayAdapterHomeScreenListItem mlistviewAdapter;

    // when off the bottom of the list, this is where to go fetch more
    // data to appended to the array
    private boolean mbGettingMoreHomeScreenData = false;
    /**
     * Retriever for the most recent page request; GetSparkRecipesMainScreenData replaces it on
     * every call.
     */
    private SparkRecipesMainScreenData mSparkRecipesMainScreenData;

    /**
     * Page number sent with the next request, starting at 1; raised by
     * GetMoreSparkRecipesMainScreenData, lowered again by ShowErrorIfNoData when a later page
     * comes back empty, and reset to 1 on a change of user.
     */
    private int miMainScreenPage = 1;
    /**
     * Rows per page, 15 until an answer supplies start_data_items_per_page; together with the page
     * number it decides whether another page is asked for.
     */
    private int miMainScreenDataPerPage = 15;


    // image cache (instantiated in constructor)
    protected SRImageCache mSRImageCache;

    /**
     * Divides the list width to get the flyout margin passed to the adapter; with a 1080 pixel
     * wide list the margin is (int)(1080 / 2.2) = 490.
     */
    private double mdblFlyOutContainrMarginDivisor;


    // google ad views shown in the list
    private ArrayList<SRGoogleAd> mGoogleAds;


    /**
     * IDs of all featured recipes in list order, rebuilt after each page and passed to the detail
     * screen as the related list. Stays null until a page with rows has been processed.
     */
    private long[] marrayRelatedRecipes = null;


    /**
     * App version name, filled in onAttach and sent with recipe-detail requests.
     */
    private String mstrVersionNumber;

    /**
     * Sets start values; it runs before the fragment is attached, so the context-dependent setup
     * happens in onAttach and onCreateView.
     */
    public MainFragment() {
        super();

        // The Main view for the main (first) screen
        mRootView = null;

        // Before attachment getActivity() returns null, so this lookup throws and the catch leaves
        // an empty version; onAttach then fills the real value.
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            mstrVersionNumber = pi.versionName;
        } catch (Exception e) {
            mstrVersionNumber = "";
        }


        // Both start cleared; onCreateView sets the first-load flag and each main-screen answer
        // sets the user number.
        mbGettingAdZonesFromOnCreate = false;
        mlUserNumber = 0;


        //instantiate the image cache
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 1/4 of the available memory for this memory cache
        final int cacheSize = maxMemory / 4;
        //assign it to the class variable
        mSRImageCache = new SRImageCache(cacheSize);


        mdblFlyOutContainrMarginDivisor = 2.2;
    }


    /**
     * Hides the soft keyboard from whichever view holds focus; nothing happens when the fragment
     * is detached or no view has focus. Called from onPause.
     */
    private void HideSoftKeyboard() {
        // hide virtual keyboard if up
        if (null != getActivity()) {
            if (null != getActivity().getCurrentFocus()) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Rebuilds marrayRelatedRecipes from every featured row (type 1) in two passes: the first
     * counts them to size the array, the second copies their recipe IDs in list order. For rows of
     * types 1, 2, 1 holding recipes 11 and 33 the array becomes {11, 33}. An empty list leaves the
     * previous array untouched.
     */
    private void GetFeaturedRelatedRecipes() {
        if (mHomeScreenListItemData.size() > 0) {
            int iHomeScreenIterator = 0;
            int iFeaturedRecipesCount = 0;
            //count how many featured recipes we have
            for (iHomeScreenIterator = 0; iHomeScreenIterator < mHomeScreenListItemData.size(); iHomeScreenIterator++) {
                if (mHomeScreenListItemData.get(iHomeScreenIterator).miType == 1) {
                    iFeaturedRecipesCount++;
                }
            }
            marrayRelatedRecipes = new long[iFeaturedRecipesCount];
            iHomeScreenIterator = 0;
            int iRelatedRecipesIterator = 0;
            for (iHomeScreenIterator = 0; iHomeScreenIterator < mHomeScreenListItemData.size(); iHomeScreenIterator++) {
                if (mHomeScreenListItemData.get(iHomeScreenIterator).miType == 1) {
                    // Keeps the copy within the size counted in the first pass.
                    if (iRelatedRecipesIterator < marrayRelatedRecipes.length) {
                        marrayRelatedRecipes[iRelatedRecipesIterator] = mHomeScreenListItemData.get(iHomeScreenIterator).mFeaturedRecipeItem.mlRecipeID;
                        iRelatedRecipesIterator++;
                    }
                }
            }
        }
    }

    /**
     * Opens the screen for the tapped row: a featured recipe starts the detail activity with its
     * ID as text and its five star image resources, a curated item starts the curated activity
     * with its ID, and any other type does nothing.
     */
    @Override
    public void ViewRecipe(int iPosition) {

        if (mHomeScreenListItemData != null) {
            switch (mHomeScreenListItemData.get(iPosition).miType) {
                //featured recipe
                case 1: {
                    Intent intentRecipe = new Intent(getActivity(), RecipeDetailActivity.class);
                    intentRecipe.putExtra("strRecipeID", Long.toString(mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.mlRecipeID));
                    intentRecipe.putExtra("iStarImage1", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar1ImageName);
                    intentRecipe.putExtra("iStarImage2", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar2ImageName);
                    intentRecipe.putExtra("iStarImage3", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar3ImageName);
                    intentRecipe.putExtra("iStarImage4", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar4ImageName);
                    intentRecipe.putExtra("iStarImage5", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar5ImageName);

                    // The related IDs are added only once GetFeaturedRelatedRecipes has built
                    // them, together with the tapped recipe's ID.
                    if (marrayRelatedRecipes != null) {
                        intentRecipe.putExtra("arrayRelatedRecipes", marrayRelatedRecipes);
                        intentRecipe.putExtra("lFirstRecipeInRelatedList", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.mlRecipeID);
                    }


                    startActivity(intentRecipe);
                    break;
                }
                //curated
                case 2: {
                    Intent intentCurated = new Intent(getActivity(), CuratedActivity.class);
                    intentCurated.putExtra("lCuratedID", mHomeScreenListItemData.get(iPosition).mCuratedItem.mlCuratedID);
                    startActivity(intentCurated);
                    break;
                }
                default: {
                    break;
                }
            }

        }
    }

    @Override
    public void ProcessRecipeDataNewImageData(View currentView, String strImagePath) {
        // not implemented in this class
    }

    /**
     * Saves the row's fetched detail item as a local favorite, reports it to the host, marks the
     * row saved and redraws it, then also saves it on the server when the user is logged in and
     * online. AAHSLAddRecipeToFavorites calls it directly when the row's detail is already loaded.
     */
    @Override
    public void ProcessRecipeDataForFavorites(int iPosition) {
        String strSRLoginURL;
        if (mHomeScreenListItemData != null) {
            // A detail item still loading, or whose fetch failed, has no recipe ID and is not saved.
            if ((getActivity() != null) && (mHomeScreenListItemData.get(iPosition).mRecipeDetailItem != null)
                    && !mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID.equals("")) {
                //save the recipe as a favorite here in local database
                new RecipeDBOperations(getActivity());

                // The inherited database handle may be null; the local save is skipped then, but
                // the row is still marked saved below.
                if (mRecipeDBOperations != null) {
                    mRecipeDBOperations.SaveRecipe(mHomeScreenListItemData.get(iPosition).mRecipeDetailItem);
                }

                if (null != mMainActivityCallback) {
                    // The host is told the recipe ID after the local save and before the server
                    // save.
                    mMainActivityCallback.TellFirebaseSaveToFavoritesCalled(mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID);
                }

                // Setting the row's flag lets the redraw show it as a favorite without asking the
                // database again.
                mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.mbRecipeSavedToFavorites = true;
                mlistviewAdapter.notifyDataSetChanged();


                //also save the favorite on the server when logged in
                if ((mbUserLoggedIn) && (HealthyRecipesUtility.isNetworkAvailable(getActivity()))) {
                    // A login helper with no listener, used only to build and send the save
                    // request when stored credentials exist.
                    SparkRecipesLogin srSaveLogin = new SparkRecipesLogin(getActivity(), mRootView, null);
                    if (srSaveLogin.areCredentialsSet()) {
                        if (!mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID.equals("")) {
                            // Builds the session URL for the favorites action, then appends the
                            // recipe ID as query elements; an empty result means no request is
                            // sent.
                            strSRLoginURL = srSaveLogin.GetSparkRecipesLoginSessionURL(HealthyRecipesUtility.CONSTLOGINFAVORITES);
                            strSRLoginURL = srSaveLogin.GetSparkRecipesSaveFavoritesQSElements(strSRLoginURL, mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID);
                            if (!strSRLoginURL.equals("")) {
                                srSaveLogin.execute(strSRLoginURL);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Adds the row's ingredients to the grocery list, first asking for confirmation when the
     * database already holds this recipe there. Without a database handle the check is skipped and
     * the add runs directly.
     */
    @Override
    public void ProcessRecipeDataForShoppingList(int iPosition) {
        if (mHomeScreenListItemData != null) {

            if ((getActivity() != null) && (mHomeScreenListItemData.get(iPosition).mRecipeDetailItem != null)) {

                if (mHomeScreenListItemData.get(iPosition).mRecipeDetailItem != null) {
                    long lRecipeID = 0;

                    try {
                        // A non-numeric or empty ID leaves 0, which is then used for the lookup.
                        lRecipeID = Long.parseLong(mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID);
                    } catch (Exception e) {
                    }

                    if (mRecipeDBOperations != null) {
                        if (mRecipeDBOperations.IsRecipeSavedInGroceryList(lRecipeID)) {

                            AlertDialog.Builder GLAlert = new AlertDialog.Builder(getActivity());
                            GLAlert.setTitle("Add Recipe To Shopping List:");
                            GLAlert.setMessage("This recipe is already in your shopping list. Do you want to add it again?");
                            // The listener reads iPosition only when the user taps Yes, so the row
                            // is looked up again at that moment.
                            GLAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // save grocery list
                                    AddRecipeToGroceryList(iPosition);
                                }
                            });

                            GLAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //do nothing (cancel)
                                }
                            });
                            GLAlert.show();

                        } else {
                            AddRecipeToGroceryList(iPosition);
                        }
                    } else {
                        AddRecipeToGroceryList(iPosition);
                    }


                }
            }
        }
    }

    /**
     * Writes the row's ingredients to the grocery tables: one grocery-list recipe row whose ID
     * links every ingredient row, then one row per ingredient. It shows a success dialog and tells
     * the host, or a failure dialog when no ingredients could be found. Nothing happens when the
     * detail item or its ingredient list is null.
     */
    private void AddRecipeToGroceryList(int iPosition) {
        if ((mHomeScreenListItemData != null) && (mHomeScreenListItemData.get(iPosition).mRecipeDetailItem != null)) {

            if (mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.mRecipeIngredientForGroceryListData != null) {

                //no grocery list items yet, so build them from the ingredient text, one per line
                if ((mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.mRecipeIngredientForGroceryListData.size() == 0)
                        && (!(mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeIngredients.trim().equals("")))) {

                    // Splits on line breaks and skips blank lines, so text with the lines "2
                    // eggs", "" and "1 cup flour" gives two items. The items stay on the detail
                    // item, so a later add reuses them instead of splitting again.
                    String[] strIngredientsArray = mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeIngredients.split("\\n");
                    for (String strFoodItem : strIngredientsArray) {
                        if (!strFoodItem.trim().equals("")) {
                            // New items carry zeros for their IDs; the recipe and
                            // grocery-list-recipe IDs are set just before each one is saved.
                            mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.mRecipeIngredientForGroceryListData.add(
                                    new GroceryListItem(
                                            0L,
                                            strFoodItem, //item name
                                            0L,
                                            0L,
                                            0,
                                            0L)

                            );
                        }
                    }
                }

                if (mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.mRecipeIngredientForGroceryListData.size() > 0) {
                    //need the recipe id
                    long lRecipeID = 0;

                    try {
                        lRecipeID = Long.parseLong(mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID);
                    } catch (Exception e) {
                    }
                    //save the grocerylisttrecipe, we need the ID
                    long lglt_id = 0;
                    if (mRecipeDBOperations != null) {

                        // The returned row ID links the ingredient rows below; without a database
                        // handle it stays 0 and the items are not saved.
                        lglt_id = mRecipeDBOperations.SaveGroceryListRecipe(lRecipeID, mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeName, 0);
                    }
                    //now go through the ingredient collection and store each individual item
                    for (int i = 0; i < mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.mRecipeIngredientForGroceryListData.size(); i++) {
                        //set the recipe id and then save this item to db
                        mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.mRecipeIngredientForGroceryListData.get(i).mlRecipeID = lRecipeID;
                        mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.mRecipeIngredientForGroceryListData.get(i).mlGroceryListRecipeTableID = lglt_id;


                        if (mRecipeDBOperations != null) {
                            mRecipeDBOperations.SaveGroceryListItem(mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.mRecipeIngredientForGroceryListData.get(i));
                        }
                    }
                    AlertDialog.Builder GLSuccessAlert = new AlertDialog.Builder(getActivity());
                    GLSuccessAlert.setTitle("Recipe Added");
                    GLSuccessAlert.setMessage("The ingredients in this recipe have been added to your grocery list.");
                    GLSuccessAlert.setPositiveButton("OK", null);
                    GLSuccessAlert.show();

                    if (null != mMainActivityCallback) {
                        mMainActivityCallback.TellFirebaseAddToGroceryListCalled(mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID);
                    }
                } else {
                    AlertDialog.Builder GLFailureAlert = new AlertDialog.Builder(getActivity());
                    GLFailureAlert.setTitle("Grocery List Failure");
                    GLFailureAlert.setMessage("We could not retrieve the shopping list.  If you want to add this recipe to your grocery list, select the recipe from your favorites again.");
                    GLFailureAlert.setPositiveButton("OK", null);
                    GLFailureAlert.show();
                }
            }
        }
    }

    //region Array Adapter Listeners
    @Override
    public void AAHSLAddRecipeToFavorites(int iPosition) {
        // Handles the favorite button on a row, and only featured rows react. A row with a loaded
        // detail item is saved at once; otherwise a detail fetch starts, and without a network
        // nothing happens.
        if (mHomeScreenListItemData != null) {
            //only applies to Featured Recipes
            if (mHomeScreenListItemData.get(iPosition).miType == 1) {
                // first time, or after a fetch that failed, the detail item is fetched here and the
                // favorite is saved once the data comes back
                if (mHomeScreenListItemData.get(iPosition).mRecipeDetailItem == null
                        || mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID.equals("")) {
                    if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                        // The empty detail item has no recipe ID until the fetch fills it, so a
                        // later tap before that fetches again.
                        mHomeScreenListItemData.get(iPosition).mRecipeDetailItem = new RecipeDetailItem();
                        FeaturedRecipeItem fri = mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem;
                        // The fetcher receives the new detail item stored on the row, then the
                        // row's star images and its position, with this fragment as the callback.
                        SparkRecipeDetailData srdd = new SparkRecipeDetailData(getActivity(), mHomeScreenListItemData.get(iPosition).mRecipeDetailItem, null);
                        //reset the retrieved flag before fetching
                        srdd.SetDataHasBeenRetrieved(false);
                        //no detail view, this only fetches the detail item
                        srdd.SetView(null);
                        srdd.SetStarImages(
                                fri.miStar1ImageName,
                                fri.miStar2ImageName,
                                fri.miStar3ImageName,
                                fri.miStar4ImageName,
                                fri.miStar5ImageName
                        );
                        srdd.GettingDataToSaveToFavorites(iPosition, this);
                        // The request URL is built from the featured recipe ID and the app version
                        // read in onAttach.
                        srdd.execute(
                                srdd.GetIphoneDetailsURL(
                                        Long.toString(fri.mlRecipeID),
                                        mstrVersionNumber

                                )
                        );
                    }
                } else {
                    ProcessRecipeDataForFavorites(iPosition);
                }
            }
        }
    }

    /**
     * Opens the recipe detail screen for a featured row with the related section forced on and the
     * recipe name passed along; other rows do nothing. The same extras as ViewRecipe are sent,
     * plus bShowRelated and strPassedRecipeName.
     */
    @Override
    public void AAHSLFindMoreRecipes(int iPosition) {
        //use same code as view recipe
        if (mHomeScreenListItemData != null) {
            //only applies to Featured Recipes
            if (mHomeScreenListItemData.get(iPosition).miType == 1) {
                if (mHomeScreenListItemData != null) {

                    switch (mHomeScreenListItemData.get(iPosition).miType) {
                        case 1: {
                            Intent intentRecipe = new Intent(getActivity(), RecipeDetailActivity.class);
                            intentRecipe.putExtra("strRecipeID", Long.toString(mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.mlRecipeID));
                            intentRecipe.putExtra("iStarImage1", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar1ImageName);
                            intentRecipe.putExtra("iStarImage2", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar2ImageName);
                            intentRecipe.putExtra("iStarImage3", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar3ImageName);
                            intentRecipe.putExtra("iStarImage4", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar4ImageName);
                            intentRecipe.putExtra("iStarImage5", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.miStar5ImageName);
                            //force related even if there isn't actual data
                            intentRecipe.putExtra("bShowRelated", true);
                            //pass the recipe name along with the related request
                            intentRecipe.putExtra("strPassedRecipeName", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.mstrRecipeName);

                            if (marrayRelatedRecipes != null) {
                                intentRecipe.putExtra("arrayRelatedRecipes", marrayRelatedRecipes);
                                intentRecipe.putExtra("lFirstRecipeInRelatedList", mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.mlRecipeID);
                            }


                            startActivity(intentRecipe);
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Opens the chef's recipe list for a featured row; rows without a featured item, or with a
     * chef number of 0 or less, open nothing.
     */
    @Override
    public void AAHSLFindMoreChefRecipes(int iPosition) {
        if (mHomeScreenListItemData != null) {
            if (null != getActivity()) {
                //only applies to Featured Recipes
                if (mHomeScreenListItemData.get(iPosition).miType == 1) {
                    //now its okay to grab featured recipe item
                    if (mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem != null) {
                        long lChefID = mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem.mlChefUserNumber;
                        if (lChefID > 0) {
                            //now you can start the activity
                            Intent intent = new Intent(getActivity(), ChefRecipesActivity.class);
                            // pass the chef's user number as the chef id
                            intent.putExtra("lChefID", lChefID);

                            startActivity(intent);
                        }
                    }
                    //end of lChefID check
                }
                //end of type = 1 Featured recipe check
            }
            //end of context check
        }
        //end of listitem check
    }

    /**
     * Shopping-list counterpart of AAHSLAddRecipeToFavorites: a loaded detail item goes straight
     * to ProcessRecipeDataForShoppingList, otherwise the detail is fetched first when online.
     */
    @Override
    public void AAHSLAddRecipeToShoppingList(int iPosition) {
        if (mHomeScreenListItemData != null) {
            //only applies to Featured Recipes
            if (mHomeScreenListItemData.get(iPosition).miType == 1) {
                // first time, or after a fetch that failed, the detail item is fetched here and the
                // shopping list is filled once the data comes back
                if (mHomeScreenListItemData.get(iPosition).mRecipeDetailItem == null
                        || mHomeScreenListItemData.get(iPosition).mRecipeDetailItem.strRecipeID.equals("")) {
                    if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                        // The empty detail item has no recipe ID until the fetch fills it, so a
                        // later tap before that fetches again.
                        mHomeScreenListItemData.get(iPosition).mRecipeDetailItem = new RecipeDetailItem();
                        FeaturedRecipeItem fri = mHomeScreenListItemData.get(iPosition).mFeaturedRecipeItem;
                        SparkRecipeDetailData srdd = new SparkRecipeDetailData(getActivity(), mHomeScreenListItemData.get(iPosition).mRecipeDetailItem, null);
                        //reset the retrieved flag before fetching
                        srdd.SetDataHasBeenRetrieved(false);
                        //no detail view, this only fetches the detail item
                        srdd.SetView(null);
                        srdd.SetStarImages(
                                fri.miStar1ImageName,
                                fri.miStar2ImageName,
                                fri.miStar3ImageName,
                                fri.miStar4ImageName,
                                fri.miStar5ImageName
                        );
                        // Registers this fragment and the row position for the shopping-list path
                        // rather than the favorites path.
                        srdd.GettingDataForShoppingList(iPosition, this);
                        srdd.execute(
                                srdd.GetIphoneDetailsURL(
                                        Long.toString(fri.mlRecipeID),
                                        mstrVersionNumber

                                )
                        );
                    }
                } else {
                    ProcessRecipeDataForShoppingList(iPosition);
                }

            }
        }
    }
    //endregion Array Adapter Listeners

    // called back when the main screen data has come back from the server.
    // Unserialize the data and add it to the list, creating the adapter
    // the first time through
    @Override
    public void ProcessMainScreenData(boolean bValidationIssue, String strSparkRecipeData, long lUserNumber)
    {
        // Any answer ends the first load and the page request, whatever it holds.
        mbGettingAdZonesFromOnCreate = false;
        mbGettingMoreHomeScreenData = false;

        // An answer is accepted only when it has the error key and start_data_error equals none.
        // start_data rows of featured_type 1 need a recipe object and rows of type 2 a curated
        // object; anything else adds no row. Any parse exception shows the error view even when
        // rows are already listed.
        try {

            JSONObject jsonReader = new JSONObject(strSparkRecipeData);

            //does the api response carry its error field?
            if (jsonReader.has("error")) {
                // A validation issue reported with the answer marks the user as logged out,
                // otherwise the user counts as logged in, and the user number is kept for the
                // check in onResume.
                if (bValidationIssue) {
                    mbUserLoggedIn = false;
                } else {
                    mbUserLoggedIn = true;
                }
                mlUserNumber = lUserNumber;
                // is there start_data_error
                if (jsonReader.has("start_data_error")) {
                    String strStartDataError = jsonReader.getString("start_data_error");
                    // is it something other than none
                    if (strStartDataError.equals("none")) {


                        if (jsonReader.has("start_data_items_per_page")) {
                            // The server may change the page size, which moves the point at which
                            // GetMoreSparkRecipesMainScreenData asks for another page.
                            miMainScreenDataPerPage = jsonReader.getInt("start_data_items_per_page");
                        }
                        if (jsonReader.has("start_data")) {
                            JSONArray jsonStartDataArray = jsonReader.getJSONArray("start_data");


                            //used in all data items
                            int iArrayIterator = 0;
                            int iFeaturedType;
                            long lRecipeID;
                            String strRecipeName;
                            String strChefName;
                            long lChefUserNumber;
                            String strRecipeImage;
                            double dblCalories;
                            double dblStars;
                            int iTime;
                            boolean bRecipeSavedToFavorites;
                            //used for curated
                            long lCuratedID;
                            String strCuratedName;
                            String strCuratedImage;


                            //featured recipe data is here in this object
                            FeaturedRecipeItem fri;

                            CuratedItem ci;

                            // Each start_data entry starts from default values, so a field missing
                            // in one entry never carries over from the previous one.
                            for (iArrayIterator = 0; iArrayIterator < jsonStartDataArray.length(); iArrayIterator++) {
                                //reset for safety, yes, there is redundancy here
                                iFeaturedType = 0;
                                lRecipeID = 0;
                                strRecipeName = "";
                                strChefName = "";
                                lChefUserNumber = 0;
                                strRecipeImage = "";
                                dblCalories = 0;
                                dblStars = 0;
                                iTime = 0;
                                lCuratedID = 0;
                                strCuratedName = "";
                                strCuratedImage = "";


                                fri = null;
                                ci = null;

                                JSONObject jsonStartDataItem = jsonStartDataArray.getJSONObject(iArrayIterator);
                                // key self-explanatory
                                if (jsonStartDataItem.has("featured_type")) {
                                    iFeaturedType = jsonStartDataItem.getInt("featured_type");
                                }
                                // Type 1 builds a FeaturedRecipeItem and type 2 a CuratedItem;
                                // missing keys keep the defaults set at the top of the loop.
                                if (iFeaturedType == 1) {
                                    //fill in the featured recipe item
                                    if (jsonStartDataItem.has("recipe")) {
                                        // always start from blank star images so a reused
                                        // item never keeps stars from an older rating
                                        int iStarImageBuilder;
                                        int[] iStarImages = new int[5];
                                        for (iStarImageBuilder = 0; iStarImageBuilder < iStarImages.length; iStarImageBuilder++) {
                                            iStarImages[iStarImageBuilder] = R.drawable.det_star_blank;
                                        }

                                        boolean bHalfStarRating = false;
                                        String StarRatingNumericParts[];
                                        String strStars;

                                        //buildup to load integer part
                                        int iIntergerPartofRating = 0;
                                        //end prep data for star loading
                                        JSONObject jsonRecipe = jsonStartDataItem.getJSONObject("recipe");
                                        if (jsonRecipe.has("recipe_id")) {
                                            lRecipeID = jsonRecipe.getLong("recipe_id");
                                        }
                                        if (jsonRecipe.has("recipe_name")) {
                                            strRecipeName = jsonRecipe.getString("recipe_name");
                                        }
                                        if (jsonRecipe.has("chef_name")) {
                                            strChefName = jsonRecipe.getString("chef_name");
                                        }
                                        if (jsonRecipe.has("chef_user_number")) {
                                            lChefUserNumber = jsonRecipe.getLong("chef_user_number");
                                        }
                                        if (jsonRecipe.has("recipe_image")) {
                                            strRecipeImage = jsonRecipe.getString("recipe_image");
                                        }
                                        if (jsonRecipe.has("calories")) {
                                            dblCalories = jsonRecipe.getDouble("calories");
                                        }
                                        // The rating becomes five star images: full stars for the
                                        // integer part, then a half star when the text after the
                                        // dot is exactly 5. For 3.5 the text is "3.5", giving
                                        // three full stars, one half star and one blank; 4.0 gives
                                        // four full stars and no half; 3.25 gives three full stars
                                        // because 25 is not 5.
                                        if (jsonRecipe.has("stars")) {
                                            dblStars = jsonRecipe.getDouble("stars");
                                            //convert to text to split into whole and half stars
                                            strStars = Double.toString(dblStars);
                                            if (strStars.trim().contains(".")) {


                                                // Splits on a literal dot: index 0 is the whole part
                                                // and index 1 the digits after it.
                                                StarRatingNumericParts = strStars.trim().split("\\.");
                                                if (StarRatingNumericParts.length == 1) {
                                                    try {
                                                        iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
                                                        bHalfStarRating = false;
                                                    } catch (Exception e) {
                                                    }
                                                } else if (StarRatingNumericParts.length == 2) {
                                                    try {
                                                        iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);

                                                        if (Integer.parseInt(StarRatingNumericParts[1]) == 5) {
                                                            bHalfStarRating = true;
                                                        } else {
                                                            bHalfStarRating = false;
                                                        }
                                                    } catch (Exception e) {
                                                        // A part that fails to parse drops the rating to no
                                                        // full stars.
                                                        iIntergerPartofRating = 0;
                                                    }
                                                }
                                            } else {
                                                //whole number rating
                                                try {
                                                    iIntergerPartofRating = Integer.parseInt(strStars.trim());
                                                    bHalfStarRating = false;
                                                } catch (Exception e) {
                                                }
                                            }
                                            for (iStarImageBuilder = 0; iStarImageBuilder < iIntergerPartofRating; iStarImageBuilder++) {
                                                iStarImages[iStarImageBuilder] = R.drawable.det_star;
                                            }
                                            // After the loop the index points at the first slot
                                            // past the full stars, so a half star goes there only
                                            // when a slot remains; 5.5 fills all five slots with
                                            // full stars and leaves no room.
                                            if ((iStarImageBuilder < iStarImages.length) && (bHalfStarRating)) {
                                                iStarImages[iStarImageBuilder] = R.drawable.det_star_half;
                                            }
                                        }
                                        if (jsonRecipe.has("time")) {
                                            iTime = jsonRecipe.getInt("time");
                                        }
                                        // Whether the recipe is already a local favorite; without
                                        // a database handle it shows as not saved.
                                        bRecipeSavedToFavorites = false;
                                        if (mRecipeDBOperations != null) {
                                            bRecipeSavedToFavorites = mRecipeDBOperations.IsRecipeSaved(Long.toString(lRecipeID));
                                        }

                                        fri = new FeaturedRecipeItem(
                                                lRecipeID, //lRecipeID
                                                strRecipeName, //strRecipeName,
                                                strChefName, //strChefName,
                                                lChefUserNumber, //lChefUserNumber,
                                                strRecipeImage,  //strRecipeImageURL,
                                                dblStars, //dblStars,
                                                iStarImages,
                                                dblCalories, //dblCalories,
                                                iTime, //iTime,
                                                bRecipeSavedToFavorites ///bRecipeSavedToFavorites
                                        );

                                    }
                                } else {
                                    //fill in the curated data
                                    if (iFeaturedType == 2) {
                                        if (jsonStartDataItem.has("curated")) {
                                            JSONObject jsonCurated = jsonStartDataItem.getJSONObject("curated");

                                            if (jsonCurated.has("curated_id")) {
                                                lCuratedID = jsonCurated.getLong("curated_id");
                                            }
                                            if (jsonCurated.has("curated_name")) {
                                                strCuratedName = jsonCurated.getString("curated_name");
                                            }

                                            if (jsonCurated.has("curated_image")) {
                                                strCuratedImage = jsonCurated.getString("curated_image");
                                            }
                                            ci = new CuratedItem(lCuratedID, strCuratedName, strCuratedImage);
                                        }
                                        //got one curated
                                    }
                                    // end of curated
                                }

                                //here is where we dump what we have read and put the completed item
                                // into the list
                                if ((fri != null) || (ci != null)) {
                                    // Rows with neither item, such as an unknown type or a type
                                    // without its object, are dropped. The detail item slot starts
                                    // null and is filled only when a row button needs it.
                                    mHomeScreenListItemData.add(
                                            new HomeScreenListItem(iFeaturedType, fri, ci, null));
                                }
                            }
                            //ad zones
                            if (jsonReader.has("ad_zones")) {
                                // The ad zone settings come with the page data; SetAdZonesFromJSON
                                // passes them on only while the application has not marked them
                                // retrieved.
                                String strAdZonesJSON = jsonReader.getString("ad_zones");
                                SetAdZonesFromJSON(strAdZonesJSON);
                            }
                        } else {
                            // A valid answer without start_data, or one whose status is not none,
                            // goes through ShowErrorIfNoData, which keeps rows already listed
                            // visible.
                            ShowErrorIfNoData("There is no data at this time.");
                            return;
                        }

                    } else {
                        ShowErrorIfNoData("There was a problem with your request.");
                        return;
                    }
                } else {
                    ShowErrorIfNoData("There was a problem with your request.");
                    return;
                }
            }
            else {
                // An answer without the error key is handled the same way as one with a bad
                // status.
                ShowErrorIfNoData("There was a problem with your request.");
                return;
            }
        } catch (Exception e) {
            // A parse failure skips ShowErrorIfNoData, so it replaces the list with the error text
            // even when earlier pages are shown, and the page number is not stepped back.
            ShowMainScreenDataErrorMessage("There was a problem with your request.");
            return;
        }

        //to get related recipes
        if (mHomeScreenListItemData != null) {
            //want to do only at the very end
            GetFeaturedRelatedRecipes();
        }


        // first time thru, we instantiate the shown list here
        // and subsequent trips, we simply notify the adapter that
        // data has changed
        if (mListView != null) {
            // The adapter is null on the first answer and again after onResume resets the list for
            // a new user, so both cases rebuild the header, the adapter and the scroll listener.
            if (mListView.getAdapter() == null) {
                int iFlyoutContainerMargin = 0;
                // The width is 0 before the first layout pass. The fallback then uses the screen
                // width, and the flyout margin comes from that width too.
                int iListViewWidth = mListView.getWidth();
                //not laid out yet, fall back to the screen width
                if (iListViewWidth == 0) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    iListViewWidth = metrics.widthPixels;
                }
                // With the list not yet laid out on a 720 pixel wide screen, the margin is
                // (int)(720 / 2.2) = 327.
                iFlyoutContainerMargin = (int) (iListViewWidth / mdblFlyOutContainrMarginDivisor);

                //add the header
                AddListViewHeader();

                boolean bShowGoogleAd = false;
                // The footer ad flag comes from the application's shared ad zone settings; without
                // them no footer ad is shown.
                if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null) {
                    bShowGoogleAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbHomeFooter;
                }
                // The adapter gets the row list and the ad list by reference, plus the list width,
                // the flyout margin and the footer flag.
                mlistviewAdapter = new ArrayAdapterHomeScreenListItem(
                        mRootView.getContext(),
                        R.layout.home_screen_item,
                        mHomeScreenListItemData,
                        getActivity(),
                        this,
                        mSRImageCache, iListViewWidth, 0, iFlyoutContainerMargin, bShowGoogleAd, mGoogleAds
                );
                mListView.setAdapter(mlistviewAdapter);

                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        // totalItemCount includes the header row, so with a header and 15 rows,
                        // showing positions 10 through 15 gives 10 + 6 = 16, equal to the total,
                        // which triggers a load.
                        int lastInScreen = firstVisibleItem + visibleItemCount;
                        // is the bottom item visible partially???
                        if ((lastInScreen == totalItemCount)) {
                            // aren't already getting a whole new batch of data?
                            if (!mbGettingMoreHomeScreenData) {
                                // now, we are!
                                mbGettingMoreHomeScreenData = true;
                                // go grab 'more' items in background thread
                                GetMoreSparkRecipesMainScreenData();
                            }
                        }
                    }
                });
            } else {
                // Later pages only need a redraw, because the adapter reads the same list the rows
                // were appended to.
                mlistviewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Used for responses that parse but carry no usable data. When earlier pages are already
     * listed, the message is dropped so they stay visible, and the failed page is asked again.
     */
    private void ShowErrorIfNoData(String strErrorMessage) {
        // only show the error when the list has no data at all
        boolean bShowError = true;
        // Page 3 coming back empty after 30 rows sets the page back to 2; the next scroll then
        // finds 30 >= 2 * 15 and asks for page 3 again.
        if (mHomeScreenListItemData != null) {
            if (mHomeScreenListItemData.size() > 0) {
                bShowError = false;
                // a later page brought nothing: it is asked for again on the next scroll
                miMainScreenPage--;
            }
        }
        //now show
        if (bShowError) {
            ShowMainScreenDataErrorMessage(strErrorMessage);
        }
    }

    /**
     * Builds the header once per list: inflates its layout, loads the browse categories, attaches
     * a horizontal RecyclerView adapter with this fragment as the selection callback, and adds the
     * inner LinearLayout as the list header. The header count check stops a second header when the
     * adapter is rebuilt; onResume removes the old header before a rebuild for a new user.
     */
    private void AddListViewHeader()
    {
        if (mListView != null) {

            if (null != getActivity()) {
                // do not add more than one header
                if (mListView.getHeaderViewsCount() == 0) {

                    mHeaderView = View.inflate(getActivity(), R.layout.home_screen_listview_header, null);

                    LinearLayout llHeaderView = (LinearLayout) mHeaderView.findViewById(R.id.ll_main_lv_header_id);
                    // This list also backs RBCACRecipeBrowseCategorySelected, so it is set before
                    // the adapter can report a selection.
                    mRecipeBrowseCategoryItem = HealthyRecipesUtility.GetRecipeBrowseCategories();

                    mBrowseCategoryiesRecyclerView = (RecyclerView) llHeaderView.findViewById(R.id.rvBrowseCategories);
                    mBrowseCategoryiesRecyclerView.setHasFixedSize(true);
                    if (mBrowseCategoryiesRecyclerView != null) {
                        mRecipeBrowseCategoryAdapter = new RecipeBrowseCategoryAdapter(mRecipeBrowseCategoryItem, getActivity(), this);
                        mBrowseCategoryiesRecyclerView.setAdapter(mRecipeBrowseCategoryAdapter);
                        //use a regular linear manager set to horizontal orientation
                        mBrowseCategoryiesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    }
                    //have created the header on the fly, now add it to the list
                    mListView.addHeaderView(llHeaderView);
                }
            }
        }
    }

    /**
     * Shows the error text and hides the list so the message stays visible; the list is made
     * visible again only by the reload paths in onResume.
     */
    private void ShowMainScreenDataErrorMessage(String strErrorMessage) {
        if (mRootView != null) {
            TextView tvError = (TextView) mRootView.findViewById(R.id.tvMainErrorView);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(strErrorMessage);
            //try to prevent inflated listview from covering the error messge
            ListView lv = (ListView) mRootView.findViewById(R.id.lvMainListView);
            if (lv != null) {
                lv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        // Marks that state was saved, so DoInAppNotificationPopup shows no dialog until onResume
        // clears the flag.
        _bOnSavedInstaceStateCalled = true;
    }

    /**
     * Clears the search text, then does one of three things: starts the first load when no list is
     * set, reloads everything for a changed user, or reloads the ad zones for the same user. None
     * of this runs while the request from onCreateView is still out.
     */
    @Override
    public void onResume() {
        super.onResume();
        _bOnSavedInstaceStateCalled = false;

        // can't be sure it really is in an active fragment
        if (mRootView != null) {
            //clear the search
            mLastQuery = "";
            // The logo is shown again in the emptied search view.
            if (mSearchView != null) {
                mSearchView.setSearchText(mLastQuery);
                ShowLogoInSearchView();
            }
            // While the first request from onCreateView is still out, onResume leaves the list
            // alone so it does not start a second load. The flag is cleared by any response.
            if (!mbGettingAdZonesFromOnCreate) {
                // The list is null only when onCreateView found no network, so this path retries
                // the first load once a connection exists.
                if (mListView == null) {
                    if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                        //try to prevent inflated listview from covering the error messge
                        mListView = (ListView) mRootView.findViewById(R.id.lvMainListView);
                        TextView tvError = (TextView) mRootView.findViewById(R.id.tvMainErrorView);
                        tvError.setVisibility(View.GONE);
                        if (mListView != null) {
                            mListView.setVisibility(View.VISIBLE);
                        }
                        GetSparkRecipesMainScreenData();
                    }
                } else //it might be a different user
                {
                    // check that the user is still the same
                    SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("sparkrecipes", 0);
                    // The saved user counts only when name, session ID, session key and user
                    // number are all stored; otherwise 0 is compared.
                    long lSavedUserNumber = 0;
                    if (sp.contains("strUserName") && sp.contains("lSessionID") && sp.contains("lSessionKey") && sp.contains("lUserNumber")) {
                        lSavedUserNumber = sp.getLong("lUserNumber", 0);

                    }

                    // A login or logout since the last answer changes the number, and the whole
                    // list is rebuilt for the new user from page 1.
                    if (lSavedUserNumber != mlUserNumber) {
                        if (mListView != null) {
                            //now we store this userid
                            mlUserNumber = lSavedUserNumber;
                            miMainScreenPage = 1;
                            // clear out the list to force a request of new data
                            mHomeScreenListItemData.clear();
                            // remove all the google ad views
                            DestroyAllAdViews();


                            // The header is removed before setAdapter(null), because
                            // AddListViewHeader adds nothing while a header is still present.
                            if (mListView.getHeaderViewsCount() > 0) {
                                if (mHeaderView != null) {
                                    LinearLayout llHeaderView = (LinearLayout) mHeaderView.findViewById(R.id.ll_main_lv_header_id);
                                    mListView.removeHeaderView(llHeaderView);
                                }

                            }

                            // the adapter is created again when the data comes back
                            mListView.setAdapter(null);
                            // a first load that failed left its error over the list
                            mRootView.findViewById(R.id.tvMainErrorView).setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            // Marking the zones not retrieved lets the next answer's ad_zones be
                            // applied again through SetAdZonesFromJSON.
                            if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null) {
                                ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved = false;
                            }
                            GetSparkRecipesMainScreenData();
                        }
                    } else {
                        try {
                            // same user: the ads were destroyed, so reload the ad zones
                            if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null) {
                                ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved = false;
                                // GetAdZones sends a request only when the retrieved flag is
                                // false, which the line above has just set.
                                GetAdZones();
                            }
                        }
                        catch (Exception e) {
                            // do NOT crash if ad zone fails
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard as the fragment leaves the foreground.
        HideSoftKeyboard();
    }


    /**
     * Inflates the screen and resets the row list, the ad list, the adapter and the login state.
     * It asks for an in-app notification, then starts the first page request when online or shows
     * a connection message otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        // main screen is singular, all inflated into one view
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // save for later, used throughout to access anything in this fragment
        mRootView = rootView;


        SetLayoutsUnderSearchBar();


        mbLogoInSearchView = true;

        // A fresh list each time the view is created; the adapter built later wraps this list.
        mHomeScreenListItemData = new ArrayList<HomeScreenListItem>();

        // google ad data, key to which ones to inject into data that displays in list
        mGoogleAds = new ArrayList<SRGoogleAd>();
        //data not gotten yet
        mlistviewAdapter = null;

        // Logged out until the first answer says otherwise.
        mbUserLoggedIn = false;
        mHeaderView = null;

        // Runs after onAttach, so the host callback that supplies the device ID is already set
        // when the host implements it.
        CheckForInappNotifications(rootView);

        if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            mListView = (ListView) mRootView.findViewById(R.id.lvMainListView);
            // Set before the request so onResume, which follows onCreateView, does not start a
            // second one; ProcessMainScreenData and SetAdZonesFromJSON clear it.
            mbGettingAdZonesFromOnCreate = true;
            // the first call to the api also returns the ad zones
            GetSparkRecipesMainScreenData();
        } else {
            ShowMainScreenDataErrorMessage("Please check your internet connection.");
        }
        return rootView;
    }


    private void ScrollToTopOfListView() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Asks for the next page only when every page so far came back full. With 15 rows per page on
     * page 1, 15 rows lead to a request for page 2, while 12 rows send nothing. When nothing is
     * sent, the scroll listener's loading flag stays set, so further scrolling sends nothing until
     * some answer clears it.
     */
    public void GetMoreSparkRecipesMainScreenData() {
        //do we have data
        if (mHomeScreenListItemData != null) {
            // only ask for the next page when the current pages are full
            if (mHomeScreenListItemData.size() >= (miMainScreenPage * miMainScreenDataPerPage)) {
                // advance the page of data we want
                miMainScreenPage++;
                // go grab data
                GetSparkRecipesMainScreenData();
            }
        }
    }

    /**
     * Each call builds a new retriever for the current page number, with this fragment as the
     * listener for ProcessMainScreenData.
     */
    private void GetSparkRecipesMainScreenData() {
        mSparkRecipesMainScreenData = new SparkRecipesMainScreenData(getActivity(), mRootView, this);
        String strRecipesMainDataURL = mSparkRecipesMainScreenData.GetSparkRecipesMainScreenDataURL(miMainScreenPage);
        mSparkRecipesMainScreenData.execute(strRecipesMainDataURL);

    }


    /**
     * The ad views are destroyed before the view hierarchy is torn down.
     */
    @Override
    public void onDestroyView() {
        //destroy all the ad views
        DestroyAllAdViews();
        super.onDestroyView();
    }

    /**
     * Calls DestroyAdView on every ad in the list and empties it; the adapter holds the same list,
     * so it sees the empty list too.
     */
    private void DestroyAllAdViews() {
        // remove all the google ad view
        if (mGoogleAds != null) {


            for (int iGoogleAdIterator = 0; iGoogleAdIterator < mGoogleAds.size(); iGoogleAdIterator++) {
                //need to release memory for google ad views
                mGoogleAds.get(iGoogleAdIterator).DestroyAdView();
            }
            mGoogleAds.clear();
        }

    }


    /**
     * Answer to an ad zone request. When it succeeded and a host is attached, it tells the host
     * whether the Yieldmo search content flag is on, treating missing settings or any exception as
     * off. A failed request tells the host nothing.
     */
    @Override
    public void ProcessAdZones(boolean bSRAdZoneIssue)
    {
        if (!bSRAdZoneIssue) {
            if (null != mMainActivityCallback) {
             try
             {
                 if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null) {
                     if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbSearchContentYieldMo) {
                         mMainActivityCallback.MACSetShowYieldmo(true);
                     } else {
                         mMainActivityCallback.MACSetShowYieldmo(false);
                     }
                 } else {
                     mMainActivityCallback.MACSetShowYieldmo(false);
                 }
             }
                catch (Exception e)
                {
                    // if something goes wrong, then assume it is to be false
                    mMainActivityCallback.MACSetShowYieldmo(false);
                }
            }
        }
    }

    /**
     * Requests ad zones from the application only when they are not marked retrieved and a network
     * exists, sending the current version name; exceptions from the request are swallowed.
     */
    private void GetAdZones() {
        if (!((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved) {

            if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                String strVersionNumber = "";
                try {
                    PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    strVersionNumber = pi.versionName;
                } catch (Exception e) {
                    strVersionNumber = "";
                }
                try {
                    ((HealthyRecipesApplication) getActivity().getApplication()).GetAdZones(getActivity(), this, strVersionNumber);
                } catch (Exception e) {
                    // do NOT crash if ad zone fails
                }
            }
        }
    }

    /**
     * Passes the ad_zones JSON to the application under the same retrieved and network checks as
     * GetAdZones, then clears the first-load flag.
     */
    private void SetAdZonesFromJSON(String strAdZoneJSON) {
        if (!((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved) {

            if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {

                try {
                    ((HealthyRecipesApplication) getActivity().getApplication()).SetAdZonesFromJSON(getActivity(), this, strAdZoneJSON);
                } catch (Exception e) {
                    // do NOT crash if ad zone fails
                }
            }
        }
        mbGettingAdZonesFromOnCreate = false;
    }

    /**
     * Starts a request for in-app notifications keyed by the host's device ID, with this fragment
     * as the listener; it needs a network and an attached host callback.
     */
    protected void CheckForInappNotifications(View v) {
        if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            if (null != mMainActivityCallback) {
                InAppNotification srInAppNotification;
                srInAppNotification = new InAppNotification(getActivity(), v, this);
                srInAppNotification.execute(srInAppNotification.GetInAppNotificationURL(mMainActivityCallback.MACGetDeviceID()));
            }
        }
    }

    /**
     * Fills and shows the inline banner; a non-empty URL makes the text tappable, opening the URL
     * as iOpenExternal says.
     */
    private void DoInAppNotificationInline(String strMessage, String strURL, int xBackgroundColor, int xTextColor, int iOpenExternal) {
        RelativeLayout rl = (RelativeLayout) mRootView.findViewById(R.id.InAppInline);
        TextView tv = (TextView) mRootView.findViewById(R.id.InAppInlineText);
        tv.setText(strMessage);
        // RGB value from the server turned into an opaque color
        rl.setBackgroundColor(Integer.parseInt(Integer.toHexString(xBackgroundColor), 16) - 0x1000000);
        tv.setTextColor(Integer.parseInt(Integer.toHexString(xTextColor), 16) - 0x1000000);
        if (!strURL.equals("")) {
            //clickable and listener
            tv.setClickable(true);
            tv.setOnClickListener(
                    new NotificationOnClickListener(getActivity(), strURL, iOpenExternal)
            );
        }
        rl.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the notification as a confirmation dialog with an empty title and the server's
     * message, button texts, URL and open mode.
     */
    private void DoInAppNotificationPopup(String strMessage, String strURL,
                                          int xBackgroundColor, int xTextColor, int iOpenExternal,
                                          String strButtonAccept, String strButtonCancel) {
        //don't pop if we were already saved
        if (!_bOnSavedInstaceStateCalled) {
            ConfirmationDialog dlgConfirmation;
            Bundle bundl;
            dlgConfirmation = new ConfirmationDialog();
            bundl = new Bundle();
            bundl.putString("title", "");
            bundl.putString("message", strMessage);

            bundl.putString("strButtonPositive", strButtonAccept);
            bundl.putString("strButtonNegative", strButtonCancel);
            bundl.putString("strURL", strURL);
            bundl.putInt("iOpenExternal", iOpenExternal);
            dlgConfirmation.setArguments(bundl);
            // The dialog goes through the activity's fragment manager, so it is shown only while
            // an activity is attached.
            if (null != getActivity()) {
                dlgConfirmation.show(getActivity().getFragmentManager(), "tag");
            }
        }
    }

    /**
     * Parses the in-app notification answer, and missing keys keep their defaults. Because
     * bIsError defaults to 1, an answer without that key, or one that fails to parse, shows
     * nothing. A bPopup of 1 picks the dialog, and any other value picks the inline banner.
     */
    @Override
    public void ProcessNewData(String strSparkRecipeInAppNotifications) {
        //1 means there is nothing to show, 0 means there is a notification
        int iIsError = 1;
        String strMessage = "";
        int iPopup = 0;
        String strURL = "";
        String strButtonAccept = "";
        String strButtonCancel = "";
        int xBackgroundColor = 0;
        int xTextColor = 0;
        //whether the URL is opened externally
        int iOpenExternal = 0;
        try {
            JSONObject jsonReader = new JSONObject(strSparkRecipeInAppNotifications);
            if (jsonReader.has("bIsError")) {
                iIsError = jsonReader.getInt("bIsError");
            }
            if (jsonReader.has("strMessage")) {
                strMessage = jsonReader.getString("strMessage");
            }
            if (jsonReader.has("bPopup")) {
                iPopup = jsonReader.getInt("bPopup");
            }
            if (jsonReader.has("strURL")) {
                strURL = jsonReader.getString("strURL");
            }
            if (jsonReader.has("strButtonAccept")) {
                strButtonAccept = jsonReader.getString("strButtonAccept");
            }
            if (jsonReader.has("strButtonCancel")) {
                strButtonCancel = jsonReader.getString("strButtonCancel");
            }
            if (jsonReader.has("xBackgroundColor")) {
                xBackgroundColor = jsonReader.getInt("xBackgroundColor");
            }
            if (jsonReader.has("xTextColor")) {
                xTextColor = jsonReader.getInt("xTextColor");
            }
            if (jsonReader.has("bOpenExternal")) {
                iOpenExternal = jsonReader.getInt("bOpenExternal");
            }
        } catch (Exception e) {
            iIsError = 1;
        }
        if (iIsError == 0) {
            if (iPopup == 1) {
                //show as a dialog
                DoInAppNotificationPopup(strMessage, strURL,
                        xBackgroundColor, xTextColor, iOpenExternal,
                        strButtonAccept, strButtonCancel);

            } else {
                //show inline at the top of the screen
                DoInAppNotificationInline(strMessage, strURL,
                        xBackgroundColor, xTextColor, iOpenExternal);
            }
        }
    }

    /**
     * Smoothly scrolls back to the first row, which is the header; it is public so code outside
     * the fragment can call it.
     */
    public void ScrollToTopOfMainScreenData() {
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the base fragment's database step once the host activity exists; every use of
        // mRecipeDBOperations in this class checks it for null first.
        GetConnectionToLocalDB();
    }
}
