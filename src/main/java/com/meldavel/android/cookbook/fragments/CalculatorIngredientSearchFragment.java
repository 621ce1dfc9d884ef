/*
 * Lets the user search ingredients by typed or spoken text and pick one from the result list. A
 * search builds a SparkRecipesLogin request with this fragment as callback, and the reply arrives
 * in ProcessLogin. ProcessLogin parses the JSON into mRecipeIngredientData, rebuilds the list,
 * then checks ad zones to show or hide the banner. mRecipeIngredientData and mListview are created
 * in onCreateView, so they must exist before any search or reply arrives.
 * mbGoogleBannerAdAlreadyShown stops the ad from being set up again until onDestroyView resets it.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatorIngredientSearchFragment extends CalculateRecipeFragment implements ArrayAdapterRecipeIngredientItem.ArrayAdapterRecipeIngredientItemCallBack, SparkRecipesAdZones.SparkRecipesAddZoneListener
{
    /**
     * Request code that onActivityResult matches to pick out the speech recognizer's result; other
     * results go only to the superclass.
     */
    private static final int SPEECH_REQUEST_CODE = 0;
    private ListView mListview;
    /**
     * Replaced by a new adapter each time GetRecipeIngredients runs, and null until the first
     * result list is built, which SearchForIngredientFragment checks before notifying.
     */
    private ArrayAdapterRecipeIngredientItem mListviewAdapter;
    private boolean mbShowCalculatorSearchBannerAd;
    /**
     * Created in onCreateView, cleared before each new search, filled by ProcessLogin and indexed
     * by RecipeIngredientPressed.
     */
    private ArrayList<RecipeIngredientItem> mRecipeIngredientData;
    private SRGoogleAd mGA;
    /**
     * Set by DispalyGoogleBannerAd and reset in onDestroyView only when an ad object exists, so
     * GetAdZones does its work at most once per view.
     */
    private boolean mbGoogleBannerAdAlreadyShown = false;

    /**
     * Callback for the ad zone request started in GetAdZones. If the request reported a problem,
     * the application's zones are null, or reading them throws, the banner flag is forced false.
     * Every path ends in DispalyGoogleBannerAd, so the ad slot is always shown or hidden.
     */
    public void ProcessAdZones(boolean bSRAdZoneIssue)
    {
        if (!bSRAdZoneIssue)
        {
            try
            {
                if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null)
                {
                    mbShowCalculatorSearchBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbCalculatorBanner;
                    DispalyGoogleBannerAd();
                }
                else
                {
                    mbShowCalculatorSearchBannerAd = false;
                    DispalyGoogleBannerAd();
                }
            } catch (Exception ex)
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
     * Reads the banner flag from zones the application already holds. If zones exist but are not
     * yet retrieved, it asks the application to fetch them, but only when the network is up,
     * passing this fragment so the answer comes back through ProcessAdZones. With no network and
     * unretrieved zones nothing happens, and the ad slot keeps its layout state.
     */
    private void GetAdZones()
    {
        try
        {
            if (! mbGoogleBannerAdAlreadyShown)
            {
                if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null)
                {
                    if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved)
                    {
                        mbShowCalculatorSearchBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbCalculatorBanner;
                        DispalyGoogleBannerAd();
                    }
                    else
                    {
                        if (HealthyRecipesUtility.isNetworkAvailable(getActivity()))
                        {
                            // The version name goes with the request; if the package lookup fails,
                            // the empty string is sent instead.
                            String strVersionNumber = "";
                            try
                            {
                                PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                strVersionNumber = pi.versionName;
                            }
                            catch (Exception ex)
                            {
                            }
                            ((HealthyRecipesApplication) getActivity().getApplication()).GetAdZones(getActivity(),this, strVersionNumber);
                        }
                    }
                }
                else
                {
                    mbShowCalculatorSearchBannerAd = false;
                    DispalyGoogleBannerAd();
                }
            }
        } catch (Exception ex)
        {
            mbShowCalculatorSearchBannerAd = false;
            DispalyGoogleBannerAd();
        }
    }

    /**
     * Marks the banner as handled before checking the flag, so even a hidden ad stops GetAdZones
     * from running again for this view. A shown ad is built against the footer view, while a
     * hidden one sets the ad container to GONE when it is found.
     */
    private void DispalyGoogleBannerAd()
    {
        mbGoogleBannerAdAlreadyShown = true;
        if (mbShowCalculatorSearchBannerAd)
        {
            if (_rootView != null) {

                LinearLayout llGoogleAd = (LinearLayout) _rootView.findViewById(R.id.google_ad);
                llGoogleAd.setVisibility(View.VISIBLE);
                mGA = new SRGoogleAd(getActivity(), (View) _rootView.findViewById(R.id.footer));
                mGA.DisplayBannerAd("search", R.id.google_ad);
            }
        }
        else
        {
            if (_rootView != null) {
                LinearLayout llGoogleAd = (LinearLayout)_rootView.findViewById(R.id.google_ad);
                if (llGoogleAd != null)
                {
                    llGoogleAd.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Reply handler for the request sent in SearchForIngredientFragment. Each entry of the
     * "searchlist" array becomes one item: a missing "food_name" gives "" and a missing "food_id"
     * gives 0. Example: {"searchlist":[{"food_name":"egg"}]} adds one item ("egg", 0). A JSON
     * error sets the issue flag, but items parsed before it stay in the list. bTryUserNumber is
     * not read.
     */
    public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData)
    {
        boolean bSearchIngredientIssue = false;
        String strSearchIngredientErrorMessage = "";
        if (bLoginError)
        {
            ShowNeedsToLoginView(_rootView);
        }
        else
        {
            try
            {
                JSONObject jsonReader;
                jsonReader = new JSONObject( strReturnedData );
                // A reply without "searchlist" is not treated as an error: the list is rebuilt
                // with no new items and no message.
                if (jsonReader.has("searchlist"))
                {
                    JSONArray jsonPostArray = jsonReader.getJSONArray( "searchlist" );
                    for (int iArrayIterator = 0; iArrayIterator < jsonPostArray.length(); iArrayIterator++)
                    {
                        long lFoodID = 0;
                        String strFoodName = "";
                        JSONObject jsonSearchItem = jsonPostArray.getJSONObject(iArrayIterator);
                        if (jsonSearchItem.has("food_name"))
                        {
                            strFoodName = jsonSearchItem.getString("food_name");
                        }
                        if (jsonSearchItem.has("food_id"))
                        {
                            lFoodID = jsonSearchItem.getLong("food_id");
                        }
                        mRecipeIngredientData.add(new RecipeIngredientItem(strFoodName,lFoodID));
                    }

                }
            } catch (Exception ex)
            {
                bSearchIngredientIssue = true;
                strSearchIngredientErrorMessage = "There was a problem reading the search results.";
            }
            // The list is rebuilt and ad zones are checked after both success and parse failure;
            // on a login error neither happens.
            ProcessIngredientList(bSearchIngredientIssue, strReturnedData, strSearchIngredientErrorMessage);
            GetAdZones();
        }
    }


    @Override
    protected String GetClassNameForDebug() {
        return "Calculate Search Fragment";
    }

    /**
     * iPosition is used directly as an index into mRecipeIngredientData, so it must be a data
     * position, not a ListView position that counts the header row.
     */
    @Override
    public void RecipeIngredientPressed(int iPosition)
    {
        if (null != _listener)
        {
            _listener.SetCurrentWorkingRecipeIngredientItem(mRecipeIngredientData.get(iPosition));
        }
    }

    /**
     * The list is always rebuilt from mRecipeIngredientData; when there was an issue the message
     * is also shown.
     */
    public void ProcessIngredientList(boolean bSearchIngredientIssue,String strSRData,String strSearchIngredientErrorMessage)
    {
        // The strSRData argument is not used here.
        GetRecipeIngredients();
        if (bSearchIngredientIssue)
        {
            ShowErrorMessage("Oops", strSearchIngredientErrorMessage);
        }
    }


    @Override
    public void onDestroyView()
    {
        // Resetting the flag lets the next view set up the banner again. If no ad object was
        // created, the flag stays as it was.
        if (mGA != null)
        {
            mGA.DestroyAdView();
            mbGoogleBannerAdAlreadyShown = false;
        }
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recipe_calculator_search, container, false);
        _rootView = rootView;

        // The toolbar is optional. When present it becomes the support action bar, with its title
        // hidden and the up button shown with a menu icon. This assumes the host activity is an
        // AppCompatActivity.
        Toolbar tb = (Toolbar) _rootView.findViewById(R.id.toolbar);
        if (tb != null)
        {
            ((AppCompatActivity)getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tb.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        }
        // mListview and mRecipeIngredientData are only set here, even without a network at
        // creation, so the search works once a later resume finds the network.
        {
            mListview = (ListView) _rootView.findViewById(R.id.lvIngredientSearch);
            mRecipeIngredientData = new ArrayList<RecipeIngredientItem>();

            EditText et = (EditText)rootView.findViewById(R.id.edit_searchingredient);
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search IME action starts a search; returning false still lets the
                    // editor run its default handling of the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        SearchForIngredientFragment(v);


                    }
                    return false;
                }
            });

            // Focus and a forced soft keyboard let the user type at once;
            // SearchForIngredientFragment hides the keyboard when it sends a request.
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager)   getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
            ImageView ivVoiceSearch = (ImageView) _rootView.findViewById(R.id.rcsVoiceSearchID);
            if (ivVoiceSearch != null)
            {
                ivVoiceSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        DoVoiceSearch();
                    }
                });
            }
        }
        // Without a network the view is still returned fully wired, and only a message is shown.
        if (!HealthyRecipesUtility.isNetworkAvailable(getActivity()))
        {
            ShowNoInternetMessage();
        }

        return rootView;
    }

    /**
     * Sends a search for the text field's contents. A missing field, empty text, no network or
     * missing credentials each end in a message or the login view instead of a request. view is
     * null when called from a voice result and is passed on to ShowNeedsToLoginView.
     */
    private void SearchForIngredientFragment(View view)
    {
        if (null != _rootView)
        {
            EditText et = (EditText)_rootView.findViewById(R.id.edit_searchingredient);
            if (et != null)
            {
                String strSearchIngredientText = et.getText().toString();
                // Only exactly empty text is rejected; whitespace-only text is still sent.
                if (!strSearchIngredientText.equals(""))
                {

                    if (HealthyRecipesUtility.isNetworkAvailable(getActivity()))
                    {
                        // A new SparkRecipesLogin is made for each search, with this fragment as
                        // its callback, so the reply reaches ProcessLogin.
                        _srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
                        if (_srLogin.areCredentialsSet())
                        {
                            // The request is sent only when getTrustSavedSessionData returns
                            // false; when it returns true, nothing is sent and no message is
                            // shown.
                            if (! _srLogin.getTrustSavedSessionData())
                            {
                                // Old results are cleared and the adapter notified before the
                                // request, so stale items disappear while waiting and ProcessLogin
                                // appends to an empty list.
                                if (! mRecipeIngredientData.isEmpty())
                                {
                                    mRecipeIngredientData.clear();
                                    if (mListviewAdapter != null)
                                    {
                                        mListviewAdapter.notifyDataSetChanged();
                                    }
                                }
                                HideSoftKeyboard();
                                String strSearchIngredientsURL = _srLogin.GetSearchIngredientsURL(strSearchIngredientText);
                                // An empty URL from GetSearchIngredientsURL is handled the same as
                                // missing credentials.
                                if (! strSearchIngredientsURL.equals(""))
                                {
                                    _srLogin.execute(strSearchIngredientsURL);
                                }
                                else
                                {
                                    ShowNeedsToLoginView(view);
                                }
                            }
                        }
                        else
                        {
                            ShowNeedsToLoginView(view);
                        }
                    }
                    else
                    {
                        ShowErrorMessage("Oops","Please check your internet connection.");
                    }
                }
                else
                {
                    ShowErrorMessage("Oops","Please enter an ingredient to search for.");
                }
            }
            else
            {
                ShowErrorMessage("Oops","Please enter an ingredient to search for.");
            }
        }
    }

    /**
     * Wraps the same list in a fresh adapter on each call. The header and footer are added only
     * once because both helpers check the current counts first.
     */
    private void GetRecipeIngredients()
    {
        mListviewAdapter = new ArrayAdapterRecipeIngredientItem(getActivity(), R.layout.recipe_ingredient_list_item,mRecipeIngredientData,this);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        AddHeader();
        mListview.setAdapter(mListviewAdapter);

        AddFooter();

    }

    private void AddHeader()
    {
        if (mListview.getHeaderViewsCount() == 0)
        {
            View vHeader = View.inflate(getActivity(), R.layout.recipe_ingredient_header, null);
            mListview.addHeaderView(vHeader);
        }
    }

    private void AddFooter()
    {
        if (mListview.getFooterViewsCount() == 0)
        {
            // Despite its name, vHeader holds the footer view, whose text lets the user add the
            // typed food when it is not in the results.
            View vHeader = View.inflate(getActivity(), R.layout.recipe_ingredient_footer, null);

            if (vHeader != null)
            {
                TextView tv = (TextView) vHeader.findViewById(R.id.list_ingredient_footer);
                if (tv != null)
                {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DoNewFood(view);
                        }
                    });
                }
            }
            mListview.addFooterView(vHeader);
        }
    }

    /**
     * Whitespace-only text is ignored, but the listener receives the text untrimmed. Example: "
     * kale " is passed on as "  kale ".
     */
    private void DoNewFood(View v)
    {
        EditText et = (EditText)_rootView.findViewById(R.id.edit_searchingredient);
        if (et != null) {
            String strSearchIngredientText = et.getText().toString();
            if (!strSearchIngredientText.trim().equals("")) {
                if (null != _listener)
                {
                    _listener.AddFoodNotListed(strSearchIngredientText);
                }
            }
        }
    }
    /**
     * Starts the free-form speech recognizer. If no activity handles it, the app opens the store
     * page for the speech package, first through the market scheme and then through the web
     * address if no store app takes that.
     */
    private void DoVoiceSearch()
    {
        final String appPackageName = "com.google.android.googlequicksearchbox";
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (android.content.ActivityNotFoundException anfe) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
                catch (android.content.ActivityNotFoundException anfe2)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the first recognition result, trims it and, when it is not blank, puts it in the
        // field and runs a search with a null view.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String strSpokenText = results.get(0);
            if (null != _rootView)
            {
                EditText et = (EditText)_rootView.findViewById(R.id.edit_searchingredient);
                if (et != null)
                {
                    if (!strSpokenText.trim().equals(""))
                    {
                        et.setText(strSpokenText.trim());
                        SearchForIngredientFragment(null);
                    }
                }
            }
        }
        // The superclass is called for every result, including speech results already handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
