/*
 * Loads one curated screen as JSON, turns it into sections of tappable items, and shows them in a
 * list, or shows an error text in place of the list. onCreateView reads a curated ID or a seasonal
 * flag from the arguments and, when the network is up, starts GetCuratedItems. The retriever later
 * calls ProcessCuratedData with the response text. That method parses sections into
 * mCuratedScreenSectionData, flattens them into mCuratedScreenDisplayItemData as a header row
 * followed by its item rows, and sets the list adapter once. Taps come back through
 * DoCuratedClick, which indexes the same flattened list and opens a recipe, web page, curated
 * screen or cookbook, or asks the host activity to run a search. onResume starts the load later if
 * it was skipped for lack of network.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.activity.CookbookActivity;
import com.meldavel.android.cookbook.activity.CuratedActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.adapter.ArrayAdapterCuratedScreenListItem;
import com.meldavel.android.cookbook.callbacks.CuratedActivityCallback;
import com.meldavel.android.cookbook.listeners.SparkRecipesCuratedDataListener;
import com.meldavel.android.cookbook.model.CuratedCookbookItem;
import com.meldavel.android.cookbook.model.CuratedHeader;
import com.meldavel.android.cookbook.model.CuratedItem;
import com.meldavel.android.cookbook.model.CuratedRecipeItem;
import com.meldavel.android.cookbook.model.CuratedRecipeSearchItem;
import com.meldavel.android.cookbook.model.CuratedScreenDisplayItem;
import com.meldavel.android.cookbook.model.CuratedScreenItem;
import com.meldavel.android.cookbook.model.CuratedScreenSection;
import com.meldavel.android.cookbook.model.CuratedURLItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesCuratedData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CuratedFragment extends SparkRecipesBaseFragment implements SparkRecipesCuratedDataListener, ArrayAdapterCuratedScreenListItem.ArrayAdapterCuratedScreenListItemCallBack {

    private ListView mListView;
    private ArrayAdapterCuratedScreenListItem mlistviewAdapter;
    private SparkRecipesCuratedData mSparkRecipesCuratedData;
    /**
     * Zero means no specific curated screen was requested; only then is the seasonal flag read
     * from the arguments.
     */
    private long mlCuratedID;
	private boolean mbSeasonal;
	/**
	 * True unless the retriever reported a validation issue for the request.
	 */
	private boolean mbUserLoggedIn;
	/**
	 * Stays null when the host activity does not implement the callback, and is cleared on detach;
	 * search taps do nothing while it is null.
	 */
	private CuratedActivityCallback mCuratedActivityCallback;
    private ArrayList<CuratedScreenSection> mCuratedScreenSectionData;
    /**
     * Flattened rows in list order, shared with the adapter. A click position indexes this list
     * directly.
     */
    private ArrayList<CuratedScreenDisplayItem> mCuratedScreenDisplayItemData;
    /**
     * Built once per fragment instance and handed to the adapter, so images survive adapter
     * rebuilds within the same fragment.
     */
    private SRImageCache mSRImageCache;

    public CuratedFragment() {
        // maxMemory is in bytes, so this is kilobytes, and the cache gets a quarter of it. For
        // example, a 256 MB heap gives 262144 KB and a cache size of 65536.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        mSRImageCache = new SRImageCache(cacheSize);
    }

    @Override
    public void onAttach(Context context) {
    	super.onAttach(context);
    	try {
    		// A host activity that does not implement the interface makes the cast throw; the
    		// exception is swallowed and the callback stays null.
    		mCuratedActivityCallback = (CuratedActivityCallback)getActivity();
    	} catch (ClassCastException e) {
    	}
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	// Cleared so that a tap after detach does not call into the old activity.
    	mCuratedActivityCallback = null;
    }
    
    /**
     * iPosition is an index into the flattened display list. Header rows are built with
     * mbActionable false, so tapping them does nothing. Each case also checks its payload object,
     * because the parser leaves the payload for types 2 to 5 null when the JSON lacks the matching
     * sub-object.
     */
    public void DoCuratedClick(int iPosition) {

		if (mCuratedScreenDisplayItemData != null && mCuratedScreenDisplayItemData.get(iPosition).mbActionable) {
			// item types: 1 recipe, 2 URL, 3 curated list, 4 search, 5 cookbook
			switch (mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.miCuratedType) {
			case 1:
			    if (mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCRI != null) {
                    DoGoToRecipe(mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCRI.mlRecipeID);
                }
				break;

			case 2:
                if (mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCUI != null) {
				    DoGoToURL(mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCUI.mstrURLLink);
                }
				break;

			case 3:
                if (mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCI != null) {
				    DoGoToCurated(mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCI.mlCuratedID);
                }
				break;

			case 4:
                if (mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCRSI != null) {
                    if (mCuratedActivityCallback != null) {
                        mCuratedActivityCallback.CACDoFoodSearch(mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCRSI.mstrSearchFoodName, mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCRSI.mstrSearchType, mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCRSI.mstrSearchName);
                    }
                }
				break;

            case 5:
                if (mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCCI != null) {
                    DoGoToCookbook(mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCCI.mlCookbookID, mCuratedScreenDisplayItemData.get(iPosition).mCuratedScreenItem.mCCI.mstrCookbookName);
                }
                break;

			}
		}
    }
    
	private void DoGoToRecipe(long lRecipeID) {

        Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
		// The recipe ID goes as a String extra, while the cookbook and curated IDs below go as
		// longs; each receiving activity has to read the matching type.
		String strRecipeID = Long.toString(lRecipeID);
		intent.putExtra("strRecipeID", strRecipeID);
		startActivity(intent);
	}

    private void DoGoToCookbook(long lCookbookID, String strCookbookName) {
        Intent intent = new Intent(getActivity(), CookbookActivity.class);
        // The key begins with "i" but the value stored is a long.
        intent.putExtra("iCookbookID", lCookbookID);
        intent.putExtra("strCookbookName", strCookbookName);
        startActivity(intent);
    }

	private void DoGoToURL(String strURLLink) {
		
		// Implicit view intent for any app that handles the link. If no app can handle it, the
		// exception is swallowed and the tap has no effect.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURLLink));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	private void DoGoToCurated(long lCuratedID) {
		
		Intent intent = new Intent(getActivity(), CuratedActivity.class);
		intent.putExtra("lCuratedID", lCuratedID);
		startActivity(intent);
	}
    
    /**
     * Called by the retriever with the raw response. Each failed check shows the same generic
     * error and returns before any rows are built. Sections are appended to
     * mCuratedScreenSectionData, and rows are appended to the display list, so both lists start
     * empty only because onCreateView creates them.
     */
    public void ProcessCuratedData(boolean bValidationIssue, String strSparkRecipeData) {

        long lRecipeID;
        String strRecipeName;
        String strRecipeImage;
        String strURLName;
        String strURLImage;
        String strURLLink;
        long lCuratedID;
        String strCuratedName;
        String strCuratedImage;
        String strSearchName;
        String strSearchImage;
        String strSearchFoodName;
        String strSearchType;

        try {
 
			JSONObject jsonReader;
			JSONObject jsonCuratedSection;
			JSONObject jsonCuratedItem;
			JSONObject jsonCuratedItemReader;
			JSONObject jsonSectionItem;
			
			JSONArray jsonCuratedDataArray;
			JSONArray jsonCuratedItemsArray;

			jsonReader = new JSONObject(strSparkRecipeData);

	        // The response must contain an "error" key, but its value is not checked here; the
	        // check that gates parsing is "curated_error" being "none".
	        if (!jsonReader.has("error")) {
	        	ShowCuratedDataErrorMessage("There was a problem with your request.");
	        	return;
	        }

			if (bValidationIssue)
				mbUserLoggedIn = false;
			else
				mbUserLoggedIn = true;

	        if (!jsonReader.has("curated_error")) {
	        	ShowCuratedDataErrorMessage("There was a problem with your request.");
	        	return;
	        }

			String strCuratedError = jsonReader.getString("curated_error");

			if (!strCuratedError.equals("none")) {
	        	ShowCuratedDataErrorMessage("There was a problem with your request.");
	        	return;
			}
				
	        // The title is optional; without it the title view keeps its layout text.
	        if (jsonReader.has("curated_title")) {

				String strCuratedTitle = jsonReader.getString("curated_title");
	
				TextView tvTitle = (TextView)mRootView.findViewById(R.id.curatedTitle);
				
				if (tvTitle != null)
					tvTitle.setText(strCuratedTitle);
			}

            if (!jsonReader.has("curated_data")) {
                ShowCuratedDataErrorMessage("There was a problem with your request.");
                return;
            }

			jsonCuratedDataArray = jsonReader.getJSONArray("curated_data");
		
			// An entry without a "curated_section" object is skipped entirely, so it adds neither
			// a header nor items.
			for (int iArrayIterator=0;iArrayIterator<jsonCuratedDataArray.length();iArrayIterator++) {
				
				String strCuratedSectionName = "";
				String strCuratedSectionColor = "";
				ArrayList<CuratedScreenItem> curatedScreenItemsData;
					
				curatedScreenItemsData = new ArrayList<>();

				jsonSectionItem = jsonCuratedDataArray.getJSONObject(iArrayIterator);
						
				if (jsonSectionItem.has("curated_section")) {

	                jsonCuratedSection = jsonSectionItem.getJSONObject("curated_section");

	                if (jsonCuratedSection.has("section_name")) {
						strCuratedSectionName = jsonCuratedSection.getString("section_name");
					}

	                if (jsonCuratedSection.has("section_color")) {
						strCuratedSectionColor = jsonCuratedSection.getString("section_color");
					}
	
					// A section missing its name or color still gets a header, using blank
					// strings.
					CuratedHeader ch = new CuratedHeader(strCuratedSectionName, strCuratedSectionColor);
	
					if (jsonCuratedSection.has("curated_items")) {

							jsonCuratedItemsArray = jsonCuratedSection.getJSONArray("curated_items");
		
						for (int iArrayItemsIterator=0;iArrayItemsIterator<jsonCuratedItemsArray.length();iArrayItemsIterator++) {

							CuratedRecipeItem cri = null;
							CuratedURLItem cui = null;
							CuratedRecipeSearchItem crsi = null;
							CuratedItem ci = null;
							CuratedCookbookItem cci = null;

							// Reset for every item so a field missing from one item does not
							// inherit the previous item's value.
							lRecipeID = 0;
							strRecipeName = "";
							strRecipeImage = "";
							strURLName = "";
							strURLImage = "";
							strURLLink = "";
							lCuratedID = 0;
							strCuratedName = "";
							strCuratedImage = "";
							strSearchName = "";
							strSearchImage = "";
							strSearchFoodName = "";
							strSearchType = "";

							jsonCuratedItem = jsonCuratedItemsArray.getJSONObject(iArrayItemsIterator);

							if (jsonCuratedItem.has("item_type")) {
								
								int iCuratedItemType = jsonCuratedItem.getInt("item_type");

								switch (iCuratedItemType) {

								case 1:
									if (jsonCuratedItem.has("recipe")) {
										jsonCuratedItemReader = jsonCuratedItem.getJSONObject("recipe");
										if (jsonCuratedItemReader.has("recipe_id"))
											lRecipeID = jsonCuratedItemReader.getLong("recipe_id");
										if (jsonCuratedItemReader.has("recipe_name"))
											strRecipeName = jsonCuratedItemReader.getString("recipe_name");
										if (jsonCuratedItemReader.has("recipe_image"))
											strRecipeImage = jsonCuratedItemReader.getString("recipe_image");
									}
									// Unlike the other types, a recipe item is built even when the
									// "recipe" object is missing, in which case it carries recipe
									// ID 0 and blank strings.
									cri = new CuratedRecipeItem(lRecipeID, strRecipeName, strRecipeImage);
									break;
	
								case 2:
									if (jsonCuratedItem.has("url")) {
										jsonCuratedItemReader = jsonCuratedItem.getJSONObject("url");
										if (jsonCuratedItemReader.has("url_name"))
											strURLName = jsonCuratedItemReader.getString("url_name");
										if (jsonCuratedItemReader.has("url_image"))
											strURLImage = jsonCuratedItemReader.getString("url_image");
										if (jsonCuratedItemReader.has("url_link"))
											strURLLink = jsonCuratedItemReader.getString("url_link");
										cui = new CuratedURLItem(strURLName, strURLImage, strURLLink);
									}
									break;
	
								case 3:
									if (jsonCuratedItem.has("curated")) {
										jsonCuratedItemReader = jsonCuratedItem.getJSONObject("curated");
										if (jsonCuratedItemReader.has("curated_id"))
											lCuratedID = jsonCuratedItemReader.getLong("curated_id");
										if (jsonCuratedItemReader.has("curated_name"))
											strCuratedName = jsonCuratedItemReader.getString("curated_name");
										if (jsonCuratedItemReader.has("curated_image"))
											strCuratedImage = jsonCuratedItemReader.getString("curated_image");
										ci = new CuratedItem(lCuratedID, strCuratedName, strCuratedImage);
									}
									break;
	
								case 4:
									if (jsonCuratedItem.has("search")) {
										jsonCuratedItemReader = jsonCuratedItem.getJSONObject("search");
										if (jsonCuratedItemReader.has("search_name"))
											strSearchName = jsonCuratedItemReader.getString("search_name");
										if (jsonCuratedItemReader.has("search_image"))
											strSearchImage = jsonCuratedItemReader.getString("search_image");
										if (jsonCuratedItemReader.has("search_food_name"))
											strSearchFoodName = jsonCuratedItemReader.getString("search_food_name");
										if (jsonCuratedItemReader.has("search_type"))
											strSearchType = jsonCuratedItemReader.getString("search_type");
										crsi = new CuratedRecipeSearchItem(strSearchName, strSearchImage, strSearchFoodName, strSearchType);
									}
									break;

                                case 5:
                                    if (jsonCuratedItem.has("cookbook")) {
                                        String strCookbookName = "";
                                        String strCookbookImage = "";
                                        long lCookbookID = 0;
                                        jsonCuratedItemReader = jsonCuratedItem.getJSONObject("cookbook");
                                        if (jsonCuratedItemReader.has("cookbook_id")) {
                                            lCookbookID = jsonCuratedItemReader.getLong("cookbook_id");
                                        }
                                        if (jsonCuratedItemReader.has("cookbook_name")) {
                                            strCookbookName = jsonCuratedItemReader.getString("cookbook_name");
                                        }
                                        if (jsonCuratedItemReader.has("cookbook_image")) {
                                            strCookbookImage = jsonCuratedItemReader.getString("cookbook_image");
                                        }
                                        cci = new CuratedCookbookItem(lCookbookID, strCookbookName, strCookbookImage);
                                    }
                                    break;
	
								}

                                // Any positive type is kept, including types with no case above;
                                // those rows carry five null payloads, so clicking them does
                                // nothing. Items with no "item_type", or with zero or a negative
                                // value, are dropped.
                                if (iCuratedItemType > 0)
								    curatedScreenItemsData.add(new CuratedScreenItem(iCuratedItemType, cri, cui, ci, crsi, cci));
							}
						}
					}
					
					mCuratedScreenSectionData.add(new CuratedScreenSection(ch, curatedScreenItemsData));
				}
			}
		} catch (Exception e) {

            // Any JSON failure, such as a wrong value type, shows the generic error and returns
            // before the flattening below, so no list is built from a partly parsed response.
            ShowCuratedDataErrorMessage("There was a problem with your request.");
            return;
        }
		
		if (mCuratedScreenSectionData.size() > 0) {
	
			CuratedScreenSection css;
			
			for (int iSection=0;iSection<mCuratedScreenSectionData.size();iSection++) {
				
				css = mCuratedScreenSectionData.get(iSection);

				// Each section contributes a non-actionable header row followed by one actionable
				// row per item. For example, sections with 2 and 1 items give five rows, where
				// positions 0 and 3 are headers.
				mCuratedScreenDisplayItemData.add(new CuratedScreenDisplayItem(css.mCuratedHeader, null, false));
				
				for (int iSectionCuratedItem=0;iSectionCuratedItem<css.mcuratedScreenItemsData.size();iSectionCuratedItem++) {
					
					mCuratedScreenDisplayItemData.add(new CuratedScreenDisplayItem(null, css.mcuratedScreenItemsData.get(iSectionCuratedItem), true));
				}
	
			}
		}
		
		if (mCuratedScreenDisplayItemData.size() > 0) {

			if (mListView != null) {

				// The adapter is created only when the list has none, so a later call adds rows to
				// the shared list without replacing the adapter.
				if (mListView.getAdapter() == null) {

	                int iListViewWidth = mListView.getWidth();
	
	                // Before layout the list reports width 0, so the screen width in pixels is
	                // used instead.
	                if (iListViewWidth == 0) {
	                	DisplayMetrics metrics = getResources().getDisplayMetrics();
	                	iListViewWidth = metrics.widthPixels;
	                }

					mlistviewAdapter = new ArrayAdapterCuratedScreenListItem(mRootView.getContext(), R.layout.curated_display_item, 
							mCuratedScreenDisplayItemData, this, getActivity(), mSRImageCache, iListViewWidth, 0); 

	                mListView.setAdapter(mlistviewAdapter);
				}
			}
		}

    }

	private void ShowCuratedDataErrorMessage(String strErrorMessage) {
		
        // Shows the message and hides the list in its place; does nothing before a view exists.
        if (mRootView != null) {
        	TextView tvError = (TextView)mRootView.findViewById(R.id.curatedErrorID);
        	tvError.setVisibility(View.VISIBLE);
        	tvError.setText(strErrorMessage);
        	mRootView.findViewById(R.id.lvCuratedListView).setVisibility(View.GONE);
        }
	
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_curated, container, false);

        mRootView = rootView;

        SetLayoutsUnderSearchBar();
        
        Bundle bundl = getArguments();

        // getArguments must be non-null. When the ID is 0, "strSeasonal" must be present as well,
        // since equals is called on it directly.
        mlCuratedID = bundl.getLong("lCuratedID", 0);
        if (mlCuratedID == 0) {

	        String strSeasonal = bundl.getString("strSeasonal");
	
	        if (strSeasonal.equals("yes")) {
	        	mbSeasonal = true;
	        } else {
	        	mbSeasonal = false;
	        }
        } else {
            mbSeasonal = false;
        }
                
        // A null list marks "load not started"; onResume relies on this to retry once the network
        // returns.
        mListView = null;

        mCuratedScreenSectionData = new ArrayList<>();

        mCuratedScreenDisplayItemData = new ArrayList<>();
        
        // The list reference is set before fetching, so onResume will not start a second load.
        if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            mListView = (ListView)rootView.findViewById(R.id.lvCuratedListView);
            GetCuratedItems();
        } else {
            ShowCuratedDataErrorMessage("Please check your internet connection.");
        }
        
        return rootView;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
    	if (mRootView != null) {
    		
        	// Runs only when the first load was skipped for lack of network, and only once the
        	// network is available again.
        	if (mListView == null) {
              
        		if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                    mListView = (ListView)mRootView.findViewById(R.id.lvCuratedListView);
                    TextView tvError = (TextView)mRootView.findViewById(R.id.curatedErrorID);
                    // Hides the earlier no-connection message and shows the list again before
                    // reloading.
                    tvError.setVisibility(View.GONE);
                    if (mListView != null)
                    	mListView.setVisibility(View.VISIBLE);
                    GetCuratedItems();
                }
        	}
    	}
    }
    
	private void GetCuratedItems() {
		
		// A new retriever is made for each load. The seasonal URL does not use mlCuratedID; only a
		// non-seasonal load does.
		mSparkRecipesCuratedData = new SparkRecipesCuratedData(getActivity(), mRootView, this);
		String strCuratedDataURL;
		if (mbSeasonal) {
            strCuratedDataURL = mSparkRecipesCuratedData.GetSparkRecipesCuratedDataSeasonalURL();
        } else {
            strCuratedDataURL = mSparkRecipesCuratedData.GetSparkRecipesCuratedDataURL(mlCuratedID);
        }

        mSparkRecipesCuratedData.execute(strCuratedDataURL);
	
	}

}
