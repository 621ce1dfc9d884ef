/*
 * Shows the directions tab of a recipe detail screen, with up to three optional ad slots, and lets
 * the user swipe through a list of related recipes. onCreateView pulls the recipe item, the shared
 * detail-data task and the version string from the host callback, and reads the related list from
 * the arguments. It then starts the download, shows the offline panel, or renders data already
 * fetched. Ad flags come from the application-wide ad zone object, either copied at once when
 * cached or delivered later through ProcessAdZones, and each Display method then fills or hides
 * its slot. onDestroyView tears down the dialog and the ads built here.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.retrievers.SparkRecipeDetailData;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;
import com.yieldmo.sdk.YMView;

/**
 * Implements the ad zone listener so the application's ad zone request can report back through
 * ProcessAdZones.
 */
public class RecipeDetailDirectionsFragment extends RecipeDetailFabBaseFragment implements SparkRecipesAdZones.SparkRecipesAddZoneListener
{

    /**
     * Ordered recipe IDs the user can swipe through; null when there are no arguments or no such
     * extra, and swiping then does nothing.
     */
    private long marrayRelatedRecipes[];
    /**
     * Recipe ID at which a non-left swipe closes the detail screen instead of moving back; 0 when
     * absent.
     */
    private long mlFirstRecipeInRelatedList;
    /**
     * Kept so onDestroyView can destroy the banner ad view; it stays null if the banner slot was
     * never filled.
     */
    private SRGoogleAd mGABanner;
    private SRGoogleAd mGARectangle;

    /**
     * Per-slot flags for banner, content ad and medium rectangle; reset to false in onCreateView
     * and overwritten from the ad zone object before each round of Display calls.
     */
    private boolean _mbRecipeDetailBanner;
    private boolean _mbRecipeDetailContentYieldMo;
    private boolean mbRecipeDetailMediumRectangle;
    private String mstrVersionNumber;

    public RecipeDetailDirectionsFragment()
    {

    }

    /**
     * Moves to a neighbouring recipe in the related list: "left" goes to the next ID, any other
     * direction goes to the previous one, and a non-left swipe on the recorded first recipe closes
     * the screen instead. Does nothing when the list, the recipe item or the activity is missing,
     * or when the current recipe ID is empty.
     */
    public void GetNextRecipeInRelatedList(String strSwipeDirection)
    {
        boolean bLeaveRecipeDetails = false;
        if (marrayRelatedRecipes != null && mRecipeDetailItem != null && getActivity() != null && !mRecipeDetailItem.strRecipeID.equals(""))
        {
            int iRelatedIterator;
            boolean bCurrentRecipeFound = false;
            long lRecipeID, lCurrentRecipeID;
            // The current ID must be numeric, because Long.parseLong throws NumberFormatException
            // otherwise.
            lCurrentRecipeID = Long.parseLong(mRecipeDetailItem.strRecipeID);
            // The increment runs once more after the match, so on exit iRelatedIterator is one
            // past the match, or the array length when the ID is absent. Example: with list {10,
            // 20, 30} and current ID 20 it ends at 2.
            for (iRelatedIterator = 0; iRelatedIterator < marrayRelatedRecipes.length && !bCurrentRecipeFound; iRelatedIterator++)
            {
                if (marrayRelatedRecipes[iRelatedIterator] == lCurrentRecipeID)
                    bCurrentRecipeFound = true;
            }
            int iIteratorLookingFor = 0;
            // For a left swipe, the index one past the match is the next recipe. With current ID
            // 30 in {10, 20, 30} that index is 3, which falls through to index 0 below, so the
            // list wraps around.
            if (strSwipeDirection.equals("left"))
                iIteratorLookingFor = iRelatedIterator;
            else if (mlFirstRecipeInRelatedList == lCurrentRecipeID)
                bLeaveRecipeDetails = true;
            else
            {
                // Two back from the post-increment index is the previous recipe. With current ID
                // 20 that is index 0 (ID 10); with current ID 10 the index goes negative and wraps
                // to the last element.
                if (iRelatedIterator - 2 >= 0)
                    iIteratorLookingFor = iRelatedIterator - 2;
                else
                    iIteratorLookingFor = marrayRelatedRecipes.length -1;
                if (iIteratorLookingFor > marrayRelatedRecipes.length || iIteratorLookingFor < 0)
                    iIteratorLookingFor = marrayRelatedRecipes.length-1;
            }



            // An ID that is not in the list restarts navigation at the first element, whatever the
            // direction.
            if (bCurrentRecipeFound)
            {
                // get the recipe ID
                if (iIteratorLookingFor < marrayRelatedRecipes.length)
                    lRecipeID = marrayRelatedRecipes[iIteratorLookingFor];
                else
                    lRecipeID = marrayRelatedRecipes[0];
            }
            else
                lRecipeID = marrayRelatedRecipes[0];

            if (bLeaveRecipeDetails)
            {
                // The transition is overridden after finish so the screen slides out to the right.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.sr_slide_in_left, R.anim.sr_slide_out_right);
            }
            else
            {

                // Replaces this screen with a fresh detail activity for the chosen recipe. The
                // list and the first ID travel with it so swiping can continue, and finishing this
                // activity keeps the back stack from growing with each swipe.
                Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);

                // start the new activity
                String strRecipeID = Long.toString(lRecipeID);
                intent.putExtra("strRecipeID", strRecipeID);
                intent.putExtra("swipe", strSwipeDirection);
                intent.putExtra("arrayRelatedRecipes", marrayRelatedRecipes);
                intent.putExtra("lFirstRecipeInRelatedList", mlFirstRecipeInRelatedList);
                getActivity().startActivity(intent);
                getActivity().finish();

            }
        }
    }

    /**
     * Listener callback for the request started in GetAdZones. When no problem is reported and the
     * shared ad zone object exists, its three flags decide which slots are filled. A reported
     * problem, a missing object or any exception hides every slot. In all branches the three
     * Display methods run, so each slot ends either filled or gone.
     */
    @Override
    public void ProcessAdZones(boolean bSRAdZoneIssue)
    {
        if (!bSRAdZoneIssue)
        {
            try
            {
                // A null activity or a different application class throws here and lands in the
                // catch, which hides all slots.
                if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null)
                {

                    _mbRecipeDetailBanner = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbRecipeDetailBanner;
                    _mbRecipeDetailContentYieldMo = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbRecipeDetailContentYieldMo;
                    mbRecipeDetailMediumRectangle = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbRecipeDetailMediumRectangle;
                    DisplayBannerAd();
                    DisplayMediumRectangleAd();
                    DisplayYeildMoAd();

                }
                else
                {
                    _mbRecipeDetailBanner = false;
                    _mbRecipeDetailContentYieldMo = false;
                    mbRecipeDetailMediumRectangle = false;
                    DisplayBannerAd();
                    DisplayMediumRectangleAd();
                    DisplayYeildMoAd();
                }
            }
            catch (Exception except)
            {
                _mbRecipeDetailBanner = false;
                _mbRecipeDetailContentYieldMo = false;
                mbRecipeDetailMediumRectangle = false;
                DisplayBannerAd();
                DisplayMediumRectangleAd();
                DisplayYeildMoAd();

            }
        }
        else
        {
            _mbRecipeDetailBanner = false;
            _mbRecipeDetailContentYieldMo = false;
            mbRecipeDetailMediumRectangle = false;
            DisplayBannerAd();
            DisplayMediumRectangleAd();
            DisplayYeildMoAd();
        }
    }

    /**
     * Decides the ad slots, reusing the application's cached ad zone result if it has one. If the
     * zones are not yet fetched and a network is available, it requests them with this fragment as
     * listener, and the slots are settled later in ProcessAdZones. With no network nothing is
     * shown or hidden here, so the slots keep their layout defaults. A missing ad zone object or
     * any exception hides all slots.
     */
    @Override
    protected void GetAdZones()
    {
        try
        {
            // if the SR global has been initialized
            if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null)
            {
                // if ad zones haven't been retrieved
                if (!((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved)
                {
                    // if network available
                    if (HealthyRecipesUtility.isNetworkAvailable(getActivity()))
                    {
                        // the version number is sent along with the ad zone request
                        String strVersionNumber;
                        try {
                            PackageInfo pi;
                            PackageManager manager = getActivity().getPackageManager();
                            // Any failure reading the package info falls back to an empty version
                            // string, and the request is still made.
                            pi = manager.getPackageInfo(getActivity().getPackageName(), 0);
                            strVersionNumber = pi.versionName;
                        } catch (Exception e) {
                            strVersionNumber = "";
                        }



                        // retrieve the ad zones
                        ((HealthyRecipesApplication) getActivity().getApplication()).GetAdZones(getActivity(), this, strVersionNumber);
                    }
                }
                else
                {
                    _mbRecipeDetailBanner = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbRecipeDetailBanner;
                    _mbRecipeDetailContentYieldMo = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbRecipeDetailContentYieldMo;
                    mbRecipeDetailMediumRectangle = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbRecipeDetailMediumRectangle;
                    DisplayBannerAd();
                    DisplayMediumRectangleAd();
                    DisplayYeildMoAd();
                }

            }
            else
            {
                _mbRecipeDetailBanner = false;
                _mbRecipeDetailContentYieldMo = false;
                mbRecipeDetailMediumRectangle = false;
                DisplayBannerAd();
                DisplayMediumRectangleAd();
                DisplayYeildMoAd();
            }
        }
        catch (Exception except)
        {
            _mbRecipeDetailBanner = false;
            _mbRecipeDetailContentYieldMo = false;
            mbRecipeDetailMediumRectangle = false;
            DisplayBannerAd();
            DisplayMediumRectangleAd();
            DisplayYeildMoAd();
        }
    }

    /**
     * Makes the content ad container visible and adds a newly built ad view with a fixed placement
     * ID string; each call appends one more view to the container.
     */
    private void GetYieldMoAd()
    {
        LinearLayout llYieldMoLL = (LinearLayout) _rootView.findViewById(R.id.yieldmo_rd_ad);
        llYieldMoLL.setVisibility(View.VISIBLE);
        ViewGroup llYeildMo = (ViewGroup) _rootView.findViewById(R.id.yieldmo_rd_ad);
        YMView ad = new YMView(getActivity(), "1139100628080244903");
        llYeildMo.addView(ad);
    }
    /**
     * Fills the content slot when its flag is set; otherwise the slot collapses with GONE so it
     * takes no layout space. The container must be present in the inflated layout.
     */
    private void DisplayYeildMoAd()
    {
        if (_mbRecipeDetailContentYieldMo)
            GetYieldMoAd();
        else
        {
            LinearLayout llYieldMoLL = (LinearLayout) _rootView.findViewById(R.id.yieldmo_rd_ad);
            llYieldMoLL.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a banner into its container using ad unit "detail", unless the recipe has a non-empty
     * ad category. Example: category "desserts" uses unit "desserts". The ad object is kept in
     * mGABanner for later destruction.
     */
    private void GetBannerAd()
    {
        LinearLayout llGoogle = (LinearLayout) _rootView.findViewById(R.id.google_rd_ad);
        llGoogle.setVisibility(View.VISIBLE);
        mGABanner = new SRGoogleAd(getActivity(), _rootView);
        String strGBAAdUnit = "detail";
        if (mRecipeDetailItem != null  && !mRecipeDetailItem.strAdCategory.equals(""))
            strGBAAdUnit = mRecipeDetailItem.strAdCategory;
        mGABanner.DisplayBannerAd(strGBAAdUnit, R.id.google_rd_ad);

    }
    /**
     * Of the three hiding paths, only this one tolerates its container being absent from the
     * layout.
     */
    private void DisplayBannerAd()
    {
        if (_mbRecipeDetailBanner)
        {
            GetBannerAd();
        }
        else
        {
            LinearLayout llGoogleAd = (LinearLayout) _rootView.findViewById(R.id.google_rd_ad);
            if (llGoogleAd != null)
                llGoogleAd.setVisibility(View.GONE);
        }
    }


    /**
     * Unlike the banner, this ad object receives the rectangle container itself rather than the
     * whole root view; it loads unit "detail_mid" and is kept for onDestroyView.
     */
    private void GetMediumRectangleAd()
    {
        LinearLayout llGoogle = (LinearLayout) _rootView.findViewById(R.id.google_rd_mr_ad);
        llGoogle.setVisibility(View.VISIBLE);
        mGARectangle = new SRGoogleAd(getActivity(), _rootView.findViewById(R.id.google_rd_mr_ad));
        mGARectangle.DisplayMediumRectangleAd("detail_mid", R.id.google_rd_mr_ad);
    }
    private void DisplayMediumRectangleAd()
    {
        if (mbRecipeDetailMediumRectangle)
        {
            GetMediumRectangleAd();
        }
        else
        {
            LinearLayout llGoogle = (LinearLayout) _rootView.findViewById(R.id.google_rd_mr_ad);
            llGoogle.setVisibility(View.GONE);
        }

    }
    /**
     * Builds the view and starts or reuses the recipe detail data. _rootView is stored first
     * because the ad and swipe helpers look up their views through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recipe_detail_directions, container, false);
        _rootView = rootView;

        SetupFabAndToolbar();

        _mbRecipeDetailBanner = false;
        _mbRecipeDetailContentYieldMo = false;
        mbRecipeDetailMediumRectangle = false;

        // variables that might come from a different activity
        Bundle bundl = getArguments();
        marrayRelatedRecipes = null;

        mstrVersionNumber = "";
        // mSparkRecipeDetailData is used unconditionally below, so it must already be set when no
        // callback is attached.
        if (mRDACallback != null)
        {
            mRecipeDetailItem = mRDACallback.RDACGetRecipeDetailItem();
            mSparkRecipeDetailData = mRDACallback.RDAGetSparkRecipeDetailData();
            mstrVersionNumber = mRDACallback.RDAGetVersionNumber();
        }

        // Without arguments there is no related list, so swiping does nothing and the first-recipe
        // marker is 0.
        if (bundl != null)
        {
            marrayRelatedRecipes = bundl.getLongArray("arrayRelatedRecipes");
            mlFirstRecipeInRelatedList = bundl.getLong("lFirstRecipeInRelatedList", 0);
        }
        else
            mlFirstRecipeInRelatedList = 0;



        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Usable width is the screen width minus 10 dp; a zero width leaves miScreenWidth
        // unchanged. Example: if 10 dp converts to 30 px, a 1080 px screen gives 1050.
        if (displaymetrics.widthPixels > 0)
            miScreenWidth = displaymetrics.widthPixels - HealthyRecipesUtility.SRDPToPx(10, getActivity());

        boolean bShowSwipeImage = false;
        SharedPreferences sp;
        // get the preferences
        sp = getActivity().getApplicationContext().getSharedPreferences("sparkrecipes", 0);
        // The swipe hint shows on first use, when the key is absent, and whenever the stored flag
        // is false. It stays hidden only after SwipeForNextUnderstood has saved true.
        if (sp.contains("bSwipeNextAccepted"))
        {
            if (!sp.getBoolean("bSwipeNextAccepted", false))
                bShowSwipeImage = true;
        }
        else
            bShowSwipeImage = true;

        if (bShowSwipeImage)
        {
            ImageView ivSwipe;

            ivSwipe = (ImageView) rootView.findViewById(R.id.SwipeOKID);
            if (ivSwipe != null)
            {
                ivSwipe.setVisibility(View.VISIBLE);
                ivSwipe.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SwipeForNextUnderstood();
                    }
                });
            }
        }

        // The listener is attached before any download starts, so a task executed below reports
        // back to this fragment.
        mSparkRecipeDetailData.srddSetListener(this);

        // The retrieved flag is read from the class itself, not from the instance. Once it is set,
        // this fragment renders the stored directions without making a new request.
        if (!SparkRecipeDetailData.hasDataBeenRetrieved())
        {
            // if a network is available
            if (HealthyRecipesUtility.isNetworkAvailable(getActivity()))
            {
                // if there's detail data to retrieve
                if (mSparkRecipeDetailData != null && mSparkRecipeDetailData.getStatus() == AsyncTask.Status.PENDING)
                {
                    String strRecipeID;
                    final String theURL;
                    int iStarImage1, iStarImage2, iStarImage3, iStarImage4, iStarImage5;
                    // This path reads the arguments with no null check, so the recipe ID and the
                    // five star image values must be supplied.
                    strRecipeID = bundl.getString("strRecipeID");
                    iStarImage1 = bundl.getInt("iStarImage1");
                    iStarImage2 = bundl.getInt("iStarImage2");
                    iStarImage3 = bundl.getInt("iStarImage3");
                    iStarImage4 = bundl.getInt("iStarImage4");
                    iStarImage5 = bundl.getInt("iStarImage5");

                    // Only the exact string "yes" sets these flags; a missing extra defaults to ""
                    // and leaves them unchanged.
                    if (bundl.getString("strUserCreatedSave", "").equals("yes"))
                        mbUserCreatedNeedToSaveRecipe = true;

                    if (bundl.getString("strUserEditedRecipe", "").equals("yes"))
                        mbUserEditedRecipe = true;

                    SparkRecipeDetailData.SetView(rootView);
                    mSparkRecipeDetailData.SetStarImages(iStarImage1, iStarImage2, iStarImage3, iStarImage4, iStarImage5);


                    // The request URL combines the recipe ID with the version string obtained from
                    // the callback.
                    theURL = mSparkRecipeDetailData.GetIphoneDetailsURL(strRecipeID, mstrVersionNumber);
                    mSparkRecipeDetailData.execute(theURL);
                }

            }
            else
            {
                // When offline, the no-internet panel replaces the content area and the floating
                // action button is hidden.
                rootView.findViewById(R.id.rdNoInternet).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rdDataRetrieved).setVisibility(View.GONE);
                rootView.findViewById(R.id.fabID).setVisibility(View.GONE);
            }
        }
        else
        {
            SparkRecipeDetailData.DisplayRecipeDirections(rootView);
        }

        return rootView;
    }

    /**
     * Hides the swipe hint and saves bSwipeNextAccepted as true in the same "sparkrecipes"
     * preferences that onCreateView reads, so the hint stays hidden afterwards. commit writes
     * synchronously. Nothing happens if the fragment is detached or the hint view is absent.
     */
    private void SwipeForNextUnderstood()
    {

        if (getActivity() != null)
        {
            ImageView ivSwipe;
            SharedPreferences sp;
            SharedPreferences.Editor spEditor;
            ivSwipe = (ImageView) _rootView.findViewById(R.id.SwipeOKID);
            if (ivSwipe != null)
            {
                ivSwipe.setVisibility(View.GONE);
                sp = getActivity().getApplicationContext().getSharedPreferences("sparkrecipes", 0);
                spEditor = sp.edit();
                spEditor.putBoolean("bSwipeNextAccepted", true);
                spEditor.commit();
            }
        }
    }

    /**
     * Releases what this view created before the base teardown: a progress dialog still showing
     * from the detail task is dismissed, and each ad object that was created has its ad view
     * destroyed.
     */
    @Override
    public void onDestroyView()
    {

        if (mSparkRecipeDetailData != null && mSparkRecipeDetailData.GetProgressDialog() != null &&  mSparkRecipeDetailData.GetProgressDialog().isShowing())
            mSparkRecipeDetailData.GetProgressDialog().dismiss();

        if (mGABanner != null)
            mGABanner.DestroyAdView();
        if (mGARectangle != null)
            mGARectangle.DestroyAdView();
        super.onDestroyView();
    }

}
