/*
 * Displays and edits the stored grocery list and decides whether a banner ad is shown below it.
 * onCreateView loads the list through the base class's mRecipeDBOperations, binds it to an
 * adapter, wires the add, save and clear controls, then calls GetAdZones. GetAdZones either uses
 * the ad-zone flags already held by the application object or asks the application to fetch them
 * with this fragment as listener, which later receives ProcessAdZones; both routes end in
 * DispalyGoogleBannerAd. Adds and clears write to the database first, then change the in-memory
 * list, refresh the adapter and the items-still-needed count, and switch between the list and an
 * empty-state panel.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.adapter.ArrayAdapterGroceryListItem;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.model.GroceryList;
import com.meldavel.android.cookbook.model.GroceryListItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;

public class GroceryListFragment extends SparkRecipesBaseFragment implements ArrayAdapterGroceryListItem.ArrayAdapterGroceryListItemCallBack, SparkRecipesAdZones.SparkRecipesAddZoneListener  {

	private ListView mListview;
	private GroceryList mGroceryList;
	private ArrayAdapterGroceryListItem mListviewAdapter;
	/**
	 * Set by DispalyGoogleBannerAd so that GetAdZones returns early and the ad is decided once per
	 * view; onDestroyView resets it.
	 */
	private boolean mbGoogleBannerAdAlreadyShown = false;
	private SRGoogleAd mGA;
	/**
	 * True only when the ad-zone configuration enables the grocery list banner; missing
	 * configuration, a fetch problem or an exception all leave it false.
	 */
	private boolean mbShowGroceryListBannerAd;

	/**
	 * Listener callback after the application's ad-zone fetch; a true bSRAdZoneIssue hides the
	 * banner, otherwise the banner flag is copied from mADZones when it exists.
	 */
	@Override
	public void ProcessAdZones(boolean bSRAdZoneIssue) {
		/* AdZone Logic */
		if (bSRAdZoneIssue == false) {
			try {
				if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null) {
					mbShowGroceryListBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbGroceryListBanner;
					DispalyGoogleBannerAd();
				}
				else {
					mbShowGroceryListBannerAd = false;
					DispalyGoogleBannerAd();
				}
			} catch (Exception ex) {
				// On any failure, hide the banner ad
				mbShowGroceryListBannerAd = false;
				DispalyGoogleBannerAd();
			}
		}
		else {
			mbShowGroceryListBannerAd = false;
			DispalyGoogleBannerAd();
		}
	}

	/**
	 * If mADZones is null the banner is hidden. If zones were already retrieved, their flag is
	 * used at once. Otherwise, when online, a fetch is requested with the app's versionName (an
	 * empty string if the lookup throws), and the answer arrives in ProcessAdZones. When offline,
	 * no display call is made.
	 */
	private void GetAdZones() {
		/* AdZone Logic */
		// Retrieve the ad zones
		try {
			if (mbGoogleBannerAdAlreadyShown) {
				return;
			}

			if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones == null) {
				mbShowGroceryListBannerAd = false;
				DispalyGoogleBannerAd();
				return;
			}

			if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved == true) {
				mbShowGroceryListBannerAd = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbGroceryListBanner;
				DispalyGoogleBannerAd();
			} else {
				if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
					// Get the version number
					String strVersionNumber = "";
					try {
						PackageInfo pi = getActivity().getPackageManager().getPackageInfo(
								getActivity().getPackageName(), 0);
						strVersionNumber = pi.versionName;
					} catch (Exception e) {
					}

					((HealthyRecipesApplication) getActivity().getApplication())
					.GetAdZones(getActivity(), this, strVersionNumber);
				}
			}
		} catch (Exception ex) {
			// On any failure, hide the banner ad
			mbShowGroceryListBannerAd = false;
			DispalyGoogleBannerAd();
		}
	}

	private void DispalyGoogleBannerAd() {
		// Set before the mRootView check, so even a call made without a view marks the decision as
		// taken.
		mbGoogleBannerAdAlreadyShown = true;
		if (mbShowGroceryListBannerAd) {
			if (mRootView != null) {
				((LinearLayout) mRootView.findViewById(R.id.google_ad)).setVisibility(View.VISIBLE);
				// The ad object is kept in mGA so that onDestroyView can destroy its view.
				mGA = new SRGoogleAd(getActivity(), mRootView.findViewById(R.id.footer));
				mGA.DisplayBannerAd("search", R.id.google_ad);
			}
		} else {
			if (mRootView != null) {
				LinearLayout llGoogleAd = (LinearLayout) mRootView.findViewById(R.id.google_ad);
				if (llGoogleAd != null) {
					llGoogleAd.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Adapter callback: crossing off adds 1 to the crossed-off counter and un-crossing subtracts
	 * 1. For example, 3 becomes 4 after a cross-off; with both flags false the count is unchanged
	 * but the label is still redrawn.
	 */
	@Override
	public void UpdateItemsStillNeeded(boolean bItemCrossedOff, boolean bItemUnCrossedOff) {
		if (mGroceryList != null && mRootView != null && mGroceryList.mGroceryListItemData != null) {
			if (bItemCrossedOff) {
				mGroceryList.miCrossedOffGroceryListItems = 
						mGroceryList.miCrossedOffGroceryListItems + 1;
			}
			if (bItemUnCrossedOff) {
				mGroceryList.miCrossedOffGroceryListItems = 
						mGroceryList.miCrossedOffGroceryListItems - 1;
			}
			
			TextView tvItemsNeeded = (TextView) mRootView.findViewById(R.id.items_still_needed_id);
			tvItemsNeeded.setText(Integer.toString(mGroceryList.GetNumberOfItemsStillNeeded()));
		}
	}

	@Override
	public void onDestroyView() {
		if (mGA != null) {
			mGA.DestroyAdView();
		}
		// The flag is reset so a recreated view goes through GetAdZones again.
		mbGoogleBannerAdAlreadyShown = false;
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_grocery_list, container, false);
		// Stored in the base-class field that the show/hide helpers read, so it must be set before
		// SetLayoutsUnderSearchBar and the helpers below run.
		mRootView = rootView;
		SetLayoutsUnderSearchBar();
		
		mListview = (ListView) rootView.findViewById(R.id.lvGroceryList);

		// Opens the local database connection that mRecipeDBOperations relies on; it must come
		// before GetGroceryList.
		GetConnectionToLocalDB();
		mGroceryList = mRecipeDBOperations.GetGroceryList();

		if (mListview.getAdapter() == null) {
			// The adapter is built only when the list and its item data loaded; otherwise
			// mListviewAdapter stays null.
			if (mGroceryList != null && mGroceryList.mGroceryListItemData != null) {
				UpdateItemsStillNeeded();

				mListviewAdapter = new ArrayAdapterGroceryListItem(
						mRootView.getContext(), R.layout.grocery_list_item, mGroceryList.mGroceryListItemData,
						getActivity(), mRecipeDBOperations, this,true);
				mListview.setAdapter(mListviewAdapter);
				// An empty list swaps the ListView for the no-items panel.
				if (mGroceryList.mGroceryListItemData.size() == 0) {
					HideListView();
				}
			}
		}

		TextView tvAddItem = (TextView) mRootView.findViewById(R.id.add_list_item_id);
		tvAddItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowAddItemToList();
			}
		});

		TextView tvClearAllItems = (TextView) mRootView.findViewById(R.id.clear_all_items_id);
		tvClearAllItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClearAllItems();
			}
		});

		TextView tvSaveItem = (TextView) mRootView.findViewById(R.id.save_new_item_id);
		tvSaveItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoAddItem(v);
			}
		});

		EditText etAddItem = (EditText) mRootView.findViewById(R.id.edit_add_gl_item);
		if (etAddItem != null) {
			etAddItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the GO action adds the item; returning false leaves the event
					// unconsumed, so the default editor handling still runs.
					if (actionId == EditorInfo.IME_ACTION_GO) {
						DoAddItem(v);
					}
					return false;
				}

			});
		}
		
		/* AdZone Logic */
		GetAdZones();

		return rootView;
	}

	private void UpdateItemsStillNeeded() {
		// update the number of items still needed
		if (mRootView != null) {
			TextView tvItemsNeeded = (TextView) mRootView.findViewById(R.id.items_still_needed_id);
			tvItemsNeeded.setText(Integer.toString(mGroceryList.GetNumberOfItemsStillNeeded()));
		}
	}

	/**
	 * The database is cleared before the in-memory list. The crossed-off counter is reset to 0
	 * because no items remain to be crossed off.
	 */
	private void DoClearAllItemsFromList() {
		if (mRecipeDBOperations != null) {
			mRecipeDBOperations.ClearGroceryList();
			
			// Empty the list and reset the counter
			mGroceryList.mGroceryListItemData.clear();
			mGroceryList.miCrossedOffGroceryListItems = 0;
			// refresh the listview
			mListviewAdapter.notifyDataSetChanged();
			// update the items still needed
			UpdateItemsStillNeeded();
			// Hide the add item box
			HideAddItemToList();
			// Hide the list item
			HideListView();
			// Hide any open keyboards
			HideSoftKeyboard();
		}
	}

	/**
	 * The confirmation dialog appears only when at least one item exists; "No" just closes it.
	 */
	private void ClearAllItems() {
		// Ensure that there are items to delete
		if (mGroceryList != null && mGroceryList.mGroceryListItemData != null) {
			if (mGroceryList.mGroceryListItemData.size() > 0) {
				AlertDialog.Builder ClearAlert = new AlertDialog.Builder(
						getActivity());
				ClearAlert.setTitle("Clear Grocery List");
				ClearAlert
						.setMessage("Remove all items from the grocery list.  Are you sure?");
				ClearAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DoClearAllItemsFromList();
							}
						});
				ClearAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				ClearAlert.show();
			}
		}
	}

	/**
	 * Called by both the save button and the keyboard GO action. Blank or whitespace-only text
	 * adds nothing but still hides the add box. Non-blank text is stored untrimmed, so " milk "
	 * keeps its spaces, and it goes in as a user item with zero ids.
	 */
	private void DoAddItem(View v) {
		HideSoftKeyboard();
		EditText etAddItem = (EditText) mRootView.findViewById(R.id.edit_add_gl_item);
		if (etAddItem != null && mRecipeDBOperations != null) {
			String strIngredientToAdd = etAddItem.getText().toString();
			if (!strIngredientToAdd.trim().equals("")) {
				// create the user item
				GroceryListItem gli = new GroceryListItem(0L, strIngredientToAdd,
						0L, 0L, 0, 0L);

				// add to the database
				mRecipeDBOperations.AddGroceryListUserItem(gli);
				// add to the grocery list
				mGroceryList.mGroceryListItemData.add(gli);
				// refresh the listview
				mListviewAdapter.notifyDataSetChanged();
				// update the items still needed
				UpdateItemsStillNeeded();
				// make sure the list is shown if it was hidden
				ShowListView();
				// clear the text in the item edit box
				etAddItem.setText("");
			}
			// Hide the add item view
			HideAddItemToList();
		}
	}

	private void ShowListView() {
		if (mListview != null && mRootView != null) {
			// Acts only when the list is hidden, undoing what HideListView did.
			if (mListview.getVisibility() == View.GONE) {
				// items exist, show the list view
				LinearLayout llNoItems = (LinearLayout) mRootView.findViewById(R.id.llno_items);
				if (llNoItems != null) {
					llNoItems.setVisibility(View.GONE);
				}
				mListview.setVisibility(View.VISIBLE);
			}
		}
	}

	private void HideListView() {
		if (mGroceryList != null && mRootView != null
				&& mGroceryList.mGroceryListItemData != null) {
			// Hides the list only when it holds no items, so callers can invoke it after any
			// change without checking the size themselves.
			if (mGroceryList.mGroceryListItemData.size() == 0) {
				// no items, hide the list view
				LinearLayout llNoItems = (LinearLayout) mRootView
						.findViewById(R.id.llno_items);
				if (llNoItems != null) {
					llNoItems.setVisibility(View.VISIBLE);
				}
				if (mListview != null) {
					mListview.setVisibility(View.GONE);
				}
			}
		}
	}

	public void ShowAddItemToList() {
		if (mRootView != null) {
			LinearLayout llAddItem = (LinearLayout) mRootView.findViewById(R.id.lladd_list_item_id);
			if (llAddItem != null) {
				llAddItem.setVisibility(View.VISIBLE);
				EditText editText = (EditText) mRootView.findViewById(R.id.edit_add_gl_item);
				if (editText != null) {
					editText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Forces the soft keyboard open for the edit box that has just been given
					// focus.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}
		}
	}

	public void HideAddItemToList() {
		if (mRootView != null) {
			LinearLayout llAddItem = (LinearLayout) mRootView
					.findViewById(R.id.lladd_list_item_id);
			if (llAddItem != null) {
				llAddItem.setVisibility(View.GONE);
			}
		}
	}
	
	public void GoToTopOfIngredientList() {
		if (mGroceryList != null && mListview != null ) {
			if (mListviewAdapter != null) {
				if (mGroceryList.mGroceryListItemData != null) {
					// Scrolls to the first row, but only once the list, the adapter and the item
					// data all exist.
					mListview.setSelection(0);
				}
			}
		}
	}
	
	// method that will hide the soft keyboard
	private void HideSoftKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(), 0);

		}
	}
}
