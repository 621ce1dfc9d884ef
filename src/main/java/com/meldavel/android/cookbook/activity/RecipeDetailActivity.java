package com.meldavel.android.cookbook.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.pinterest.pinit.PinIt;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.callbacks.RecipeDetailsActivityCallback;
import com.meldavel.android.cookbook.callbacks.TrackerInformation;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.dialogs.RecipeImagesDialog;
import com.meldavel.android.cookbook.fragments.RecipeDetailAddPhotoFragment;
import com.meldavel.android.cookbook.fragments.RecipeDetailDirectionsFragment;
import com.meldavel.android.cookbook.fragments.RecipeDetailLoginFragment;
import com.meldavel.android.cookbook.fragments.RecipeDetailNeedTrackerApp;
import com.meldavel.android.cookbook.fragments.RecipeDetailNutritionFragment;
import com.meldavel.android.cookbook.fragments.RecipeDetailRatingsFragment;
import com.meldavel.android.cookbook.fragments.RecipeDetailRelatedFragment;
import com.meldavel.android.cookbook.helpers.BottomNavigationViewHelper;
import com.meldavel.android.cookbook.listeners.OnSwipeLeftRightListener;
import com.meldavel.android.cookbook.listeners.PhotoUploadedListener;
import com.meldavel.android.cookbook.model.GroceryListItem;
import com.meldavel.android.cookbook.model.RecipeDetailItem;
import com.meldavel.android.cookbook.retrievers.DownloadGalleryImage;
import com.meldavel.android.cookbook.retrievers.SparkRecipeDetailData;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The overridden RDA and Tracker methods are how the tab fragments reach this activity.
 * ProcessLogin and PhotoSuccessfullyUploaded receive the outcome of a favorites login request and
 * of a photo upload.
 */
public class RecipeDetailActivity extends SparkRecipesBaseActivity implements
        SparkRecipesLogin.SparkRecipesLoginListener, TrackerInformation,
        PhotoUploadedListener, RecipeDetailsActivityCallback {

    /**
     * Static database helper, replaced by each onCreate. Every call site opens it, does its work
     * and closes it again.
     */
    private static RecipeDBOperations mRecipeDBOperations;

    /**
     * Static, so fragments and the static indexing methods can reach it. Any later onCreate of
     * this activity replaces it, so one instance can see another instance's recipe.
     */
    private static RecipeDetailItem mRecipeDetailItem;

    /**
     * Detail retriever, an AsyncTask going by its getStatus and execute calls. An AsyncTask can be
     * executed only once, so refreshes build a new instance instead of running this one again.
     */
    private static SparkRecipeDetailData mSRDSparkRecipeDetailData;

    /**
     * Built in onCreate; ShareViaFacebook shows link content through it.
     */
    private ShareDialog mshareDialog;

    /**
     * Receives the activity results that none of the photo branches in onActivityResult handle.
     */
    private CallbackManager mcallbackManager;

    /**
     * Recipe id copied from the intent in onCreate. It keys the Firebase events, the tracker deep
     * link and the edit screens; the edit methods do nothing while it is "".
     */
    private String _strRecipeID = "";

    /**
     * "yes" when the screen was opened from favorites, or null when that extra is absent.
     */
    private String _strFavorites = "";

    /**
     * Set by SaveRecipeForTracker when the recipe must be saved before the tracker opens. It is
     * cleared just before TrackFoodWithTracker runs, so one request opens the tracker once.
     */
    private boolean _bNeedToTrackRecipeWithTracker = false;

    /**
     * Tag of the visible tab, and also the fragment tag in the manager. onCreate sets it to "" so
     * the first DoRDChangeTab call always differs from it.
     */
    private String mstrSelectedTab;

    /**
     * Filled once in onCreate and passed as the arguments of every tab fragment that
     * ShowTabFragment creates, so all tabs see the same extras.
     */
    private Bundle mBundle;

    /**
     * One of the CONSTRECIPEDETAILSLOGINREASON values; GoToCorrectTabFromLogin uses it to choose
     * the tab to show after login.
     */
    public int miLoginReason;

    /**
     * App versionName, or "" if the lookup fails. It is added to the detail URL when onRestart
     * executes a new retriever.
     */
    private static String mstrVersionNumber;

	@Override
	public void RDAPromptTrackerAPP() {
		// Routing through DoRDChangeTab means back and home treat the prompt like login and
		// add-photo and return to the recipe tab.
		DoRDChangeTab("trackerAppPrompt");
	}

	@Override
	public void RDAManageRecipePhotos() {
		DoManageRecipePhotos();
	}

	@Override
	public void RDAEditRecipe() {
		// EditRecipe does not read its View argument, so null is accepted.
		EditRecipe(null);
	}

	@Override
	public void RDAGoToCorrectTabAfterLogin() {
		GoToCorrectTabFromLogin();
	}

	public void GoToCorrectTabFromLogin(){
		// Only the upload-image reason leads back to the add-photo tab. No reason, a track reason
		// or any other value goes to the recipe tab; for example, a login opened to upload a photo
		// resumes on addphoto.
		switch (miLoginReason){
			case HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONNONE: DoRDChangeTab("recipe"); break;
			case HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONTRACK: DoRDChangeTab("recipe"); break;
			case HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONUPLOADIMAGE: DoRDChangeTab("addphoto"); break;
			default: DoRDChangeTab("recipe"); break;
		}
	}

	@Override
	public int RDAGetLoginReason() {
		return miLoginReason;
	}

	@Override
	public void RDALogin(int iLoginReason) {
		// The reason is stored before the tab switch so the login fragment can read it through
		// RDAGetLoginReason as soon as it is shown.
		miLoginReason = iLoginReason;
		DoRDChangeTab("login");
	}

	@Override
	public void onBackPressed() {
		// Back from login, addphoto or trackerAppPrompt returns to the recipe tab, and on the
		// recipe tab the directions fragment decides. On nutrition, reviews and related the flag
		// stays true and the activity handles back itself.
		boolean bNeedToProcessOnBack = true;
		if (mstrSelectedTab.equals("login")){
			bNeedToProcessOnBack = false;
			// Both branches of this reason check do the same thing: select the recipe item and
			// switch to the recipe tab.
			if (miLoginReason == HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONTRACK){
				BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.recipe_detail_nav_id);
				if (navigation != null) {
					// The explicit DoRDChangeTab that follows switches tabs whether or not the
					// navigation listener already did; if the listener did, the second call sees
					// the same tag and does nothing.
					navigation.setSelectedItemId(R.id.RDTabRecipe);
				}
				DoRDChangeTab("recipe");
			}else {
				BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.recipe_detail_nav_id);
				if (navigation != null){
					navigation.setSelectedItemId(R.id.RDTabRecipe);
				}
				DoRDChangeTab("recipe");

			}
		}else if (mstrSelectedTab.equals("addphoto")){
			bNeedToProcessOnBack = false;
			BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.recipe_detail_nav_id);
			if (navigation != null) {
				navigation.setSelectedItemId(R.id.RDTabRecipe);
			}
			DoRDChangeTab("recipe");
		}else if (mstrSelectedTab.equals("recipe")){
			// If the recipe fragment cannot be found the flag keeps its default of true and the
			// activity handles back.
			RecipeDetailDirectionsFragment rddf = (RecipeDetailDirectionsFragment)getSupportFragmentManager().findFragmentByTag("recipe");
			if (rddf != null){
				bNeedToProcessOnBack = rddf.BackPressedShouldActivityProcessBackPress();
			}
		}else if (mstrSelectedTab.equals("trackerAppPrompt")){
			bNeedToProcessOnBack = false;
			BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.recipe_detail_nav_id);
			if (navigation != null) {
				navigation.setSelectedItemId(R.id.RDTabRecipe);
			}
			DoRDChangeTab("recipe");
		}
		if (bNeedToProcessOnBack) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		// Every touch goes to the swipe detector while the recipe tab is shown, and then to normal
		// dispatch. The detector's return value is ignored, so child views still receive the
		// event.
		if (mstrSelectedTab.equals("recipe") && mSwipeLeftRightDetctor != null) {
			mSwipeLeftRightDetctor.onTouchEvent(m);
		}
		return super.dispatchTouchEvent(m);
	}

	/**
	 * Request code for the gallery pick in onActivityResult. It has the same value as
	 * SR_PERMISSIONS_CHOOSE_PHOTO, but activity results and permission results use separate code
	 * spaces.
	 */
	private static final int CHOOSE_IMAGE = 2;

	/**
	 * Content Uri the camera writes to. TakePhoto sets it from getOutputMediaFileUri.
	 */
	private Uri fileUri;

	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * Request code for the camera. onActivityResult handles it for every result code, not only
	 * RESULT_OK.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	/**
	 * Request code for the crop screen. Both photo paths end here.
	 */
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 200;

	/**
	 * File path the camera writes the photo to, set as a side effect of getOutputMediaFile. It is
	 * static and also saved in onSaveInstanceState, so a recreated activity can still find the
	 * captured file.
	 */
	private static String strCameraPhotoPath;

	@Override
	public long RDAGetUserNumber() {
		// Resolves through GetLoggedInUserNumber, which this class inherits.
		return GetLoggedInUserNumber();
	}

	@Override
	public void RDADoPhotoUpload() {
		DoUploadPhotoFragment(null);
	}

	@Override
	public void RDASeeMoreImages(View v) {
		ShowMoreImages(v);
	}

	@Override
	public void RDASaveRecipe(View v) {
		SaveRecipe(v);
	}

	/**
	 * Saves only to the local database. The online favorites save is done by SaveRecipe.
	 */
	@Override
	public void RDASaveRecipeJustForApp() {
        mRecipeDBOperations.open();
        mRecipeDBOperations.SaveRecipe(mRecipeDetailItem);
        mRecipeDBOperations.close();
        //mark the recipe as saved so photos can be uploaded for it
        mRecipeDetailItem.strRecipeSaved = "yes";
        // A save started by SaveRecipeForTracker has the flag set and skips the favorites event.
        if (!_bNeedToTrackRecipeWithTracker){
            DoFireBaseSelectContent("saved_to_favorites", _strRecipeID);
        }
	}

	@Override
	public RecipeDetailItem RDACGetRecipeDetailItem() {
		return mRecipeDetailItem;
	}

	@Override
	public void RDADoGoogleAppIndex() {
		DoGoogleAppIndex();
	}


	@Override
	public SparkRecipeDetailData RDAGetSparkRecipeDetailData() {
		return mSRDSparkRecipeDetailData;
	}

	@Override
	public String RDAGetVersionNumber() {
		return mstrVersionNumber;
	}

	/**
	 * Asks before adding a recipe that is already in the grocery list, and adds it directly
	 * otherwise.
	 */
	@Override
	public void RDASaveRecipeInGroceryList() {
		if ((mRecipeDetailItem != null) && (mRecipeDetailItem.mRecipeIngredientForGroceryListData != null)){
			long lRecipeID = 0;
			try{
				// An id that is not numeric, such as "", leaves lRecipeID at 0.
				lRecipeID = Long.parseLong(mRecipeDetailItem.strRecipeID);
			}catch (Exception e){}
			mRecipeDBOperations.open();
			if (mRecipeDBOperations.IsRecipeSavedInGroceryList(lRecipeID) == true){
				AlertDialog.Builder GLAlert = new AlertDialog.Builder(this);
				GLAlert.setTitle("Add Recipe To Shopping List:");
				GLAlert.setMessage("This recipe is already in your shopping list. Do you want to add it again?");
				GLAlert.setPositiveButton("Yes", new
						DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AddRecipeToGroceryList();
							}
						});
				GLAlert.setNegativeButton("No", new
						DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				// show() returns at once. The Yes handler runs later, after the close below, and
				// AddRecipeToGroceryList opens its own connection.
				GLAlert.show();
			}else{
				AddRecipeToGroceryList();
			}
			mRecipeDBOperations.close();
		}
	}

    private void AddRecipeToGroceryList() {
        // Builds grocery items if none came with the recipe, saves one grocery-list recipe row and
        // then one row for each item, and reports success or failure in an alert.
        if ((mRecipeDetailItem != null) && (mRecipeDetailItem.mRecipeIngredientForGroceryListData != null)){
            //no grocery list data came with the recipe, so build it from the raw ingredient lines
            if ((mRecipeDetailItem.mRecipeIngredientForGroceryListData.size() == 0) && (mRecipeDetailItem.strRecipeIngredients.trim().equals("") == false)) {
                // For example, "1 cup rice\n\n2 eggs" yields two items, because the blank middle
                // line is skipped.
                String[] strIngredientsArray = mRecipeDetailItem.strRecipeIngredients.split("\\n");
                for (String strFoodItem : strIngredientsArray) {
                    if (strFoodItem.trim().equals("") == false) {
                        // Only the ingredient text is filled in; mlRecipeID and
                        // mlGroceryListRecipeTableID are set in the save loop below. The list is
                        // changed in place, so a second add reuses these items.
                        mRecipeDetailItem.mRecipeIngredientForGroceryListData.add(new GroceryListItem(0L, strFoodItem, 0L, 0L, 0, 0L));
                    }
                }
            }
            if (mRecipeDetailItem.mRecipeIngredientForGroceryListData.size() > 0){
                long lRecipeID = 0;
                try{
                    lRecipeID = Long.parseLong(mRecipeDetailItem.strRecipeID);
                }catch (Exception e){}
                mRecipeDBOperations.open();
                // The returned row id links each saved item to this grocery-list entry. Each
                // item's ids are overwritten just before that item is saved.
                long lglt_id = mRecipeDBOperations.SaveGroceryListRecipe(lRecipeID, mRecipeDetailItem.strRecipeName, 0);
                for (int i=0;i<mRecipeDetailItem.mRecipeIngredientForGroceryListData.size();i++){
                    mRecipeDetailItem.mRecipeIngredientForGroceryListData.get(i).mlRecipeID = lRecipeID;
                    mRecipeDetailItem.mRecipeIngredientForGroceryListData.get(i).mlGroceryListRecipeTableID = lglt_id;
                    mRecipeDBOperations.SaveGroceryListItem(mRecipeDetailItem.mRecipeIngredientForGroceryListData.get(i));
                }
                mRecipeDBOperations.close();
                AlertDialog.Builder GLSuccessAlert = new AlertDialog.Builder(this);
                GLSuccessAlert.setTitle("Recipe Added");
                GLSuccessAlert.setMessage("The ingredients in this recipe have been added to your grocery list.");
                GLSuccessAlert.setPositiveButton("OK", null);
                GLSuccessAlert.show();
                // The Firebase event is sent only after items were saved.
                TrackerTellFirebaseAddToGroceryListCalled(mRecipeDetailItem.strRecipeID);
            }else{
                // Reached when the recipe had neither grocery items nor any non-blank ingredient
                // line.
                AlertDialog.Builder GLFailureAlert = new AlertDialog.Builder(this);
                GLFailureAlert.setTitle("Grocery List Failure");
                GLFailureAlert.setMessage("We could not retrieve the shopping list.  If you want to add this recipe to your grocery list, select the recipe from your favorites again.");
                GLFailureAlert.setPositiveButton("OK", null);
                GLFailureAlert.show();
            }
        }
    }

    @Override
	public void TrackerTellFirebaseAddToGroceryListCalled(String strRecipeID) {
		DoFireBaseSelectContent("add_to_grocery_list", strRecipeID);
	}

	@Override
	public void TrackerTellFirebaseTrackWithTrackerCalled(String strRecipeID) {
		DoFireBaseSelectContent("track_recipe_with_tracker", strRecipeID);
	}

    @Override
    public void PhotoSuccessfullyUploaded() {
		// Only when a retriever already exists and the device is online. The new instance is
		// created but not executed here, and its retrieved flag is left false.
		if ((mSRDSparkRecipeDetailData != null) && (HealthyRecipesUtility.isNetworkAvailable(this))){
			//refresh the detail data so the uploaded photo is picked up
			mSRDSparkRecipeDetailData = new SparkRecipeDetailData(this, mRecipeDetailItem, mRecipeDBOperations);
			mSRDSparkRecipeDetailData.SetDataHasBeenRetrieved(false);
		}
		// Moving the navigation back to the recipe item keeps it in step with the tab shown after
		// the upload.
		BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.recipe_detail_nav_id);
		if (navigation != null) {
			navigation.setSelectedItemId(R.id.RDTabRecipe);
		}
        DoRDChangeTab("recipe");
    }

	/**
	 * Unlike the back and home paths, this does not change the navigation item that is shown as
	 * selected.
	 */
	public void ShowDetailsTab(View v) {
		DoRDChangeTab("recipe");
	}

	public static Action GetViewAction(){
        // Title and URL are set only by DoGoogleAppIndex, so before it runs this returns null.
        if ((mRecipeDetailItem != null) && (strGoogleIndexTitle != null) && (strGoogleWebURL != null) && (strGoogleIndexTitle.equals("") == false) && (strGoogleWebURL.equals("") == false)){
            return Actions.newView(strGoogleIndexTitle, strGoogleWebURL);
        }
        return null;
    }

    //strGoogleIndexTitle and strGoogleWebURL may not be set yet, so GetViewAction can return null
    @Override
    public void onStop() {
        super.onStop();
        if (mRecipeDetailItem != null) {
            // Clearing the flag lets the next DoGoogleAppIndex call index the recipe and start the
            // view action again.
            bAlreadyGoogleIndexed = false;
            Action fireBaseAction = GetViewAction();
            if (fireBaseAction != null){
                // Ends the view action that DoGoogleAppIndex started.
                FirebaseUserActions.getInstance().end(fireBaseAction);
            }
        }
    }

    /**
     * Sends the recipe name, URL and description to the Firebase app index, and the image only
     * when strMetaImage is not blank. DoGoogleAppIndex calls it after setting the title and URL.
     */
    private static void indexRecipe() {
        if (mRecipeDetailItem != null) {
            if (mRecipeDetailItem.strMetaImage.trim().equals("")) {
                Indexable recipeToIndex = new Indexable.Builder()
                        .setName(strGoogleIndexTitle)
                        .setUrl(strGoogleWebURL)
                        .setDescription(mRecipeDetailItem.strMetaDescription)
                        .build();
                FirebaseAppIndex.getInstance().update(recipeToIndex);
            }else{
                Indexable recipeToIndex = new Indexable.Builder()
                        .setName(strGoogleIndexTitle)
                        .setUrl(strGoogleWebURL)
                        .setImage(mRecipeDetailItem.strMetaImage)
                        .setDescription(mRecipeDetailItem.strMetaDescription)
                        .build();
                FirebaseAppIndex.getInstance().update(recipeToIndex);
            }
        }
    }

	private static void DoGoogleAppIndex() {
		// Runs once until onCreate or onStop clears the flag, and only when the item has a meta
		// title. For a recipe id of 123, the URL is GET_WEBVIEW_RECIPE_DETAIL followed by 123.
		if ((bAlreadyGoogleIndexed == false) && (mRecipeDetailItem != null) && (mRecipeDetailItem.strMetaTitle.equals("") == false)) {
			strGoogleIndexTitle = mRecipeDetailItem.strMetaTitle;
			strGoogleWebURL = Uri.parse(GET_WEBVIEW_RECIPE_DETAIL + mRecipeDetailItem.strRecipeID).toString();
			Action fireBaseAction = GetViewAction();
			if (fireBaseAction != null){
				indexRecipe();
				FirebaseUserActions.getInstance().start(fireBaseAction);
			}
			// Set even when no action was produced, so a failed attempt is not repeated until the
			// flag is cleared.
			bAlreadyGoogleIndexed = true;
		}
	}

    @Override
    public void onRestart() {
        super.onRestart();
        // Online or not, a favorite loaded from the database counts as retrieved, so the online
        // branch below is skipped.
        boolean bDataAlreadyRetrieved = false;
        //favorites without a network are reloaded from the database
        if ((_strFavorites != null) && (_strFavorites.equals("yes")) && (!HealthyRecipesUtility.isNetworkAvailable(this))) {
            mRecipeDBOperations.open();
            mRecipeDetailItem = mRecipeDBOperations.GetRecipeDetail(_strRecipeID);
            mRecipeDBOperations.close();
            // The item came from the saved favorites, so it is treated as saved.
            mRecipeDetailItem.strRecipeSaved = "yes";
            bDataAlreadyRetrieved = true;
            mSRDSparkRecipeDetailData = new SparkRecipeDetailData(this, mRecipeDetailItem, mRecipeDBOperations);
            mSRDSparkRecipeDetailData.SetDataHasBeenRetrieved(true);
        }
        // Because the retriever is static, an instance of this activity created later replaces it,
        // so on return it may hold another recipe's data.
        if ((HealthyRecipesUtility.isNetworkAvailable(this)) && (bDataAlreadyRetrieved == false)) {
            //make sure the retrieved data belongs to the recipe this activity was opened for
            if (mSRDSparkRecipeDetailData.getStatus() != AsyncTask.Status.PENDING) {
                if (mSRDSparkRecipeDetailData.GetRecipeID().equals(_strRecipeID) == false) {
                    mSRDSparkRecipeDetailData = new SparkRecipeDetailData(this, mRecipeDetailItem, mRecipeDBOperations);
                    mSRDSparkRecipeDetailData.SetDataHasBeenRetrieved(false);
                    mSRDSparkRecipeDetailData.SetView(null);
                    // The replacement runs with no view, using the details URL built from this
                    // screen's recipe id and the version name.
                    mSRDSparkRecipeDetailData.execute(mSRDSparkRecipeDetailData.GetIphoneDetailsURL(_strRecipeID, mstrVersionNumber));
                }
            } else {
                //the retriever was never run, so rebuild it
                mSRDSparkRecipeDetailData = new SparkRecipeDetailData(this, mRecipeDetailItem, mRecipeDBOperations);
                mSRDSparkRecipeDetailData.SetDataHasBeenRetrieved(false);
            }
        }

	}

    @Override
    public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
        // The flag is cleared before launching, so the tracker opens once per request. It launches
        // whatever bLoginError says. The flag stays set until this method runs, or until SaveRecipe
        // finds that no login was started.
        if (_bNeedToTrackRecipeWithTracker){
            _bNeedToTrackRecipeWithTracker = false;
            TrackFoodWithTracker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Together with the check in onCreate, this keeps the camera path when the activity is
        // rebuilt while the camera app is open.
        outState.putString("camera_photo_path", strCameraPhotoPath);
    }

	/**
	 * Created in onCreate; dispatchTouchEvent checks it for null before use.
	 */
	public GestureDetector mSwipeLeftRightDetctor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved path is used only when the static one has been lost; if it still holds a
		// value, that value is kept.
		if ((savedInstanceState != null) && (strCameraPhotoPath == null)) {
			strCameraPhotoPath = savedInstanceState.getString("camera_photo_path");
		}
        // Each new screen starts with no login reason, so GoToCorrectTabFromLogin defaults to the
        // recipe tab.
        miLoginReason = HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONNONE;
        mSwipeLeftRightDetctor = new GestureDetector(this, new OnSwipeLeftRightListener() {
            @Override
            public void onSwipeLeft() {
                RecipeDetailDirectionsFragment rddf = (RecipeDetailDirectionsFragment) getSupportFragmentManager().findFragmentByTag("recipe");
                // A detached recipe fragment is a hidden tab, so swipes are ignored while it is
                // off screen.
                if ((rddf != null) && (!rddf.isDetached())) {
                    rddf.GetNextRecipeInRelatedList("left");
                }
            }

            @Override
            public void onSwipeRight() {
                RecipeDetailDirectionsFragment rddf = (RecipeDetailDirectionsFragment) getSupportFragmentManager().findFragmentByTag("recipe");
                if ((rddf != null) && (!rddf.isDetached())) {
                    rddf.GetNextRecipeInRelatedList("right");
                }
            }
        });

        // Must exist before onActivityResult, which forwards unhandled results to it.
        mcallbackManager = CallbackManager.Factory.create();

        mshareDialog = new ShareDialog(this);
        // Each new instance indexes its recipe once, even if an earlier instance set the static
        // flag.
        bAlreadyGoogleIndexed = false;

        Intent intent = getIntent();
        String strSwipeDirection = intent.getStringExtra("swipe");
        // The "swipe" extra picks the slide animation: "right" slides the new screen in from the
        // left, "left" from the right, and any other value keeps the default.
        if (strSwipeDirection != null) {
            if (strSwipeDirection.equals("right")) {
                overridePendingTransition(R.anim.sr_slide_in_left,
                        R.anim.sr_slide_out_right);
            } else if (strSwipeDirection.equals("left")) {
                overridePendingTransition(R.anim.sr_slide_in_right,
                        R.anim.sr_slide_out_left);
            }
        }
        // The layout has to be set before the findViewById calls and before fragments are added to
        // R.id.container.
        setContentView(R.layout.activity_recipe_detail);
        mRecipeDBOperations = new RecipeDBOperations(this);
        String strRecipeID = intent.getStringExtra("strRecipeID");
        long[] arrayRelatedRecipes = null;
        long lFirstRecipeInRelatedList = 0;
        // The related list and its first-recipe value are copied into the bundle only when the
        // intent carries them.
        if (intent.hasExtra("arrayRelatedRecipes")) {
            arrayRelatedRecipes = intent.getLongArrayExtra("arrayRelatedRecipes");
            if (arrayRelatedRecipes != null) {
                for (int iRelatedRecipesIterator = 0; iRelatedRecipesIterator < arrayRelatedRecipes.length; iRelatedRecipesIterator++) {
                }
            }
            lFirstRecipeInRelatedList = intent.getLongExtra("lFirstRecipeInRelatedList", 0);
        }
        _strRecipeID = strRecipeID;

        try{
            // Any failure, not only a missing package, leaves an empty version name.
            mstrVersionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }catch (Exception e){
            mstrVersionNumber = "";
        }

        // This bundle becomes the arguments of every tab fragment, so it has to be complete before
        // the first DoRDChangeTab call below.
        mBundle = new Bundle();
        mBundle.putString("strRecipeID", strRecipeID);
        if (arrayRelatedRecipes != null) {
            mBundle.putLongArray("arrayRelatedRecipes", arrayRelatedRecipes);
            mBundle.putLong("lFirstRecipeInRelatedList", lFirstRecipeInRelatedList);
        }
        // Each of the five star extras defaults to 0 when it is absent.
        int iStarImageID = intent.getIntExtra("iStarImage1", 0);
        mBundle.putInt("iStarImage1", iStarImageID);
        iStarImageID = intent.getIntExtra("iStarImage2", 0);
        mBundle.putInt("iStarImage2", iStarImageID);
        iStarImageID = intent.getIntExtra("iStarImage3", 0);
        mBundle.putInt("iStarImage3", iStarImageID);
        iStarImageID = intent.getIntExtra("iStarImage4", 0);
        mBundle.putInt("iStarImage4", iStarImageID);
        iStarImageID = intent.getIntExtra("iStarImage5", 0);
        mBundle.putInt("iStarImage5", iStarImageID);
        String strUserCreatedSave = intent.getStringExtra("strUserCreatedSave");
        mBundle.putString("strUserCreatedSave", strUserCreatedSave);
        String strUserEditedRecipe = intent.getStringExtra("strUserEditedRecipe");
        mBundle.putString("strUserEditedRecipe", strUserEditedRecipe);
        boolean bGoToRelatedTab = false;
        if (intent.hasExtra("bShowRelated")) {
            bGoToRelatedTab = intent.getBooleanExtra("bShowRelated", false);
        }

        // Hides the parent of the home icon, if that view exists.
        View homeIcon = findViewById(android.R.id.home);
        if (homeIcon != null){
            if (homeIcon.getParent() != null) {
                ((View) homeIcon.getParent()).setVisibility(View.GONE);
            }
        }

        _strFavorites = intent.getStringExtra("strFromFavorites");
        // If the extra is present but is not "yes", the static recipe item is left as it was.
        if (_strFavorites != null) {
            if (_strFavorites.equals("yes")) {
                //without a network the saved favorite is read from the database
                if (!HealthyRecipesUtility.isNetworkAvailable(this)) {
                    mRecipeDBOperations.open();
                    mRecipeDetailItem = mRecipeDBOperations.GetRecipeDetail(strRecipeID);
                    mRecipeDBOperations.close();
                    //mark the recipe as saved so photos can be uploaded for it
                    mRecipeDetailItem.strRecipeSaved = "yes";
                }else{
                    // Online, a blank item is used and is filled once the detail data is
                    // retrieved.
                    mRecipeDetailItem = new RecipeDetailItem();
                }
            }
        } else {

            mRecipeDetailItem = new RecipeDetailItem();
        }

		mstrSelectedTab = "";
		// a recreated activity gets its tab fragments back from the manager; take them down first
		for (String strTab : new String[] {"recipe", "nutrition", "reviews", "related", "addphoto", "login", "trackerAppPrompt"}) {
			HideTabFragment(strTab);
		}
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.recipe_detail_nav_id);
        // Only these four tabs are reachable from the navigation bar; addphoto, login and
        // trackerAppPrompt are opened through the callbacks. Returning true shows the tapped item
        // as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.RDTabRecipe:
                        DoRDChangeTab("recipe");
                        break;
                    case R.id.RDTabNutrition:
                        DoRDChangeTab("nutrition");
                        break;
                    case R.id.RDTabReviews:
                        DoRDChangeTab("reviews");
                        break;
                    case R.id.RDTabRelated:
                        DoRDChangeTab("related");
                        break;

                }
                return true;
            }
        });
		BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
		// The details have not loaded yet, so the related tab gets the recipe name from the
		// intent, or " " if the extra is absent.
		if (bGoToRelatedTab == true) {
			String strPassedRecipeName = " ";
			if (intent.hasExtra("strPassedRecipeName")) {
				strPassedRecipeName = intent.getStringExtra("strPassedRecipeName");
			}
			mRecipeDetailItem.strRecipeName = strPassedRecipeName;
			DoRDChangeTab("related");
            // Selecting the item makes the listener call DoRDChangeTab("related") again, and that
            // call finds the tag unchanged and does nothing.
            bottomNavigationView.setSelectedItemId(R.id.RDTabRelated);
		} else{
			DoRDChangeTab("recipe");
		}
        LinearLayout llGoogleAd = (LinearLayout)findViewById(R.id.google_ad);
        if (llGoogleAd != null){
            llGoogleAd.setVisibility(View.GONE);
        }
		// Created here but not executed; PhotoSuccessfullyUploaded and onRestart replace it when a
		// refresh is needed.
		mSRDSparkRecipeDetailData = new SparkRecipeDetailData(this, mRecipeDetailItem, mRecipeDBOperations);
		PinIt.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
	}

	private void HideTabFragment(String strTabName){
		// Detaching keeps the fragment in the manager under its tag, so ShowTabFragment can attach
		// the same instance again with its state.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(strTabName);
		if (fragment != null){
			if (fragment.isDetached() == false) {
				getSupportFragmentManager().beginTransaction().detach(fragment).commit();
			}
		}
	}

	private void ShowTabFragment(String strTabName, String strFragmentName){
		// The first time a tab is shown, its fragment is created from the class name with mBundle
		// as arguments and added to R.id.container under the tab tag. Later it is only attached
		// again.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(strTabName);
		if (fragment == null){
			fragment = Fragment.instantiate(this, strFragmentName, mBundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, strTabName).commit();
		}else{
			if (fragment.isDetached() == true) {
				getSupportFragmentManager().beginTransaction().attach(fragment).commit();
			}
		}
	}

	private void DoRDChangeTab(String strNewTab){
		// Going from recipe to nutrition, for example, records nutrition, sets the transparent
		// status bar, shows the nutrition fragment, detaches the recipe fragment and logs
		// "recipe_nutrition". A tag with no matching case changes nothing.
		if (strNewTab.equals(mstrSelectedTab) == false) {
			// The old tag is kept before mstrSelectedTab is overwritten, so its fragment can still
			// be detached.
			String strOldTab = mstrSelectedTab;
			switch (strNewTab) {
				case "recipe":
					mstrSelectedTab = strNewTab;
					// The recipe and nutrition tabs use the transparent status bar; the other tabs
					// use SetStatusBarColor.
					SetStatusBarTransparentColor();
					ShowTabFragment(strNewTab, RecipeDetailDirectionsFragment.class.getName());
					HideTabFragment(strOldTab);
					DoFireBaseSelectContent("recipe_detail", _strRecipeID);
					break;
				case "nutrition":
					mstrSelectedTab = strNewTab;
					SetStatusBarTransparentColor();
					ShowTabFragment(strNewTab, RecipeDetailNutritionFragment.class.getName());
					HideTabFragment(strOldTab);
					DoFireBaseSelectContent("recipe_nutrition", _strRecipeID);
					break;
				case "reviews":
					mstrSelectedTab = strNewTab;
					SetStatusBarColor();
					ShowTabFragment(strNewTab, RecipeDetailRatingsFragment.class.getName());
					HideTabFragment(strOldTab);
					DoFireBaseSelectContent("recipe_reviews", _strRecipeID);
					break;
				case "related":
					mstrSelectedTab = strNewTab;
					SetStatusBarColor();
					ShowTabFragment(strNewTab, RecipeDetailRelatedFragment.class.getName());
					HideTabFragment(strOldTab);
					DoFireBaseSelectContent("recipe_related", _strRecipeID);
					break;
				case "addphoto":
					mstrSelectedTab = strNewTab;
					SetStatusBarColor();
					ShowTabFragment(strNewTab, RecipeDetailAddPhotoFragment.class.getName());
					HideTabFragment(strOldTab);
					DoFireBaseSelectContent("recipe_add_photo", _strRecipeID);
					break;
				case "login":
					mstrSelectedTab = strNewTab;
					SetStatusBarColor();
					ShowTabFragment(strNewTab, RecipeDetailLoginFragment.class.getName());
					HideTabFragment(strOldTab);
					DoFireBaseSelectContent("recipe_login", _strRecipeID);
					break;
				case "trackerAppPrompt":
					mstrSelectedTab = strNewTab;
					SetStatusBarColor();
					ShowTabFragment(strNewTab, RecipeDetailNeedTrackerApp.class.getName());
					HideTabFragment(strOldTab);
					DoFireBaseSelectContent("recipe_tracker_app_prompt", _strRecipeID);
					break;
			}
		}else{
			// Choosing reviews again, instead of switching, scrolls the review list back to the
			// top.
			if (strNewTab.equals("reviews")){
				RecipeDetailRatingsFragment rdrf = (RecipeDetailRatingsFragment)getSupportFragmentManager().findFragmentByTag(strNewTab);
				if (rdrf != null){
					rdrf.GoToTopOfReviewList();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bSuperOptionsItemSelectedReturn = true;
		int id = item.getItemId();

		if (id == android.R.id.home) {
			if ((mstrSelectedTab.equals("addphoto")) || (mstrSelectedTab.equals("login")) || (mstrSelectedTab.equals("trackerAppPrompt"))){
				BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.recipe_detail_nav_id);
				if (navigation != null) {
					navigation.setSelectedItemId(R.id.RDTabRecipe);
				}
				DoRDChangeTab("recipe");
			}else {
				finish();
			}
		}else{
			bSuperOptionsItemSelectedReturn = super.onOptionsItemSelected(item);
		}

		return bSuperOptionsItemSelectedReturn;
	}

    @Override
    public void RecipeEditedByUser(){
        mRecipeDBOperations.open();
        mRecipeDBOperations.DeleteRecipe(_strRecipeID);
        mRecipeDBOperations.close();
        RDASaveRecipeJustForApp();
    }

	//saves locally and, when logged in and online, also to the online favorites
    public void SaveRecipe(View view) {

		// The local save runs first, so strRecipeSaved is already "yes" before any login request
		// starts.
		RDASaveRecipeJustForApp();
        boolean bLoginStarted = false;
        if (HealthyRecipesUtility.isNetworkAvailable(this)) {
            // The login result comes back to this activity through ProcessLogin.
            final SparkRecipesLogin srSaveLogin = new SparkRecipesLogin(this, findViewById(R.id.container), this);
            // The online save is tried only when credentials are stored, the recipe has an id and
            // the built URL is not empty. An exception from execute counts as no login started.
            if ((srSaveLogin.areCredentialsSet() == true) && (!mRecipeDetailItem.strRecipeID.equals(""))) {
                String strSRLoginURL = srSaveLogin.GetSparkRecipesLoginSessionURL(HealthyRecipesUtility.CONSTLOGINFAVORITES);
                strSRLoginURL = srSaveLogin.GetSparkRecipesSaveFavoritesQSElements(strSRLoginURL, mRecipeDetailItem.strRecipeID);
                if (!strSRLoginURL.equals("")) {
                    try {
                        srSaveLogin.execute(strSRLoginURL);
                        bLoginStarted = true;
                    } catch (Exception e) {
                    }
                }
            }
        }
        // With no login request in flight ProcessLogin will not run, so a pending tracker launch
        // happens here instead.
        if (!bLoginStarted && _bNeedToTrackRecipeWithTracker) {
            _bNeedToTrackRecipeWithTracker = false;
            TrackFoodWithTracker();
        }

        // This alert is shown whether or not the online save was attempted.
        AlertDialog.Builder GLSaveAlert = new AlertDialog.Builder(this);
        GLSaveAlert.setTitle("Recipe Saved");
        GLSaveAlert.setMessage("The recipe has been saved to your favorites.");
        GLSaveAlert.setPositiveButton("OK", null);
        GLSaveAlert.show();
    }

    @Override
    public boolean IsMeldaVelTrackerAppInstalled() {
        // The tracker app counts as installed when the package manager knows its package name;
        // NameNotFoundException means it is missing.
        String strTrackerPackageName = "com.meldavel.androidtracker";
        boolean bIsTrackerAppInstalled = false;

        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(strTrackerPackageName, PackageManager.GET_ACTIVITIES);
            bIsTrackerAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            bIsTrackerAppInstalled = false;
        }

        return bIsTrackerAppInstalled;
    }

    @Override
	public void SaveRecipeForTracker(View view) {
        // strRecipeSaved becomes "yes" in RDASaveRecipeJustForApp. Otherwise the recipe is saved
        // first and the tracker is launched from ProcessLogin, or from SaveRecipe when no login runs.
        if (mRecipeDetailItem.strRecipeSaved.equals("yes")){
            TrackFoodWithTracker();
        }else {
            _bNeedToTrackRecipeWithTracker = true;
            SaveRecipe(view);
        }
	}

	@Override
	public void DoLoginForTracker(View view) {
		GoToLogin(view);
	}

	public void DoManageRecipePhotos(){
		// The editor opens in photo-management mode, and this screen finishes, so back from the
		// editor does not return here.
		if (!_strRecipeID.equals("")) {
			Intent intent1 = new Intent(RecipeDetailActivity.this,
					RecipeCalculatorActivity.class);
			intent1.putExtra("edit_recipe", "yes");
			intent1.putExtra("manage_photos", "yes");
			intent1.putExtra("edit_id", _strRecipeID);
			startActivity(intent1);
			finish();
		}
	}

	public void EditRecipe(View view){
		// Same as DoManageRecipePhotos without the manage_photos extra.
		if (!_strRecipeID.equals("")) {
			Intent intent = new Intent(RecipeDetailActivity.this,
					RecipeCalculatorActivity.class);
			intent.putExtra("edit_recipe", "yes");
			intent.putExtra("edit_id", _strRecipeID);
			startActivity(intent);
			finish();
		}
	}

    public void GetTrackerApp(View v){
        // Tries the store app's market scheme first and falls back to the store web page when no
        // activity handles that scheme.
        Uri trackerURL = Uri.parse("market://details?id=com.meldavel.androidtracker");
        Intent trackerIntent = new Intent(Intent.ACTION_VIEW, trackerURL);
        try {
            startActivity(trackerIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.meldavel.androidtracker")));
        }
    }

	@Override
	public void DoRegistrationForTracker(View view) {
		GoToRegister(view);
	}

    public void TrackFoodWithTracker(){
		// Opens the tracker through its deep-link scheme with this recipe's id.
		Uri trackerURL = Uri.parse("sparkpeopletracker://food-recipe/" + _strRecipeID);
		try {
			Intent trackerIntent = new Intent(Intent.ACTION_VIEW, trackerURL);
			startActivity(trackerIntent);
		} catch (Exception e) {
			//the tracker app could not be opened, so send the user to the store
            GetTrackerApp(null);
		}
    }

	public void GoToPriorScreen(View view) {
		finish();
		// Only the exit animation is overridden; 0 means no enter animation.
		overridePendingTransition(0,
				R.anim.sr_slide_out_right);
	}

    public void ShowMoreImages(View view){
        // The images dialog is shown only for a recipe with an id, and each time it opens a
        // "more_images" event is logged.
        if ((mRecipeDetailItem!= null) && (!mRecipeDetailItem.strRecipeID.equals(""))){
            long lRecipeID = Long.parseLong(mRecipeDetailItem.strRecipeID);
            FragmentManager fm = getSupportFragmentManager();
            RecipeImagesDialog.newInstance(lRecipeID, mRecipeDetailItem.strRecipeName).show(fm, "moreimages");
            DoFireBaseSelectContent("more_images", mRecipeDetailItem.strRecipeID);
        }
    }

	/**
	 * Set by DoGoogleAppIndex and read by GetViewAction and indexRecipe.
	 */
	private static String strGoogleIndexTitle;
	private static String strGoogleWebURL;
	/**
	 * Set once a recipe has been indexed; cleared in onCreate and onStop.
	 */
	private static boolean bAlreadyGoogleIndexed;
	/**
	 * Base web URL of a recipe. The id is appended for indexing and sharing.
	 */
	private static final String GET_WEBVIEW_RECIPE_DETAIL = "https://meals.healthsite.example/recipe-detail.asp?recipe=";


	private void DoMissingAppAlert(String strMissingAppMessage){
		AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
		adBuilder.setMessage(strMissingAppMessage);
		// Not cancelable, so only the button closes the alert.
		adBuilder.setCancelable(false);
		adBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog ad = adBuilder.create();
		ad.show();
	}

	/**
	 * Picks the first resolved activity whose package name, lowercased, contains strAppName, and
	 * makes the intent point to it. strAppName therefore has to be lowercase; "mail" matches a
	 * package containing "Mail". If none matches, the missing-app alert is shown.
	 */
	private boolean IsAppInstalled(Intent sharingIntent, String strAppName, String strMissingAppMessage){
		boolean bPackageFound = false;
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, 0);
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String strPackageName = ri.activityInfo.packageName;
			String strClassName = ri.activityInfo.name;
			if(strPackageName.toLowerCase().contains(strAppName)) {
                sharingIntent.setClassName(strPackageName, strClassName);
				bPackageFound = true;
				break;
			}
		}
		if (bPackageFound == false){
			DoMissingAppAlert(strMissingAppMessage);
		}
		return bPackageFound;
	}

	public void ShareViaPinterest(View v){
		boolean bTryToPin = true;
		if (bTryToPin){
			PinIt pi = new PinIt();
			// A recipe without an image is pinned with a generic image.
			if (mRecipeDetailItem.strImagePath.equals("")){
				pi.setImageUrl("http://assets.cookbook.example/images/cookbook_generic_735x735.jpg");
			}else{
				pi.setImageUrl(mRecipeDetailItem.strImagePath);
			}
			// The id is URL-encoded before the tracking query parameters are appended.
			pi.setUrl(GET_WEBVIEW_RECIPE_DETAIL + GetURLEncodedString(mRecipeDetailItem.strRecipeID) + "&utm_source=pinterest&utm_medium=social&utm_content=android-healthy-recipes&utm_campaign=social-share-button");
			pi.setDescription(mRecipeDetailItem.strRecipeName + " via @HealthSite");

			pi.doPinIt(this);

			// The share event is logged once doPinIt returns, whatever the user then does in the
			// pin flow.
			DoFireBaseShare("pinterest", _strRecipeID);
		}
	}

	@Override
	public void GoToLogin(View view) {
		// Opens a separate login screen. This is different from the login tab that RDALogin shows
		// inside this activity.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(0,
				R.anim.sr_slide_out_right);

	}

	// Like GoToLogin, the recipe stays open under the register screen
	@Override
	public void GoToRegister(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery pick that is not RESULT_OK, or a crop that is not RESULT_OK, falls through to
		// the Facebook callback manager at the end.
		if (requestCode == CHOOSE_IMAGE && resultCode == RESULT_OK) {
			if ((data != null)){
				try {
					Uri selectedImage = data.getData();
					// Asks the provider for the picked image's file path in the DATA column. A
					// null cursor throws inside the try and ends in the alert below.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					String picturePath;
					try {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					// With no file path, the image is decoded at screen size, written as a JPEG at
					// quality 100 to the app-private file "srworkingimage", and that file name is
					// passed on. If decoding gives no bitmap, the crop screen receives null.
					if (picturePath == null){
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int iWidthInPixels = 0;
                        int iHeightInPixels = 0;
                        if (metrics != null){
                            iWidthInPixels = metrics.widthPixels;
                            iHeightInPixels = metrics.heightPixels;
                        }
						DownloadGalleryImage dgi = new DownloadGalleryImage(this, selectedImage, iWidthInPixels, iHeightInPixels);
						Bitmap bmp = dgi.GetBitmapFromGallery();
						if (bmp != null){
							// MODE_PRIVATE replaces any earlier working image.
							FileOutputStream out = this.openFileOutput("srworkingimage", Context.MODE_PRIVATE);
							try {
								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
								out.write(bytes.toByteArray());
							} finally {
								out.close();
							}
							picturePath = "srworkingimage";
						}
					}
					Intent i = new Intent(this, PhotoCropActivity.class);
					i.putExtra("working_picture", picturePath);
					startActivityForResult(i, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
				} catch (Exception e) {
					Log.d("Getting Bitmap", String.valueOf(e.getMessage()));
					DoMissingAppAlert("Unable to load the chosen image.");
				}
			}
		}else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			// The camera wrote to the file set up by TakePhoto, so the static path is passed on
			// and the returned intent is not read.
			if (resultCode == RESULT_OK) {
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
		}else if (requestCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null){
				String strWorkingImage = data.getStringExtra("working_picture");
				if (!strWorkingImage.equals("")){
					// The cropped image reaches the add-photo fragment only if that fragment
					// exists; otherwise the result is dropped.
					RecipeDetailAddPhotoFragment rdapf = (RecipeDetailAddPhotoFragment)getSupportFragmentManager().findFragmentByTag("addphoto");
					if (rdapf != null){
						rdapf.UpdateRecipeImage(strWorkingImage);
					}
				}
			}
		}else{
			// Everything else, such as Facebook share results, goes to the callback manager.
			mcallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void ShareViaFacebook(View v){
		// canShow checks whether the share dialog can show link content; if it cannot, the
		// missing-app alert is shown instead.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			String strFaceBookImage = "";
			if (mRecipeDetailItem.strImagePath.equals("")){
				strFaceBookImage = "http://assets.cookbook.example/images/cookbook_generic_735x735.jpg";
			}else{
				strFaceBookImage = mRecipeDetailItem.strImagePath;
			}
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle("CookBook")
					.setContentDescription("I just found this great recipe, " + mRecipeDetailItem.strRecipeName + ", on the Healthy Recipes by CookBook Android app.  Find this and more healthy recipes on cookbook.example")
					.setContentUrl(Uri.parse(GET_WEBVIEW_RECIPE_DETAIL + GetURLEncodedString(mRecipeDetailItem.strRecipeID) + "&utm_source=facebook&utm_medium=social&utm_content=android-healthy-recipes&utm_campaign=social-share-button"))
					.setImageUrl(Uri.parse(strFaceBookImage))
					.build();
			mshareDialog.show(linkContent);
			DoFireBaseShare("facebook", _strRecipeID);
		}else{
			DoMissingAppAlert("You must install the Facebook app to share on Facebook.");
		}
	}

	public void ShareViaEmail(View v){
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type limits the handlers to email apps.
        sharingIntent.setType("message/rfc822");
        String strImagePart = "";
        if (mRecipeDetailItem.strImagePath.equals("") == false) {
        }
        String strBody = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head><body dir=\"auto\">"
                + strImagePart + "<p>I think you'll like this recipe I discovered on <a href=\"http://www.cookbook.example\">cookbook.example</a>!</p><p><a style=\"color:#006600;font-weight:bold;font-size:14pt\" href=\"http://meals.healthsite.example/recipe-detail.asp?recipe=" + GetURLEncodedString(mRecipeDetailItem.strRecipeID) + "\">" + mRecipeDetailItem.strRecipeName + "</a><br>(<a style=\"color:#444444;font-weight:normal;font-size:11pt\" href=\"http://meals.healthsite.example/recipe-detail.asp?recipe=" + GetURLEncodedString(mRecipeDetailItem.strRecipeID) + "\">http://meals.healthsite.example/recipe-detail.asp?recipe=" + GetURLEncodedString(mRecipeDetailItem.strRecipeID) + "</a>)</p><p><a href=\"http://www.healthsite.example/app/healthy-recipes.asp\">Download the FREE HealthSite Healthy Recipes app</a></p></body></html>";
		String strSubject = "Try this great recipe from cookbook.example";

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, 0);
		// If no activity handles the email intent, the missing-app alert is shown instead.
		if (resInfo.size() > 0){
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
			// Html.fromHtml turns the HTML body into styled text for the email app.
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(strBody));
			startActivity(Intent.createChooser(sharingIntent, "share using"));
			DoFireBaseShare("email", _strRecipeID);
		}else{
			DoMissingAppAlert("You must install an email client to share via email.");
		}
	}

	public void DoUploadPhotoFragment(View v){
		// A View-taking wrapper around the add-photo tab switch; RDADoPhotoUpload calls it with
		// null.
		DoRDChangeTab("addphoto");
	}

	public void DoChoosePhoto(View v){
		AlertDialog.Builder ChoosePhotoAlert = new AlertDialog.Builder(this);
		ChoosePhotoAlert.setTitle("Choose Image:");
		ChoosePhotoAlert.setMessage("");
		// Take a Photo is offered only on devices that report a camera. Both choices go through a
		// permission check before any activity starts.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			ChoosePhotoAlert.setPositiveButton("Take a Photo", new
					DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CheckTakePhotoPermissions();
						}
					});
		}
		ChoosePhotoAlert.setNegativeButton("Choose Existing", new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CheckChoosePhotoPermissions();
					}
				});
		ChoosePhotoAlert.show();
	}

	public void ChooseExisting(){
		// The result comes back to onActivityResult under CHOOSE_IMAGE.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, CHOOSE_IMAGE);
	}

	/**
	 * Permission request codes are matched in onRequestPermissionsResult.
	 */
	private static final int SR_PERMISSIONS_CHOOSE_PHOTO = 2;

	public void CheckChoosePhotoPermissions(){
		// Reading the gallery needs READ_EXTERNAL_STORAGE. Once it is granted the picker opens at
		// once; otherwise onRequestPermissionsResult continues.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, SR_PERMISSIONS_CHOOSE_PHOTO);
		} else {
			ChooseExisting();
		}
	}

	private static final int SR_PERMISSIONS_TAKE_PHOTO = 1;

	public void CheckTakePhotoPermissions(){
        //the camera photo is written to shared storage, so the write permission is needed
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, SR_PERMISSIONS_TAKE_PHOTO);
        } else {
			TakePhoto();
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array, which happens when a request is interrupted, counts as
		// denied.
		switch(requestCode){
			case SR_PERMISSIONS_TAKE_PHOTO:
				if ((grantResults.length > 0) &&
						(grantResults[0] == PackageManager.PERMISSION_GRANTED)){
					TakePhoto();
				}else{
					// When the platform says a rationale should be shown, the user can retry.
					// Otherwise, as after a permanent denial, the user is sent to the settings.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						AlertDialog.Builder PermissionRationaleAlert = new AlertDialog.Builder(this);
						PermissionRationaleAlert.setTitle("Permission Rationale");
						PermissionRationaleAlert.setMessage("The Storage Permission is required for this feature.");
						PermissionRationaleAlert.setPositiveButton("Try Again", new
								DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										CheckTakePhotoPermissions();
									}
								});
						PermissionRationaleAlert.setNegativeButton("Cancel", new
								DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						PermissionRationaleAlert.show();
					}else{
						AlertDialog.Builder NoPermissionsAlert = new AlertDialog.Builder(this);
						NoPermissionsAlert.setTitle("Permission Denied");
						NoPermissionsAlert.setMessage("To take a picture go to your settings and enable the storage permission.");
						NoPermissionsAlert.setPositiveButton("OK", null);
						NoPermissionsAlert.show();
					}
				}
				break;
			case SR_PERMISSIONS_CHOOSE_PHOTO:
				if ((grantResults.length > 0) &&
						(grantResults[0] == PackageManager.PERMISSION_GRANTED)){
					ChooseExisting();
				}else{
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)){
						AlertDialog.Builder PermissionRationaleAlert = new AlertDialog.Builder(this);
						PermissionRationaleAlert.setTitle("Permission Rationale");
						PermissionRationaleAlert.setMessage("The Storage Permission is required for this feature.");
						PermissionRationaleAlert.setPositiveButton("Try Again", new
								DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										CheckChoosePhotoPermissions();
									}
								});
						PermissionRationaleAlert.setNegativeButton("Cancel", new
								DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						PermissionRationaleAlert.show();
					}else{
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

	public void TakePhoto(){
		// If getOutputMediaFileUri returns null, for example when the folder cannot be created,
		// nothing is started.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, this);
			if (fileUri != null){
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}
		}
	}

	private static Uri getOutputMediaFileUri(int type, Context context) {
		Uri mediaFileUri = null;
		File fOutputFile = getOutputMediaFile(type);
		if (fOutputFile != null) {
			// The authority is the package name plus ".provider", so a FileProvider with that
			// authority must be declared for the app.
			mediaFileUri = FileProvider.getUriForFile(context, context.getApplicationContext()
					.getPackageName() + ".provider", fOutputFile);
		}
		return mediaFileUri;
	}

	private static File getOutputMediaFile(int type) {
		// Returns null when the folder cannot be created or when the type is not MEDIA_TYPE_IMAGE.
		// Both branches below build the same name.
		File mediaFile = null;
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CookBook");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("CookBook", "failed to create directory");
			}else{
				// Names follow IMGPEP_ plus a yyyyMMdd_HHmmss timestamp plus .jpg, so two photos
				// taken in the same second get the same name.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				if (type == MEDIA_TYPE_IMAGE) {
					// Setting the static path here is how the camera branch of onActivityResult
					// finds the photo.
					strCameraPhotoPath = mediaStorageDir.getPath() + File.separator +
							"IMGPEP_" + timeStamp + ".jpg";
					mediaFile = new File(strCameraPhotoPath);
				}
			}
		}else{
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			if (type == MEDIA_TYPE_IMAGE) {
				strCameraPhotoPath = mediaStorageDir.getPath() + File.separator +
						"IMGPEP_" + timeStamp + ".jpg";
				mediaFile = new File(strCameraPhotoPath);
			}
		}
		return mediaFile;
	}
}
