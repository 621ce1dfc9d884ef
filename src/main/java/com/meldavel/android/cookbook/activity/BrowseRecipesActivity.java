/*
 * Hosts recipe browsing as a stack of fragments in one container: the top category list, a
 * category's sub-category list, and a results list. Fragments call back through
 * BrowseActivityCallback to move between levels. Each AddFragment call replaces the container and
 * pushes a back-stack entry under a tag, so later code can find the category list again. The
 * browse category, a prebuilt query string, an ad flag and a curated title come from the launching
 * intent on a fresh start and from saved state after recreation. They are copied into each new
 * fragment's arguments together with layout heights that the fragments report.
 */
package com.meldavel.android.cookbook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.callbacks.BrowseActivityCallback;
import com.meldavel.android.cookbook.fragments.BrowseRecipeCategoriesFragment;
import com.meldavel.android.cookbook.fragments.BrowseRecipesFragment;
import com.meldavel.android.cookbook.fragments.BrowseRecipesResultsFragment;

public class BrowseRecipesActivity extends SparkRecipesBaseActivity implements BrowseActivityCallback
{
	private String mstrCurrentFragment;
	private final String FRAGMENT_ALL_CATEGORIES = "all_categories";
	private final String FRAGMENT_SUB_CATEGORY = "sub_category";
	private final String FRAGMENT_CATEGORIES = "categories";
	/**
	 * Layout measurements reported through BACSaveSearchLayoutHeights and copied into every
	 * fragment's arguments; they stay 0 until a fragment reports them.
	 */
	protected int miStatusBarHeight = 0;
	protected int miRLBelowSearchTopMargin = 0;
	/**
	 * 0 means the top category list; CURATED and SEASONAL get special handling, and any other
	 * value shows a sub-category list.
	 */
	private int miBrowseCategory = 0;
	private String mstrCuratedName = "";
	/**
	 * Query string from the launching intent; forwarded to the results fragment only when non-null
	 * and non-empty.
	 */
	private String mstrQSAlreadyBuilt;
	
	private boolean mbShowBrowseYeildmoAd;
	
	@Override
	public void BACBrowseRecipeSubCategory(String strSubCategoryDisplay, String strSubCategoryQS, View vTransition, String strTransitionName)
	{
		BrowseSubCategory(strSubCategoryDisplay, strSubCategoryQS, vTransition, strTransitionName);
	}
	
	@Override
	public void BACBrowseRecipeCategory(int iBrowseCategoryType, View vTransition, String strTransitionName)
	{
		// Seasonal uses no fragment: DoCurated starts CuratedActivity and finishes this activity.
		miBrowseCategory = iBrowseCategoryType;
		if (miBrowseCategory == 0)
			ShowBrowseCategories();
		else if (miBrowseCategory == HealthyRecipesUtility.CONSTBROWSECATEGORYCURATED)
			BrowseSubCategory("", "", null, "");
		else if (miBrowseCategory == HealthyRecipesUtility.CONSTBROWSECATEGORYSEASONAL)
			DoCurated();
		else
			ShowSubCategories(vTransition, strTransitionName); 
	}

	@Override	
	public void BACSaveSearchLayoutHeights(int iStatusBarHeight, int iRLBelowSearchTopMargin)
	{
		miStatusBarHeight = iStatusBarHeight;
		miRLBelowSearchTopMargin = iRLBelowSearchTopMargin;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_browse_recipes);

		SetupNavigationAndMenu();
		mbShowBrowseYeildmoAd = false;
		
		// Runs only on a fresh start, because the fragment manager restores fragments on
		// recreation. On recreation these fields are read back from the saved state instead.
		if (savedInstanceState == null)
		{	
			Intent intent = getIntent();
			if (intent.hasExtra("iBrowseCategory"))
				miBrowseCategory = intent.getIntExtra("iBrowseCategory", 0);
			else
				miBrowseCategory = 0;
			
			mstrQSAlreadyBuilt = "";
			// A prebuilt query with no category is treated as curated, so it opens the results
			// list directly.
			if (intent.hasExtra("strRecipeQS"))
			{
				mstrQSAlreadyBuilt = intent.getStringExtra("strRecipeQS");
				if (miBrowseCategory == 0)
					miBrowseCategory = HealthyRecipesUtility.CONSTBROWSECATEGORYCURATED;
			}
			mbShowBrowseYeildmoAd = intent.getBooleanExtra("bShowBrowseYieldmoAd", false);
			if (intent.hasExtra("strCuratedTitle"))
				mstrCuratedName = intent.getStringExtra("strCuratedTitle");
			
			// Unlike BACBrowseRecipeCategory, this has no seasonal branch, so any nonzero value
			// other than curated opens the sub-category list.
			if (miBrowseCategory == 0)
				ShowBrowseCategories();
			else if (miBrowseCategory == HealthyRecipesUtility.CONSTBROWSECATEGORYCURATED)
				BrowseSubCategory("", "", null, "");
			else
				ShowSubCategories(null, "");
		}
		else
		{
			miBrowseCategory = savedInstanceState.getInt("iBrowseCategory", 0);
			mstrQSAlreadyBuilt = savedInstanceState.getString("strRecipeQS");
			mbShowBrowseYeildmoAd = savedInstanceState.getBoolean("bShowBrowseYieldmoAd", false);
			mstrCuratedName = savedInstanceState.getString("strCuratedTitle", "");
		}
		
		// Set on both fresh start and recreation, after the branch above.
		_activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEBROWSE;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Keys match the ones onCreate reads back when recreating.
		outState.putInt("iBrowseCategory", miBrowseCategory);
		outState.putString("strRecipeQS", mstrQSAlreadyBuilt);
		outState.putBoolean("bShowBrowseYieldmoAd", mbShowBrowseYeildmoAd);
		outState.putString("strCuratedTitle", mstrCuratedName);
	}

	@Override
	protected void GoToBaseFragment()
	{
		// Does nothing when the category list is already on screen, so the stack is not rebuilt
		// needlessly.
		boolean bFragmentVisible = false;
		//check whether the fragment is visible
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ALL_CATEGORIES);
		if (fragment != null && fragment.isVisible())
			bFragmentVisible = true;
		
		
		//if it isn't already on the screen, go to main list
		if (!bFragmentVisible)
			ShowBrowseCategories();
	}
	
	private void DoCurated()
	{
		Intent intent = new Intent(this, CuratedActivity.class);
		intent.putExtra("seasonal", "yes");
		startActivity(intent);
		finish();		
	}
	public void BrowseSubCategory(String strSubCategoryDisplay, String strSubCategoryQS, View vTransition, String strTransitionName)
	{
		Bundle bundl = new Bundle();
		bundl.putInt("StatusBarHeight", miStatusBarHeight);
		bundl.putInt("RLBelowSearchTopMargin", miRLBelowSearchTopMargin);
		bundl.putInt("iBrowseCategory", miBrowseCategory);
		String strBrowseSubCategoryQS = "";
		String strBrowseSubCategoryDisplay = "";
		
		// An explicit sub-category wins; with none given only the curated category has a fallback,
		// and any other category leaves the query empty, so no fragment is added and no analytics
		// event is sent.
		if (!strSubCategoryQS.equals(""))
		{
			strBrowseSubCategoryQS = strSubCategoryQS;
			strBrowseSubCategoryDisplay = strSubCategoryDisplay;
		}
		
		//use 'curated' when no sub category was given for category 7
		else if (miBrowseCategory == HealthyRecipesUtility.CONSTBROWSECATEGORYCURATED)
		{
			strBrowseSubCategoryQS = "curated";
			strBrowseSubCategoryDisplay = "Curated";
		}
		
		if (!strBrowseSubCategoryQS.equals(""))
		{
			bundl.putString("strBrowseCategoryQS", strBrowseSubCategoryQS);
			bundl.putString("strBrowseCategoryDisplay", strBrowseSubCategoryDisplay);
			
			// The transition name only matters with a shared view, so it is left out when
			// vTransition is null.
			if (vTransition != null)
				bundl.putString("strTransitionName", strTransitionName);
			
			if (miBrowseCategory == HealthyRecipesUtility.CONSTBROWSECATEGORYDIETARYNEEDS)
				bundl.putBoolean("bDietaryMainCategory", true);
			else
				bundl.putBoolean("bDietaryMainCategory", false);
			bundl.putBoolean("bShowBrowseYieldmoAd", mbShowBrowseYeildmoAd);
			
			if (mstrQSAlreadyBuilt != null && !mstrQSAlreadyBuilt.equals(""))
				bundl.putString("strQSAlreadyBuilt", mstrQSAlreadyBuilt);
			
			if (!mstrCuratedName.equals(""))
				bundl.putString("strCuratedTitle", mstrCuratedName);
			
			AddFragment(BrowseRecipesResultsFragment.class.getName(), FRAGMENT_SUB_CATEGORY, bundl, vTransition, strTransitionName);
			// Reports the selection with the query string that was used, e.g. "curated" for the
			// fallback.
			DoFireBaseSelectContent("browse_recipes", strBrowseSubCategoryQS);
		}
	}
	
	public void ShowBrowseCategories()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ALL_CATEGORIES);
		if (fragment == null)
		{
			// With no category fragment at all, clear the whole back stack (a null name with
			// INCLUSIVE pops every entry) and add a fresh list at the bottom.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0)
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			Bundle bundl = new Bundle();
			bundl.putInt("StatusBarHeight", miStatusBarHeight);
			bundl.putInt("RLBelowSearchTopMargin", miRLBelowSearchTopMargin);
			AddFragment(BrowseRecipeCategoriesFragment.class.getName(), FRAGMENT_ALL_CATEGORIES, bundl, null, "");
		}
		else
		{
			boolean bBaseFragmentVisible = false;
			if (!fragment.isDetached() && fragment.isVisible())
				bBaseFragmentVisible = true;
			
			if (!bBaseFragmentVisible)
			{
				// Pops one entry at a time until the category list is visible again or the stack
				// is empty; e.g. a stack of categories, sub-categories and results needs two pops.
				while (getSupportFragmentManager().getBackStackEntryCount() > 0 && !bBaseFragmentVisible)
				{
					bBaseFragmentVisible = FindBaseFragment();
				}
			
				// Emptying the stack without revealing the list means it is gone, so a new one is
				// added.
				if (!bBaseFragmentVisible)
				{
					Bundle bundl = new Bundle();
					bundl.putInt("StatusBarHeight", miStatusBarHeight);
					bundl.putInt("RLBelowSearchTopMargin", miRLBelowSearchTopMargin);
					AddFragment(BrowseRecipeCategoriesFragment.class.getName(), FRAGMENT_ALL_CATEGORIES, bundl, null, "");
				}
			}
		}
		mstrCurrentFragment = FRAGMENT_ALL_CATEGORIES;
	}
	
	public void ShowSubCategories(View viewTransition, String strTransitionName)
	{
		Bundle bundl = new Bundle();
		bundl.putInt("iBrowseCategory", miBrowseCategory);
		bundl.putBoolean("bShowBrowseYieldmoAd", mbShowBrowseYeildmoAd);
		bundl.putInt("StatusBarHeight", miStatusBarHeight);
		bundl.putInt("RLBelowSearchTopMargin", miRLBelowSearchTopMargin);
		if (viewTransition != null)
			bundl.putString("strTransitionName", strTransitionName);
		AddFragment(BrowseRecipesFragment.class.getName(), FRAGMENT_CATEGORIES, bundl, viewTransition, strTransitionName);
	}
	
	private void AddFragment(String strFragmentClassName, String strFragmentTag, Bundle bundl, View viewTransition, String strTransitionName)
	{
		// Create a new Fragment to be placed in the activity layout
		Fragment fragment = Fragment.instantiate(this, strFragmentClassName, bundl);
		
		// Shared-element transitions are set up only on Lollipop and later, and only when moving
		// one level deeper from a visible parent: categories to sub-categories, or sub-categories
		// to results.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			if (strFragmentTag.equals(FRAGMENT_CATEGORIES) || strFragmentTag.equals(FRAGMENT_SUB_CATEGORY))
			{
				Fragment current = null;
				
				if (strFragmentTag.equals(FRAGMENT_CATEGORIES))
					current = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ALL_CATEGORIES);
				else
					current = getSupportFragmentManager().findFragmentByTag(FRAGMENT_CATEGORIES);
					
				if (current != null && current.isVisible())
				{
					DetailsTransition dt = new DetailsTransition();
					current.setSharedElementReturnTransition(dt);
					// No-transition exit and enter animations leave only the shared elements
					// moving, with DetailsTransition animating them in both directions.
					current.setExitTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.no_transition));
					current.setSharedElementEnterTransition(dt);
					fragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.no_transition));
					fragment.setSharedElementEnterTransition(dt);					
				}
			}
		}
		
		// Every fragment, the category list included, goes on the back stack, so a count of one
		// means only the base screen is left.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, strFragmentTag).addToBackStack(null);
		 if (viewTransition != null)
			    fragmentTransaction.addSharedElement(viewTransition, strTransitionName);
		 
		 fragmentTransaction.commit();

		mstrCurrentFragment = strFragmentTag;
	}

	private boolean FindBaseFragment()
	{
		boolean bBaseFragmentVisible = false;
		// popBackStackImmediate runs the pop now, so the tag lookup below and the caller's
		// back-stack count see its result.
		getSupportFragmentManager().popBackStackImmediate();
		//check whether the base fragment is visible
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ALL_CATEGORIES);
		if (fragment != null)
		{
			if (!fragment.isDetached() && fragment.isVisible())
				bBaseFragmentVisible = true;
		}
		
		return bBaseFragmentVisible;
	}
	
	@Override
	public void onBackPressed()
	{
		// At one entry or fewer, popping would leave an empty container, so back closes an open
		// drawer and otherwise finishes the activity.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
		{
			// If the drawer is open, just close it instead of finishing
			boolean bJustCloseDrawer = false;
			
			if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START))
			{
				bJustCloseDrawer = true;
				mDrawerLayout.closeDrawer(Gravity.START, true);
			}
			
			if (!bJustCloseDrawer)
				finish();
		}
		else
			super.onBackPressed();
	}
		
	/**
	 * Animates bounds, plus transforms on Lollipop and later, together over 500 ms.
	 */
	public class TextTransition extends TransitionSet
	{
		public TextTransition()
		{
			setOrdering(ORDERING_TOGETHER);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			{
				addTransition(new ChangeBounds())
		    		.addTransition(new ChangeTransform());
			}
			else
				addTransition(new ChangeBounds());
			
			setDuration(500);
		}
	}
	

	/**
	 * Shared-element transition used by AddFragment: animates bounds, transforms and image
	 * matrices together at the default duration, or bounds alone before Lollipop.
	 */
	public class DetailsTransition extends TransitionSet
	{
		public DetailsTransition()
		{
			setOrdering(ORDERING_TOGETHER);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			{
				addTransition(new ChangeBounds())
		    		.addTransition(new ChangeTransform())
		    		.addTransition(new ChangeImageTransform());
			}
			else
				addTransition(new ChangeBounds());
		}
	}
}
