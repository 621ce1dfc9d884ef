/*
 * Runs the floating action button menu and the collapsing toolbar on a recipe detail screen, and
 * reacts to recipe data, image data and photo-report results that arrive through two listener
 * interfaces. SetupFabAndToolbar must run after _rootView is set, because the data callbacks only
 * adjust the menu rows it looks up. When recipe data arrives, SRRDLRecipeDataRetrieved uses the
 * saved flag, the image count and the creator number to relabel the save row, to choose between a
 * more-images button and a report-photo button, and to show the edit row only to the owner. The
 * save, track, grocery, images and upload actions close the menu first and then pass the request
 * to the hosting activity through mRDACallback or _Trackerlistener, which are set in onAttach and
 * cleared in onDetach.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.callbacks.RecipeDetailsActivityCallback;
import com.meldavel.android.cookbook.callbacks.TrackerInformation;
import com.meldavel.android.cookbook.listeners.SparkRecipeRecipeDataListener;
import com.meldavel.android.cookbook.listeners.SparkRecipesReportRecipeListener;
import com.meldavel.android.cookbook.model.RecipeDetailItem;
import com.meldavel.android.cookbook.retrievers.DownloadSRImageBase;
import com.meldavel.android.cookbook.retrievers.SparkRecipeDetailData;
import com.meldavel.android.cookbook.retrievers.SparkRecipesReportRecipe;

import org.json.JSONObject;

/**
 * Nothing in this class assigns _rootView or mRecipeDetailItem; they are protected so that code
 * outside it can fill them before the setup and data methods run.
 */
public class RecipeDetailFabBaseFragment extends Fragment
    implements SparkRecipeRecipeDataListener, SparkRecipesReportRecipeListener {

  // which items to show depend on many things
  protected boolean mbUserCreatedNeedToSaveRecipe = false;
  /**
   * When true, the next ProcessRecipeDataNewImageData call made while the network is up reports
   * the edit to the tracker listener and clears the flag.
   */
  protected boolean mbUserEditedRecipe = false;
  protected View _rootView;
  protected TrackerInformation _Trackerlistener;
  protected RecipeDetailsActivityCallback mRDACallback;
  /**
   * Passed to the image download task; it stays 0 unless something outside this class sets it.
   */
  protected int miScreenWidth = 0;

  // FAB menu views
  protected FloatingActionButton mFab;
  protected View mvFabMenuBack;
  protected ConstraintLayout mCLFabMenu;

  protected LinearLayout mllFabSaveRecipe;
  protected LinearLayout mllFabTrackRecipe;
  protected LinearLayout mllFabGrocery;
  protected LinearLayout mllFabMoreImages;
  protected LinearLayout mllFabUploadPhoto;
  protected LinearLayout mllFabEdit;

  protected FloatingActionButton mfabSaveRecipe;
  protected FloatingActionButton mfabTrackRecipe;
  protected FloatingActionButton mfabGrocery;
  protected FloatingActionButton mfabMoreImages;
  protected FloatingActionButton mfabReportImage;
  protected FloatingActionButton mfabUploadPhoto;
  protected FloatingActionButton mfabEditRecipe;

  protected Animation mfabOpenAnimation;
  protected Animation mfabCloseAnimation;
  /**
   * True from expandFabMenu until closeFabMenu; BackPressedShouldActivityProcessBackPress reads it
   * so that a back press which only closes the menu is not also handled by the activity.
   */
  protected boolean mbIsFABMenuOpen = false;
  /**
   * Set by SaveRecipeToFavorites; the next expandFabMenu applies the saved label and listeners
   * once and then clears it.
   */
  private boolean mbNeedToUpdateFabSaveStateAfterSave = false;

  protected RecipeDetailItem mRecipeDetailItem;

  protected SparkRecipeDetailData mSparkRecipeDetailData;

  protected boolean mbMoreImagesToSee = false;
  /**
   * Decides whether the edit row animates with the menu; set only by DoRecipeOwnerStuff.
   */
  protected boolean mbUserOwnsRecipe = false;
  /**
   * Decides whether the images row animates with the menu; ShowMoreImages sets it from
   * iNumberOfImages > 0.
   */
  protected boolean mbRecipeHasImages= false;

  /////////////////////////////////////////////////////////////////////////////////////////////
  // implement SparkRecipeRecipeDataListener
  /////////////////////////////////////////////////////////////////////////////////////////////
  public void ProcessRecipeDataForFavorites(int iPosition) {
  }
  public void ProcessRecipeDataForShoppingList(int iPosition) {
  }
  /**
   * Swaps between the direction title in the layout and the collapsing toolbar title as the app
   * bar scrolls. It reads mRecipeDetailItem only when the bar moves, so the item must be loaded
   * before the user scrolls.
   */
  public void SRRDLSetupCollapsibleToolbar() {
    CollapsingToolbarLayout collapsingToolbarLayout =
        (CollapsingToolbarLayout) _rootView.findViewById(R.id.collapsing_toolbar);
    if (collapsingToolbarLayout != null) {
      AppBarLayout appBarLayout = (AppBarLayout) _rootView.findViewById(R.id.app_bar_layout);
      if (appBarLayout != null) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
          boolean isShow = true;
          // -1 marks the range as not yet measured; it is read from the app bar once, on the first
          // offset callback, and then kept.
          int scrollRange = -1;
          // Makes the collapsed branch run once for each scroll away from the top; it is re-armed
          // only when the bar returns to offset 0 or above.
          boolean bNeedToShowTitle = true;

          @Override
          public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (scrollRange == -1) {
              scrollRange = appBarLayout.getTotalScrollRange();
            }
            // The offset is 0 when the bar is fully expanded and grows more negative as it
            // collapses. At the top the toolbar title is set to a single space and the title in
            // the layout is shown.
            if (verticalOffset >= 0) {
              collapsingToolbarLayout.setTitle(" ");
              TextView tv = (TextView)appBarLayout.findViewById(R.id.RecipeDetailDirectionTitle);
              if (tv != null) {
                tv.setVisibility(View.VISIBLE);
              }
              isShow = true;
              bNeedToShowTitle = true;
            } else if(scrollRange + verticalOffset >= 0 && bNeedToShowTitle) {
              // While the offset stays within the measured range the sum is not negative, so this
              // runs on the first scroll up. For example, with range 300 and offset -10 the sum is
              // 290 >= 0, and the recipe name replaces the title in the layout.
              collapsingToolbarLayout.setTitle(mRecipeDetailItem.strRecipeName);
              TextView tv = (TextView)appBarLayout.findViewById(R.id.RecipeDetailDirectionTitle);
              if (tv != null) {
                tv.setVisibility(View.GONE);
              }
              bNeedToShowTitle = false;
            }
          }
        });
      }
    }
  }
  /**
   * Applies the loaded item to the menu. Only an exact "yes" in strRecipeSaved relabels the save
   * row, and strRecipeSaved must not be null. Nothing happens if mRecipeDetailItem is null.
   */
  @Override
  public void SRRDLRecipeDataRetrieved() {
    if (mRecipeDetailItem != null) {
      if (mRecipeDetailItem.strRecipeSaved.equals("yes")) {
        ShowRecipeSavedMessage(true);
      } else {
        ShowRecipeSavedMessage(false);
      }

      // A count of 1 still passes false here, but ShowMoreImages then offers the report button; a
      // count of 0 hides the row.
      if (mRecipeDetailItem.iNumberOfImages > 1) {
        ShowMoreImages(true);
      } else {
        ShowMoreImages(false);
      }
      DoRecipeOwnerStuff(mRecipeDetailItem.lCreatorUserNumber);
    }
  }
  /**
   * A logged-in number of 0 means nobody is logged in, so the recipe has no owner even when the
   * creator number is also 0.
   */
  private void DoRecipeOwnerStuff(long lUserNumber) {
    long lLoggedInUser = GetLoggedInUserNumber();
    if (lLoggedInUser != 0) {
      if (lLoggedInUser == lUserNumber) {
        mbUserOwnsRecipe = true;
        if (mllFabEdit != null) {
          mllFabEdit.setVisibility(View.VISIBLE);
        }
        if (mllFabUploadPhoto != null && _rootView != null) {
          TextView tvUpload = (TextView) _rootView.findViewById(R.id.tvFabUpload);
          if (tvUpload != null) {
            tvUpload.setText("Upload and Manage Photos");
          }
          // For the owner, this listener replaces the one set in SetupFabAndToolbar, so tapping
          // the upload row opens photo management instead of DoPhotoUpload.
          mllFabUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              DoManagePhotos();
            }
          });
        }

      } else {
        mbUserOwnsRecipe = false;
        if (mllFabEdit != null) {
          // INVISIBLE rather than GONE keeps the row's space in the menu layout.
          mllFabEdit.setVisibility(View.INVISIBLE);
        }
      }
    } else{
      mbUserOwnsRecipe = false;
      if (mllFabEdit != null) {
        mllFabEdit.setVisibility(View.INVISIBLE);
      }
    }
  }
  /**
   * Relabels the save row and rewires both the row and its button so they only close the menu,
   * which stops a second save request from this menu.
   */
  private void DoRecipeSavedFabChanges() {
    if (mllFabSaveRecipe != null && _rootView != null) {
      if (mllFabSaveRecipe != null && mfabSaveRecipe != null) {
        TextView tv = (TextView) _rootView.findViewById(R.id.tvFabSave);
        if (tv != null) {
          tv.setText("Recipe Saved");
        }
        mllFabSaveRecipe.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            closeFabMenu();
          }
        });
        mfabSaveRecipe.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            closeFabMenu();
          }
        });
      }
    }
  }
  private void DoManagePhotos() {
    if (mRDACallback != null) {
      mRDACallback.RDAManageRecipePhotos();
    }
  }
  /**
   * With false, the save row keeps the wiring from SetupFabAndToolbar; nothing is reverted.
   */
  private void ShowRecipeSavedMessage(boolean bShowRecipeSavedMessage) {
    // recipe already saved, update the save button
    if (bShowRecipeSavedMessage) {
      DoRecipeSavedFabChanges();
    }
  }
  /**
   * Chooses what the images row offers. With true it shows the more-images button, which opens the
   * gallery. With exactly one image it shows the report button, which asks to report that photo.
   * Otherwise it hides the row. If SetupFabAndToolbar has not run, only mbMoreImagesToSee changes.
   */
  private void ShowMoreImages(boolean bShowMoreImagesButton) {
    mbMoreImagesToSee = bShowMoreImagesButton;
    if (mllFabMoreImages != null && _rootView != null) {
      if (mRecipeDetailItem != null) {
        if (mfabMoreImages != null && mfabReportImage != null) {
          if (mRecipeDetailItem.iNumberOfImages > 0) {
            mbRecipeHasImages = true;
          } else {
            mbRecipeHasImages = false;
          }
          if (bShowMoreImagesButton) {
            mllFabMoreImages.setVisibility(View.VISIBLE);
            mllFabMoreImages.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                SeeMoreImages(view);
              }
            });
            mfabMoreImages.setVisibility(View.VISIBLE);
            TextView tv = (TextView) _rootView.findViewById(R.id.tvFabImages);
            if (tv != null) {
              tv.setVisibility(View.VISIBLE);
            }
            mfabReportImage.setVisibility(View.GONE);
            TextView tv2 = (TextView) _rootView.findViewById(R.id.tvFabReportImage);
            if (tv2 != null) {
              tv2.setVisibility(View.GONE);
            }
          } else if (mRecipeDetailItem.iNumberOfImages == 1) {
            // only one image, offer to report it
            mllFabMoreImages.setVisibility(View.VISIBLE);
            mllFabMoreImages.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                DoReportImage();
              }
            });
            mfabMoreImages.setVisibility(View.GONE);
            TextView tv = (TextView) _rootView.findViewById(R.id.tvFabImages);
            if (tv != null) {
              tv.setVisibility(View.GONE);
            }
            mfabReportImage.setVisibility(View.VISIBLE);
            TextView tv2 = (TextView) _rootView.findViewById(R.id.tvFabReportImage);
            if (tv2 != null) {
              tv2.setVisibility(View.VISIBLE);
            }
          } else {
            // The row is INVISIBLE while both buttons and labels are GONE; mbRecipeHasImages is
            // false here, so the row is also left out of the menu animations.
            mllFabMoreImages.setVisibility(View.INVISIBLE);
            mfabMoreImages.setVisibility(View.GONE);
            TextView tv = (TextView) _rootView.findViewById(R.id.tvFabImages);
            if (tv != null) {
              tv.setVisibility(View.GONE);
            }
            mfabReportImage.setVisibility(View.GONE);
            TextView tv2 = (TextView) _rootView.findViewById(R.id.tvFabReportImage);
            if (tv2 != null) {
              tv2.setVisibility(View.GONE);
            }
          }
        }
      }
    }
  }

  // implement SparkRecipesReportRecipeListener
  public void ProcessReportRecipeResponse(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData ) {
    // bTryUserNumber is not read. On success the JSON response carries report_photo_error equal to
    // "none". Any other value is shown as the error text. A missing key or a body that cannot be
    // parsed gets the generic message.
    if (bLoginError) {
      ShowErrorMessage("Oops", "You must log in to report a photo.");
    } else {
      try {
        JSONObject jsonReader = new JSONObject(strReturnedData);
        if (jsonReader.has("report_photo_error")) {
          String strReportPhotoError = jsonReader.getString("report_photo_error");
          if (strReportPhotoError.equals("none")) {
            ShowErrorMessage("Thank You", "The image has been reported.");
          } else {
            ShowErrorMessage("Oops", strReportPhotoError);
          }
        } else {
          ShowErrorMessage("Oops", "There was a problem reporting the photo.");
        }
      } catch (Exception e) {
        ShowErrorMessage("Oops", "There was a problem reporting the photo.");
      }
    }
  }

  /**
   * Does the work that waits for recipe data: a pending save of a user-created recipe, a pending
   * edit report, the main image download, then the app index and ad zones. Each step checks the
   * network on its own, and the two flags are cleared only when the network is up, so they run
   * again on a later call. strImagePath must not be null; an empty path skips the download.
   */
  public void ProcessRecipeDataNewImageData(View currentView, String strImagePath) {
    if (mbUserCreatedNeedToSaveRecipe && HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
      if (mRDACallback != null) {
        mRDACallback.RDASaveRecipeJustForApp();
      }
      mbUserCreatedNeedToSaveRecipe = false;
    }
    if (mbUserEditedRecipe && HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
      if (_Trackerlistener != null){
        _Trackerlistener.RecipeEditedByUser();
      }
      mbUserEditedRecipe = false;
    }

    if (!strImagePath.equals("") && HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
      // The image view is looked up in currentView, not in _rootView.
      ImageView iv = (ImageView)currentView.findViewById(R.id.rdRecipeImage);
      if (iv != null) {
        DownloadSparkRecipeImageTask dlsritImageTask =
            new DownloadSparkRecipeImageTask(iv, getActivity(), miScreenWidth);
        dlsritImageTask.execute(strImagePath);
      }
    }

    // ad zones are loaded by subclasses through GetAdZones
    if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
      if (mRDACallback !=null) {
        mRDACallback.RDADoGoogleAppIndex();
      }
      GetAdZones();
    }
  }
  /**
   * Being static, the task keeps no reference to the fragment, only to the image view and the
   * activity.
   */
  private static class DownloadSparkRecipeImageTask extends DownloadSRImageBase {
    protected ImageView bmImage;
    protected Activity _activity;

    public DownloadSparkRecipeImageTask(ImageView bmImage, Activity activity, int iScreenWidth) {
      // The base class receives null and 0 as its first and third arguments; the miSRImageWidth
      // read below is a field of DownloadSRImageBase.
      super(null, iScreenWidth, 0);
      this.bmImage = bmImage;
      _activity = activity;
    }

    /**
     * A portrait bitmap narrower than half of miSRImageWidth gets its view resized to that height
     * while keeping its aspect ratio. For example, a 200x400 bitmap with miSRImageWidth 1080
     * passes 400 < 1080, the ratio is 0.5, and the view becomes 540 wide and 1080 tall.
     */
    protected void onPostExecute(Bitmap result) {
      boolean bBitmapDisplayed = false;

      // This path needs the view already laid out (width > 0) and a positive screen density;
      // otherwise the fallback below sets the bitmap without resizing.
      if ((bmImage.getWidth() > 0) && (result != null) &&
          (_activity.getResources().getDisplayMetrics().density > 0.0f)) {
        Bitmap scaledBitmap = result;
        try {
          if ((scaledBitmap.getHeight() > scaledBitmap.getWidth()) && (miSRImageWidth > 0)) {
            if ((scaledBitmap.getWidth() * 2) < miSRImageWidth) {
              float fWidthHeightRatio =  (float)scaledBitmap.getWidth() / (float)scaledBitmap.getHeight();
              bmImage.getLayoutParams().height = miSRImageWidth;
              bmImage.getLayoutParams().width = (int) (miSRImageWidth * fWidthHeightRatio);
            }
          }
          bmImage.setImageBitmap(scaledBitmap);
          if (scaledBitmap != result) {
            result.recycle();
          }
          bBitmapDisplayed = true;
        } catch (Exception e) {
        }
      }
      // Also covers an exception while changing the layout params; a recycled bitmap is not set.
      if ((!bBitmapDisplayed) && (result != null)) {
        if (!result.isRecycled()) {
          bmImage.setImageBitmap(result);
        }
      }
    }
  }

  /**
   * Both fields take the host cast to RecipeDetailActivity. Under any other host the cast fails
   * and both stay null, and each use in this class checks for null.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      _Trackerlistener = (RecipeDetailActivity)getActivity();
    } catch (ClassCastException e) {
      // do nothing
    }
    try {
      mRDACallback = (RecipeDetailActivity)getActivity();
    } catch (ClassCastException e) {
      // do nothing
    }
  }
  /**
   * After detachment, clicks that reach these fields see null and do nothing.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    _Trackerlistener = null;
    mRDACallback = null;
  }

  /**
   * Called only when the network is up, right after RDADoGoogleAppIndex.
   */
  protected void GetAdZones() {
    // subclasses that show ads load them here
  }
  /**
   * Looks up the menu views in _rootView and wires the default click listeners. The later data
   * callbacks skip their view changes while these fields are null. The backdrop and the save,
   * track, grocery, upload and edit rows are used without null checks, so the layout must contain
   * them. The toolbar branch requires an AppCompatActivity host.
   */
  protected void SetupFabAndToolbar() {
    Toolbar tb = (Toolbar) _rootView.findViewById(R.id.toolbar);
    if (tb != null) {
      ((AppCompatActivity)getActivity()).setSupportActionBar(tb);
      ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
      ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }
    mFab = (FloatingActionButton) _rootView.findViewById(R.id.fabID);
    if (mFab != null) {
      mFab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          expandFabMenu();
        }
      });
    }
    mfabOpenAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_details_open);
    mfabCloseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_details_open);
    mvFabMenuBack = (View) _rootView.findViewById(R.id.vFabMenuBack);
    mvFabMenuBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        closeFabMenu();
      }
    });
    // The backdrop starts out not taking clicks while the menu is closed; expandFabMenu turns
    // clicks on.
    mvFabMenuBack.setClickable(false);

    mCLFabMenu = (ConstraintLayout) _rootView.findViewById(R.id.clFabMenu);

    mllFabSaveRecipe = (LinearLayout) _rootView.findViewById(R.id.llFabSave);
    mllFabSaveRecipe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SaveRecipeToFavorites(view);
      }
    });
    mfabSaveRecipe = (FloatingActionButton) _rootView.findViewById(R.id.fabSave);
    mfabSaveRecipe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SaveRecipeToFavorites(view);
      }
    });

    mllFabTrackRecipe = (LinearLayout) _rootView.findViewById(R.id.llFabTrack);
    mllFabTrackRecipe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DoTrackFoodOnTrackerApp(view);
      }
    });
    // The track, grocery and upload buttons get no listener of their own here; only their rows
    // respond, whereas the save button is wired as well.
    mfabTrackRecipe = (FloatingActionButton) _rootView.findViewById(R.id.fabTrack);

    mllFabGrocery = (LinearLayout) _rootView.findViewById(R.id.llFabGrocery);
    mllFabGrocery.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DoAddToGroceryList(view);
      }
    });
    mfabGrocery = (FloatingActionButton) _rootView.findViewById(R.id.fabGrocery);

    // The images row gets its listener later, in ShowMoreImages, once the image count is known.
    mllFabMoreImages = (LinearLayout) _rootView.findViewById(R.id.llFabImages);
    mfabMoreImages = (FloatingActionButton) _rootView.findViewById(R.id.fabImages);
    mfabReportImage = (FloatingActionButton) _rootView.findViewById(R.id.fabReportImage);

    mllFabUploadPhoto= (LinearLayout) _rootView.findViewById(R.id.llFabUpload);
    mllFabUploadPhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DoPhotoUpload();
      }
    });
    mfabUploadPhoto = (FloatingActionButton) _rootView.findViewById(R.id.fabUpload);

    mllFabEdit = (LinearLayout) _rootView.findViewById(R.id.llFabEdit);
    mllFabEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          if (mRDACallback != null) {
            mRDACallback.RDAEditRecipe();
          }
      }
    });

    mfabEditRecipe = (FloatingActionButton) _rootView.findViewById(R.id.fabEdit);
  }

  /**
   * Also used for success notices. getActivity() supplies the dialog context, so the fragment must
   * be attached.
   */
  protected void ShowErrorMessage(String strMessageTitle, String strMessage) {
    AlertDialog.Builder LoginAlert = new AlertDialog.Builder(getActivity());
    LoginAlert.setTitle(strMessageTitle);
    LoginAlert.setMessage(strMessage);
    LoginAlert.setPositiveButton("OK", null);
    LoginAlert.show();
  }
  /**
   * Returns 0 when there is no callback; every caller treats 0 as not logged in.
   */
  protected long GetLoggedInUserNumber() {
    long lReturnUserNumber = 0;
    if (mRDACallback != null) {
      lReturnUserNumber = mRDACallback.RDAGetUserNumber();
    }
    return lReturnUserNumber;
  }
  /**
   * Rotates the main button 45 degrees, fades the backdrop to 0.92 and lets it take clicks, then
   * fades in the menu. Only when that fade ends do the rows play the open animation and the menu
   * become visible. The images and edit rows animate only when mbRecipeHasImages or
   * mbUserOwnsRecipe is true.
   */
  protected void expandFabMenu() {
    if (mbNeedToUpdateFabSaveStateAfterSave) {
      DoRecipeSavedFabChanges();
      mbNeedToUpdateFabSaveStateAfterSave = false;
    }

    mbIsFABMenuOpen = true;
    ViewCompat.animate(mFab).rotation(45.0f).withLayer().setDuration(300).start();

    ViewCompat.animate(mvFabMenuBack).alpha(.92f).withLayer().setDuration(300).start();
    mvFabMenuBack.setClickable(true);

    ViewCompat.animate(mCLFabMenu).alpha(1f).withLayer().setDuration(300)
        .setListener(new ViewPropertyAnimatorListenerAdapter() {
          public void onAnimationEnd(View v) {
            mllFabTrackRecipe.startAnimation(mfabOpenAnimation);
            mllFabGrocery.startAnimation(mfabOpenAnimation);
            if (mbRecipeHasImages) {
              mllFabMoreImages.startAnimation(mfabOpenAnimation);
            }
            mllFabUploadPhoto.startAnimation(mfabOpenAnimation);
            if (mbUserOwnsRecipe) {
              mllFabEdit.startAnimation(mfabOpenAnimation);
            }

            mCLFabMenu.setVisibility(View.VISIBLE);
            mCLFabMenu.setAlpha(1.0f);
          }
        }).start();
  }
  /**
   * The flag clears at once, so a back press during the 400 ms fade goes to the activity. The
   * backdrop stops taking clicks and the button rotates back right away, while the rows animate,
   * the menu hides and the backdrop fades only when the fade ends.
   */
  protected void closeFabMenu() {
    mbIsFABMenuOpen = false;
    ViewCompat.animate(mCLFabMenu).alpha(0f).withLayer().setDuration(400)
        .setListener(new ViewPropertyAnimatorListenerAdapter() {
          public void onAnimationEnd(View v) {
            mllFabTrackRecipe.startAnimation(mfabCloseAnimation);
            mllFabGrocery.startAnimation(mfabCloseAnimation);
            if (mbRecipeHasImages) {
              mllFabMoreImages.startAnimation(mfabCloseAnimation);
            }
            mllFabUploadPhoto.startAnimation(mfabCloseAnimation);
            if (mbUserOwnsRecipe) {
              mllFabEdit.startAnimation(mfabCloseAnimation);
            }

            mCLFabMenu.setVisibility(View.INVISIBLE);
            mCLFabMenu.setAlpha(0.0f);
            ViewCompat.animate(mvFabMenuBack).alpha(0f).withLayer().setDuration(300).start();
          }
        }).start();
    mvFabMenuBack.setClickable(false);
    ViewCompat.animate(mFab).alpha(1f).rotation(0f).withLayer().setDuration(300).start();
  }
  /**
   * The flag is set after closeFabMenu, so the saved label appears the next time the menu opens,
   * not during this close.
   */
  private void SaveRecipeToFavorites(View view) {
    closeFabMenu();
    mbNeedToUpdateFabSaveStateAfterSave = true;
    if (mRDACallback != null) {
      mRDACallback.RDASaveRecipe(view);
    }
  }
  private void SeeMoreImages(View view) {
    closeFabMenu();
    if (mRDACallback != null) {
      mRDACallback.RDASeeMoreImages(view);
    }
  }
  /**
   * A user number of 0 sends the user to login, with the upload reason, instead of starting the
   * upload.
   */
  private void DoPhotoUpload() {
    closeFabMenu();
    if (GetLoggedInUserNumber() == 0) {
        if (mRDACallback != null) {
          mRDACallback.RDALogin(HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONUPLOADIMAGE);
        }
    } else {
      if (mRDACallback != null) {
        mRDACallback.RDADoPhotoUpload();
      }
    }
  }
  private void DoAddToGroceryList(View v) {
    closeFabMenu();
    if (mRDACallback != null) {
      mRDACallback.RDASaveRecipeInGroceryList();
    }
  }
  /**
   * Returns false when the back press was used to close the open menu.
   */
  public boolean BackPressedShouldActivityProcessBackPress() {
    // called by activity to know if it needs to process the back press or not
    boolean bActivityNeedsToProcessPress = true;
    if (mbIsFABMenuOpen) {
      closeFabMenu();
      bActivityNeedsToProcessPress = false;
    }
    return bActivityNeedsToProcessPress;
  }
  /**
   * Without a login it asks the user to log in. With one, it saves for the tracker app if that app
   * is installed, or else prompts for it. The tracking call is reported whenever the listener and
   * the item exist, even when login was requested instead.
   */
  private void DoTrackFoodOnTrackerApp(View v) {
    closeFabMenu();
    if (GetLoggedInUserNumber() == 0) {
      if (mRDACallback != null) {
        mRDACallback.RDALogin(HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONTRACK);
      }
    } else {
      if (_Trackerlistener != null){
        if (_Trackerlistener.IsMeldaVelTrackerAppInstalled()) {
          _Trackerlistener.SaveRecipeForTracker(v);
        } else {
          if (mRDACallback != null) {
            mRDACallback.RDAPromptTrackerAPP();
          }
        }
      }
    }
    if (_Trackerlistener != null && mRecipeDetailItem != null) {
      _Trackerlistener.TrackerTellFirebaseTrackWithTrackerCalled(mRecipeDetailItem.strRecipeID);
    }
  }
  /**
   * Asks for confirmation first; "No" only dismisses. The menu is not closed by this path.
   */
  private void DoReportImage() {
    AlertDialog.Builder ReportAlert = new AlertDialog.Builder(getActivity());
    ReportAlert.setTitle("Report Photo:");
    ReportAlert.setMessage("Are you sure?");
    ReportAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        DoConfirmedReportImage();
      }
    });
    ReportAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) { }
    });
    ReportAlert.show();
  }

  /**
   * strRecipeID must be a decimal number, since Long.parseLong throws NumberFormatException
   * otherwise. The report targets lMainImageID and passes this fragment to the task as its
   * listener.
   */
  private void DoConfirmedReportImage() {
    if (mRecipeDetailItem != null) {
      long lRecipeID = Long.parseLong(mRecipeDetailItem.strRecipeID);

      long lPhotoID = mRecipeDetailItem.lMainImageID;

      SparkRecipesReportRecipe sparkRecipesReportRecipe = new SparkRecipesReportRecipe(
          getActivity(), _rootView, null, getActivity(), lRecipeID, lPhotoID, this);
      String strReportPhotoURL =
          sparkRecipesReportRecipe.GetReportRecipePhotoURL(lRecipeID, lPhotoID);
      sparkRecipesReportRecipe.execute(strReportPhotoURL);
    }
  }
}
