/*
 * Shows how many photos a recipe has against its limit, and lets the user rotate and upload a new
 * photo for it. When online, onCreateView starts a fetch through SparkRecipesLogin. Its JSON reply
 * comes back to ProcessLogin, which updates the counts and shows or hides the upload controls. The
 * new image lives in the private app file "srworkingimage": UpdateRecipeImage decodes it, DoRotate
 * turns the in-memory copy and marks the file stale, and DoUploadPhoto rewrites the file if needed
 * before handing its name to SparkRecipesPhotoUpload. The upload reply arrives in
 * ProcessPhotoUploadResponse, which tells the host activity on success.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.listeners.PhotoUploadedListener;
import com.meldavel.android.cookbook.listeners.SparkRecipesPhotoUploadListener;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;
import com.meldavel.android.cookbook.retrievers.SparkRecipesPhotoUpload;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so the photo-count fetch and the upload can each call back
 * into this fragment.
 */
public class RecipeDetailAddPhotoFragment extends Fragment implements SparkRecipesPhotoUploadListener, SparkRecipesLogin.SparkRecipesLoginListener {

    private View mRootView;
    private SparkRecipesLogin _srLogin;
    private String _strRecipeID;
    /**
     * Both counts keep these defaults until a server reply replaces them.
     */
    private int miTotalPhotos = 0;
    private int miMaxPhotos = 5;
    private Bitmap mNewRecipeImageBitmap;
    /**
     * Set by a rotation, because the bitmap in memory then differs from the working file that the
     * upload reads.
     */
    private boolean mbNeedToReSaveImage = false;
    private boolean mbImageNeedsToBeUploaded = false;
    /**
     * Kept in a field so CleanUpProgressDialog can reach the upload's progress dialog later.
     */
    private SparkRecipesPhotoUpload msparkRecipesPhotoUpload;
    private PhotoUploadedListener mPhotoUploadedListener;

    public RecipeDetailAddPhotoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity acts as the upload listener; if the cast fails, the exception is
            // swallowed and the field keeps its previous value.
            mPhotoUploadedListener = (RecipeDetailActivity) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the detached activity.
        mPhotoUploadedListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_recipe_detail_add_photo,
                container, false);
        mRootView = rootView;
        // The recipe id arrives as a string argument and is parsed to a long when each request is
        // built, so getArguments must be set.
        _strRecipeID = getArguments().getString("strRecipeID");
        Toolbar tb = (Toolbar) mRootView.findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; when present it becomes the action bar with a
        // back arrow and a fixed title.
        if (tb!=null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            tb.setTitle("Upload Photo");
        }
        boolean bOnline = HealthyRecipesUtility.isNetworkAvailable(getActivity());
        // Offline: show the error panel and hide the add and upload sections; no click handlers
        // are attached and no request is sent.
        if (!bOnline) {
            rootView.findViewById(R.id.rapError).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.RDetailAddNewPhotoID).setVisibility(View.GONE);
            rootView.findViewById(R.id.RDetailUploadPhotoLLID).setVisibility(View.GONE);
        } else {
            TextView tvRotate = (TextView)mRootView.findViewById(R.id.RDRotateImageID);
            TextView tvUpload = (TextView)mRootView.findViewById(R.id.RDUploadImageID);
            tvRotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoRotate();
                }
            });
            tvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoUploadPhoto();
                }
            });
            // Starts the asynchronous count fetch; nothing on screen changes until ProcessLogin
            // runs.
            GetRecipePhotos();
        }
        return rootView;
    }

    /*------------------------------
    Delegate for SparkRecipesLogin
  -------------------------------*/
    @Override
    public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
        try {
            // The two Boolean flags are not read here; only the JSON text decides the outcome, and
            // any parse failure falls to the generic message.
            JSONObject jsonReader = new JSONObject(strReturnedData); //Create the main JSON object
            if (jsonReader.has("get_photo_error")) { //If the response carries a photo error field
                String strGetPhotoError = jsonReader.getString("get_photo_error"); //Get the JSON string
                // "none" means success; any other value is shown to the user as the error text
                // itself.
                if (strGetPhotoError.equals("none")) { //Then we found no errors
                    // A missing count or limit field keeps the earlier value, for example the
                    // default limit of 5.
                    if (jsonReader.has("image_count"))
                        miTotalPhotos = jsonReader.getInt("image_count");
                    if (jsonReader.has("image_limit"))
                        miMaxPhotos = jsonReader.getInt("image_limit");
                    UpdatePhotoCounts();
                } else {
                    ShowErrorMessage("Oops", strGetPhotoError);
                }
            } else {
                ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
            }
        } catch (Exception ex) {
            ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
        }
    }

    private void UpdatePhotoCounts() {
        if (mRootView != null) {
            // Plural suffix: 1 gives "1 photo." while 0 or 2 give "0 photos." and "2 photos.".
            String strEndCurrent = ".";
            if (miTotalPhotos != 1) strEndCurrent = "s.";
            TextView tvCurrentImages = (TextView) mRootView.findViewById(R.id.RDCurrentImagesTVID);
            TextView tvPossibleImages = (TextView) mRootView.findViewById(R.id.RDPossibleImagesTVID);
            tvCurrentImages.setText("This recipe has " + Integer.toString(miTotalPhotos) + " photo" + strEndCurrent);
            // The remaining allowance is limit minus count, never below zero, e.g. a limit of 5
            // with 3 photos shows "2 more".
            tvPossibleImages.setText("You can upload " + Integer.toString(Math.max(0, miMaxPhotos - miTotalPhotos)) + " more.");
            // At or over the limit both sections are hidden; below it they are shown again, which
            // also undoes the offline hiding if the counts arrive later.
            if (miTotalPhotos >= miMaxPhotos) {
                mRootView.findViewById(R.id.RDetailAddNewPhotoID).setVisibility(View.GONE);
                mRootView.findViewById(R.id.RDetailUploadPhotoLLID).setVisibility(View.GONE);
            } else {
                mRootView.findViewById(R.id.RDetailAddNewPhotoID).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.RDetailUploadPhotoLLID).setVisibility(View.VISIBLE);
            }
        }
    }

    private void GetRecipePhotos() {
        // A new retriever is built for each fetch with this fragment as its listener, so the reply
        // reaches ProcessLogin.
        _srLogin = new SparkRecipesLogin(getActivity(), mRootView, this);
        String strRecipePhotosURL = _srLogin.GetRecipePhotosURL(Long.parseLong(_strRecipeID));
        _srLogin.execute(strRecipePhotosURL);
    }

    /*------------------------------
        Delegate for SparkRecipesPhotoUpload
      -------------------------------*/
    @Override
    public void ProcessPhotoUploadResponse(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
        // The dialog is dismissed first so it closes on every path below, error or success.
        CleanUpProgressDialog();
        // A login error skips parsing entirely and shows the login message.
        if (bLoginError) {
            ShowErrorMessage("Oops", "You must be logged in to upload a photo.");
        } else {
            try {
                JSONObject jsonReader = new JSONObject(strReturnedData);
                if (jsonReader.has("upload_error")) {
                    String strUploadError = jsonReader.getString("upload_error");
                    // Only "none" counts as success; any other value is shown as the error text.
                    if (strUploadError.equals("none")) {
                        mPhotoUploadedListener.PhotoSuccessfullyUploaded();
                    } else {
                        ShowErrorMessage("Oops",strUploadError);
                    }
                } else {
                    ShowErrorMessage("Oops", "There was a problem uploading the image.");
                }
            } catch (Exception ex) {
                ShowErrorMessage("Oops", "There was a problem uploading the image.");
            }
        }
    }

    private void CleanUpProgressDialog() {
        // Each check short-circuits: no upload started yet, no dialog, or a dialog already closed
        // all skip the dismiss.
        if (msparkRecipesPhotoUpload != null && msparkRecipesPhotoUpload.GetProgressDialog() != null && msparkRecipesPhotoUpload.GetProgressDialog().isShowing())
            msparkRecipesPhotoUpload.GetProgressDialog().dismiss();
    }

    protected void ShowErrorMessage(String strMessageTitle, String strMessage) {
        // A plain dialog whose OK button only closes it; it needs an attached activity for its
        // context.
        AlertDialog.Builder LoginAlert = new AlertDialog.Builder(getActivity());
        LoginAlert.setTitle(strMessageTitle);
        LoginAlert.setMessage(strMessage);
        LoginAlert.setPositiveButton("OK", null);
        LoginAlert.show();
    }

    //Photo uploader stuff

    public void UpdateRecipeImage(String strWorkingImage) {
        // The image is decoded from the working file, and the rotate and upload controls are
        // revealed only after this runs.
        if (mRootView != null) {
            mbImageNeedsToBeUploaded = true;
            mNewRecipeImageBitmap = GetWorkingBitmap();
            ImageView iv = (ImageView) mRootView.findViewById(R.id.RDRecipeImageID);
            TextView tvRotate = (TextView) mRootView.findViewById(R.id.RDRotateImageID);
            TextView tvUpload = (TextView) mRootView.findViewById(R.id.RDUploadImageID);
            iv.setImageBitmap(mNewRecipeImageBitmap);
            tvRotate.setVisibility(View.VISIBLE);
            tvUpload.setVisibility(View.VISIBLE);
        }
    }

    public Bitmap GetWorkingBitmap() {
        Bitmap bitmap = null;
        try {
            // Any failure opening or reading the file is swallowed and null is returned; the
            // finally block closes the stream even when decoding throws.
            FileInputStream in = getActivity().openFileInput("srworkingimage");
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
        }
        return bitmap;

    }

    public void DoRotate() {
        // Each call rotates by 90 degrees with filtering, so a 400x300 image becomes 300x400 and
        // four calls bring back the first orientation.
        Matrix matrix = new Matrix();
        matrix.preRotate(((float) 90.0));
        // Nothing to rotate until UpdateRecipeImage has loaded a bitmap.
        if (mNewRecipeImageBitmap == null) return;
        mNewRecipeImageBitmap = Bitmap.createBitmap(mNewRecipeImageBitmap, 0, 0, mNewRecipeImageBitmap.getWidth(), mNewRecipeImageBitmap.getHeight(), matrix, true);
        if (mRootView != null) {
            ImageView iv = (ImageView)mRootView.findViewById(R.id.RDRecipeImageID);
            iv.setImageBitmap(mNewRecipeImageBitmap);
            // The rotated copy exists only in memory until DoUploadPhoto writes it back to the
            // file.
            mbNeedToReSaveImage = true;
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public void DoUploadPhoto() {
        boolean bUploadPhoto = true;
        // The file is rewritten only after a rotation, so an unrotated image is uploaded exactly
        // as decoded.
        if (mbNeedToReSaveImage) {
            try {
                FileOutputStream out = getActivity().openFileOutput("srworkingimage", Context.MODE_PRIVATE);
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Encodes as JPEG at quality 100 into memory, then writes the bytes, replacing
                    // the private file's earlier contents.
                    mNewRecipeImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    out.write(bytes.toByteArray());
                } finally {
                    out.close();
                }
                // Cleared only after a successful write, so a failed save is retried on the next
                // upload attempt.
                mbNeedToReSaveImage = false;
            } catch (Exception e) {
                // A failed save cancels the upload rather than sending the stale, unrotated file.
                bUploadPhoto = false;
            }
        }
        if (bUploadPhoto) {
            // The uploader reads the same working file name that was just rewritten, and this
            // fragment receives its reply in ProcessPhotoUploadResponse.
            msparkRecipesPhotoUpload = new com.meldavel.android.cookbook.retrievers.SparkRecipesPhotoUpload(getActivity(), mRootView, this, getActivity(), Long.parseLong(_strRecipeID), "srworkingimage", this);
            String strRecipePhotosUploadURL = msparkRecipesPhotoUpload.GetRecipePhotosUploadURL();
            msparkRecipesPhotoUpload.execute(strRecipePhotosUploadURL);
        } else
            ShowErrorMessage("Oops", "There was a problem with the photo you are trying to upload.");
    }

    @Override
    public void onDestroyView() {
        // Closes any upload progress dialog before the view that hosts the fragment is torn down.
        CleanUpProgressDialog();
        super.onDestroyView();
    }

}
