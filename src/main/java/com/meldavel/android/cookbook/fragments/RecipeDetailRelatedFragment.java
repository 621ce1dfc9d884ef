package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.callbacks.RecipeDetailsActivityCallback;
import com.meldavel.android.cookbook.model.RecipeDetailItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipeRecipeList;

import java.util.ArrayList;

/**
 * Related-recipes list shown inside the recipe detail screen. It has no header, no paging and no
 * "more" button. A banner ad appears only when the application's ad zones allow it.
 */
public class RecipeDetailRelatedFragment extends SparkRecipesRecipeListFragment
{
    private RecipeDetailsActivityCallback           mRDACallback;
    private SparkRecipeRecipeList                   _srrlRecipeList;
    private SRGoogleAd                              mGABanner;
    private RecipeDetailItem                        mRecipeDetailItem;
    private String                                  _strRecipeID;
    private boolean                                 _mbRecipeRelatedBanner;



    public RecipeDetailRelatedFragment()
    {
        bHasFloatingSearchBar = false;
    }

    //region Overrides --THIS FRAGMENT DOES NOT HAVE A HEADER
    @Override
    protected void AddHeader(ListView lv)
    {
        return;
    }
    //endregion


    //region Lifecycle
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // Only a RecipeDetailActivity host supplies the callback. Any other host leaves
            // mRDACallback null, so onCreateView has no RecipeDetailItem: the title becomes a
            // single space and the ad unit stays "related".
            mRDACallback = (RecipeDetailActivity) getActivity();
        } catch (ClassCastException e)
        {
            ///exception here is OK
        }
    }
    //endregion


    //region Lifecycle
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the activity reference so the fragment does not hold a detached activity.
        mRDACallback = null;
    }
    //endregion


    //region Overrides
    @Override
    protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed)
    {
        return false;
    }
    //endregion


    //region Overrides
    @Override
    protected void ShowNoDataFound()
    {
        if (mRootView != null)
        {
            TextView tv = ((TextView) mRootView.findViewById(R.id.rrelError));
            tv.setText("No recipes returned.");
            tv.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }
    }
    //endregion


    //region Overrides
    @Override
    protected void ShowRecipeListError(String strErrorMessage)
    {
        if (mRootView != null)
        {
            TextView tv = ((TextView) mRootView.findViewById(R.id.rrelError));
            tv.setText(strErrorMessage);
            tv.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }
    }
    //endregion


    //region Overrides --THIS FRAGMENT DOES NOT PAGE
    @Override
    protected void GetMoreData()
    {
        return;
    }
    //endregion



    //region Overrides
    @Override
    public void GetAdZones()
    {
        //region GET AD ZONE STORED IN THE APPLICATION CLASS
        try
        {
            // The banner stays off unless the ad zones exist and were retrieved. Any exception,
            // including one from a null activity, also leaves it off.
            if(((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null)
            {
                if(!((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved)
                {
                    //AD ZONES FAILED TO RETRIEVE - DO NOT SHOW THE BANNER
                    _mbRecipeRelatedBanner = false;
                }
                else
                {
                    //AD ZONES RETRIEVED - GET AD ZONE VALUE
                    _mbRecipeRelatedBanner = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbRecipeRelatedBanner;
                }
            }
            else
            {
                //SHOULD NEVER HAPPEN DO JUST TO BE SAFE-------------------------------------------
                _mbRecipeRelatedBanner = false;
            }
        } catch (Exception e)
        {
            //AN EXCEPTION HERE SHOULD NEVER HAPPEN-------------------------------------------------
            _mbRecipeRelatedBanner = false;
        }
        //endregion
    }
    //endregion


    //region PRIVATE
    private void GetBannerAd()
    {
        ((LinearLayout) mRootView.findViewById(R.id.google_rd_ad)).setVisibility(View.VISIBLE);

        mGABanner = new SRGoogleAd(getActivity(), mRootView);

        String strGBAAdUnit = "related";
        if(mRecipeDetailItem != null)
        {
            // An empty ad category keeps the default "related" unit. strAdCategory is expected to
            // be non-null here.
            if(!mRecipeDetailItem.strAdCategory.equals(""))
            {
                strGBAAdUnit = mRecipeDetailItem.strAdCategory;
            }
        }

        //ADUNIT CONSTRUCTED AFTER AD CATEGORY RETRIEVED (IF IT WAS)
        mGABanner.DisplayBannerAd(strGBAAdUnit, R.id.google_rd_ad);
    }
    //endregion


    //region PRIVATE
    private void DisplayBannerAd()
    {
        //IF AD ZONE IS ON - DISPLAY GOOGLE AD; IF NOT MAKE LAYOUT GONE--------------------------------------------
        if(_mbRecipeRelatedBanner)
        {
            //region AD ZONE IS ON SO DISPLAY THE GOOGLE AD
            GetBannerAd();
            //endregion
        }
        else
        {
            //region AD ZONE IS OFF SO MAKE GOOGLE AD LAYOUT GONE
            ((LinearLayout) mRootView.findViewById(R.id.google_rd_ad)).setVisibility(View.GONE);
            //endregion
        }
    }
    //endregion


    //region PRIVATE
    private void GetRelatedRecipes()
    {
        _srrlRecipeList = new SparkRecipeRecipeList(getActivity(), mRootView, this);
        // The "strRecipeID" argument must be a decimal number string, since Long.parseLong throws
        // otherwise.
        String strRelatedURL = _srrlRecipeList.GetSparkRecipesRelatedRecipesURL(Long.parseLong(_strRecipeID));
        _srrlRecipeList.execute(strRelatedURL);
    }
    //endregion


    //region Overrides
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_recipe_detail_related, container, false);
        mRootView = rootView;

        //region Callback -> Get RecipeDetailItem Class
        if(mRDACallback != null)
        {
            mRecipeDetailItem = this.mRDACallback.RDACGetRecipeDetailItem();
        }
        //endregion

        //region SET TOOLBAR/ACTIONBAR STUFF
        Toolbar tb = (Toolbar)mRootView.findViewById(R.id.toolbar);
        if(tb != null)
        {
            ((AppCompatActivity)this.getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

            ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if(mRecipeDetailItem != null)
            {
                ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle(mRecipeDetailItem.strRecipeName);
            }
            else
            {
                ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(" ");
            }

            tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        //endregion

        _strRecipeID = this.getArguments().getString("strRecipeID");

        //Will be set to true or false in GetAdZones
        _mbRecipeRelatedBanner = false;

        SetLayoutsUnderSearchBar();

        SetupShakeSensor();
        if(HealthyRecipesUtility.isNetworkAvailable(getActivity()))
        {
            RecipeListItemData = new ArrayList<>();
            mRecipeListListViewItemData = new ArrayList<>();

            GetRelatedRecipes();
            // Must run before DisplayBannerAd, which reads the flag this sets. In the other order
            // the flag is still false from above, so the banner is always hidden.
            GetAdZones();
            DisplayBannerAd();
        }
        else
        {
            // Offline: nothing is requested, ad zones are not read, and the banner layout keeps
            // the visibility it has in the layout file.
            rootView.findViewById(R.id.rrelError).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }

        return rootView;
    }
    //endregion


    //region Overrides *CALL FINISH() ON ACTIVITY*
    @Override
    protected void SRRLRecipeChosen()
    {
        if(this.getActivity() != null)
        {
            // SRRLRecipeChosen closes the host activity. The null check covers a pick arriving
            // after the fragment has been detached.
            this.getActivity().finish();
        }
    }
    //endregion


    //region Overrides
    @Override
    public void onDestroyView()
    {
        // Dismisses a progress dialog still showing from the related-recipes request, so it does
        // not outlive this view.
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

        if(mGABanner != null){mGABanner.DestroyAdView();}

        // Clears list and adapter references before super, so they do not outlive the destroyed
        // view.
        if (mRecyclerView != null)
        {
            mRecyclerView = null;
            if (mListViewAdapter != null)
            {
                mListViewAdapter = null;
            }
        }

        super.onDestroyView();
    }
    //endregion



}
