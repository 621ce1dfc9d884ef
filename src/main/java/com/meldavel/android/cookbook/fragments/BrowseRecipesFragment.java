/*
 * Lists the subcategories of one recipe category and then decides whether to show a banner ad
 * under them. onCreateView reads the category number and search-bar offsets from the arguments,
 * fills the header, and starts a network retriever when online. The retriever calls back into
 * ProcessBrowseSubcategories, which parses the JSON reply, binds the list adapter and only then
 * looks up ad settings. Those settings come from the application object; if they are not yet
 * loaded, they are requested with this fragment as listener, and ProcessAdZones finishes the
 * decision. A tapped subcategory is passed to the activity through BrowseActivityCallback.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.adapter.ArrayAdapterBrowseSubcategoryItems;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.callbacks.BrowseActivityCallback;
import com.meldavel.android.cookbook.callbacks.RecipeBrowseSubCategoryAdapterCallback;
import com.meldavel.android.cookbook.listeners.SparkRecipesBrowseSubcategoryListener;
import com.meldavel.android.cookbook.model.BrowseSubcategoryItem;
import com.meldavel.android.cookbook.model.RecipeBrowseCategoryItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;
import com.meldavel.android.cookbook.retrievers.SparkRecipesBrowseSubcategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseRecipesFragment extends SparkRecipesBaseFragment implements SparkRecipesBrowseSubcategoryListener, RecipeBrowseSubCategoryAdapterCallback, SparkRecipesAdZones.SparkRecipesAddZoneListener
{
    private ListView                                            mListView;
    
    private ArrayList<BrowseSubcategoryItem>                    mBrowseSubCategoryItems;
    private SparkRecipesBrowseSubcategory                       mSparkRecipesBrowseSubcategory;
    private RecipeBrowseCategoryItem                            mRecipeBrowseCategoryItem;
    
    private ArrayAdapterBrowseSubcategoryItems                  mlistviewAdapter;

    private BrowseActivityCallback                              mBrowseActivityCallback;

    private SRGoogleAd                                          mGA;

    /**
     * Set by DispalyGoogleBannerAd and cleared in onDestroyView, so the ad decision is made at
     * most once per view.
     */
    private boolean                                             mbGoogleBannerAdAlreadyShown                = false;
    /**
     * Comes from the application's ad-zone settings and is forced to false on any failure or
     * missing data.
     */
    private boolean                                             mbShowBrowseBannerAd;

    /**
     * Category number taken from the arguments; values of 0 or below skip the header setup.
     */
    private int                                                 miBrowseCategory                            = 0;

    @Override
    public void ProcessAdZones(boolean bSRAdZoneIssue)
    {
        // Each path ends in DispalyGoogleBannerAd, so the ad area is settled either way; the
        // banner can show only if there was no issue, the zones exist and their browse-categories
        // flag is set.
        if(bSRAdZoneIssue == false)
        {
            try
            {
                if(((HealthyRecipesApplication)getActivity().getApplication()).mADZones != null)
                {
                    mbShowBrowseBannerAd = ((HealthyRecipesApplication)getActivity().getApplication()).mADZones.mbBrowseCategoriesBanner;

                    DispalyGoogleBannerAd();
                }
                else
                {
                    mbShowBrowseBannerAd    = false;
                    DispalyGoogleBannerAd();
                }
            }
            catch(Exception e)
            {
                mbShowBrowseBannerAd    = false;
                DispalyGoogleBannerAd();
            }
        }
        else
        {

            mbShowBrowseBannerAd    = false;
            DispalyGoogleBannerAd();
        }
    }


    private void GetAdZones()
    {
        try
        {
            // Once an ad decision has been made for this view, later calls do nothing.
            if(mbGoogleBannerAdAlreadyShown == false)
            {

                if(((HealthyRecipesApplication) getActivity().getApplication()).mADZones == null)
                {
                    mbShowBrowseBannerAd    = false;
                    DispalyGoogleBannerAd();
                    return;
                }


                // When the zones are already loaded, the decision is made at once; otherwise they
                // are requested, and ProcessAdZones is called back later.
                if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved == true)
                {
                    mbShowBrowseBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbBrowseCategoriesBanner;
                    DispalyGoogleBannerAd();
                }
                else
                {

                    // When offline, nothing is requested and DispalyGoogleBannerAd is not called,
                    // so the ad container keeps its inflated state.
                    if (HealthyRecipesUtility.isNetworkAvailable(getActivity()) == true)
                    {

                        String strVersionNumber = "";

                        // The version name is sent with the request; if it cannot be read, an
                        // empty string is sent instead.
                        try
                        {
                            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

                            strVersionNumber = pi.versionName;
                        } catch (Exception e)
                        {
                        }

                        ((HealthyRecipesApplication) getActivity().getApplication()).GetAdZones(getActivity(), this, strVersionNumber);
                    }
                }
            }
        }
        catch(Exception e)
        {
            mbShowBrowseBannerAd    = false;
            DispalyGoogleBannerAd();
        }
    }


    private void DispalyGoogleBannerAd()
    {
        // Set before anything else, so even a hidden ad counts as decided and a second GetAdZones
        // call returns early.
        mbGoogleBannerAdAlreadyShown   = true;

        if (mbShowBrowseBannerAd == true)
        {
            if((mRootView != null))
            {
                LinearLayout llGoogleRecipeDetailsAd    = (LinearLayout) mRootView.findViewById(R.id.google_ad);
                llGoogleRecipeDetailsAd.setVisibility(View.VISIBLE);

                // The ad object is kept so that onDestroyView can release its view.
                mGA = new SRGoogleAd(getActivity(), mRootView.findViewById(R.id.footer));
                mGA.DisplayBannerAd("search", R.id.google_ad);
            }

        }
        else
        {
            if (mRootView != null)
            {
                LinearLayout llGoogleAd = (LinearLayout) mRootView.findViewById(R.id.google_ad);

                if (llGoogleAd != null)
                {
                    llGoogleAd.setVisibility(View.GONE);
                }
            }
        }
    }

	@Override
	public void RBSCACRecipeBrowseSubCategorySelected(int iPosition, View v, String strTransitionName)
	{
        // Forwards both the display name and the query-string value of the chosen row; a position
        // beyond the list is ignored.
        if((mBrowseActivityCallback != null) && (mBrowseSubCategoryItems != null) && (iPosition < mBrowseSubCategoryItems.size()))
        {
            mBrowseActivityCallback.BACBrowseRecipeSubCategory(mBrowseSubCategoryItems.get(iPosition).mstrSubcategoryName, mBrowseSubCategoryItems.get(iPosition).mstrSubcategoryQStringValue, v, strTransitionName);
        }
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		
		// A failed cast leaves the callback null, which turns off subcategory selection and height
		// saving.
		try
        {
			mBrowseActivityCallback = (BrowseActivityCallback) getActivity();
        }
		catch(ClassCastException e)
        {
        }
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		
		mBrowseActivityCallback     = null;
	}
	

	@Override
	public void ProcessBrowseSubcategories(boolean bValidationIssue, String strSparkRecipeData)
	{
		// ********************************************************************************************
		// Populate the recipe subcategories arraylist and link subcategories with their listview
		// ********************************************************************************************
		String strSparkRecipesCatError              = "";

		// The reply must contain an "error" key and a "subcategory_error" key whose value is
		// "none"; otherwise a numbered message is shown and no adapter or ad lookup happens.
		try
		{
			 JSONObject jsonReader          = new JSONObject(strSparkRecipeData);

			if (jsonReader.has("error") == false)
			{
				ShowBrowseSubcategoryErrorMessage("There was a problem with your request 1.");
				return;
			}

			if (jsonReader.has("subcategory_error") == false)
			{
				ShowBrowseSubcategoryErrorMessage("There was a problem with your request.");
				return;
			}
			else
			{
				strSparkRecipesCatError = jsonReader.getString("subcategory_error");

				if (strSparkRecipesCatError.equals("none") == false)
				{
					ShowBrowseSubcategoryErrorMessage("There was a problem with your request 0.");
					return;
				}
				else
				{
					// A reply without "subcategory_data" still counts as success, with an empty
					// list; for example, one entry with subcategory_name "Soups" and
					// subcategory_qstring_value "soup" yields one row.
					if (jsonReader.has("subcategory_data") == true)
					{
						JSONArray jsonSubcategoryArray  = jsonReader.getJSONArray("subcategory_data");

						for(int iArrayIterator = 0; iArrayIterator < jsonSubcategoryArray.length(); ++iArrayIterator)
						{
							// Missing fields fall back to empty strings, so every array entry
							// still produces a row.
							String strSubcategoryName           = "";
							String strSubcategoryQStringValue   = "";

							JSONObject jsonSubcategoryItem          = jsonSubcategoryArray.getJSONObject(iArrayIterator);
							if(jsonSubcategoryItem.has("subcategory_name") == true)
							{
								strSubcategoryName      = jsonSubcategoryItem.getString("subcategory_name");
							}

							if(jsonSubcategoryItem.has("subcategory_qstring_value") == true)
							{
								strSubcategoryQStringValue      = jsonSubcategoryItem.getString("subcategory_qstring_value");
							}

							// Items are appended to the list the adapter is built from, so one
							// parse fills it before the adapter exists.
							mBrowseSubCategoryItems.add(new BrowseSubcategoryItem(strSubcategoryName, strSubcategoryQStringValue));

						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Bad JSON or a null reply string ends here with message 2, and the ad lookup is
			// skipped.
			ShowBrowseSubcategoryErrorMessage("There was a problem with your request 2.");
			return;
		}

		
		// ***************************************************************
		// Use Custom adapter
		// ***************************************************************
		if (mListView != null)
		{
			// The adapter is created only for a list that has none, so a repeated callback does
			// not replace the adapter.
			if (mListView.getAdapter() == null)
			{
				mlistviewAdapter                = new ArrayAdapterBrowseSubcategoryItems(mRootView.getContext(), R.layout.browse_subcategory_listview_item, mBrowseSubCategoryItems, this);
				mListView.setAdapter(mlistviewAdapter);
			}
		}

        // Ads are considered only after the subcategories have been parsed successfully.
        GetAdZones();
    }


	private void ShowBrowseSubcategoryErrorMessage(String strErrorMessage)
	{
		// Shown where the offline message goes, in place of the list
		if (mRootView != null)
		{
			// Reuses the offline TextView to show the message in place of the list.
			TextView tvError = (TextView) mRootView.findViewById(R.id.brSubNoInternet);
			tvError.setText(strErrorMessage);
			tvError.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.lvSubcategorylistview).setVisibility(View.GONE);
		}
	}


    @Override
    public void onDestroyView()
    {
        // Releases the banner view and clears the shown flag, so a new view makes the ad decision
        // again.
        if(mGA != null)
        {
            mGA.DestroyAdView();
        }
        mbGoogleBannerAdAlreadyShown    = false;

        super.onDestroyView();
    }



    @Override
    protected void SaveSearchLayoutHeights()
    {
        // Only reports heights that the base class has marked as saved, and only while attached.
        if(mbStatusBarHeightSaved)
        {
            if(mBrowseActivityCallback != null)
            {
                mBrowseActivityCallback.BACSaveSearchLayoutHeights(miStatusBarHeight, miRLBelowSearchTopMargin);
            }
        }
    }


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView               = inflater.inflate(R.layout.fragment_browse_recipes_subcategories, container, false);
        mRootView                   = rootView;

        Bundle bundle               = this.getArguments();

        // The offsets are taken from the arguments only when neither is set yet, so values this
        // instance already holds take priority.
        if((miStatusBarHeight == 0) && (miRLBelowSearchTopMargin == 0))
        {
            miStatusBarHeight 	        = bundle.getInt("StatusBarHeight", 0);
            miRLBelowSearchTopMargin 	= bundle.getInt("RLBelowSearchTopMargin", 0);
        }


        String strTransitionName        = bundle.getString("strTransitionName", "");

        SetLayoutsUnderSearchBar();

        // A fresh list is made for each view, and the new ListView has no adapter yet, so the next
        // parse binds a new one.
        mBrowseSubCategoryItems           = new ArrayList<BrowseSubcategoryItem>();
        mListView                           = (ListView) mRootView.findViewById(R.id.lvSubcategorylistview);


        miBrowseCategory                            = bundle.getInt("iBrowseCategory",0);

        // The header text, image and transition name are set only for a positive category number,
        // and so is the category item that the subcategory request needs.
        if(miBrowseCategory > 0)
        {
            mRecipeBrowseCategoryItem       = HealthyRecipesUtility.GetRecipeBrowseCategoryItem(miBrowseCategory);

            TextView tvHeader                   = (TextView)mRootView.findViewById(R.id.browseSCHeaderID);
            if(tvHeader != null)
            {
                tvHeader.setText(mRecipeBrowseCategoryItem.GetBrowseCategoryName());
            }

            ImageView ivHeader                  = (ImageView)mRootView.findViewById(R.id.iv_top_browse_image);
            if(ivHeader != null)
            {
                // ******************************************************************************************************************************************************************
                // LOLLIPOP
                // ******************************************************************************************************************************************************************
                if(Build.VERSION.SDK_INT >= 21)
                {
                    ivHeader.setImageDrawable(getActivity().getResources().getDrawable(mRecipeBrowseCategoryItem.GetBrowseSubcategoryHeaderDrawableID(), getActivity().getTheme()));
                    ivHeader.setTransitionName(strTransitionName);
                }
                else
                {
                    ivHeader.setImageDrawable(getActivity().getResources().getDrawable(mRecipeBrowseCategoryItem.GetBrowseSubcategoryHeaderDrawableID()));
                }
            }

        }

        // With no network the list is hidden and the offline text is shown, and no request is
        // made, so neither the subcategory callback nor the ad logic runs.
        if(HealthyRecipesUtility.isNetworkAvailable(getActivity()))
        {
            GetSparkRecipeSubcategories();
        }
        else
        {
            mRootView.findViewById(R.id.brSubNoInternet).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.lvSubcategorylistview).setVisibility(View.GONE);
        }

        return rootView;
	}
	
	private void GetSparkRecipeSubcategories ()
	{
		// The retriever gets this fragment as listener and reports back through
		// ProcessBrowseSubcategories; the URL is built from the category item set in onCreateView.
		mSparkRecipesBrowseSubcategory              = new SparkRecipesBrowseSubcategory(getActivity(), mRootView, this);
		String strBrowseSubcategoryURL              = mSparkRecipesBrowseSubcategory.GetSparkRecipesBrowseSubcategoryURL(mRecipeBrowseCategoryItem.GetBrowseCategoryURLName());

		mSparkRecipesBrowseSubcategory.execute(strBrowseSubcategoryURL);

	}
}
