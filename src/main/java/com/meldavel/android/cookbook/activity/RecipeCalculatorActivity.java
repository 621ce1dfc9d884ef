/*
 * Drives a multi-screen recipe calculator. The activity swaps tagged fragments inside one
 * container and keeps the recipe being built: the added ingredients, the required details and the
 * step 3 choices. Fragments read and change that recipe through the RecipeInformation callbacks.
 * Each new screen is added on top of the back stack while the screen it replaces is hidden, and
 * the hidden tags are recorded in a list so Back can re-show the right screen. Started with edit
 * extras, it opens the edit or photo screen instead of step 1. A photo flow checks storage
 * permission, gets an image from the camera or gallery, sends it through PhotoCropActivity and
 * passes the cropped result to the step 3 or edit-photos fragment.
 */
package com.meldavel.android.cookbook.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.callbacks.RecipeInformation;
import com.meldavel.android.cookbook.fragments.CalculatorAddIngredientFragment;
import com.meldavel.android.cookbook.fragments.CalculatorEditPhotosFragment;
import com.meldavel.android.cookbook.fragments.CalculatorEditRecipeFragment;
import com.meldavel.android.cookbook.fragments.CalculatorIngredientFavoritesFragment;
import com.meldavel.android.cookbook.fragments.CalculatorIngredientSearchFragment;
import com.meldavel.android.cookbook.fragments.CalculatorNeedToLoginFragment;
import com.meldavel.android.cookbook.fragments.CalculatorNewFoodFragment;
import com.meldavel.android.cookbook.fragments.CalculatorStep1FragmentSparkRecipes;
import com.meldavel.android.cookbook.fragments.CalculatorStep2Fragment;
import com.meldavel.android.cookbook.fragments.CalculatorStep3Fragment;
import com.meldavel.android.cookbook.model.RecipeAddedIngredientItem;
import com.meldavel.android.cookbook.model.RecipeAmountItem;
import com.meldavel.android.cookbook.model.RecipeIngredientItem;
import com.meldavel.android.cookbook.model.RecipeNutritionFactsItem;
import com.meldavel.android.cookbook.model.RecipeRequiredData;
import com.meldavel.android.cookbook.model.RecipeStep3Data;
import com.meldavel.android.cookbook.retrievers.DownloadGalleryImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragments are added and removed from the back stack, so the recipe data is held here and each
 * fragment fetches it again through the callbacks instead of keeping its own copy.
 */
public class RecipeCalculatorActivity extends SparkRecipesBaseActivity implements RecipeInformation {
	/**
	 * Each tag is used twice: as the FragmentManager tag that findFragmentByTag looks up, and as
	 * the name of the back stack entry that AddFragment creates.
	 */
	private static final String FRAGMENT_NEEDS_TO_LOGIN = "FRAGMENT_NEEDS_TO_LOGIN";
	private static final String FRAGMENT_STEP_1 = "FRAGMENT_STEP_1";
    private static final String FRAGMENT_ADD_INGREDIENT = "FRAGMENT_ADD_INGREDIENT";
	private static final String FRAGMENT_NEW_FOOD = "FRAGMENT_NEW_FOOD";
	private static final String FRAGMENT_STEP_2 = "FRAGMENT_STEP_2";
	private static final String FRAGMENT_STEP_3 = "FRAGMENT_STEP_3";
	private static final String FRAGMENT_EDIT = "FRAGMENT_EDIT";
	private static final String FRAGMENT_EDIT_PHOTOS = "FRAGMENT_EDIT_PHOTOS";


	private static final String FRAGMENT_INGREDIENTS_SEARCH = "FRAGMENT_INGREDIENTS_SEARCH";
	private static final String FRAGMENT_INGREDIENTS_FAVORITES = "FRAGMENT_INGREDIENTS_FAVORITES";

	/**
	 * Marks that no fragment has been added yet; the constructor sets it, and onCreate checks for
	 * it before adding the first screen.
	 */
	private static final String FRAGMENT_NONE = "FRAGMENT_NONE";
	/**
	 * Tag of the screen most recently added by AddFragment or re-shown by ShowFragment; callers
	 * hand it to HideFragment to hide whatever is on screen before adding the next fragment.
	 */
	private String mstrCurrentFragmentTag = "";
	/**
	 * Set from the manage_photos extra. Together with an edit ID above zero, it makes Back and the
	 * home button return to the recipe detail screen instead of the drawer or a plain finish.
	 */
	private boolean mbUserManagingPhotos = false;
    /**
     * Records which tab highlight is in place; DoIngredientSearch reads it to decide whether the
     * highlight must be snapped back to the search tab.
     */
    private String mStrLastHighlightedTab = FRAGMENT_INGREDIENTS_SEARCH;
	/**
	 * Tags of hidden fragments, in the order they were hidden; the last entry is the screen
	 * onBackPressed re-shows, and ShowFragment cuts the list back when a screen reappears.
	 */
	private ArrayList<String> mFragmentBackstackTags = new ArrayList<String>();
	
	/**
	 * Step the user is on (1 to 3); GoToPreviousCalculatorStep uses it to pick the screen to
	 * reveal, and onBackPressed resets it from the tag it shows.
	 */
	private int iCurrentStep = 1;

    /**
     * Request code for the gallery picker; it differs from the camera and crop codes below so
     * onActivityResult can tell the three results apart.
     */
    private static final int CHOOSE_IMAGE = 2;

    // Activity request codes (used for onActivityResult)
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Static, and also written to the saved state, so the path of the file the camera writes into
     * is still known when the result arrives after the activity was recreated.
     */
    private static String strCameraPhotoPath;

    // directory name to store captured images
    private static final String IMAGE_DIRECTORY_NAME = "SparkRecipes";

    /**
     * Request codes for onRequestPermissionsResult; they belong to a separate channel from the
     * activity request codes, so reusing the value 2 does not clash with CHOOSE_IMAGE.
     */
    private static final int SR_PERMISSIONS_TAKE_PHOTO = 1;
    private static final int SR_PERMISSIONS_CHOOSE_PHOTO = 2;

	/**
	 * Content URI handed to the camera as its output target; TakePhoto sets it and leaves it null
	 * when no file could be created.
	 */
	private Uri fileUri;

    /**
     * Zero means a new recipe is being created; a positive value is the recipe being edited and
     * changes the initial screen, GoToRecipe's extras and where a cropped photo is sent.
     */
    private long mlEditRecipeID;

	/**
	 * Runs before onCreate, so the shared recipe holders exist before any fragment can call back,
	 * and the current tag starts as FRAGMENT_NONE so onCreate knows to add the first screen.
	 */
	public RecipeCalculatorActivity() {
		super();
		
		mstrCurrentFragmentTag = FRAGMENT_NONE;
		_activityType = HealthyRecipesUtility.CONSTACTIVITYTYPECALCULATOR;
		mRecipeAddedIngredientData = new ArrayList<RecipeAddedIngredientItem>();
        mRecipeRequiredData = new RecipeRequiredData();
        mRecipeStep3Data = new RecipeStep3Data();
        mlEditRecipeID = 0l;
	}
	/**
	 * Puts a new fragment on top of the container without removing the one underneath, so callers
	 * hide the current screen first. The new tag becomes the current one even before the commit
	 * runs.
	 */
	private void AddFragment(String strFragmentClassName, String strFragmentTag, Bundle bundl) {
		mstrCurrentFragmentTag = strFragmentTag;
			// The bundle becomes the fragment's arguments; a null bundle gives a fragment with no
			// arguments.
			Fragment fragment = Fragment.instantiate(this, strFragmentClassName, bundl);
            fragment.setUserVisibleHint(true);
			// Naming the back stack entry after the tag lets popBackStack(tag, 0) return to this
			// screen, and lets Back undo the add by removing the fragment again.
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction().add(
							R.id.container, fragment, strFragmentTag)
					.addToBackStack(strFragmentTag);
			fragmentTransaction.commit();
	}
	
	/**
	 * Hides a screen without removing it, so its state survives while another fragment sits on
	 * top. The hide is committed without a back stack entry, so Back does not undo it;
	 * onBackPressed re-shows the screen from the recorded tag instead.
	 */
	private void HideFragment(String strFragmentToHide) {
		// Add the tag to the array list
		mFragmentBackstackTags.add(strFragmentToHide);
		
		// The tag was recorded before this lookup, so it stays in the list even when no such
		// fragment exists or it was already hidden.
		Fragment fragToHide = getSupportFragmentManager()
				.findFragmentByTag(strFragmentToHide);
		if ( (fragToHide != null) && (fragToHide.isVisible() == true) ) {
            fragToHide.setUserVisibleHint(false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fragToHide).commit();
		}
	}
	
	/**
	 * Reverses HideFragment. Only a fragment that exists and is hidden is shown; otherwise nothing
	 * changes, not even the current tag or the tag list.
	 */
	private void ShowFragment(String strFragmentToShow) {
		
		Fragment fragToShow = getSupportFragmentManager()
				.findFragmentByTag(strFragmentToShow);
		
		if ( (fragToShow != null) && (fragToShow.isVisible() == false) ) {
            fragToShow.setUserVisibleHint(true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(fragToShow).commit();
			mstrCurrentFragmentTag = strFragmentToShow;
			// Now pop the tags until we hit this fragment
			if ( (mFragmentBackstackTags != null) && 
				 (mFragmentBackstackTags.size() > 0) ) {
				// Drops this tag and every tag recorded after it. For example, with [STEP_1,
				// INGREDIENTS_SEARCH], showing STEP_1 finds index 0 and empties the list, because
				// both hidden screens are now behind it.
				int iIndexToPopFrom = mFragmentBackstackTags.indexOf(strFragmentToShow);
				if (iIndexToPopFrom >= 0) {
					while (iIndexToPopFrom < mFragmentBackstackTags.size()) {
						mFragmentBackstackTags.remove(iIndexToPopFrom);
					}
				}
			}
		}
	}
	
	
	/**
	 * Restores the camera path, sets up the layout and navigation, parks the favorites tab
	 * highlight, and on a fresh start picks the first screen from the intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static path is only replaced when it is empty, so a value still alive in the process
		// wins over the saved one.
		if ((savedInstanceState != null) && (strCameraPhotoPath == null)) {
			strCameraPhotoPath = savedInstanceState.getString("camera_photo_path");
		}
		setContentView(R.layout.activity_recipe_calculator);
		
		SetupNavigationAndMenu();

		// Setup the highlighted tab for the search and favorites tabs
		// We need to change the position from 0 to negative width		
		final View vCalcFavoritesHighlightTab = findViewById(R.id.calc_favorites_tab_highlight);
		// Get called back when the view finishes loading
		if (vCalcFavoritesHighlightTab != null) {
			ViewTreeObserver vto = vCalcFavoritesHighlightTab.getViewTreeObserver();
			// The highlight's width is unknown until layout has run, so the shift waits for the
			// first global layout pass.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = vCalcFavoritesHighlightTab.getViewTreeObserver();
					// Removing the listener first makes the shift happen once; later layouts would
					// otherwise push the highlight back over the search tab.
					obs.removeOnGlobalLayoutListener(this);
				    // A zero-duration translation by minus its own width, kept with fill-after,
				    // moves the favorites highlight just off its left edge, so only the search
				    // highlight shows at start.
				    TranslateAnimation animateOut = new TranslateAnimation(
		                    0.0f, -vCalcFavoritesHighlightTab.getWidth(), 0.0f, 0.0f);
		            animateOut.setDuration(0);
		            animateOut.setFillAfter(true);
		            vCalcFavoritesHighlightTab.startAnimation(animateOut);

				}
			});
		}

		
		// On recreation the FragmentManager restores the fragments itself, so adding the first
		// screen again would stack a duplicate on top.
		if (savedInstanceState == null) {
			// Check if we were started to edit an existing recipe
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			
			if ( (extras != null) && 
				 (extras.containsKey("edit_recipe")) && 
			     (extras.containsKey("edit_id")) ) {
				String strUserEditingRecipe = extras.getString("edit_recipe", "");
				// Only the exact value "yes" counts as editing; any other value leaves the
				// activity in new-recipe mode.
				if (strUserEditingRecipe.equals("yes")) {
					if (extras.getString("edit_id", "").equals("") == false) {
						String strEditID = extras.getString("edit_id", "");
						// An ID that does not parse as a long falls back to 0, which is treated as
						// a new recipe and opens step 1.
						try {
							mlEditRecipeID = Long.parseLong(strEditID);
						} catch (Exception e) {
							mlEditRecipeID = 0l;
						}
					}
					// Check if the user is trying to manage photos
					if ( (extras.containsKey("manage_photos")) && 
						 (extras.getString("manage_photos", "").equals("yes")) ) {
						mbUserManagingPhotos = true;
					}
				}
			}
			// After the constructor this is always true on a fresh start; AddFragment below then
			// replaces the STEP_1 tag set here with the tag it adds.
			if (mstrCurrentFragmentTag.equals(FRAGMENT_NONE) ) {
				mstrCurrentFragmentTag = FRAGMENT_STEP_1;
				if (mlEditRecipeID > 0) {
					// SEE IF WE ARE MANAGING PHOTOS
					if (mbUserManagingPhotos == true) {
						AddFragment(CalculatorEditPhotosFragment.class.getName(), FRAGMENT_EDIT_PHOTOS, null);
					} else {
						AddFragment(CalculatorEditRecipeFragment.class.getName(), FRAGMENT_EDIT, null);
					}
				} else {
					AddFragment(CalculatorStep1FragmentSparkRecipes.class.getName(), FRAGMENT_STEP_1, null);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with onCreate so the camera output path survives the activity being destroyed
		// while the camera app is open.
		outState.putString("camera_photo_path", strCameraPhotoPath);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything shows an options menu with no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle the left navigation button
		int id = item.getItemId();
		// The home button goes back to the edited recipe in photo-management mode; otherwise it
		// hides the keyboard and opens the navigation drawer.
		if (id == android.R.id.home) {
			if ( (mbUserManagingPhotos == true) && 
				 (mlEditRecipeID > 0) ) {
				// User is trying to go back to original recipe
				GoToRecipe(mlEditRecipeID);				
			} else {
				if (mDrawerLayout != null) {
					//If the keyboard is shown, hide it
					HideSoftKeyboardActivity();							
					// Open the drawer
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		}
		// The base class still receives every item, including home after it was handled here.
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	public long RIGetUserNumber() {
		// Hands fragments the logged-in user number kept by the base activity.
		return GetLoggedInUserNumber();
	}
	
	@Override
	public void RIShowLoginFragment() {
		// See if we need to login before adding the recipe		
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		AddFragment(CalculatorNeedToLoginFragment.class.getName(), FRAGMENT_NEEDS_TO_LOGIN, null);
	}
	
	@Override
	public void GoToRecipe(long lRecipeID) {
		// Start the recipe detail screen 
		Intent intent = new Intent(this, RecipeDetailActivity.class);
		// The detail screen receives the ID as a string; the extra after it decides whether that
		// screen shows the edit bar or the save banner.
		intent.putExtra("strRecipeID", Long.toString(lRecipeID));
		// Check if they edited an existing recipe - in that case we will show the edit bar
		if (mlEditRecipeID > 0) {
			intent.putExtra("strUserEditedRecipe", "yes");
		} else {
			// If user just created this recipe display the save banner
			intent.putExtra("strUserCreatedSave", "yes");
		}
		startActivity(intent);
		// Finishing removes the calculator, so Back from the detail screen does not return to it.
		finish();
	}
	
	@Override
	public void SetCurrentWorkingRecipeIngredientItem(RecipeIngredientItem rii) {
		// Go to the true ingredient add screen
		Bundle bundl = new Bundle();
		// Only the name and ID are passed; with no list position, the add-ingredient screen treats
		// this as a new entry rather than an edit.
		bundl.putString("ingredient_name", rii.mstrIngredientName);
		bundl.putLong("ingredient_id", rii.mlIngredientID);
		HideFragment(mstrCurrentFragmentTag);
		AddFragment(CalculatorAddIngredientFragment.class.getName(), FRAGMENT_ADD_INGREDIENT, bundl);
	}
	
	
	
	// The ingredients the user has added to the recipe. Each entry keeps the ingredient name and ID,
	// the selected amount and the nutrition facts of that ingredient.
	private ArrayList<RecipeAddedIngredientItem> mRecipeAddedIngredientData;
	
	/**
	 * One shared object; SetRequiredRecipeData overwrites its fields, and GetRecipeRequiredData
	 * returns this same object.
	 */
	private RecipeRequiredData mRecipeRequiredData;
	private RecipeStep3Data mRecipeStep3Data;
	
	/**
	 * Copies the step 2 values into the shared holder. The serving count stored here is the
	 * divisor that RIGetTotalCalsPerServing uses.
	 */
	@Override
	public void SetRequiredRecipeData(String strRecipeName, String strRecipeIntro,
       String strRecipeIngredientList, String strServingSize, String strCookingInstructions, long lMainCategory,
	   double dblNumberOfServings) {
		
		mRecipeRequiredData.mStrRecipeName = strRecipeName;
		mRecipeRequiredData.mStrRecipeIntro = strRecipeIntro;
		mRecipeRequiredData.mStrRecipeIngredientList = strRecipeIngredientList;
		mRecipeRequiredData.mStrServingSize = strServingSize;
        mRecipeRequiredData.mStrCookingInstructions = strCookingInstructions;
		mRecipeRequiredData.mlMainCategory = lMainCategory;
		mRecipeRequiredData.mdblNumberOfServings = dblNumberOfServings;
	}
	
	@Override
	public void SetRecipeStep3Data(int iCourseCategory, int iCuisineCategory, 
		   int iDietaryNeedsCategory, int iOccasionCategory,
		   int iPrepTime, int iCookTime, String strSubscribe, String strShare) {
		mRecipeStep3Data.miCourseCategory = iCourseCategory;
		mRecipeStep3Data.miCuisineCategory = iCuisineCategory;
		mRecipeStep3Data.miDietaryNeedsCategory = iDietaryNeedsCategory;
		mRecipeStep3Data.miOccasionCategory = iOccasionCategory;
		mRecipeStep3Data.miPrepTime = iPrepTime;
		mRecipeStep3Data.miCookTime = iCookTime;
		mRecipeStep3Data.mstrSubscribe = strSubscribe;
		mRecipeStep3Data.mstrShare = strShare;
		
	}
	
	@Override
	public ArrayList<RecipeAddedIngredientItem> GetRecipeList() {
		// Returns the live list rather than a copy, so a fragment that keeps the reference sees
		// later additions, edits and removals.
		return mRecipeAddedIngredientData; 
	}
	
	@Override
	public RecipeRequiredData GetRecipeRequiredData() {
		return mRecipeRequiredData; 
	}
	
	@Override
	public RecipeStep3Data GetRecipeStep3Data() {
		return mRecipeStep3Data; 
	}
		
	/**
	 * Adds up the calories of every added ingredient and divides by the number of servings. For
	 * example, ingredients of 300 and 500 calories with 4 servings give 800 / 4 = 200.
	 */
	@Override
	public double RIGetTotalCalsPerServing() {
		double dblReturnCalories = 0;
		double dblTotalCalories = 0;
        double dblNumberOfServings = 1;		

        if (mRecipeAddedIngredientData != null) {
			for (int iArrayIterator = 0; iArrayIterator < mRecipeAddedIngredientData.size(); iArrayIterator++) {
				// Each added item's nutrition facts are read directly, so every item must carry
				// them.
				dblTotalCalories += mRecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblCalories;				
			}
			// Now determine the number of servings
			if (mRecipeRequiredData != null) {
				dblNumberOfServings = mRecipeRequiredData.mdblNumberOfServings;
			}
			
			// A serving count of zero or below would divide by zero or flip the sign, so the whole
			// recipe total is returned instead.
			if (dblNumberOfServings > 0) {
				dblReturnCalories = dblTotalCalories / dblNumberOfServings;
			} else {
				dblReturnCalories = dblTotalCalories;
			}
			
		}
		return dblReturnCalories;
	}
	
	// This is called when the user is trying to add a new ingredient
	@Override
	public void AddRecipeIngredient(long lIngredientID, String strIngredientName, 
			                        RecipeAmountItem rai, RecipeNutritionFactsItem rnfi, 
			                        double dblSelectedIngredientAmount, boolean bFromEdit) {
		
		// Appends a new entry; duplicates are allowed, so adding the same ingredient twice gives
		// two separate rows.
		mRecipeAddedIngredientData.add(new RecipeAddedIngredientItem(new RecipeIngredientItem(
				                                      strIngredientName,lIngredientID),rai, rnfi, dblSelectedIngredientAmount));
		// When called from an edit flow, the caller handles navigation; otherwise every screen
		// above step 1 is dropped and the list is redrawn.
		if (bFromEdit == false) {
			// Go back to step 1
			getSupportFragmentManager().popBackStack(FRAGMENT_STEP_1, 0);
			UpdateStep1RecipeList();			
		}
	}
	// This is called after the user has added, edited or removed a new
	// ingredient and we need to show all of them again but fresh
	@Override
	public void UpdateStep1RecipeList() {
		// Refreshes and re-shows step 1 only if that fragment exists; when it does not, neither
		// the list nor the visibility changes.
		CalculatorStep1FragmentSparkRecipes cfm = (CalculatorStep1FragmentSparkRecipes) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_STEP_1);
		
		if (cfm != null) {
			cfm.UpdateRecipeList(mRecipeAddedIngredientData);
			ShowFragment(FRAGMENT_STEP_1);
		}
	}

    @Override
	public void StartEditingRecipe() {

		// Clears every screen, including edit or login screens, then starts a fresh step 1 on an
		// empty back stack.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		AddFragment(CalculatorStep1FragmentSparkRecipes.class.getName(), FRAGMENT_STEP_1, null);
	}
	
		
	@Override
	public void RemoveIngredientFromAddedList(int iPosition) {
		// The position must be a valid index into the added list; the step 1 list is redrawn but
		// its visibility is left as it is.
		mRecipeAddedIngredientData.remove(iPosition);
		
		CalculatorStep1FragmentSparkRecipes cfm = (CalculatorStep1FragmentSparkRecipes) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_STEP_1);
		
		if (cfm != null) {
			cfm.UpdateRecipeList(mRecipeAddedIngredientData);
		}
	}
	@Override
	public void EditIngredientFromAddedList(int iPosition) {
		
		// Go to the true ingredient add screen. but based on the current position.
		Bundle bundl = new Bundle();
		// All values are read from the stored entry, so the add-ingredient screen opens already
		// filled in with the current amount.
		bundl.putString("ingredient_name", mRecipeAddedIngredientData.get(iPosition).mRecipeIngredientItem.mstrIngredientName);
		bundl.putLong("ingredient_id", mRecipeAddedIngredientData.get(iPosition).mRecipeIngredientItem.mlIngredientID);
		bundl.putLong("amount_id", mRecipeAddedIngredientData.get(iPosition).mlAmountID);
		// Passing the position tells the add-ingredient screen to report back through
		// EditRecipeIngredient instead of AddRecipeIngredient.
		bundl.putInt("list_edit_position", iPosition);
		bundl.putDouble("selected_amount", mRecipeAddedIngredientData.get(iPosition).mdblSelectedAmount);
		HideFragment(mstrCurrentFragmentTag);
		AddFragment(CalculatorAddIngredientFragment.class.getName(), FRAGMENT_ADD_INGREDIENT, bundl);
	}
	
	// This is called when the user is editing an existing ingredient
	@Override
	public void EditRecipeIngredient(long lIngredientID, String strIngredientName, RecipeAmountItem rai,	RecipeNutritionFactsItem rnfi, int iListPosition, double dblSelectedIngredientAmount) {
		// An out-of-range position skips the update but still runs the navigation below.
		if (iListPosition < mRecipeAddedIngredientData.size()) {
			// Just for good practice, make sure the ingredient name is correct
			if (mRecipeAddedIngredientData.get(iListPosition).mRecipeIngredientItem.mstrIngredientName.equals(strIngredientName)) {
				mRecipeAddedIngredientData.get(iListPosition).mlAmountID = rai.mlAmountID;
				mRecipeAddedIngredientData.get(iListPosition).mRecipeAmountItem = rai;
				mRecipeAddedIngredientData.get(iListPosition).mRecipeNutritionFactsItem = rnfi;
				mRecipeAddedIngredientData.get(iListPosition).mdblSelectedAmount = dblSelectedIngredientAmount;
			}
		}
		
		// Clean up the backstack
		getSupportFragmentManager().popBackStack(null, 0);
		// The pop just above, with a null name and flag 0, removes only the top entry, which is
		// the add-ingredient screen opened by EditIngredientFromAddedList.
		CalculatorStep1FragmentSparkRecipes cfm = (CalculatorStep1FragmentSparkRecipes) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_STEP_1);

		
		if (cfm != null) {
			cfm.UpdateRecipeList(mRecipeAddedIngredientData);		
		}
		
		// Step 1 was hidden when the edit screen opened; showing it also trims the hidden-tag list
		// back to the step 1 entry.
		ShowFragment(FRAGMENT_STEP_1);
	}
		
    @Override
	public long GetRecipeTryingToEdit() {
		return mlEditRecipeID;
	}

	/**
	 * Handler for the on-screen Previous button. It pops the current step's screen, then re-shows
	 * the step before it and lowers the step counter; on step 1 it does nothing.
	 */
	public void GoToPreviousCalculatorStep(View view) {
		if (iCurrentStep > 1) {
			// Removes the screen that AddFragment put on top for the current step, before the
			// hidden earlier step is shown.
			getSupportFragmentManager().popBackStack();
			switch (iCurrentStep) {
			case 1:
				iCurrentStep = 1;
				ShowFragment(FRAGMENT_STEP_1);
				break;
			case 2:
				iCurrentStep = 1;
				ShowFragment(FRAGMENT_STEP_1);
				break;
			case 3:
				iCurrentStep = 2;
				ShowFragment(FRAGMENT_STEP_2);
				break;
			default:
				iCurrentStep = 1;
				ShowFragment(FRAGMENT_STEP_1);
				break;
			}
		}
	}
	
	/**
	 * Picks the screen Back should reveal: the last recorded hidden tag, or step 1 when nothing
	 * has been recorded.
	 */
	private String GetFragmentToShowFromBackPress() {
		String strReturnGetFragmentToShowFromBack = FRAGMENT_STEP_1;
		
		if (mFragmentBackstackTags.size() > 0) {
			strReturnGetFragmentToShowFromBack = mFragmentBackstackTags.get(mFragmentBackstackTags.size() - 1);
		}
		return strReturnGetFragmentToShowFromBack;
	}
	/**
	 * With at most one back stack entry, Back leaves the calculator; otherwise it pops the top
	 * screen and re-shows the one it had hidden.
	 */
	@Override
	public void onBackPressed() {
		// One entry means only the first screen is left, so popping it would leave an empty
		// container.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			boolean bJustCloseDrawer = false;
			if ( (mbUserManagingPhotos == true)  && 
					 (mlEditRecipeID > 0) ){
				// Bring the user back to the recipe they were editing
				GoToRecipe(mlEditRecipeID);
			} else {
				// An open drawer is closed and the activity stays; with no drawer layout at all,
				// Back does nothing here.
				if (mDrawerLayout != null) {
					if (mDrawerLayout.isDrawerOpen(Gravity.START) ) {
						bJustCloseDrawer = true;
						mDrawerLayout.closeDrawer(Gravity.START, true);
					}
					if (!bJustCloseDrawer) {
						finish();					
					}
				}
			}
		} else {
			
			// The base handling pops the top entry and so removes the fragment on screen; the
			// hidden one below is shown next.
			super.onBackPressed();
			
			// For example, after step 1 opens step 2, the list holds [STEP_1]. Back pops step 2,
			// shows STEP_1, empties the list and sets the step to 1.
			String strFragmentToShow = GetFragmentToShowFromBackPress();
			ShowFragment(strFragmentToShow);
			// Keeps the on-screen Previous in step with the screen Back revealed
			iCurrentStep = strFragmentToShow.equals(FRAGMENT_STEP_3) ? 3 : (strFragmentToShow.equals(FRAGMENT_STEP_2) ? 2 : 1);
		}
	}

	@Override
	public void GoToCalculatorStep3() {
		// The step is set before the add, so a later Previous press from step 3 reveals step 2.
		iCurrentStep = 3;
		HideFragment(mstrCurrentFragmentTag);
		AddFragment(CalculatorStep3Fragment.class.getName(), FRAGMENT_STEP_3, null);
	}
	
	public void GoToCalculatorStep2(View view) {			
		// Step 2 cannot be reached with an empty ingredient list; the user gets a dialog instead
		// and stays on step 1.
		if (mRecipeAddedIngredientData.size() > 0) {
			iCurrentStep = 2;
			HideFragment(mstrCurrentFragmentTag);					
			AddFragment(CalculatorStep2Fragment.class.getName(), FRAGMENT_STEP_2, null);			
		} else {
			ActivityShowErrorMessage("Oops", "Please add an ingredient before you continue.");
		}
	}
	
	/**
	 * Shows a simple dialog with one OK button that just dismisses it.
	 */
	protected void ActivityShowErrorMessage(String strMessageTitle, String strMessage) {
		AlertDialog.Builder LoginAlert = new AlertDialog.Builder(this);
		LoginAlert.setTitle(strMessageTitle);
		LoginAlert.setMessage(strMessage);
		LoginAlert.setPositiveButton("OK", null);
		LoginAlert.show();
	}
	/**
	 * Hides the current screen and opens the new-food screen, passing in the name the user typed.
	 */
	@Override
	public void AddFoodNotListed(String strNewFoodName) {
		// Go to the new food screen
		Bundle bundl = new Bundle();
		bundl.putString("new_food_name", strNewFoodName);
		HideFragment(mstrCurrentFragmentTag);
		AddFragment(CalculatorNewFoodFragment.class.getName(), FRAGMENT_NEW_FOOD, bundl);
	}
	
	/**
	 * If the favorites highlight is in place, it is moved back to the search tab instantly
	 * (duration 0) before the search screen is added on top.
	 */
	public void DoIngredientSearch(View v) {
		if (mStrLastHighlightedTab.equals(FRAGMENT_INGREDIENTS_FAVORITES) ) {
            SlideToSearch(0);
		}
		HideFragment(mstrCurrentFragmentTag);
		AddFragment(CalculatorIngredientSearchFragment.class.getName(), FRAGMENT_INGREDIENTS_SEARCH, null);		
	}
	
	/**
	 * Assumes the search box is in the current layout; the lookup result is used without a null
	 * check.
	 */
	public void ClearEditbox(View view) {
		// First clear the edit box
		EditText edittext = (EditText) findViewById(R.id.edit_searchingredient);
		edittext.setText("");
	}

	public void ShowFavorites(View view) {
		// Hides the keyboard first when a view has focus, since the favorites list needs no
		// typing.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		// Coming from the search tab, both highlights slide and the search screen is popped
		// instead of hidden, so the two tabs replace each other rather than stacking up and no tag
		// is recorded.
		if (mstrCurrentFragmentTag.equals(FRAGMENT_INGREDIENTS_SEARCH) ) {
            mStrLastHighlightedTab = FRAGMENT_INGREDIENTS_FAVORITES;

            // Slide the highlighted box to the left.
			View vToUpdateIn = findViewById(R.id.calc_favorites_tab_highlight);
			View vToUpdateOut = findViewById(R.id.calc_search_tab_highlight);
			if ( (vToUpdateIn != null) && 
				 (vToUpdateOut != null) ) {
				// The favorites highlight enters from one width to the left while the search
				// highlight leaves one width to the right, both over 500 ms, and each keeps its
				// end position.
				TranslateAnimation animateIn = new TranslateAnimation(
	                    -vToUpdateIn.getWidth(), 0.0f, 0.0f, 0.0f);
				TranslateAnimation animateOut = new TranslateAnimation(
	                    0.0f, vToUpdateOut.getWidth(), 0.0f, 0.0f);
	            animateIn.setDuration(500);
	            animateIn.setFillAfter(true);
	            animateOut.setDuration(500);
	            animateOut.setFillAfter(true);
	    		vToUpdateOut.startAnimation(animateOut);
	            vToUpdateIn.startAnimation(animateIn);
			}
			// Since we are coming BACK go backwards in the backstack
			getSupportFragmentManager().popBackStack();
		} else {
			// From any other screen, the current one is hidden and recorded so Back can return to
			// it.
			HideFragment(mstrCurrentFragmentTag);
		}
		
		AddFragment(CalculatorIngredientFavoritesFragment.class.getName(), FRAGMENT_INGREDIENTS_FAVORITES, null);
	}

    /**
     * Moves the highlight from favorites to search: search slides in from its width on the right,
     * and favorites slides out to the left, over the given duration.
     */
    private void SlideToSearch(int iDuration) {
        View vToUpdateIn = findViewById(R.id.calc_search_tab_highlight);
        View vToUpdateOut = findViewById(R.id.calc_favorites_tab_highlight);
        if ((vToUpdateIn != null) &&
            (vToUpdateOut != null)) {
            TranslateAnimation animateIn = new TranslateAnimation(
                    vToUpdateIn.getWidth(), 0.0f, 0.0f, 0.0f);
            TranslateAnimation animateOut = new TranslateAnimation(
                    0.0f, -vToUpdateOut.getWidth(), 0.0f, 0.0f);
            animateIn.setDuration(iDuration);
            animateIn.setFillAfter(true);
            animateOut.setDuration(iDuration);
            animateOut.setFillAfter(true);
            vToUpdateOut.startAnimation(animateOut);
            vToUpdateIn.startAnimation(animateIn);
        }
    }

	/**
	 * Mirror of ShowFavorites: leaving favorites pops that screen and slides the highlight, while
	 * any other screen is hidden before the search screen is added.
	 */
	public void ShowIngredientSearch(View view) {
		if (mstrCurrentFragmentTag.equals(FRAGMENT_INGREDIENTS_FAVORITES) ) {
            mStrLastHighlightedTab = FRAGMENT_INGREDIENTS_SEARCH;
            SlideToSearch(500);

			// Since we are coming BACK go backwards in the backstack
			getSupportFragmentManager().popBackStack();
			
		} else {
			HideFragment(mstrCurrentFragmentTag);
		}
		
		AddFragment(CalculatorIngredientSearchFragment.class.getName(), FRAGMENT_INGREDIENTS_SEARCH, null);
	}
			    
    /**
     * Opens the system image picker; the result comes back to onActivityResult under CHOOSE_IMAGE.
     */
    public void ChooseExisting() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, CHOOSE_IMAGE);
    }

    /**
     * The take-a-photo button is only offered when the device reports a camera, so on devices
     * without one the dialog offers only choosing an existing image.
     */
    public void DoChoosePhoto(View v) {
        // Let the user take a new photo or choose an existing one
        AlertDialog.Builder ChoosePhotoAlert = new AlertDialog.Builder(this);
		ChoosePhotoAlert.setTitle("Choose Image:");
		ChoosePhotoAlert.setMessage("");

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ChoosePhotoAlert.setPositiveButton(
                    "Take a Photo",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CheckTakePhotoPermissions();
                        }
                    });
        }

        ChoosePhotoAlert.setNegativeButton(
                "Choose Existing",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CheckChoosePhotoPermissions();
                    }
                });

		ChoosePhotoAlert.show();
    }

    /**
     * Reading the gallery needs read access to storage; without it the request goes out and
     * onRequestPermissionsResult continues the flow.
     */
    public void CheckChoosePhotoPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, SR_PERMISSIONS_CHOOSE_PHOTO);
        } else {
            ChooseExisting();
        }
    }

    /**
     * The camera writes into a shared pictures folder, so write access to storage is checked
     * before TakePhoto runs.
     */
    public void CheckTakePhotoPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SR_PERMISSIONS_TAKE_PHOTO);
        } else {
            TakePhoto();
        }
    }

    /**
     * An empty result array counts as denied. After a denial, a dialog with a retry button appears
     * if the system still allows asking; otherwise the user is sent to the settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure it's one of our storage permission requests
        switch (requestCode) {
            case SR_PERMISSIONS_TAKE_PHOTO: {
                // Only the first result is checked, because each request asks for exactly one
                // permission.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    TakePhoto();
                } else {
                    // This returns false after the user has chosen not to be asked again, which is
                    // why that case gets the settings message instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //Permission was denied but the checkbox to never ask again the permission was NOT clicked
                        //Show an explanation to the user *asynchronously*
                        AlertDialog.Builder PermissionRationaleAlert = new AlertDialog.Builder(this);
                        PermissionRationaleAlert.setTitle("Permission Rationale");
                        PermissionRationaleAlert.setMessage("The Storage Permission is required for this feature.");

                        PermissionRationaleAlert.setPositiveButton(
                                "Try Again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CheckTakePhotoPermissions();
                                    }
                                });

                        PermissionRationaleAlert.setNegativeButton(
                                "Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        PermissionRationaleAlert.show();
                    } else {
                        AlertDialog.Builder NoPermissionsAlert = new AlertDialog.Builder(this);
                        NoPermissionsAlert.setTitle("Permission Denied");
                        NoPermissionsAlert.setMessage("To take a picture go to your settings and enable the storage permission.");
                        NoPermissionsAlert.setPositiveButton("OK", null);
                        NoPermissionsAlert.show();
                    }
                }
                break;
            }
            case SR_PERMISSIONS_CHOOSE_PHOTO: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ChooseExisting();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        //Permission was denied but the checkbox to never ask again the permission was NOT clicked
                        //Show an explanation to the user *asynchronously*
                        AlertDialog.Builder PermissionRationaleAlert = new AlertDialog.Builder(this);
                        PermissionRationaleAlert.setTitle("Permission Rationale");
                        PermissionRationaleAlert.setMessage("The Storage Permission is required for this feature.");

                        PermissionRationaleAlert.setPositiveButton(
                                "Try Again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CheckChoosePhotoPermissions();
                                    }
                                });

                        PermissionRationaleAlert.setNegativeButton(
                                "Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        PermissionRationaleAlert.show();
                    } else {
                        AlertDialog.Builder NoPermissionsAlert = new AlertDialog.Builder(this);
                        NoPermissionsAlert.setTitle("Permission Denied");
                        NoPermissionsAlert.setMessage("To choose a picture go to your settings and enable the storage permission.");
                        NoPermissionsAlert.setPositiveButton("OK", null);
                        NoPermissionsAlert.show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs only with a camera present. The output file is created first, and the capture starts
     * only if a content URI for it could be made.
     */
    public void TakePhoto() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Create intent to launch the camera
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // create a file to save the image
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, this);

            // A null URI means the directory or file could not be created, so no camera is
            // launched and nothing is shown to the user.
            if (fileUri != null) {
            // set the image file name
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            // start the image capture Intent
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    /**
     * Returns a content URI for a new media file, or null if none could be created
     */
    private static Uri getOutputMediaFileUri(int type, Context context) {
        // Wraps the file in a FileProvider content URI, using the authority formed from the
        // package name plus ".provider", so the camera app can write to it.
        File fOutputFile = getOutputMediaFile(type);
        Uri mediaURI = null;

        if (fOutputFile != null) {
            mediaURI = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider", fOutputFile);
        }
        return mediaURI;
    }

    /**
     * The only media type getOutputMediaFile builds a file for; any other value gives null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Returns a new file in the public pictures directory to store a captured image in
     */
    private static File getOutputMediaFile(int type) {
        // Builds a path under the public pictures folder in the SparkRecipes subfolder and creates
        // the folder when missing; returns null if it cannot be created.
        File file = null;

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            // The folder neither existed nor could be created, so no file is built and null is
            // returned.
            Log.d(IMAGE_DIRECTORY_NAME, "failed to create directory");
        } else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == MEDIA_TYPE_IMAGE) {
                // Also stores the path in the static field, which onActivityResult later passes to
                // the crop screen once the camera returns. The timestamp gives one name per
                // second.
                strCameraPhotoPath = mediaStorageDir.getPath() + File.separator + "IMGPEP_" + timeStamp + ".jpg";
                file = new File(strCameraPhotoPath);
            }
        }
        return file;
    }

    /**
     * Routes three results: a gallery pick becomes a file path for cropping, a camera capture goes
     * straight to cropping, and a cropped image is passed to the fragment that shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        // Get the URI of the selected file
                        final Uri uri = data.getData();
                        // Asks the media provider for the file path of the picked image.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        String picturePath;
                        try {
                            // The cursor is assumed to be non-null with one row; any failure here
                            // falls into the catch below and shows the error dialog.
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // Some pickers return no file path, so the image is decoded through
                        // DownloadGalleryImage, sized using the screen dimensions, and saved as a
                        // private file.
                        if (picturePath == null) {
                            // No file path available, so load the bitmap from the gallery
                            // and store it in a private working file.
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int iWidthInPixels = 0;
                            int iHeightInPixels = 0;
                            if (metrics != null) {
                                iWidthInPixels = metrics.widthPixels;
                                iHeightInPixels = metrics.heightPixels;
                            }
                            Bitmap bmp = new DownloadGalleryImage(this, uri, iWidthInPixels, iHeightInPixels)
                                    .GetBitmapFromGallery();
                            if (bmp != null) {
                                // Written to app-private storage under a fixed name, so each such
                                // pick overwrites the previous working image.
                                FileOutputStream out = openFileOutput("srworkingimage", Context
                                        .MODE_PRIVATE);

                                try {
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    // Quality 100 keeps the JPEG as close to the decoded bitmap as
                                    // possible before cropping.
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                    out.write(bytes.toByteArray());
                                } finally {
                                    out.close();
                                }
                                // The crop screen receives the private file name rather than a
                                // full path.
                                picturePath = "srworkingimage";
                            }
                        }

                        // The path may still be null here if decoding gave no bitmap; it is passed
                        // to the crop screen as it is.
                        Intent i = new Intent(this, PhotoCropActivity.class);
                        i.putExtra("working_picture", picturePath);
                        startActivityForResult(i, CROP_IMAGE_ACTIVITY_REQUEST_CODE);

                    } catch (Exception e) {
                        // Any failure while reading or saving the chosen image is logged and
                        // reported in a dialog, and the crop screen is not opened.
                        Log.d("Getting Bitmap", "Unable to load the chosen image", e);
                        ActivityShowErrorMessage("Oops", "Unable to load the chosen image.");
                    }
                }
            }
        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The camera has already written to the file named in the static path, so that path is
            // what gets cropped.
            if (resultCode == RESULT_OK) {
                // successfully captured the image, launch the crop activity
                Intent i = new Intent(this, PhotoCropActivity.class);
                i.putExtra("working_picture", strCameraPhotoPath);
                startActivityForResult(i, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Log.d("image capture", "canceled");
            } else {
                // failed to capture image
                Log.d("image capture", "failed");
            }
        } else if (requestCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
             // The cropped image is ready
             if (resultCode == RESULT_OK) {
                 // The crop screen returns the working image name under the same key it was given.
                 if (data != null) {
                     String strWorkingImage = data.getStringExtra("working_picture");
                     // An empty name means there is nothing to show, so neither fragment is
                     // updated.
                     if (strWorkingImage.equals("") == false) {
                         // A new recipe shows the photo on step 3, while an edit shows it on the
                         // edit-photos screen; if that fragment is not found, the image is
                         // dropped.
                         if (mlEditRecipeID == 0) {
                         CalculatorStep3Fragment cfm = (CalculatorStep3Fragment) getSupportFragmentManager()
                                .findFragmentByTag(FRAGMENT_STEP_3);

                            if (cfm != null) {
                                cfm.UpdateRecipeImage(strWorkingImage);
                            }
                        } else {
                            CalculatorEditPhotosFragment cep = (CalculatorEditPhotosFragment) getSupportFragmentManager()
                                    .findFragmentByTag(FRAGMENT_EDIT_PHOTOS);

                            if (cep != null) {
                                cep.UpdateRecipeImage(strWorkingImage);
                            }
                        }
                     }
                 }
            }
        }
    }

    /**
     * Hides the current screen and adds the photo-management screen on top, so Back returns to the
     * screen it replaced.
     */
    @Override
	public void DoEditRecipePhotos() {
		HideFragment(mstrCurrentFragmentTag);
		AddFragment(CalculatorEditPhotosFragment.class.getName(), FRAGMENT_EDIT_PHOTOS, null);
	}
	
}
