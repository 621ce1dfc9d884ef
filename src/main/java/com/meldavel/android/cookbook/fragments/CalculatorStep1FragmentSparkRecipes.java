/*
 * Shows the first calculator step: a list of the ingredients added so far, with a fixed header and
 * footer. Taps, removals and login requests are forwarded to the hosting activity through
 * _listener. The activity supplies the data by calling UpdateRecipeList. onResume switches between
 * the main data and a no-internet panel and starts a login check.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.RecipeCalculatorActivity;
import com.meldavel.android.cookbook.adapter.ArrayAdapterAddedIngredientItem;
import com.meldavel.android.cookbook.callbacks.RecipeInformation;
import com.meldavel.android.cookbook.model.RecipeAddedIngredientItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.ArrayList;

public class CalculatorStep1FragmentSparkRecipes extends SparkRecipesLoginFragment implements ArrayAdapterAddedIngredientItem.ArrayAdapterAddedIngredientItemCallBack {
	RecipeInformation _listener;
	private ArrayList<RecipeAddedIngredientItem> mStep1RecipeAddedIngredientData;
	private ArrayAdapterAddedIngredientItem mListviewAdapter;
	private ListView mListview;

	public CalculatorStep1FragmentSparkRecipes() {
		// Passes the calculator login mode to the base login fragment.
		super(HealthyRecipesUtility.CONSTLOGINCALCULATOR);
		// No floating search bar on this screen
		this.bHasFloatingSearchBar = false;
	}

	/**
	 * Returns 0 when no activity listener is attached.
	 */
	protected long GetLoggedInUserNumber() {
		long lReturnUserNumber = 0;
		if (_listener != null) {
			lReturnUserNumber = _listener.RIGetUserNumber();
		}
		return lReturnUserNumber;
	}

	@Override
	public void RecipeIngredientPressed(int iPosition) {
		if (_listener != null) {
			_listener.EditIngredientFromAddedList(iPosition);
		}
	}

	@Override
	protected void ShowNeedsToLoginView(View v) {
		if (_listener != null) {
			_listener.RIShowLoginFragment(); 
		}
	}

	@Override
	public void RecipeIngredientRemovePressed(int iPosition) {
		if (_listener != null) {
			_listener.RemoveIngredientFromAddedList(iPosition);
		}
	}

	/**
	 * called when the system is about to start resuming activity
	 */
	@Override
	public void onResume() {
		super.onResume();

		// mRootView is null until onCreateView runs, and only a fragment visible to the user
		// checks the network and login state.
		if (mRootView != null) {
			if (getUserVisibleHint()) { 
				if(HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
					// Main data is shown first; the login check that follows can replace it with
					// the login screen.
					ShowAlreadyLoggedInView(null, ""); 
					_srLogin = new SparkRecipesLogin(getActivity(), mRootView, this);
					// Check the login state; if not logged in, the login screen is shown
					CheckToSeeIfUserIsLoggedIn(mRootView);
				}
				else {
					ShowNoInternetMessage();
				}
			}
		}
	}

	protected void ShowNoInternetMessage() {
		if (mRootView != null) {
			mRootView.findViewById(R.id.rcNoInternet).setVisibility(View.VISIBLE); 
			mRootView.findViewById(R.id.rcMainData).setVisibility(View.GONE); 
		}
	} 

	/**
	 * A null list leaves the list view with only its header and footer and no adapter. A non-empty
	 * list makes the list view visible, but an empty one never hides it. A new adapter is built on
	 * each call.
	 */
	public void UpdateRecipeList(ArrayList<RecipeAddedIngredientItem> recipeAddedIngredientData) {

		mStep1RecipeAddedIngredientData = recipeAddedIngredientData;

		if (mStep1RecipeAddedIngredientData != null) {
			if (mStep1RecipeAddedIngredientData.size() > 0) {
				mListview.setVisibility(View.VISIBLE); 
			}
			// Header and footer are added before setAdapter so they wrap the new adapter.
			mListviewAdapter = new ArrayAdapterAddedIngredientItem(getActivity(),
					R.layout.recipe_added_ingredient_list_item, 
					mStep1RecipeAddedIngredientData,
					this);

			AddHeader(); 
			AddFooter(); 
			mListview.setAdapter(mListviewAdapter);

		}
		else {
			AddHeader(); 
			AddFooter(); 
			mListview.setAdapter(null);
		}

	}
	
	private void AddHeader() { 
		// The count check keeps repeated UpdateRecipeList calls from stacking extra headers;
		// AddFooter does the same for footers.
		if (mListview.getHeaderViewsCount() == 0) {  
			View vHeader = View.inflate(getActivity(), R.layout.recipe_calc_step1_lv_header, null);  
			mListview.addHeaderView(vHeader); 
		} 
	} 
	
	private void AddFooter() { 
		if (mListview.getFooterViewsCount() == 0) {  
			View vFooter = View.inflate(getActivity(), R.layout.recipe_calc_step1_lv_footer, null); 
			mListview.addFooterView(vFooter); 
		} 
	} 

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// If the activity is of another type, _listener stays null and every callback in this
			// class does nothing.
			_listener = (RecipeCalculatorActivity) getActivity();
		}
		catch (ClassCastException cce) {
			// Activity is not a RecipeCalculatorActivity; leave the listener unset
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that no callback reaches an activity this fragment has left.
		_listener = null;
	}

	@Override
	protected void ShowAlreadyLoggedInView(View v, String strReturnedData) {
		// Show main data if we have already logged in.
		if (mRootView != null) {
			mRootView.findViewById(R.id.rcMainData).setVisibility(View.VISIBLE); 
			mRootView.findViewById(R.id.rcNoInternet).setVisibility(View.GONE); 
		}
	}

	// The onCreateView method is called when Fragment should create its View object hierarchy,
	// either dynamically or via XML layout inflation.  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_recipe_calculator, container, false); 
		mRootView = rootView; 

		SetLayoutsUnderSearchBar(); 

		// Find Toolbar and make it like ActionBar for this activity with Navigation 
		// drawer.
		Toolbar tb = (Toolbar) mRootView.findViewById(R.id.toolbar); 
		if (tb != null) {
			((AppCompatActivity)getActivity()).setSupportActionBar(tb);
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			tb.setNavigationIcon(R.drawable.ic_menu_white_24dp);
		}

		// Assigned before the listener is asked to refresh, because UpdateRecipeList dereferences
		// mListview.
		mListview = (ListView)mRootView.findViewById(R.id.lvAddedIngredients);
		if (_listener != null) {
			// The refresh happens only for an existing recipe being edited, that is, one with an
			// ID above 0.
			if (_listener.GetRecipeTryingToEdit() > 0) {
				// Populate the list view with data that we have been passed from other fragments
				_listener.UpdateStep1RecipeList();
			}
		}

		// When no data has been pushed yet, the list still gets its header and footer with an
		// empty adapter.
		if (mStep1RecipeAddedIngredientData == null) {
			AddHeader(); 
			AddFooter(); 
			mListview.setAdapter(null);
		}

		return rootView;  

	}
}
