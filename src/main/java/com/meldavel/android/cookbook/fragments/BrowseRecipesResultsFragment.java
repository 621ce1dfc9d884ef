/*
 * Shows one page-by-page list of recipes for a browse category, fed by arguments placed in the
 * fragment's Bundle. onCreateView reads those arguments, sets up the header, filter bar and shake
 * hint, then calls GetSparkRecipeBrowseData for page 1. Each later page is requested by
 * GetMoreData. Each response comes back through ProcessRecipeListData, which fills the filter
 * option lists once and passes the recipes to ParseRecipeListData. In a separate flow, GetAdZones
 * and the ProcessAdZones callback decide whether the search banner ad is shown, and both end in
 * DispalyGoogleBannerAd.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.model.FilterOptionItem;
import com.meldavel.android.cookbook.model.RecipeBrowseCategoryItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipeRecipeList;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseRecipesResultsFragment extends SparkRecipesRecipeListFragment
                                          implements SparkRecipesAdZones.SparkRecipesAddZoneListener{


    /**
     * Set only when the iBrowseCategory argument is above zero; used to choose the header image.
     */
    private RecipeBrowseCategoryItem mRecipeBrowseCategoryItem;

    private SRGoogleAd mGA;
    private String mstrBrowseCategoryDisplay;
    private String mstrBrowseCategoryQS;
    private boolean mbShowSearchBannerAd;
    /**
     * Set by DispalyGoogleBannerAd, even when it hides the ad, so GetAdZones does nothing after
     * the first decision.
     */
    private boolean mbGoogleBannerAdAlreadyShown = false;

    /**
     * One-based page number sent in the browse URL; GetMoreData raises it and the error paths
     * lower it.
     */
    private int _iBrowseDataPage = 1;
    /**
     * Replaced by a new retriever on every page request, so onDestroyView can only reach the
     * dialog of the latest one.
     */
    private SparkRecipeRecipeList _srrlRecipeList = null;
    private boolean mbDietaryMainCategory = false;
    private boolean mbShowFilters = true;
    /**
     * Passed as-is to GetSparkRecipeBrowseURL; a null argument becomes an empty string.
     */
    private String mstrQueryStringAlreadyBuilt = "";
    private int miBrowseCategory = 0;

    /**
     * Does nothing until onCreateView has created the root view and the item list; onCreateView
     * creates the list only when the network is available.
     */
    protected void GetNewRecipeData(){
        //reset the data to get the first page of new recipes
        if (mRootView != null && RecipeListItemData != null) {
            //hide the no internet text View
            TextView tv = (TextView) mRootView.findViewById(R.id.brNoInternet);
            if (tv != null) {
                tv.setVisibility(View.GONE);
            }

            //show the listview
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.VISIBLE);

            // Page and list are reset together so the next response fills an empty list starting
            // at page 1.
            _iBrowseDataPage = 1;
            RecipeListItemData.clear();
            GetSparkRecipeBrowseData();
        }
    }

    /**
     * Callback from the application's ad-zone request; a true flag or any failure while reading
     * the zones hides the banner.
     */
    public void ProcessAdZones(boolean bSRAdZoneIssue){


        if(!bSRAdZoneIssue) {
            try {
                // A null zone object is treated the same as a zone with no search banner.
                if(((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null) {
                    mbShowSearchBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbSearchBanner;
                    DispalyGoogleBannerAd();
                }else{
                    mbShowSearchBannerAd = false;
                    DispalyGoogleBannerAd();
                }

            } catch (Exception e) {
                mbShowSearchBannerAd = false;
                DispalyGoogleBannerAd();
            }
        } else {
           mbShowSearchBannerAd = false;
           DispalyGoogleBannerAd();
        }
    }

    /**
     * Decides the banner once per fragment: hide it if the application has no zone object, use the
     * cached flag if the zones were already fetched, otherwise ask the application to fetch them
     * with this fragment as listener.
     */
    @Override
    protected void GetAdZones(){

        if(mbGoogleBannerAdAlreadyShown){
            return;
        }

        try {

            if(((HealthyRecipesApplication) getActivity().getApplication()).mADZones == null){
                mbShowSearchBannerAd = false;
                DispalyGoogleBannerAd();
                return;
            }
            else if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved) {
                mbShowSearchBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbSearchBanner;
                DispalyGoogleBannerAd();
                return;
            }

            //don't do anything if the device is not connected to the network
            if (!HealthyRecipesUtility.isNetworkAvailable(getActivity())) return;

            //get the version number from the PackageManager
            String strVersionNumber = "";
            // If the version lookup fails, the empty version string is still sent with the
            // request.
            try {
                PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                strVersionNumber = pi.versionName;
            } catch (Exception e){
            }

            ((HealthyRecipesApplication) getActivity().getApplication()).GetAdZones(getActivity(),this,strVersionNumber);

        } catch (Exception e){
            mbShowSearchBannerAd = false;
            DispalyGoogleBannerAd();
        }

    }

    /**
     * Shows or hides the google_ad container based on mbShowSearchBannerAd; a shown ad keeps its
     * SRGoogleAd in mGA so onDestroyView can destroy it.
     */
    private void DispalyGoogleBannerAd(){

        mbGoogleBannerAdAlreadyShown = true;

        if(mbShowSearchBannerAd){
            if (mRootView != null) {
                ((LinearLayout) mRootView.findViewById(R.id.google_ad)).setVisibility(View.VISIBLE);
                mGA = new SRGoogleAd(getActivity(),mRootView.findViewById(R.id.footer));
                mGA.DisplayBannerAd("search",R.id.google_ad);
            }
        }else{
            if (mRootView != null) {
                LinearLayout llGoogleAd = (LinearLayout) mRootView.findViewById(R.id.google_ad);
                if(llGoogleAd != null){
                    llGoogleAd.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Builds the view from the arguments. When the network is up it sets up the shake hint,
     * filters and dietary label, then requests page 1. Otherwise it shows the no-internet text and
     * hides the list.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_browse_recipes , container, false);

        mRootView = rootView;

        Bundle bundl = getArguments();
        // The two layout offsets are read from the arguments only while both are still zero, so
        // values kept from an earlier view are not overwritten.
        if(miStatusBarHeight == 0 && miRLBelowSearchTopMargin == 0) {
            miStatusBarHeight = bundl.getInt("StatusBarHeight", 0);
            miRLBelowSearchTopMargin = bundl.getInt("RLBelowSearchTopMargin", 0);
        }
        // setup fragment
        String strTransitionName = bundl.getString("strTransitionName", "");

        mstrBrowseCategoryQS = bundl.getString("strBrowseCategoryQS", "");
        mstrBrowseCategoryDisplay = bundl.getString("strBrowseCategoryDisplay", "");

        // An empty display name falls back to the query-string value, e.g. "soups" shows as
        // "soups".
        if(mstrBrowseCategoryDisplay.equals("")){
            //set the mstrBrowseCategoryDisplay to be the same as the categoryQS
            mstrBrowseCategoryDisplay = mstrBrowseCategoryQS;
        }

        TextView tvCategory = (TextView)mRootView.findViewById(R.id.browseSCHeaderID);
        if(tvCategory != null){
            // A curated list gets white, top-padded header text and may take its title from
            // strCuratedTitle; it gets no transition name, so the shared-element animation applies
            // only to other categories.
            if(mstrBrowseCategoryQS.equals("curated")){
                tvCategory.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                //get the padding amount
                int iPaddingTopPX = getActivity().getResources().getDimensionPixelSize(R.dimen.material_top_image_text_top_margin);
                tvCategory.setPadding(0, iPaddingTopPX, 0, 0);

                String strCuratedName = bundl.getString("strCuratedTitle",mstrBrowseCategoryDisplay);
                tvCategory.setText(strCuratedName);
            }else {

                tvCategory.setText(mstrBrowseCategoryDisplay);

                // setTransitionName exists only from Lollipop on; the name must match the one
                // passed in for the shared-element transition to link the headers.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    tvCategory.setTransitionName(strTransitionName);
                }
            }
        }

        miBrowseCategory = bundl.getInt("iBrowseCategory", 0);
        if(miBrowseCategory > 0) {

            mRecipeBrowseCategoryItem = HealthyRecipesUtility.GetRecipeBrowseCategoryItem(miBrowseCategory);

            //get the browse header imageview and set its image
            ImageView ivHeader = (ImageView) mRootView.findViewById(R.id.iv_top_browse_image);
            if (ivHeader != null) {
                // The theme-aware getDrawable overload needs Lollipop; older devices use the
                // single-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    ivHeader.setImageDrawable(getActivity().getResources()
                            .getDrawable(mRecipeBrowseCategoryItem.GetBrowseSubcategoryHeaderDrawableID(), getActivity().getTheme()));
                }else{
                    ivHeader.setImageDrawable(getActivity().getResources()
                            .getDrawable(mRecipeBrowseCategoryItem.GetBrowseSubcategoryHeaderDrawableID()));
                }
            }

        }

        SetLayoutsUnderSearchBar();
        // Both ad flags start false. The browse ad flag is overwritten from the arguments only in
        // the network branch.
        _bShowBrowseYieldmoAd = false;
        mbShowSearchBannerAd = false;
        SetupShakeSensor();

        //check for the network
        if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {

            boolean bShowShakeImage = false;
            // The shake hint is shown while bListShakeAccepted is stored as false. When the key is
            // absent, it is shown only on devices with an accelerometer.
            SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("sparkrecipes", Context.MODE_PRIVATE);
            if(sp.contains("bListShakeAccepted")) {
                //show the shake image until the user has accepted it
                if(!sp.getBoolean("bListShakeAccepted", false)) {
                    bShowShakeImage = true;
                }
            }else {
                if (getActivity() != null) {
                    PackageManager pm = getActivity().getPackageManager();

                    if (pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                        //device has an accelerometer so show the shake image
                        bShowShakeImage = true;
                    }else{
                        //no accelerometer so don't show the shake image
                        //set the boolean to true so we don't check next time
                        SharedPreferences.Editor spEditor = sp.edit();
                        // Without an accelerometer the key is stored as accepted, so later views
                        // skip the feature check and never show the hint.
                        spEditor.putBoolean("bListShakeAccepted", true);
                        spEditor.commit();
                    }
                }
            }

                RecipeListItemData = new ArrayList<>();


                //set the filter buttons
                mrlFilterCalories = (RelativeLayout) mRootView.findViewById(R.id.filterCaloriesButtonRL);
                mrlFilterDietary = (RelativeLayout) mRootView.findViewById(R.id.filterDietaryButtonRL);
                mrlFilterTime = (RelativeLayout) mRootView.findViewById(R.id.filterTimeButtonRL);

                // Curated lists never show filters; GetSparkRecipeBrowseData hides the filter bar
                // and sends empty filter values when mbShowFilters is false.
                if(mstrBrowseCategoryQS.equals("curated")){
                    mbShowFilters = false;
                }

            mbDietaryMainCategory = bundl.getBoolean("bDietaryMainCategory", false);
            _bShowBrowseYieldmoAd = bundl.getBoolean("bShowBrowseYieldmoAd", false);

                mstrQueryStringAlreadyBuilt = bundl.getString("strQSAlreadyBuilt", "");
                if(mstrQueryStringAlreadyBuilt == null){
                    mstrQueryStringAlreadyBuilt = "";
                }

                if(bShowShakeImage){
                    ImageView ivShake = (ImageView) mRootView.findViewById(R.id.ShakeOKID);
                    if(ivShake != null){
                        ivShake.setVisibility(View.VISIBLE);

                        ivShake.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap hides the hint and stores acceptance, so it is not shown
                                // again.
                                ShakeForRandomUnderstood();
                            }
                        });

                    }

                }

                // When the whole category is a dietary category, the dietary filter is shown as
                // fixed text with the category name and its spinner is hidden, so that filter
                // cannot be changed.
                if(mbDietaryMainCategory){

                    TextView tvFiteredDietary = (TextView) mRootView.findViewById(R.id.filterDietaryTVFilter);
                    Spinner spinner = (Spinner) mRootView.findViewById(R.id.id_FilterDietarySpinner);
                    if(tvFiteredDietary != null && spinner != null){
                        tvFiteredDietary.setVisibility(View.VISIBLE);
                        tvFiteredDietary.setText(mstrBrowseCategoryDisplay);

                        spinner.setVisibility(View.GONE);
                    }


                }

                // Runs with _iBrowseDataPage at its initial value of 1 and an empty list.
                GetSparkRecipeBrowseData();
        }else{

            //show the message that there is no internet and hide the list view in the fragment
            mRootView.findViewById(R.id.brNoInternet).setVisibility(View.VISIBLE);

            //hide the listview
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);

        }

        return rootView;
    }

    /**
     * Checks for an attached activity first, because the preferences are reached through it.
     */
    private void ShakeForRandomUnderstood(){

        if(getActivity() != null) {
            ImageView ivShake = (ImageView) mRootView.findViewById(R.id.ShakeOKID);
            if (ivShake != null) {
                ivShake.setVisibility(View.GONE);

                SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("sparkrecipes", Context.MODE_PRIVATE);
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putBoolean("bListShakeAccepted", true);
                spEditor.commit();
            }
        }

    }

    /**
     * Dismisses a progress dialog that is still showing and destroys the banner before the view
     * goes away.
     */
    public void onDestroyView() {

        if (_srrlRecipeList != null) {
            if( _srrlRecipeList.GetProgressDialog() != null) {
                if(_srrlRecipeList.GetProgressDialog().isShowing()){
                    _srrlRecipeList.GetProgressDialog().dismiss();
                }
            }
        }

        if(mGA != null){
            mGA.DestroyAdView();
        }

        super.onDestroyView();
    }

    /**
     * Builds a new retriever for the current page and sends the selected filter values as
     * query-string values. An index of 0, or one outside the master list, sends an empty value.
     * For example, calorie index 2 sends the value of the third master item.
     */
    private void GetSparkRecipeBrowseData(){

        _srrlRecipeList = new SparkRecipeRecipeList(getActivity(), mRootView, this);
        String strCaloriesFilterValue = "";
        String strDietaryFilterValue = "";
        String strTimeFilterValue = "";

        if (mbShowFilters) {
            if (mCalorieFilterOptionItems != null && miCurrentSelectedCalories > 0 && miCurrentSelectedCalories < mMasterCalorieFilterOptionItems.size()) {
                strCaloriesFilterValue = mMasterCalorieFilterOptionItems.get(miCurrentSelectedCalories).GetQueryStringValue();
            }

            if (mDietaryFilterOptionItems != null && miCurrentSelectedDietary > 0 && miCurrentSelectedDietary < mMasterDietaryFilterOptionItems.size()) {
                strDietaryFilterValue = mMasterDietaryFilterOptionItems.get(miCurrentSelectedDietary).GetQueryStringValue();
            }

            if (mTimeFilterOptionItems != null && miCurrentSelectedTime > 0 && miCurrentSelectedTime < mMasterTimeFilterOptionItems.size()) {
                strTimeFilterValue = mMasterTimeFilterOptionItems.get(miCurrentSelectedTime).GetQueryStringValue();
            }

        } else {
            //hide the filters
            LinearLayout llFilters = (LinearLayout) mRootView.findViewById(R.id.filterllID);
            if (llFilters != null) {
                llFilters.setVisibility(View.GONE);
            }
        }

            // Builds the URL from the category, the three filter values, the page and the prebuilt
            // query string; the result arrives later in ProcessRecipeListData.
            String strBrowseURL = _srrlRecipeList.GetSparkRecipeBrowseURL(mstrBrowseCategoryQS, strCaloriesFilterValue,
                    strDietaryFilterValue, strTimeFilterValue, _iBrowseDataPage, mstrQueryStringAlreadyBuilt);

            _srrlRecipeList.execute(strBrowseURL);
    }


    /**
     * Handles one page response. An "error" value of "none" means success: the filters are read if
     * needed, then the recipes are parsed. Any other non-blank value is shown as the error, and a
     * blank value is treated as no data. Malformed JSON or a missing "error" key gives a generic
     * message.
     */
    public void ProcessRecipeListData(boolean bValidationIssueString, String strSparkRecipeData){

        // Cleared first so paging can trigger again, whether the response succeeds or fails.
        mbGettingMoreRecipeData = false;
        JSONObject jsonReader = null;
        try {

            jsonReader = new JSONObject(strSparkRecipeData);
            String strRecipeListError =  jsonReader.getString("error");
            if(strRecipeListError.equals("none")) {

                //get the filters below if we have not retrieved them yet
                if(jsonReader.has("filter_values")) {
                    JSONObject jsonFilters = jsonReader.getJSONObject("filter_values");
                    // Each master filter list is filled only while it is empty, so filters come
                    // from the first response that carries them and later pages do not add
                    // duplicates.
                    if(mMasterCalorieFilterOptionItems != null && mMasterCalorieFilterOptionItems.size() == 0 && jsonFilters.has("calorie_filter")) {

                        JSONArray jsonCalorieFilterListArray = jsonFilters.getJSONArray("calorie_filter");

                        for (int iArrayIterator = 0; iArrayIterator < jsonCalorieFilterListArray.length(); iArrayIterator++) {

                            String strFilterDescription = ""; String strFilterQSValue = "";

                            JSONObject jsonCalorieFilterItem = jsonCalorieFilterListArray.getJSONObject(iArrayIterator);
                            if(jsonCalorieFilterItem.has("filter_description"))
                                strFilterDescription = jsonCalorieFilterItem.getString("filter_description");

                            if(jsonCalorieFilterItem.has("filter_qs_value"))
                                strFilterQSValue = jsonCalorieFilterItem.getString("filter_qs_value");

                            // Items without a description are skipped; a missing query value stays
                            // an empty string.
                            if(!strFilterDescription.equals("")){
                                // "Any" keeps its own label; other calorie items are labelled from
                                // the query value, e.g. value 300 gives "under 300".
                                if(strFilterDescription.equals("Any")){
                                    mMasterCalorieFilterOptionItems.add(new FilterOptionItem(strFilterDescription, strFilterQSValue, strFilterDescription));
                                }else{
                                    mMasterCalorieFilterOptionItems.add(new FilterOptionItem(strFilterDescription, strFilterQSValue, "under " + strFilterQSValue));
                                }
                            }
                        }

                    }

                    if(mMasterDietaryFilterOptionItems != null && mMasterDietaryFilterOptionItems.size() == 0 && jsonFilters.has("dietary_filter")) {

                        JSONArray jsonDietaryFilterListArray = jsonFilters.getJSONArray("dietary_filter");

                        for (int iArrayIterator = 0; iArrayIterator < jsonDietaryFilterListArray.length(); iArrayIterator++) {

                            String strFilterDescription = "";
                            String strFilterQSValue = "";
                            JSONObject jsonDietaryFilterItem = jsonDietaryFilterListArray.getJSONObject(iArrayIterator);

                            if (jsonDietaryFilterItem.has("filter_description"))
                                strFilterDescription = jsonDietaryFilterItem.getString("filter_description");

                            if (jsonDietaryFilterItem.has("filter_qs_value"))
                                strFilterQSValue = jsonDietaryFilterItem.getString("filter_qs_value");

                            if (!strFilterDescription.equals("")) {
                                mMasterDietaryFilterOptionItems.add(new FilterOptionItem(strFilterDescription, strFilterQSValue,strFilterDescription));
                            }
                        }

                    }

                    if(mMasterTimeFilterOptionItems != null && mMasterTimeFilterOptionItems.size() == 0 && jsonFilters.has("time_filter")) {

                        JSONArray jsonTimeFilterListArray = jsonFilters.getJSONArray("time_filter");

                        for (int iArrayIterator = 0; iArrayIterator < jsonTimeFilterListArray.length(); iArrayIterator++) {

                            String strFilterDescription = "";
                            String strFilterQSValue = "";
                            JSONObject jsonTimeFilterItem = jsonTimeFilterListArray.getJSONObject(iArrayIterator);

                            if (jsonTimeFilterItem.has("filter_description"))
                                strFilterDescription = jsonTimeFilterItem.getString("filter_description");

                            if (jsonTimeFilterItem.has("filter_qs_value"))
                                strFilterQSValue = jsonTimeFilterItem.getString("filter_qs_value");

                            if (!strFilterDescription.equals("")) {
                                mMasterTimeFilterOptionItems.add(new FilterOptionItem(strFilterDescription, strFilterQSValue, strFilterDescription));
                            }
                        }

                    }


                }

                ParseRecipeListData(strSparkRecipeData);
            } else if (!strRecipeListError.trim().equals("")) {
                ShowRecipeListError(strRecipeListError);
            }else{
                ShowNoDataFound();
            }

        } catch (Exception jex) {
            ShowRecipeListError("There was a problem with your request");
        }
    }

    protected void AddHeader(ListView lv){
        //do nothing
    }

    protected void GetMoreData() {

        // Asks for the next page only when every page so far was full. For example, with 20 per
        // page on page 2, the list must hold exactly 40 items. A short last page stops further
        // requests.
        if(RecipeListItemData != null && RecipeListItemData.size() == ((_iBrowseDataPage) * miRecipesPerPage)){
            _iBrowseDataPage++;
            GetSparkRecipeBrowseData();
        }
    }

    /**
     * When items are already listed, the page counter is stepped back instead of showing the
     * message, so the size check in GetMoreData passes again and the same page is retried. For
     * example, page 3 returns nothing with 40 items listed, so the page drops to 2 and 40 equals 2
     * × 20.
     */
    protected void ShowNoDataFound() {
        boolean bShowError = true;

        //if there is data in the array then don't show the error, and ask for this page again
        if(RecipeListItemData != null && RecipeListItemData.size() > 0) {
            bShowError = false;
            _iBrowseDataPage--;
        }
        if (bShowError) {
            if (mRootView != null) {
                TextView tv = (TextView) mRootView.findViewById(R.id.brNoInternet);
                tv.setText("No recipes returned by this search.  Please go back and search again.");
                tv.setVisibility(View.VISIBLE);

                //hide the listview
                mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same page rollback as ShowNoDataFound, but shows the given message when the list is empty.
     */
    protected void ShowRecipeListError(String strErrorMessage) {
        boolean bShowError = true;

        //if there is data in the array then don't show the error, and ask for this page again
        if(RecipeListItemData != null && RecipeListItemData.size() > 0) {
            bShowError = false;
            _iBrowseDataPage--;
        }
        if (bShowError) {
            if (mRootView != null) {
                TextView tv = (TextView) mRootView.findViewById(R.id.brNoInternet);
                tv.setText(strErrorMessage);
                tv.setVisibility(View.VISIBLE);

                //hide the listview
                mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called at the end of the shared-element enter transition to turn the header text white.
     */
    private void DoTransitionEnded(){
        if (mRootView != null) {


            TextView tv = (TextView) mRootView.findViewById(R.id.browseSCHeaderID);

            if (tv != null) {
                if (getActivity() != null) {
                    tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
            }
        }
    }

    /**
     * Always false, so paging happens only through GetMoreData and no more button is offered.
     */
    protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed){
        return false;
    }


    /**
     * The transition listener is attached here on Lollipop and later, and only if an enter
     * transition was set; without one, DoTransitionEnded is never called.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            Transition transition = (Transition) getSharedElementEnterTransition();
            if(transition != null) {
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(@NonNull Transition transition) {

                    }

                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        DoTransitionEnded();
                    }

                    @Override
                    public void onTransitionCancel(@NonNull Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(@NonNull Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(@NonNull Transition transition) {

                    }
                });
            }
        }
    }

}
