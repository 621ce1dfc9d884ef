/*
 * Shows a recipe's nutrition tab and, when the application's ad-zone flag allows it, a banner ad
 * beneath it. onCreateView takes the recipe item, the shared SparkRecipeDetailData loader and a
 * version string from the activity callback. It then either draws nutrition data that has already
 * been retrieved and resolves ad zones, or starts the loader if it is still pending and the
 * network is up. Every ad-zone path ends in DisplayBannerAd, which shows or hides the ad
 * container.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.retrievers.SparkRecipeDetailData;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;

public class RecipeDetailNutritionFragment extends RecipeDetailFabBaseFragment implements SparkRecipesAdZones.SparkRecipesAddZoneListener {

	/**
	 * Whether the nutrition banner is shown; taken from the application's ad zones and set to
	 * false on any missing zones or failure.
	 */
	private boolean _mbRecipeNutritionBanner;

    private SRGoogleAd mGABanner;

	private String mstrVersionNumber;
	
	/**
	 * Cached zones are used directly once retrieved. Otherwise, if the network is up, a request
	 * goes out with this fragment as listener and the answer comes back through ProcessAdZones.
	 * With no network in that case, the container is neither shown nor hidden here.
	 */
	@Override
	protected void GetAdZones(){
		// Stays empty if the package lookup fails, so the zone request still goes out.
		String strVersionNumber = "";
		try{
            if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones==null){
                _mbRecipeNutritionBanner = false;
                DisplayBannerAd();
            } else{
                if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbAdZonesRetrieved){
                    _mbRecipeNutritionBanner = ((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbRecipeNutritionBanner;
                    DisplayBannerAd();
                } else{
                    if(HealthyRecipesUtility.isNetworkAvailable(getActivity())){
                        try {
                            final PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            strVersionNumber = pi.versionName;
                        } catch (Exception e) {}
                        ((HealthyRecipesApplication)getActivity().getApplication()).GetAdZones(getActivity(), RecipeDetailNutritionFragment.this, strVersionNumber);
                    }
                }
            }
		} catch(Exception e){
            // An exception here, such as getActivity() returning null after detaching, falls back
            // to hiding the banner.
            _mbRecipeNutritionBanner = false;
            DisplayBannerAd();
        }
	}

    /**
     * The container is made visible before the ad loads. The ad unit is "nutrition" unless the
     * recipe has a non-empty ad category; for example, an strAdCategory of "" keeps "nutrition".
     */
    private void GetBannerAd(){
        ((LinearLayout) _rootView.findViewById(R.id.google_rd_ad)).setVisibility(View.VISIBLE);
        mGABanner = new SRGoogleAd(getActivity(), _rootView);
        String strGBAAdUnit = "nutrition";
        if ((mRecipeDetailItem != null)&&(!mRecipeDetailItem.strAdCategory.equals("")))
            strGBAAdUnit = mRecipeDetailItem.strAdCategory;
        mGABanner.DisplayBannerAd(strGBAAdUnit, R.id.google_rd_ad);
    }

    /**
     * Uses _rootView, so it only works after onCreateView has set it.
     */
    private void DisplayBannerAd(){
        if(_mbRecipeNutritionBanner)
            GetBannerAd();
        else
            ((LinearLayout) _rootView.findViewById(R.id.google_rd_ad)).setVisibility(View.GONE);
    }

	@Override
	public void ProcessAdZones(boolean bSRAdZoneIssue) {
		if(!bSRAdZoneIssue){
        try{
            if(((HealthyRecipesApplication) getActivity().getApplication()).mADZones!=null){
                _mbRecipeNutritionBanner = ((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbRecipeNutritionBanner;
                DisplayBannerAd();
            } else{
                _mbRecipeNutritionBanner = false;
                DisplayBannerAd();
            }
        } catch(Exception e){
            _mbRecipeNutritionBanner = false;
            DisplayBannerAd();
        }
        } else{
            _mbRecipeNutritionBanner = false;
            DisplayBannerAd();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipe_detail_nutrition, container, false);
        _rootView = rootView;

        SetupFabAndToolbar();

        // Reset so a banner from an earlier view is not assumed before the zones answer.
        _mbRecipeNutritionBanner = false;

        if (mRDACallback!=null) {
            mRecipeDetailItem = mRDACallback.RDACGetRecipeDetailItem();
            mSparkRecipeDetailData = mRDACallback.RDAGetSparkRecipeDetailData();
            mstrVersionNumber = mRDACallback.RDAGetVersionNumber();
        }

        // mSparkRecipeDetailData must be non-null here, or this line throws.
        mSparkRecipeDetailData.srddSetListener(this);

        // The retrieval state is static on SparkRecipeDetailData, so data loaded for another tab
        // is drawn at once.
        if (SparkRecipeDetailData.hasDataBeenRetrieved()){
            SparkRecipeDetailData.DisplayRecipeNutrition(rootView);
            GetAdZones();
        }
		else{
			if(HealthyRecipesUtility.isNetworkAvailable(getActivity())){
				// An AsyncTask runs only once, so it is started only while it is still pending.
				// The view and star image ids are handed over before execute.
				if (mSparkRecipeDetailData.getStatus() == AsyncTask.Status.PENDING){
           		 	Bundle bundl = getArguments();
            		String strRecipeID = bundl.getString("strRecipeID");
           		 	int iStarImage1 =  bundl.getInt("iStarImage1");
           		 	int iStarImage2 =  bundl.getInt("iStarImage2");
           		 	int iStarImage3 =  bundl.getInt("iStarImage3");
           		 	int iStarImage4 =  bundl.getInt("iStarImage4");
           		 	int iStarImage5 =  bundl.getInt("iStarImage5");
           		 	SparkRecipeDetailData.SetView(rootView);
           		 	mSparkRecipeDetailData.SetStarImages(iStarImage1, iStarImage2, iStarImage3, iStarImage4, iStarImage5);
        			mSparkRecipeDetailData.execute(mSparkRecipeDetailData.GetIphoneDetailsURL(strRecipeID, mstrVersionNumber));
				}
			} else{
            		// Offline path: ad zones are never resolved here, so the ad container keeps
            		// its layout default.
            		rootView.findViewById(R.id.rnNoInternet).setVisibility(View.VISIBLE);
            		rootView.findViewById(R.id.rnDataRetrieved).setVisibility(View.GONE);
                    rootView.findViewById(R.id.fabID).setVisibility(View.GONE);
			}
		}
		return rootView;
	}

    @Override
    public void onDestroyView() {
        // The loader's progress dialog is closed so it does not outlive the view.
        if ((mSparkRecipeDetailData!=null)&&(mSparkRecipeDetailData.GetProgressDialog()!=null)&&(mSparkRecipeDetailData.GetProgressDialog().isShowing()))
            mSparkRecipeDetailData.GetProgressDialog().dismiss();

        // A banner exists only if GetBannerAd ran.
        if(mGABanner!=null)
            mGABanner.DestroyAdView();

        super.onDestroyView();
    }
}
