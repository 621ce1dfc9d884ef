package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.adapter.ArrayAdapterFilterOptions;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.model.FilterOptionItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipeRecipeList;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search results list. Results are paged, filter choices come from the first response that carries
 * them, and the search banner ad is decided once per view from the application's ad zones.
 */
public class RecipeSearchResultsFragment extends SparkRecipesRecipeListFragment implements SparkRecipesAdZones.SparkRecipesAddZoneListener, ArrayAdapterFilterOptions.ArrayAdapterFilterOptionsItemCallBack
{
    private SparkRecipeRecipeList _srrlRecipeList;
    private SRGoogleAd mGA;
    private boolean mbGoogleBannerAdAlreadyShown = false;
    private boolean mbShowSearchBannerAd;

    private int miSearchDataPage = 1;
    private String _strSearchText;

    private String _strQSAlreadyBuilt;

    public RecipeSearchResultsFragment()
    {
        _srrlRecipeList = null;
    }


    //region Overrides
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Puts the current query back into the search bar and mLastQuery once the view exists.
        if(mSearchView != null)
        {
            mSearchView.setSearchText(_strSearchText);
            mLastQuery = _strSearchText;
        }
    }
    //endregion


    //region Overrides -- DO NOT CALL SUPER()
    @Override
    protected void GetNewRecipeData()
    {
        // Starts a new search: the page goes back to 1 and accumulated items are cleared before
        // fetching, so GetMoreData's full-page check counts from zero. Does nothing unless the
        // view exists and the item list was created, which onCreateView does only when online.
        if(mRootView != null && RecipeListItemData != null)
        {
            TextView tv = ((TextView) mRootView.findViewById(R.id.sfrNoInternet));
            if(tv != null)
            {
                tv.setVisibility(View.GONE);
            }
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.VISIBLE);

            //reset for the paging - START AT PAGE 1 FOR NEW ITEMS -- ONLY USED BY GetMoreData() to get NEXT PAGE
            miSearchDataPage = 1;
            //reset our class level intra-search WebService Data--------------------------------------
            RecipeListItemData.clear();

            //based on the calories, dietary, and time saved query strings-----------------------------------------------------------------------------------
            GetSparkRecipeSearchData();
        }
    }
    //endregion


    //region Overrides --THIS IS CALLBACK FROM ADZONES CLASS ****CALLBACK ALWAYS CALLS THIS METHOD RESULT
    @Override
    public void ProcessAdZones(boolean bSRAdZoneIssue)
    {
        //region PROCESS ADZONE
        if(!bSRAdZoneIssue)
        {
            //region SUCCESSFULLY RETRIEVED ADZONES
            try
            {
                //GET FROM GLOBAL CLASS
                if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones != null)
                {
                    // Every branch of this callback ends in DispalyGoogleBannerAd, so the banner
                    // layout is always shown or hidden and the shown flag is set. Any failure
                    // counts as hide.
                    mbShowSearchBannerAd = ((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbSearchBanner;
                    DispalyGoogleBannerAd();
                }
                else
                {
                    //SHOULD NEVER HAPPEN-----------------------------------------------------------------------------------------------------
                    mbShowSearchBannerAd = false;
                    DispalyGoogleBannerAd();
                }
            }
            catch(Exception e)
            {
                //SHOULD NEVER HAPPEN -----------------------------------------------------------------------------------------------------
                mbShowSearchBannerAd = false;
                DispalyGoogleBannerAd();
            }
            //endregion
        }
        else
        {
            //region UNSUCCESSFULLY RETRIEVED ADZONES
            //IF WE GET NO DATA BECAUSE OF A PROBLEM THE DEFAULT IS TO HIDE THE BANNER AD-------------
            mbShowSearchBannerAd = false;
            DispalyGoogleBannerAd();
            //endregion
        }

        //endregion
    }
    //endregion


    //region Overrides
    //GET WHICH AD ZONE IS ACTIVE AT HIGH LEVEL----------------------------------------------------------------
    @Override
    protected void GetAdZones()
    {
        String strVersionNumber;

        //ONLY DO THIS IF THE GA BANNER AD HAS NOT BEEN SHOWN YET----------------------------------------------
        if(!mbGoogleBannerAdAlreadyShown)
        {
            //GET AD ZONES FROM GLOBAL CLASS
            try
            {
                // A null mADZones, or any exception below, hides the banner.
                if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones == null)
                {
                    //SHOULD NEVER HAPPEN---------------------------------------------------------------------
                    mbShowSearchBannerAd = false;
                    DispalyGoogleBannerAd();
                }
                else
                {
                    if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbAdZonesRetrieved)
                    {
                        mbShowSearchBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbSearchBanner;
                        DispalyGoogleBannerAd();
                    }
                    else if(HealthyRecipesUtility.isNetworkAvailable(getActivity()))
                    {
                        //GET AD ZONES FROM WEB CALL - RESULT COMES BACK IN ProcessAdZones()-------------------
                        try
                        {
                            // Version name sent with the ad zone request. It is left empty if the
                            // package lookup fails.
                            strVersionNumber = "";
                            try
                            {
                                PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                strVersionNumber = pi.versionName;
                            } catch (Exception e)
                            {
                                //version stays empty
                            }

                            ((HealthyRecipesApplication) getActivity().getApplication()).GetAdZones(getActivity(), this, strVersionNumber);
                        }
                        catch (Exception d)
                        {
                            //SHOULD NEVER HAPPEN-------------------------------------------------------
                            mbShowSearchBannerAd = false;
                            DispalyGoogleBannerAd();
                        }
                    }
                }
            }
            catch(Exception e)
            {
                //SHOULD NEVER HAPPEN---------------------------------------------------------------------
                mbShowSearchBannerAd = false;
                DispalyGoogleBannerAd();
            }
        }
    }
    //endregion


    //region PRIVATE
    private void DispalyGoogleBannerAd()
    {
        // Set on every path, including the hidden-banner and null-view paths, so GetAdZones does
        // nothing afterwards and the banner is never set up twice.
        mbGoogleBannerAdAlreadyShown = true;

        if (mbShowSearchBannerAd)
        {
            // With no root view the banner is skipped, yet the shown flag above stays true.
            if(mRootView != null)
            {
                //GOOGLE AD----------------------------------------------------------------------------------------------------------------------------------------------
                ((LinearLayout) mRootView.findViewById(R.id.google_ad)).setVisibility(View.VISIBLE);
                // The ad is bound to the footer view, not the whole root.
                mGA = new SRGoogleAd(getActivity(), mRootView.findViewById(R.id.footer));

                mGA.DisplayBannerAd("search", R.id.google_ad);
            }
        }
        else
        {
            //GOOGLE AD----------------------------------------------------------------------------------------------------------------------------------------------
            if(mRootView != null)
            {
                LinearLayout llGoogleAd = (LinearLayout) mRootView.findViewById(R.id.google_ad);
                if (llGoogleAd != null)
                {
                    llGoogleAd.setVisibility(View.GONE);
                }
            }
        }
    }
    //endregion


    //region Overrides
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_search_for_recipe, container, false);
        mRootView = rootView;

        _bShowBrowseYieldmoAd = false;
        mbShowSearchBannerAd = false;

        if(Build.VERSION.SDK_INT < 21)
        {
            SetLayoutsUnderSearchBar();
        }

        SetupShakeSensor();

        if(HealthyRecipesUtility.isNetworkAvailable(getActivity()))
        {
            //GET THE VALUES FOR PRIVATE MEMBER VARIABLES FROM THE SharedPreferences
            SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("sparkrecipes", Context.MODE_PRIVATE);
            boolean bShowShakeImage = false;
            // "bListShakeAccepted" true means the shake hint was dismissed or the device has no
            // accelerometer. The hint shows when the key is false, or when it is absent on a
            // device with an accelerometer.
            if(sp.contains("bListShakeAccepted"))
            {
                if(sp.getBoolean("bListShakeAccepted", false))
                {
                    bShowShakeImage = false;
                }
                else
                {
                    bShowShakeImage = true;
                }
            }
            else
            {
                if(getActivity() != null)
                {
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER))
                    //accelerometer exists
                    {
                        bShowShakeImage = true;
                    }
                    else
                    //no accelerometer
                    {
                        bShowShakeImage = false;

                        //No accelerometer so no reason to show the shake recipe image--------------------------------------------------------------------------------------------------------------------
                        // therefore no longer show the shake recipe image going forward----------------------------------------------------------------------------------------------------------------
                        SharedPreferences.Editor spEditor = sp.edit();
                        // Recorded as accepted so the feature check is not repeated on later
                        // views. commit writes synchronously.
                        spEditor.putBoolean("bListShakeAccepted", true);
                        spEditor.commit();
                    }
                }
                else//This should never happen
                {
                    bShowShakeImage = false;
                }
            }

            RecipeListItemData = new ArrayList<>();
            mrlFilterCalories = (RelativeLayout) mRootView.findViewById(R.id.filterCaloriesButtonRL);
            mrlFilterDietary = (RelativeLayout) mRootView.findViewById(R.id.filterDietaryButtonRL);
            mrlFilterTime = (RelativeLayout) mRootView.findViewById(R.id.filterTimeButtonRL);

            Bundle bundl = this.getArguments();
            // Arguments must be present. Missing keys give false for the ad flag and null for
            // strings, which the next lines turn into "".
            _bShowBrowseYieldmoAd = bundl.getBoolean("bShowBrowseYieldmoAd");

            _strSearchText = bundl.getString("strSearchText");
            if(_strSearchText == null)
            {
                _strSearchText = "";
            }
            // An empty string means no prebuilt query. GetSparkRecipeSearchData calls trim() on
            // it, so it must not be null.
            if(bundl.getString("strQSAlreadyBuilt") != null)
            {
                _strQSAlreadyBuilt = bundl.getString("strQSAlreadyBuilt");
            }
            else
            {
                _strQSAlreadyBuilt = "";
            }

            //SHAKE OK IMAGE BUTTON**************************************************************************************************************
            if(bShowShakeImage)
            {
                ImageView ivShake = ((ImageView) mRootView.findViewById(R.id.SearchShakeOKID));
                if(ivShake != null)
                {
                    ivShake.setVisibility(View.VISIBLE);
                    ivShake.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Hides the hint and stores the acceptance so it stays hidden on
                                // later views.
                                ShakeForRandomUnderstood();
                            }
                        });
                }
            }
            //******************************************************************************************************************************

            GetSparkRecipeSearchData();
        }
        else
        {

            // Offline: no search or ad zone request is made from here.
            mRootView.findViewById(R.id.sfrNoInternet).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }

        return rootView;
    }
    //endregion


    //region PRIVATE
    private void ShakeForRandomUnderstood()
    {
        if(getActivity() != null)
        {
            ImageView ivShake = ((ImageView) mRootView.findViewById(R.id.SearchShakeOKID));
            if(ivShake != null)
            {
                ivShake.setVisibility(View.GONE);

                SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("sparkrecipes", Context.MODE_PRIVATE);
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putBoolean("bListShakeAccepted",true);
                spEditor.commit();
            }
        }
    }
    //endregion


    //region Overrides
    @Override
    public void onDestroyView()
    {
        if(_srrlRecipeList != null)
        {
            if(_srrlRecipeList.GetProgressDialog() != null)
            {
                if(_srrlRecipeList.GetProgressDialog().isShowing())
                {
                    _srrlRecipeList.GetProgressDialog().dismiss();
                }
            }
        }

        if(mGA != null){mGA.DestroyAdView();}

        super.onDestroyView();
    }
    //endregion


    //region PRIVATE
    private void GetSparkRecipeSearchData()
    {
        String strCaloriesFilterValue = "";
        String strDietaryFilterValue = "";
        String strTimeFilterValue = "";

        //region Get the Filter Options
        if(_strQSAlreadyBuilt.trim().equals(""))
        {
            // Index 0 and out-of-range indices send no value for that filter. A null option list
            // is skipped.
            if(mCalorieFilterOptionItems != null && miCurrentSelectedCalories > 0 && miCurrentSelectedCalories < mCalorieFilterOptionItems.size())
            {
                strCaloriesFilterValue = mCalorieFilterOptionItems.get(miCurrentSelectedCalories).GetQueryStringValue();
            }

            if(mDietaryFilterOptionItems != null && miCurrentSelectedDietary > 0 && miCurrentSelectedDietary < mDietaryFilterOptionItems.size())
            {
                strDietaryFilterValue = mDietaryFilterOptionItems.get(miCurrentSelectedDietary).GetQueryStringValue();
            }

            if(mTimeFilterOptionItems != null && miCurrentSelectedTime > 0 && miCurrentSelectedTime < mTimeFilterOptionItems.size())
            {
                strTimeFilterValue = mTimeFilterOptionItems.get(miCurrentSelectedTime).GetQueryStringValue();
            }
        }
        else
        {
            // A prebuilt query string replaces the filter selections, so the filter bar is hidden.
            LinearLayout llFilters = ((LinearLayout) mRootView.findViewById(R.id.filterllID));
            if(llFilters != null){llFilters.setVisibility(View.GONE);}
        }
        //endregion


        _srrlRecipeList = new SparkRecipeRecipeList(getActivity(), mRootView, this);

        // A new retriever per request replaces the previous one, so onDestroyView only sees the
        // latest progress dialog.
        String strSearchURL = _srrlRecipeList.GetSparkRecipeSearchJSONURL(_strSearchText, strCaloriesFilterValue, strDietaryFilterValue, strTimeFilterValue, miSearchDataPage, _strQSAlreadyBuilt);

        _srrlRecipeList.execute(strSearchURL);
        return;
    }
    //endregion


    //region Overrides --NO ISSUE STRING --Possible NO Header for this Fragment
    @Override
    public void ProcessRecipeListData(boolean bValidationIssueString, String strSparkRecipeData)
    {
        String strCaloriesFilterDescription;
        String strDietaryFilterDescription;
        String strTimeFilterDescription;

        mbGettingMoreRecipeData = false;
        try
        {
            // Any parse failure, including a missing "error" key, ends in the generic error
            // message.
            JSONObject jsonReader = new JSONObject(strSparkRecipeData);
            String strRecipeListError = jsonReader.getString("error");
            // "none" means success. Any other non-blank text is shown as the error, and a blank
            // value means no records.
            if(strRecipeListError.equals("none"))//NO ERRORS---
            {
                // Each master filter list is filled only while empty, so later pages that repeat
                // filter_values add no duplicates. A null master list is left alone.
                if(jsonReader.has("filter_values"))
                {
                    //region RETREIVE FILTER VALUES (ONLY ON FIRST CALL)
                    JSONObject jsonFilters = jsonReader.getJSONObject("filter_values");

                    //region *USED TO PRECLUDE MORE THAN ONE NEXT PAGE CREATING DUPLICATE FILTER RECORDS
                    if(mMasterCalorieFilterOptionItems != null && mMasterCalorieFilterOptionItems.size() == 0 && jsonFilters.has("calorie_filter"))
                    {
                        //region Get the Calorie filter values
                        JSONArray jsonCalorieFilterListArray = jsonFilters.getJSONArray("calorie_filter");

                        for (int iArrayIterator = 0; iArrayIterator < jsonCalorieFilterListArray.length(); iArrayIterator++)//RETRIEVE ALL 'filter' RECORDS FROM THE JSONOBJECT with 'filter description' and 'filter qs value'
                        {
                            // Reset on each pass so an item without "filter_description" is not
                            // given the previous item's text.
                            strCaloriesFilterDescription = "";
                            strDietaryFilterDescription = "";
                            strTimeFilterDescription = "";

                            JSONObject jsonCalorieFilterItem = jsonCalorieFilterListArray.getJSONObject(iArrayIterator);

                            //get Calorie Filter Description----------------------------------------------------------------------------------------------------------------
                            if (jsonCalorieFilterItem.has("filter_description"))
                            {
                                strCaloriesFilterDescription = jsonCalorieFilterItem.getString("filter_description");
                            }

                            //get Calorie filter QS value----------------------------------------------------------------------------------------------------------------
                            String strFilterQSValue = "";
                            if(jsonCalorieFilterItem.has("filter_qs_value"))
                            {
                                strFilterQSValue = jsonCalorieFilterItem.getString("filter_qs_value");
                            }

                            // Items with an absent or empty description are dropped. An absent
                            // "filter_qs_value" becomes "".
                            if (!strCaloriesFilterDescription.equals(""))//--If we DO have a valid calorie filter
                            {
                                if (strCaloriesFilterDescription.equals("Any"))
                                {
                                    mMasterCalorieFilterOptionItems.add(new FilterOptionItem(strCaloriesFilterDescription, strFilterQSValue, strCaloriesFilterDescription));
                                }
                                else
                                {
                                    // Calorie options other than "Any" get a label built from the
                                    // query value, e.g. "400" gives "under 400".
                                    mMasterCalorieFilterOptionItems.add(new FilterOptionItem(strCaloriesFilterDescription, strFilterQSValue, "under " + strFilterQSValue));
                                }

                            } //--If we DO have a valid calorie filter
                        } //Loop to populate the Filters Array
                        //endregion
                    }

                    //region Get the Dietary filter values
                    if(mMasterDietaryFilterOptionItems != null && mMasterDietaryFilterOptionItems.size() == 0 && jsonFilters.has("dietary_filter"))
                    {
                        JSONArray jsonDietaryFilterListArray = jsonFilters.getJSONArray("dietary_filter");

                        for (int iArrayIterator = 0; iArrayIterator < jsonDietaryFilterListArray.length(); iArrayIterator++)//RETRIEVE ALL 'filter' RECORDS FROM THE JSONOBJECT with 'filter description' and 'filter qs value'
                        {
                            strCaloriesFilterDescription = "";
                            strDietaryFilterDescription = "";
                            strTimeFilterDescription = "";

                            JSONObject jsonDietaryFilterItem = jsonDietaryFilterListArray.getJSONObject(iArrayIterator);

                            if (jsonDietaryFilterItem.has("filter_description"))//get Dietary Filter Description----------------------------------------------------------------------------------------------------------------
                            {
                                strDietaryFilterDescription = jsonDietaryFilterItem.getString("filter_description");
                            }

                            //get the Dietary filter QS value----------------------------------------------------------------------------------------------------------------
                            String strFilterQSValue = "";
                            if(jsonDietaryFilterItem.has("filter_qs_value"))
                            {
                                strFilterQSValue = jsonDietaryFilterItem.getString("filter_qs_value");
                            }

                            if (!strDietaryFilterDescription.equals(""))//If we DO have a valid Dietary filter----------------------------------------------------------------------------------------------------------------
                            {
                                mMasterDietaryFilterOptionItems.add(new FilterOptionItem(strDietaryFilterDescription, strFilterQSValue, strDietaryFilterDescription));
                            } //If we DO have a valid Dietary filter----------------------------------------------------------------------------------------------------------------
                        } //Loop to populate the Filters Array
                    }
                    //endregion
                    //endregion
                    //endregion

                    //region Get the Time filter values
                    if(mMasterTimeFilterOptionItems != null && mMasterTimeFilterOptionItems.size() == 0 && jsonFilters.has("time_filter"))
                    {
                        JSONArray jsonTimeFilterListArray = jsonFilters.getJSONArray("time_filter");

                        for (int iArrayIterator = 0; iArrayIterator < jsonTimeFilterListArray.length(); iArrayIterator++)//RETRIEVE ALL 'filter' RECORDS FROM THE JSONOBJECT with 'filter description' and 'filter qs value'
                        {
                            strCaloriesFilterDescription = "";
                            strDietaryFilterDescription = "";
                            strTimeFilterDescription = "";

                            JSONObject jsonTimeFilterItem = jsonTimeFilterListArray.getJSONObject(iArrayIterator);

                            if (jsonTimeFilterItem.has("filter_description"))//get Time Filter Description----------------------------------------------------------------------------------------------------------------
                            {
                                strTimeFilterDescription = jsonTimeFilterItem.getString("filter_description");
                            }

                            //get the Time filter QS value----------------------------------------------------------------------------------------------------------------
                            String strFilterQSValue = "";
                            if(jsonTimeFilterItem.has("filter_qs_value"))
                            {
                                strFilterQSValue = jsonTimeFilterItem.getString("filter_qs_value");
                            }

                            if (!strTimeFilterDescription.equals(""))//If we DO have a valid Time filter----------------------------------------------------------------------------------------------------------------
                            {
                                mMasterTimeFilterOptionItems.add(new FilterOptionItem(strTimeFilterDescription, strFilterQSValue, strTimeFilterDescription));
                            } //If we DO have a valid Time filter----------------------------------------------------------------------------------------------------------------
                        } //Loop to populate the Filters Array
                    }
                    //endregion
                    //endregion

                }

                ParseRecipeListData(strSparkRecipeData);
            }//NO ERRORS---
            else if (!strRecipeListError.trim().equals(""))
            {
                ShowRecipeListError(strRecipeListError);
            }
            else//No records returned
            {
                ShowNoDataFound();
            }
        }
        catch (Exception e)
        {
            ShowRecipeListError("There was a problem with your request");
        }
    }
    //endregion


    //region Overrides -- THIS FRAGMENT DOES NOT HAVE A HEADER
    @Override
    protected void AddHeader(ListView lv)
    {
        return;
    }
    //endregion


    //region Overrides
    @Override
    protected void GetMoreData()
    {
        if(RecipeListItemData != null)
        {
            // Requests the next page only when every page so far came back full. Example with
            // miRecipesPerPage 20 on page 2: 40 items asks for page 3, while 37 items means the
            // last page was short and nothing is requested. The page number is bumped first
            // because GetSparkRecipeSearchData reads it.
            if(RecipeListItemData.size() == (miSearchDataPage * miRecipesPerPage))//Only request the next page when the current pages came back full
            {
                miSearchDataPage++;
                GetSparkRecipeSearchData();
            }
        }
    }
    //endregion


    //region Overrides
    @Override
    protected void ShowNoDataFound()
    {
        boolean bShowError = true;
        // The message shows only when nothing is displayed, and a null list counts as empty. An
        // empty later page keeps the results already shown and is asked for again on the next scroll.
        if (RecipeListItemData != null)
        {
            if (RecipeListItemData.size() > 0)
            {
                bShowError = false;
                miSearchDataPage--;
            }
            else
            {
                bShowError = true;
            }
        }

        if(bShowError && mRootView != null)
        {
            TextView tv = ((TextView) mRootView.findViewById(R.id.sfrNoInternet));
            tv.setText("No recipes returned by this search.  Please go back and search again.");
            tv.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }
    }
    //endregion


    //region Overrides
    @Override
    protected void ShowRecipeListError(String strErrorMessage)
    {
        //we ONLY want to show the error if we had NO data at all
        boolean bShowError = true;
        // An error on a later page leaves existing results in place, and the page is asked for
        // again on the next scroll. A null list counts as empty.
        if(RecipeListItemData != null)
        {
            if(RecipeListItemData.size() > 0)
            {
                bShowError = false;
                miSearchDataPage--;
            }
            else
            {
                bShowError = true;
            }
        }

        if(bShowError && mRootView != null)
        {
            TextView tv = ((TextView) mRootView.findViewById(R.id.sfrNoInternet));
            tv.setText(strErrorMessage);
            tv.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }
    }
    //endregion


    //region Overrides
    @Override
    protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed)
    {
        // Same full-page rule as GetMoreData. Example with 20 per page on page 3: 60 or more
        // displayed shows the button, 59 hides it.
        return (iTotalRecipesDisplayed >= miSearchDataPage * miRecipesPerPage);
    }
    //endregion

}
