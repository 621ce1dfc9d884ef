/*
 * Shows the user's favorite recipes and saved cookbooks in a two-column staggered grid, merging
 * favorites stored in the local database with those returned by the login request. On resume, the
 * fragment either starts the inherited login check or, once logged-in data has been grabbed,
 * reloads straight through GetFavoriteRecipes. The logged-in path parses the returned JSON into
 * cookbooks and recipes and saves unsaved recipes locally. It then fills the shared
 * mRecipeFavoritesListItemData list, pushes phone-only favorites to the website once, and requests
 * the ad zone setting. The list keeps recipe entries first, counted by miRecipesSaved, with
 * cookbook entries after them. Taps open detail, chef or cookbook screens, deletes remove the
 * favorite locally and then on the website, and a footer banner ad is shown or hidden from the
 * application's ad zone flags.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.activity.ChefRecipesActivity;
import com.meldavel.android.cookbook.activity.CookbookActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.adapter.ArrayAdapterRecipeRecyclerViewFavoriteItem;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.model.CookbookItem;
import com.meldavel.android.cookbook.model.FavoritesItem;
import com.meldavel.android.cookbook.model.FavoritesListItem;
import com.meldavel.android.cookbook.model.RecipeDetailItem;
import com.meldavel.android.cookbook.model.RecipeListItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements two listener interfaces: one receives card taps and delete taps from the grid adapter
 * by position, the other receives the end of an ad zone fetch in ProcessAdZones.
 */
public class FavoritesFragment extends SparkRecipesLoginFragment implements ArrayAdapterRecipeRecyclerViewFavoriteItem.ArrayAdapterRecipeRecyclerViewFavoriteItemCallBack, SparkRecipesAdZones.SparkRecipesAddZoneListener
{
	/**
	 * Set on the first SynchPhoneWithWebsite call, so phone favorites are pushed to the website at
	 * most once per fragment instance; once true, ShowAlreadyLoggedInView also stops collecting
	 * website recipe IDs.
	 */
	private boolean _bAlreadySynchedWithSparkRecipes = false;
	/**
	 * Stops GetFavoriteRecipes from appending the cookbooks again on later reloads;
	 * ShowAlreadyLoggedInView resets it when it rebuilds the list from a new response.
	 */
	private boolean _bAlreadyAddedCookbooksToList = false;
    /**
     * Given to the adapter when it is created and again through SetLoginState;
     * ShowAlreadyLoggedInView sets it true and ShowNeedsToLoginView sets it false.
     */
    private boolean mbUserLoggedIn = false;

	/**
	 * Favorites read from the local database on each GetFavoriteRecipes call; onCreateView sets it
	 * to an empty list, so the merge loop and SynchPhoneWithWebsite have a list even when no
	 * database object is available.
	 */
	private ArrayList<RecipeListItem> RecipeListItemData;
	
	/**
	 * Cookbooks parsed from the login response; GetFavoriteRecipes copies them into the display
	 * list once.
	 */
	protected ArrayList<CookbookItem> _CookbookItemData = new ArrayList<CookbookItem>();;
	protected ArrayList<FavoritesItem> FavoritesItemData1;
	/**
	 * The single list behind the adapter: recipe entries sit at indexes 0 to miRecipesSaved - 1
	 * and cookbook entries follow them. Every click and delete callback indexes into this list by
	 * adapter position.
	 */
	protected ArrayList<FavoritesListItem> mRecipeFavoritesListItemData = new ArrayList<FavoritesListItem>();
	/**
	 * Recipe IDs in display order, rebuilt by SaveFavoriteRecipeListIDs and sent to the detail
	 * screen as its related list; stays null until at least one recipe entry has been listed.
	 */
	private long[] marrayFavoriteRecipes = null;
	
	private ArrayAdapterRecipeRecyclerViewFavoriteItem mRecyclerViewAdapter;
	private RecyclerView mRecyclerView;
	/**
	 * Created once per fragment and handed to the adapter, so loaded images survive adapter
	 * refreshes.
	 */
	private SRImageCache mSRImageCache;

	/**
	 * miRecipesSaved is both the number of recipe entries and the index at which new phone
	 * favorites are inserted, so it must stay equal to the count of recipe entries at the head of
	 * the list.
	 */
	private int miCookbookSaved, miRecipesSaved;

    /**
     * Set by DispalyGoogleBannerAd whether the ad is shown or hidden; GetAdZones does nothing
     * while it is true, and onDestroyView clears it only when an ad view was created.
     */
    private boolean mbGoogleBannerAdAlreadyShown = false;
    private boolean mbShowFavoritesBannerAd;
    private SRGoogleAd mGA;
    private View mVFooter;

	/**
	 * Passes the favorites login constant to the base login fragment and sizes the image cache
	 * before any view exists.
	 */
	public FavoritesFragment()
    {
        super(HealthyRecipesUtility.CONSTLOGINFAVORITES);

		mbUserLoggedIn = false;

        // Heap limit in kilobytes; dividing before the int cast keeps the value in range. For
        // example, a 256 MB heap gives 262144 KB and a cache of 65536 KB.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;

        mSRImageCache = new SRImageCache(cacheSize);

        miCookbookSaved = 0;
        miRecipesSaved = 0;
    }

    /**
     * Listener callback for the ad zone fetch started in GetAdZones. Every branch ends in
     * DispalyGoogleBannerAd, and the ad is shown only when no issue was reported, the
     * application's mADZones exists and its favorites banner flag is set. A null activity throws
     * inside the try, and the catch treats that as no ad.
     */
    public void ProcessAdZones(boolean bSRAdZoneIssue)
    {
        if (bSRAdZoneIssue == false)
        {
            try
            {
                if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null)
                {
                    // Show Ad
                    mbShowFavoritesBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbFavoritesBanner;
                    DispalyGoogleBannerAd();
                }
                else
                {
                    mbShowFavoritesBannerAd = false;
                    DispalyGoogleBannerAd();
                }
            }
            catch(Exception e){
                mbShowFavoritesBannerAd = false;
                DispalyGoogleBannerAd();
            }
        }
        else
        {
            mbShowFavoritesBannerAd = false;
            DispalyGoogleBannerAd();
        }
    }

    /**
     * Has three outcomes. With no ad zones object, the ad is hidden. With zones already retrieved,
     * the favorites flag is applied at once. Otherwise, when the network is up, the application
     * fetches the zones with this fragment as listener and ProcessAdZones finishes the job. With
     * no network, nothing is shown or hidden and the shown flag stays false, so the next logged-in
     * refresh tries again.
     */
    private void GetAdZones()
    {
        try
        {
            if (mbGoogleBannerAdAlreadyShown == false)
            {
                if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones == null)
                {
                    mbShowFavoritesBannerAd = false;
                    DispalyGoogleBannerAd();
                }
                else
                {
                    if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved)
                    {
                        // Just display ad here
                        mbShowFavoritesBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbFavoritesBanner;
                        DispalyGoogleBannerAd();
                    }
                    else
                    {
                        // Retrieve ads from web
                        if (HealthyRecipesUtility.isNetworkAvailable(getActivity()) == true) {
                            // call AsynTask to perform network operation on separate thread
                            String strVersionNumber = "";
                            try
                            {
                                // The app's version name goes with the ad zone request; if the
                                // lookup fails, the request is still made with an empty string.
                                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                strVersionNumber = pInfo.versionName;
                            }
                            catch(Exception e)
                            {
                            }

                            ((HealthyRecipesApplication) getActivity().getApplication()).GetAdZones(getActivity(), this, strVersionNumber);
                        }
                    }
                }
            }
        }
        catch(Exception e){
            mbShowFavoritesBannerAd = false;
            DispalyGoogleBannerAd();
        }
    }

    /**
     * Marks the ad as handled before anything else, even when it is hidden or mRootView is null,
     * so GetAdZones will not run again for this view. The visible branch expects the google_ad
     * container to exist in the layout, while the hidden branch tolerates its absence.
     */
    private void DispalyGoogleBannerAd()
    {
        mbGoogleBannerAdAlreadyShown = true;

        if (mbShowFavoritesBannerAd == true) {
            if (mRootView != null) {
                LinearLayout llGoogleAd = (LinearLayout) mRootView.findViewById(R.id.google_ad);
                llGoogleAd.setVisibility(View.VISIBLE);
                // The ad is built on the footer view and kept in mGA so onDestroyView can release
                // it.
                mGA = new SRGoogleAd(getActivity(), mRootView.findViewById(R.id.footer));
                mGA.DisplayBannerAd("search", R.id.google_ad);
            }
        }
        else
        {
            if (mRootView != null)
            {
                LinearLayout llGoogleAd = (LinearLayout) mRootView.findViewById(R.id.google_ad);
                if (llGoogleAd != null){
                    llGoogleAd.setVisibility(View.GONE);
                }
            }
        }
    }

	/**
	 * Adapter callback for a tapped recipe card. Positions at or beyond the list size and cookbook
	 * entries are ignored, and nothing happens once the fragment has no activity.
	 */
	@Override
	public void AARVFCRecipeItemClicked( int iPosition )
	{
		if (mRecipeFavoritesListItemData != null)
		{
			if (getActivity() != null)
			{
				if (iPosition < mRecipeFavoritesListItemData.size())
				{
					if (mRecipeFavoritesListItemData.get(iPosition).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPERECIPE) {
						// A recipe was selected
						Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
						// The detail screen receives the recipe ID as a string, not a long.
						String strRecipeID = Long.toString(mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.mlRecipeID);
						intent.putExtra("strRecipeID", strRecipeID);
						// Lets the detail screen show the saved copy when offline
						intent.putExtra("strFromFavorites", "yes");

						// The five star extras carry the image values already converted by
						// GetStarImageFromConst when the list item was built, passed through
						// unchanged.
						int iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar1ImageName;
						intent.putExtra("iStarImage1", iImageID);

						iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar2ImageName;
						intent.putExtra("iStarImage2", iImageID);

						iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar3ImageName;
						intent.putExtra("iStarImage3", iImageID);

						iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar4ImageName;
						intent.putExtra("iStarImage4", iImageID);

						iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar5ImageName;
						intent.putExtra("iStarImage5", iImageID);

                        // Lets the detail screen step through the favorite recipes, starting from
                        // the tapped one; the extras are left out when no recipe IDs have been
                        // collected yet.
                        if (marrayFavoriteRecipes != null) {
                            intent.putExtra("arrayRelatedRecipes", marrayFavoriteRecipes);
                            intent.putExtra("lFirstRecipeInRelatedList", mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.mlRecipeID);
                        }

						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Adapter callback for a tapped cookbook card. Chef-recipe cookbooks open ChefRecipesActivity
	 * with the cookbook ID as lChefID, and all others open CookbookActivity with the ID and title.
	 * The ID is sent as a long even under the key iCookbookID.
	 */
	@Override
	public void AARVFCCookbookItemClicked( int iPosition )
	{
		if (mRecipeFavoritesListItemData != null)
		{
			if (getActivity() != null)
			{
				if (iPosition < mRecipeFavoritesListItemData.size())
				{
					if (mRecipeFavoritesListItemData.get(iPosition).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPECOOKBOOK) {
						Intent intent;
						if (mRecipeFavoritesListItemData.get(iPosition).mCookbookItem.miCookbookType == HealthyRecipesUtility.CONSTFAVTYPECOOKBOOKCHEFRECIPES) {
							intent = new Intent(getActivity(), ChefRecipesActivity.class);
							long lChefID = mRecipeFavoritesListItemData.get(iPosition).mCookbookItem.mlRecipeCookbookID;
							intent.putExtra("lChefID", lChefID);
						}
						else {
							intent = new Intent(getActivity(), CookbookActivity.class);
							long lRecipeCookbookID = mRecipeFavoritesListItemData.get(iPosition).mCookbookItem.mlRecipeCookbookID;
							String strCookbookNameForIntent = mRecipeFavoritesListItemData.get(iPosition).mCookbookItem.mstrCookbookTitle;
							intent.putExtra("iCookbookID", lRecipeCookbookID);
							intent.putExtra("strCookbookName", strCookbookNameForIntent);
						}
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Only recipe entries can be deleted. The confirmation dialog names the recipe, Yes calls
	 * DoDeleteFavorite with the position captured when the dialog was built, and No just closes
	 * it. DoDeleteFavorite checks the bounds and type again when it runs.
	 */
	@Override
	public void AARVFCDeleteRecipeItemClicked(final int iPosition)
	{
		if (mRecipeFavoritesListItemData != null)
		{
			if (iPosition < mRecipeFavoritesListItemData.size())
			{
				if (mRecipeFavoritesListItemData.get(iPosition).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPERECIPE) {
					AlertDialog.Builder DeleteFavoriteAlert = new AlertDialog.Builder(getActivity());
					DeleteFavoriteAlert.setTitle("Delete Confirmation");

					DeleteFavoriteAlert.setMessage("Are you sure you want to delete " + mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.mstrRecipeName + "?");

					DeleteFavoriteAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DoDeleteFavorite(iPosition);
						}
					});

					DeleteFavoriteAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					DeleteFavoriteAlert.show();
				}
			}
		}
	}

    /**
     * Works in two passes: the first counts recipe entries that have a recipe item, and the second
     * allocates an array of exactly that size and fills it in list order. For example, the list
     * [recipe 11, recipe 12, cookbook 5] gives {11, 12}.
     */
    private void SaveFavoriteRecipeListIDs()
    {
        if (mRecipeFavoritesListItemData.size() > 0)
        {
            int iFavoriteRecipes = 0;

            for (int iRecipeIterator = 0; iRecipeIterator < mRecipeFavoritesListItemData.size(); iRecipeIterator++)
            {
                if (mRecipeFavoritesListItemData.get(iRecipeIterator).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPERECIPE)
                {
                    if (mRecipeFavoritesListItemData.get(iRecipeIterator).mRecipeListItem != null)
                    {
                        iFavoriteRecipes++;
                    }
                }
            }

            if (iFavoriteRecipes > 0)
            {
                marrayFavoriteRecipes = new long[iFavoriteRecipes];
                int iAddedRecipes = 0;

                for (int iRecipeIterator = 0; iRecipeIterator < mRecipeFavoritesListItemData.size(); iRecipeIterator++)
                {
                    // Keeps the write index within the array sized by the first pass.
                    if ((iRecipeIterator < mRecipeFavoritesListItemData.size()) && (iAddedRecipes < iFavoriteRecipes))
                    {
                        if (mRecipeFavoritesListItemData.get(iRecipeIterator).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPERECIPE)
                        {
                            // For recipes
                            if (mRecipeFavoritesListItemData.get(iRecipeIterator).mRecipeListItem != null) {
                                marrayFavoriteRecipes[iAddedRecipes] = mRecipeFavoritesListItemData.get(iRecipeIterator).mRecipeListItem.mlRecipeID;
                                iAddedRecipes++;
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Opens the detail screen for the given position with the same extras and guards as
	 * AARVFCRecipeItemClicked.
	 */
	public void AAFLViewRecipe(int iPosition)
	{
		if (mRecipeFavoritesListItemData != null)
		{
			if (getActivity() != null)
			{
				if (iPosition < mRecipeFavoritesListItemData.size())
				{
					if (mRecipeFavoritesListItemData.get(iPosition).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPERECIPE) {
						// A recipe was selected
						Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
						String strRecipeID = Long.toString(mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.mlRecipeID);
						intent.putExtra("strRecipeID", strRecipeID);
						// Lets the detail screen show the saved copy when offline
						intent.putExtra("strFromFavorites", "yes");

						int iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar1ImageName;
						intent.putExtra("iStarImage1", iImageID);

						iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar2ImageName;
						intent.putExtra("iStarImage2", iImageID);

						iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar3ImageName;
						intent.putExtra("iStarImage3", iImageID);

						iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar4ImageName;
						intent.putExtra("iStarImage4", iImageID);

						iImageID = mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.miStar5ImageName;
						intent.putExtra("iStarImage5", iImageID);

                        if (marrayFavoriteRecipes != null) {
                            intent.putExtra("arrayRelatedRecipes", marrayFavoriteRecipes);
                            intent.putExtra("lFirstRecipeInRelatedList", mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.mlRecipeID);
                        }

						startActivity(intent);
					}
				}
			}
		}
	}
	
	/**
	 * Asks for delete confirmation with the same dialog and rules as
	 * AARVFCDeleteRecipeItemClicked.
	 */
	public void AAFLViewDeleteFavorite(final int iPosition)
	{
		if (mRecipeFavoritesListItemData != null)
		{
			if (iPosition < mRecipeFavoritesListItemData.size())
			{
				if (mRecipeFavoritesListItemData.get(iPosition).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPERECIPE) {
					AlertDialog.Builder DeleteFavoriteAlert = new AlertDialog.Builder(getActivity());
					DeleteFavoriteAlert.setTitle("Delete Confirmation");

					DeleteFavoriteAlert.setMessage("Are you sure you want to delete " + mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.mstrRecipeName + "?");

					DeleteFavoriteAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DoDeleteFavorite(iPosition);
						}
					});

					DeleteFavoriteAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					DeleteFavoriteAlert.show();
				}
			}
		}
	}

	/**
	 * Opens a chef or cookbook screen for the given position with the same rules as
	 * AARVFCCookbookItemClicked.
	 */
	public void AAFLViewCookbook( int iPosition )
	{
		if (mRecipeFavoritesListItemData != null)
		{
			if (getActivity() != null)
			{
				if (iPosition < mRecipeFavoritesListItemData.size())
				{
					if (mRecipeFavoritesListItemData.get(iPosition).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPECOOKBOOK) {
						Intent intent;
						if (mRecipeFavoritesListItemData.get(iPosition).mCookbookItem.miCookbookType == HealthyRecipesUtility.CONSTFAVTYPECOOKBOOKCHEFRECIPES) {
							intent = new Intent(getActivity(), ChefRecipesActivity.class);
							long lChefID = mRecipeFavoritesListItemData.get(iPosition).mCookbookItem.mlRecipeCookbookID;
							intent.putExtra("lChefID", lChefID);
						}
						else {
							intent = new Intent(getActivity(), CookbookActivity.class);
							long lRecipeCookbookID = mRecipeFavoritesListItemData.get(iPosition).mCookbookItem.mlRecipeCookbookID;
							String strCookbookNameForIntent = mRecipeFavoritesListItemData.get(iPosition).mCookbookItem.mstrCookbookTitle;
							intent.putExtra("iCookbookID", lRecipeCookbookID);
							intent.putExtra("strCookbookName", strCookbookNameForIntent);
						}

						startActivity(intent);
					}
				}
			}
		}
	}
	
	/**
	 * Deletes in a fixed order: the local database row goes first, then the list entry. The ID
	 * array is then rebuilt and the recipe count lowered, so the adapter's boundary before the
	 * cookbooks stays right. The grid is refreshed, the empty view shows when nothing is left, and
	 * finally a website delete is sent when the network is up and credentials are stored. With no
	 * network, the favorite is removed only locally.
	 */
	private void DoDeleteFavorite( int iPosition )
	{
		if (mRecipeFavoritesListItemData != null)
		{
			if (mRootView != null)
			{
				if (iPosition < mRecipeFavoritesListItemData.size())
				{
					if (mRecipeFavoritesListItemData.get(iPosition).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPERECIPE) {
						// The ID is read before the entry is removed, because the website request
						// at the end still needs it.
						String strRecipeID = Long.toString(mRecipeFavoritesListItemData.get(iPosition).mRecipeListItem.mlRecipeID);

						if (mRecipeDBOperations != null)
						{
							mRecipeDBOperations.DeleteRecipe(strRecipeID);
						}

						mRecipeFavoritesListItemData.remove(iPosition);
						SaveFavoriteRecipeListIDs();

						if (miRecipesSaved > 0)
						{
							miRecipesSaved--;
                            mRecyclerViewAdapter.SetRecipesCount(miRecipesSaved);
						}
						
						mRecyclerViewAdapter.notifyDataSetChanged();

						if (mRecipeFavoritesListItemData.size() == 0) {
							mRootView.findViewById(R.id.FavNoFavorites).setVisibility(View.VISIBLE);
							mRootView.findViewById(R.id.lvFavlistview).setVisibility(View.GONE);
						}

						if (getActivity() != null) {
							if (HealthyRecipesUtility.isNetworkAvailable(getActivity()) == true) {
								// A separate SparkRecipesLogin with no listener is built just for
								// this request, leaving _srLogin untouched.
								SparkRecipesLogin srDeleteLogin = new SparkRecipesLogin(getActivity(), mRootView, null);
								if (srDeleteLogin.areCredentialsSet() == true) {
									// The session URL is extended with the delete query elements;
									// an empty result means no request is sent, and exceptions
									// from execute are ignored.
									String strSRDelteFavoriteURL = srDeleteLogin.GetSparkRecipesLoginSessionURL(HealthyRecipesUtility.CONSTLOGINFAVORITES);
									strSRDelteFavoriteURL = srDeleteLogin.GetSparkRecipesDeleteFavoritesQSElements(strSRDelteFavoriteURL, strRecipeID);

									if (strSRDelteFavoriteURL.equals("") == false) {
										// call AsynTask to perform network operation on separate thread
										try {
											srDeleteLogin.execute(strSRDelteFavoriteURL);
										} catch (Exception e) {
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing until the view exists. While logged-in data has not been grabbed, it creates
	 * _srLogin with this fragment as listener and runs the base class login check, whose two
	 * outcomes are the ShowNeedsToLoginView and ShowAlreadyLoggedInView overrides. After that,
	 * each resume only reloads local favorites, so recipes saved on other screens appear on
	 * return.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (mRootView != null)
		{
			if (_bAlreadyGrabbedLoggedInData == false)
			{
				_srLogin = new SparkRecipesLogin(getActivity(), mRootView, this);
				CheckToSeeIfUserIsLoggedIn(mRootView);
			}
			else
			{
				GetFavoriteRecipes();
			}
		}
	}

	/**
	 * Signed-out path: only phone favorites are shown, and no website sync or ad zone request is
	 * made from here.
	 */
	@Override
	protected void ShowNeedsToLoginView( View v )
	{
        mbUserLoggedIn = false;
		GetFavoriteRecipes();
	}

	/**
	 * Parses the response only while logged-in data has not been grabbed, clearing the list, the
	 * cookbooks and both counters first, so the parse rebuilds everything from scratch. The three
	 * calls at the end always run in the same order: SynchPhoneWithWebsite reads
	 * RecipeListItemData, which GetFavoriteRecipes has just loaded.
	 */
	@Override
	protected void ShowAlreadyLoggedInView( View v, String strReturnedData)
	{
        mbUserLoggedIn = true;

		JSONArray jaCookbooks;
		JSONArray jaFavorites;

		// Website recipe IDs, collected only before the first sync, so SynchPhoneWithWebsite can
		// find favorites that exist only on the phone.
		ArrayList<Long> aWebsiteIDs = new ArrayList<Long>();

		if (_bAlreadyGrabbedLoggedInData == false)
		{
			try {
				mRecipeFavoritesListItemData.clear();
				miRecipesSaved = 0;
				_CookbookItemData.clear();
				_bAlreadyAddedCookbooksToList = false;
				miCookbookSaved = 0;

				// Any JSON error stops the rest of the parse and leaves
				// _bAlreadyGrabbedLoggedInData false, so the next resume runs the login check
				// again; entries added before the error stay in the list for this refresh.
				JSONObject jsonReader = new JSONObject(strReturnedData);

				if (jsonReader.has("cookbooks")) {
					if (_bAlreadyGrabbedLoggedInData == false) {
						jaCookbooks = jsonReader.getJSONArray("cookbooks");

						String strCookbookTitle;
						long lCookbookID;
						int iCookbookType;

						for (int iCookbooks = 0; iCookbooks < jaCookbooks.length(); iCookbooks++) {
							strCookbookTitle = "";
							lCookbookID = 0;
							iCookbookType = 0;

							JSONObject jsonCookbookObject = jaCookbooks.getJSONObject(iCookbooks);

							if (jsonCookbookObject.has("recipe_cookbooks_id")) {
								lCookbookID = jsonCookbookObject.getLong("recipe_cookbooks_id");
							}

							if (jsonCookbookObject.has("title")) {
								strCookbookTitle = jsonCookbookObject.getString("title");
							}

							if (jsonCookbookObject.has("cookbook_type")) {
								iCookbookType = jsonCookbookObject.getInt("cookbook_type");
							}

							// A cookbook is kept only with a non-empty title, a positive ID and a
							// positive type; a missing field keeps its default and fails this
							// test.
							if ((strCookbookTitle.equals("") == false) && (lCookbookID > 0) && (iCookbookType > 0))
							{
								_CookbookItemData.add(new CookbookItem(lCookbookID, strCookbookTitle, iCookbookType));
							}
						}
					}
				}

				if (jsonReader.has("favorites"))
				{
					if (_bAlreadyGrabbedLoggedInData == false) {
						String strRecipeName, strRecipeIntro;
						long lRatingsCount;
						String strRecipeIngredients, strRecipeDirections;
						Double dblCalories, dblFat, dblCholesterol, dblSodium, dblCarbs, dblFiber, dblProtein, dblSugar, dblPolyFat, dblMonoFat, dblSaturatedFat, dblPotassium;

						Long iFavoritesRecipeID;
						String strServingSize;
						int iServingIndicator, iTotalTime;

						String strAdCategory, strImagePath;
						int iImageWidth, iImageHeight;

						Long iRatingsSum;
						int[] iStarImages;
						int iStarImageBuilder, iIntergerPartofRating;
						boolean bHalfStarRating;
						String[] StarRatingNumericParts;
						double dblRatingsAverage;
						String strRatingsAverage;

						dblCalories = 0.0;
						dblFat = 0.0;
						dblCholesterol = 0.0;
						dblSodium = 0.0;
						dblCarbs = 0.0;
						dblFiber = 0.0;
						dblProtein = 0.0;
						dblSugar = 0.0;
						dblPolyFat = 0.0;
						dblMonoFat = 0.0;
						dblSaturatedFat = 0.0;
						dblPotassium = 0.0;
						iFavoritesRecipeID = (long) 0;

						iRatingsSum = (long) 0;

						jaFavorites = jsonReader.getJSONArray("favorites");

						RecipeDetailItem rcdRecipeDetailItem;

						// Every field is reset at the start of each favorite, so a key missing
						// from one entry never inherits the previous recipe's value.
						for (int iFavorites = 0; iFavorites < jaFavorites.length(); iFavorites++) {
							strRecipeName = "";
							strRecipeIntro = "";
							lRatingsCount = 0;
							strRecipeIngredients = "";
							strRecipeDirections = "";
							dblCalories = 0.0;
							dblFat = 0.0;
							dblCholesterol = 0.0;
							dblSodium = 0.0;
							dblCarbs = 0.0;
							dblFiber = 0.0;
							dblProtein = 0.0;
							dblSugar = 0.0;
							dblPolyFat = 0.0;
							dblMonoFat = 0.0;
							dblSaturatedFat = 0.0;
							dblPotassium = 0.0;
							iFavoritesRecipeID = (long) 0;
							strServingSize = "";
							iServingIndicator = 0;
							iTotalTime = 0;

							strAdCategory = "";
							strImagePath = "";
							iImageWidth = 0;
							iImageHeight = 0;

							iRatingsSum = (long) 0;

							iStarImages = new int[5];
							for (iStarImageBuilder = 0; iStarImageBuilder < iStarImages.length; iStarImageBuilder++) {
								iStarImages[iStarImageBuilder] = 0;
							}
							iIntergerPartofRating = 0;
							bHalfStarRating = false;

							JSONObject jsonFavoritesObject = jaFavorites.getJSONObject(iFavorites);

							if (jsonFavoritesObject.has("recipe_id")) {
								iFavoritesRecipeID = jsonFavoritesObject.getLong("recipe_id");
								// IDs are gathered only until the first sync has run.
								if (_bAlreadySynchedWithSparkRecipes == false) {
									aWebsiteIDs.add(iFavoritesRecipeID);
								}
							}

							if (jsonFavoritesObject.has("recipe_name")) {
								strRecipeName = jsonFavoritesObject.getString("recipe_name");
							}

							if (jsonFavoritesObject.has("creator_username")) {
								String strCreatorName = jsonFavoritesObject.getString("creator_username");
							}

							if (jsonFavoritesObject.has("recipe_intro")) {
								strRecipeIntro = jsonFavoritesObject.getString("recipe_intro");
							}

							if (jsonFavoritesObject.has("ratings_count")) {
								lRatingsCount = jsonFavoritesObject.getLong("ratings_count");
							}

							if (jsonFavoritesObject.has("recipe_ingredients")) {
								strRecipeIngredients = jsonFavoritesObject.getString("recipe_ingredients");
							}

							if (jsonFavoritesObject.has("recipe_directions")) {
								strRecipeDirections = jsonFavoritesObject.getString("recipe_directions");
							}

							if (jsonFavoritesObject.has("calories")) {
								dblCalories = jsonFavoritesObject.getDouble("calories");
							}

							if (jsonFavoritesObject.has("fat")) {
								dblFat = jsonFavoritesObject.getDouble("fat");
							}

							if (jsonFavoritesObject.has("cholesterol")) {
								dblCholesterol = jsonFavoritesObject.getDouble("cholesterol");
							}

							if (jsonFavoritesObject.has("sodium")) {
								dblSodium = jsonFavoritesObject.getDouble("sodium");
							}

							if (jsonFavoritesObject.has("carbs")) {
								dblCarbs = jsonFavoritesObject.getDouble("carbs");
							}

							if (jsonFavoritesObject.has("fiber")) {
								dblFiber = jsonFavoritesObject.getDouble("fiber");
							}

							if (jsonFavoritesObject.has("protein")) {
								dblProtein = jsonFavoritesObject.getDouble("protein");
							}

							if (jsonFavoritesObject.has("sugar")) {
								dblSugar = jsonFavoritesObject.getDouble("sugar");
							}

							if (jsonFavoritesObject.has("poly_fat")) {
								dblPolyFat = jsonFavoritesObject.getDouble("poly_fat");
							}

							if (jsonFavoritesObject.has("mono_fat")) {
								dblMonoFat = jsonFavoritesObject.getDouble("mono_fat");
							}

							if (jsonFavoritesObject.has("saturated_fat")) {
								dblSaturatedFat = jsonFavoritesObject.getDouble("saturated_fat");
							}

							if (jsonFavoritesObject.has("potassium")) {
								dblPotassium = jsonFavoritesObject.getDouble("potassium");
							}

							if (jsonFavoritesObject.has("serving_size")) {
								strServingSize = jsonFavoritesObject.getString("serving_size");
							}

							if (jsonFavoritesObject.has("serving_indicator")) {
								iServingIndicator = jsonFavoritesObject.getInt("serving_indicator");
							}

							if (jsonFavoritesObject.has("total_time")) {
								iTotalTime = jsonFavoritesObject.getInt("total_time");
							}

							if (jsonFavoritesObject.has("ad_category")) {
								strAdCategory = jsonFavoritesObject.getString("ad_category");
							}

							if (jsonFavoritesObject.has("image_path")) {
								strImagePath = jsonFavoritesObject.getString("image_path");
							}

							if (jsonFavoritesObject.has("image_width")) {
								iImageWidth = jsonFavoritesObject.getInt("image_width");
							}

							if (jsonFavoritesObject.has("image_height")) {
								iImageHeight = jsonFavoritesObject.getInt("image_height");
							}

							if (jsonFavoritesObject.has("ratings_sum")) {
								iRatingsSum = jsonFavoritesObject.getLong("ratings_sum");
							}

							// Turns the average rating into five star codes: 1 full, 2 half, 0
							// empty. For example, a sum of 17 over 4 ratings gives 4.25, which
							// splits into "4" and "25"; the fraction .25 is below .5, so the codes
							// are {1,1,1,1,0}. A sum of 9 over 2 gives 4.5 and {1,1,1,1,2}. With
							// no ratings, or a zero sum, all five stay 0.
							if ((iRatingsSum > 0) && (lRatingsCount > 0)) {
								dblRatingsAverage = (double) iRatingsSum / (double) lRatingsCount;

								strRatingsAverage = Double.toString(dblRatingsAverage);

								if (strRatingsAverage.contains(".") == true) {
									StarRatingNumericParts = strRatingsAverage.split("\\.");

									if (StarRatingNumericParts.length == 1) {
										// Number received is only an integer
										try {
											iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
											bHalfStarRating = false;
										} catch (Exception e) {
										}
									} else if (StarRatingNumericParts.length == 2) {
										// Number received is formatted in something like X.X
										try {
											iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
											if ((dblRatingsAverage - (double) iIntergerPartofRating) >= .5) {
												// Round to half star
												bHalfStarRating = true;
											} else {
												// leave off half star
												bHalfStarRating = false;
											}
										} catch (Exception e) {
										}
									}
								} else {
									// Attempt to convert to Integer
									try {
										iIntergerPartofRating = Integer.parseInt(strRatingsAverage);
										bHalfStarRating = false;
									} catch (Exception e) {
									}
								}

								// The loop leaves iStarImageBuilder equal to the integer part, so
								// the half star goes in the next slot, and only when a slot is
								// left.
								for (iStarImageBuilder = 0; iStarImageBuilder < iIntergerPartofRating; iStarImageBuilder++) {
									iStarImages[iStarImageBuilder] = 1;
								}

								if ((iStarImageBuilder < iStarImages.length) && (bHalfStarRating == true)) {
									iStarImages[iStarImageBuilder] = 2;
								}
							}

							// Save the recipe to the phone's database
							if (mRecipeDBOperations.IsRecipeSaved(Long.toString(iFavoritesRecipeID)) == false)
							{
								rcdRecipeDetailItem = new RecipeDetailItem();
								rcdRecipeDetailItem.strRecipeName = strRecipeName;
								rcdRecipeDetailItem.strRecipeIntro = strRecipeIntro;
								rcdRecipeDetailItem.strRatingsCount = Long.toString(lRatingsCount);
								rcdRecipeDetailItem.strRecipeIngredients = strRecipeIngredients;
								rcdRecipeDetailItem.strRecipeDirections = strRecipeDirections;
								rcdRecipeDetailItem.strCalories = Double.toString(dblCalories);
								rcdRecipeDetailItem.strFat = Double.toString(dblFat);
								rcdRecipeDetailItem.strCholesterol = Double.toString(dblCholesterol);
								rcdRecipeDetailItem.strSodium = Double.toString(dblSodium);
								rcdRecipeDetailItem.strCarbs = Double.toString(dblCarbs);
								rcdRecipeDetailItem.strFiber = Double.toString(dblFiber);
								rcdRecipeDetailItem.strProtein = Double.toString(dblProtein);
								rcdRecipeDetailItem.strSugar = Double.toString(dblSugar);
								rcdRecipeDetailItem.strPolyFat = Double.toString(dblPolyFat);
								rcdRecipeDetailItem.strMonoFat = Double.toString(dblMonoFat);
								rcdRecipeDetailItem.strSaturatedFat = Double.toString(dblSaturatedFat);
								rcdRecipeDetailItem.strPotassium = Double.toString(dblPotassium);
								rcdRecipeDetailItem.strRecipeID = Long.toString(iFavoritesRecipeID);
								rcdRecipeDetailItem.strServingSize = strServingSize;
								rcdRecipeDetailItem.strServingInd = Integer.toString(iServingIndicator);
								rcdRecipeDetailItem.strTotalTime = Integer.toString(iTotalTime);
								rcdRecipeDetailItem.strAdCategory = strAdCategory;
								rcdRecipeDetailItem.strImagePath = strImagePath;
								rcdRecipeDetailItem.strImageWidth = Integer.toString(iImageWidth);
								rcdRecipeDetailItem.strImageHeight = Integer.toString(iImageHeight);
								rcdRecipeDetailItem.strStar1 = Integer.toString(iStarImages[0]);
								rcdRecipeDetailItem.strStar2 = Integer.toString(iStarImages[1]);
								rcdRecipeDetailItem.strStar3 = Integer.toString(iStarImages[2]);
								rcdRecipeDetailItem.strStar4 = Integer.toString(iStarImages[3]);
								rcdRecipeDetailItem.strStar5 = Integer.toString(iStarImages[4]);

								if (mRecipeDBOperations != null) {
									mRecipeDBOperations.SaveRecipe(rcdRecipeDetailItem);
								}
							}

							// Codes become star image values only after the database save, so the
							// database keeps codes while the list item holds image values.
							iStarImages[0] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages[0]);
							iStarImages[1] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages[1]);
							iStarImages[2] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages[2]);
							iStarImages[3] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages[3]);
							iStarImages[4] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages[4]);

							if (mRecipeFavoritesListItemData != null)
							{
                                // Logged-in recipes are appended in response order and counted, so
                                // miRecipesSaved equals the number of recipe entries before
                                // GetFavoriteRecipes appends the cookbooks.
                                mRecipeFavoritesListItemData.add(new FavoritesListItem(HealthyRecipesUtility.CONSTFAVTYPERECIPE, new RecipeListItem(iFavoritesRecipeID, strRecipeName, strRecipeIntro, strImagePath, iStarImages, lRatingsCount, dblCalories, dblFat, dblProtein, dblCarbs, dblFiber, iTotalTime), null, ""));
								miRecipesSaved++;
							}
						} // End For
					} // End if _bAlreadyGrabbedLoggedInData == false
				} // End if "favorites"

				// Set only after both sections parse without error, and it is what lets later
				// resumes skip the login check.
				_bAlreadyGrabbedLoggedInData = true;
			}
			catch(Exception e)
			{
				// Just fail silently here
			}
		} // End if _bAlreadyGrabbedLoggedInData == false

		GetFavoriteRecipes();
		SynchPhoneWithWebsite(aWebsiteIDs);
        GetAdZones();
	}

	/**
	 * Runs once per fragment instance, and the flag is set before any check, so a missing network
	 * or missing credentials are not retried. It builds a pipe-terminated list of phone favorite
	 * IDs that are absent from the website list: phone {11, 12, 13} with website {12} gives
	 * "11|13|". When that list is non-empty, it replaces _srLogin with an instance built with the
	 * extra true argument and executes the sync URL.
	 */
	private void SynchPhoneWithWebsite(ArrayList<Long> aWebsiteIDs)
	{
		if (_bAlreadySynchedWithSparkRecipes == false) {
			_bAlreadySynchedWithSparkRecipes = true;

			if (RecipeListItemData.size() > 0) {
				// User has local data saved. See if these recipes are already saved on the website
				int iPhoneFavorites;
				Long lPhoneFavoriteID;
				String strRecipesToSaveOnWebsite = "";
				String strSRLoginURL;

				for (iPhoneFavorites = 0; iPhoneFavorites < RecipeListItemData.size(); iPhoneFavorites++) {
					lPhoneFavoriteID = RecipeListItemData.get(iPhoneFavorites).mlRecipeID;
					if (IsRecipeSavedOnWebsite(aWebsiteIDs, lPhoneFavoriteID) == false) {
						strRecipesToSaveOnWebsite += Long.toString(RecipeListItemData.get(iPhoneFavorites).mlRecipeID) + "|";
					}
				}

				if (strRecipesToSaveOnWebsite.equals("") == false) {
					_srLogin = new SparkRecipesLogin(getActivity(), mRootView, this, true);
					if (HealthyRecipesUtility.isNetworkAvailable(getActivity()) == true) {
						if (_srLogin.areCredentialsSet() == true) {
							strSRLoginURL = _srLogin.GetSparkRecipesSynchWithWebsiteURL(strRecipesToSaveOnWebsite);
							if (strSRLoginURL.equals("") == false) {
								// call AsynTask to perform network operation on separate thread
								_srLogin.execute(strSRLoginURL);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Linear search using Long.equals, so IDs compare by value rather than by boxed reference.
	 */
	private boolean IsRecipeSavedOnWebsite(ArrayList<Long> aWebsiteIDs, Long iPhoneFavoriteID)
	{
		boolean bIsSavedOnWebsite = false;

		for (int iWebsiteFavorites = 0; iWebsiteFavorites < aWebsiteIDs.size(); iWebsiteFavorites++)
		{
			if (iPhoneFavoriteID.equals(aWebsiteIDs.get(iWebsiteFavorites)) == true)
			{
				bIsSavedOnWebsite = true;
				break;
			}
		}

		return bIsSavedOnWebsite;
	}

	/**
	 * Scans only the recipe entries for the ID, so the merge in GetFavoriteRecipes costs about
	 * phone favorites times list entries.
	 */
	private boolean IsRecipeAlreadyInList(long lRecipeID)
	{
		boolean bIsAlreadyInList = false;

		for (int iPhoneFavorites = 0; iPhoneFavorites < mRecipeFavoritesListItemData.size(); iPhoneFavorites++)
		{
			if (mRecipeFavoritesListItemData.get(iPhoneFavorites).miFavoritesType == HealthyRecipesUtility.CONSTFAVTYPERECIPE) {
				if (mRecipeFavoritesListItemData.get(iPhoneFavorites).mRecipeListItem.mlRecipeID == lRecipeID) {
					bIsAlreadyInList = true;
					break;
				}
			}
		}

		return bIsAlreadyInList;
	}

	/**
	 * Reloads phone favorites and merges new ones on every call, so a recipe saved on another
	 * screen shows on return; merges cookbooks only once, switches between the empty view and the
	 * grid, and creates the adapter only the first time. mRootView must be set.
	 */
	private void GetFavoriteRecipes()
	{
		// With no database object, the previous RecipeListItemData is kept, which on a fresh view
		// is the empty list from onCreateView.
		if (mRecipeDBOperations != null)
		{
			RecipeListItemData = mRecipeDBOperations.GetAllFavoritedRecipes();
		}

		// New recipes go after the recipes already listed, before the cookbooks
		long lFavoritesRecipeID;
		for (int iPhoneFavorites = 0; iPhoneFavorites < RecipeListItemData.size(); iPhoneFavorites++) {
			lFavoritesRecipeID = RecipeListItemData.get(iPhoneFavorites).mlRecipeID;

			if (IsRecipeAlreadyInList(lFavoritesRecipeID) == false) {
				// Inserting at index miRecipesSaved keeps the recipes ahead of the cookbooks. For
				// example, [r11, r12, c5] with a count of 2 plus phone favorite 13 becomes [r11,
				// r12, r13, c5] with a count of 3.
				mRecipeFavoritesListItemData.add(miRecipesSaved, new FavoritesListItem(HealthyRecipesUtility.CONSTFAVTYPERECIPE, RecipeListItemData.get(iPhoneFavorites), null, ""));
				miRecipesSaved++;
			}
		}

		if (_CookbookItemData != null){
			if (_bAlreadyAddedCookbooksToList == false) {
				// Add cookbooks to list
				int iCookbookIterator;
				int iStarImages[] = new int[5];

				iStarImages[0] = 0;
				iStarImages[1] = 0;
				iStarImages[2] = 0;
				iStarImages[3] = 0;
				iStarImages[4] = 0;

				if (_CookbookItemData.size() > 0)
				{
					// The loop below adds at most 1000 cookbook entries, each copied into a new
					// CookbookItem.
					miCookbookSaved = _CookbookItemData.size();

					for (iCookbookIterator = 0; (iCookbookIterator < _CookbookItemData.size()) && (iCookbookIterator < 1000); iCookbookIterator++) {
						mRecipeFavoritesListItemData.add(new FavoritesListItem(HealthyRecipesUtility.CONSTFAVTYPECOOKBOOK, null, new CookbookItem(_CookbookItemData.get(iCookbookIterator).mlRecipeCookbookID, _CookbookItemData.get(iCookbookIterator).mstrCookbookTitle, _CookbookItemData.get(iCookbookIterator).miCookbookType), ""));
					}

					// Set only when there was at least one cookbook, so an empty cookbook list is
					// checked again on each reload.
					_bAlreadyAddedCookbooksToList = true;
				}
			}
		}

		if (mRecipeFavoritesListItemData.size() == 0) {
			mRootView.findViewById(R.id.FavNoFavorites).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.lvFavlistview).setVisibility(View.GONE);
		} else {
			mRootView.findViewById(R.id.FavNoFavorites).setVisibility(View.GONE);
			mRootView.findViewById(R.id.lvFavlistview).setVisibility(View.VISIBLE);

            // The ID array is rebuilt on every non-empty reload, so newly merged phone favorites
            // join the related list.
            SaveFavoriteRecipeListIDs();

			if (mRecyclerView == null) {
				mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.lvFavlistview);
			}

			if (mRecyclerView.getAdapter() == null) {
				// Before layout, getWidth returns 0, so the screen width in pixels is used
				// instead; the adapter receives this width.
				int iListViewWidth = mRecyclerView.getWidth();
				if (iListViewWidth == 0) {
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					iListViewWidth = metrics.widthPixels;
				}

				mRecyclerViewAdapter = new ArrayAdapterRecipeRecyclerViewFavoriteItem(mRootView.getContext(), R.layout.rv_list_item, mRecipeFavoritesListItemData, this, getActivity(), mSRImageCache, iListViewWidth, 0, miRecipesSaved, miCookbookSaved, mbUserLoggedIn);
                // Two columns, scrolling vertically.
                StaggeredGridLayoutManager glManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(glManager);

				mRecyclerView.setAdapter(mRecyclerViewAdapter);
			} else {
				mRecyclerViewAdapter.SetRecipesCount(miRecipesSaved);
				mRecyclerViewAdapter.SetLoginState(miCookbookSaved, mbUserLoggedIn);
				mRecyclerViewAdapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * Releases the ad view and clears the shown flag, so a recreated view can show the banner
     * again through GetAdZones.
     */
    @Override
    public void onDestroyView()
    {
        if (mGA != null){
            mGA.DestroyAdView();
            mbGoogleBannerAdAlreadyShown = false;
        }

        super.onDestroyView();
    }

	/**
	 * mRootView is set here, before any other method reads it, and RecipeListItemData starts as an
	 * empty list each time the view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
		
		mRootView = rootView;

        SetLayoutsUnderSearchBar();

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.lvFavlistview);

		RecipeListItemData = new ArrayList<RecipeListItem>();
		
		return rootView;
	}

	/**
	 * Connects to the local database once the activity exists, which is before onResume reads
	 * favorites through mRecipeDBOperations.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		GetConnectionToLocalDB();
	}
}
