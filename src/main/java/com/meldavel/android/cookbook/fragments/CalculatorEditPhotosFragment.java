/*
 * Lets the user manage a recipe's photos: list them, make one the main photo, delete one, and
 * preview, rotate and upload a new one. onCreateView builds a list header holding the photo counts
 * and the new-image controls, reads the recipe ID from _listener, then requests the photo list.
 * The JSON reply fills mRecipeEditImageItemData, which backs the list adapter. Row buttons send
 * set-main or delete requests. The new-image path reads a private file named srworkingimage,
 * rotates the bitmap in memory, writes it back only if rotated, and uploads that file. Each
 * successful edit or upload refetches the whole list, so the rows and counts come from the server
 * again.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.adapter.ArrayAdapterRecipeEditImageItem;
import com.meldavel.android.cookbook.listeners.SparkRecipesEditPhotoListener;
import com.meldavel.android.cookbook.listeners.SparkRecipesPhotoUploadListener;
import com.meldavel.android.cookbook.model.RecipeEditImageItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesEditPhoto;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;
import com.meldavel.android.cookbook.retrievers.SparkRecipesPhotoUpload;
import com.meldavel.android.cookbook.viewholders.RecipeEditImageHeaderViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatorEditPhotosFragment
        extends CalculateRecipeFragment
        implements
        SparkRecipesPhotoUploadListener,
        ArrayAdapterRecipeEditImageItem.ArrayAdapterRecipeEditImageItemCallBack,
        SparkRecipesEditPhotoListener {

    //region private properties
    private ListView mListview;

    /**
     * Defaults until a photo-list reply supplies image_count and image_limit; a reply without
     * those keys leaves the previous values in place.
     */
    private int miTotalPhotos = 0;
    private int miMaxPhotos = 5;

    /**
     * Backing list shared with the adapter by reference, so it is cleared and filled in place and
     * the adapter is then notified or rebuilt.
     */
    private ArrayList<RecipeEditImageItem> mRecipeEditImageItemData;
    /**
     * Set to null in onCreateView and rebuilt by AddListViewHeader; several methods skip their
     * work while it is null.
     */
    private RecipeEditImageHeaderViewHolder mRecipeEditImageHeaderViewHolder;

    /**
     * Preview of the image waiting to be uploaded; DoRotate replaces it with a rotated copy on
     * each call.
     */
    private Bitmap mNewRecipeImageBitmap;

    private SparkRecipesPhotoUpload msparkRecipesPhotoUpload;

    /**
     * Set by DoRotate and cleared only after the rotated bitmap is written back to srworkingimage,
     * so a failed write is retried on the next upload attempt.
     */
    private boolean mbNeedToReSaveImage = false;
    private boolean mbImageNeedsToBeUploaded = false;
    /**
     * Stays 0 when _listener is null; set-main, delete and upload are only requested when it is
     * positive.
     */
    private long mlRecipeID = 0;

    private ArrayAdapterRecipeEditImageItem mListviewAdapter;

    /**
     * Passed to each new list adapter, so the cache outlives adapter rebuilds.
     */
    private SRImageCache mSRImageCache;
    //endregion

    //region constructors
    public CalculatorEditPhotosFragment()
    {
        final int iKB = 1024;
        final int iCacheParts = 4;

        // The image cache gets a quarter of the maximum heap, measured in KB.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / iKB);

        // For example, a 256 MB heap is 262144 KB, which gives a 65536 KB cache.
        int cacheSize = maxMemory / iCacheParts;

        mSRImageCache = new SRImageCache(cacheSize);
    }
    //endregion

    //region ArrayAdapterRecipeEditImageItemCallBack implementation
    @Override
    public void ReportPhotoPressed(int iPosition) {

    }

    @Override
    public void EditPhotoSetMainPressed(int iPosition) {
        // iPosition indexes the backing list directly and must be within its bounds.
        RecipeEditImageItem recipeEditImageItem = mRecipeEditImageItemData.get(iPosition);
        long lPhotoID = recipeEditImageItem.mlImageId;

        // A zero ID means the recipe or image is unknown, so no request is sent and an error is
        // shown instead.
        if ((mlRecipeID > 0) && (lPhotoID > 0))
        {
            // This fragment is passed in as the listener for the request's reply.
            SparkRecipesEditPhoto srep = new SparkRecipesEditPhoto(getActivity(), _rootView, this, getActivity(), mlRecipeID, lPhotoID, this);
            String strRecipeEditPhotoURL = srep.GetRecipeEditPhotoURL(mlRecipeID, lPhotoID, "setmain");
            srep.execute(strRecipeEditPhotoURL);
        }
        else
        {
            ShowErrorMessage("Oops", "There was a problem finding the image.");
        }
    }

    @Override
    public void EditPhotoDeletePressed(final int iPosition) {
        // Asks for confirmation first; the delete request is sent only from the Yes handler, and
        // No simply closes the dialog.
        AlertDialog.Builder DeleteAlert = new AlertDialog.Builder(getActivity());

        DeleteAlert.setTitle("Delete Photo:");
        DeleteAlert.setMessage("Are you sure?");

        DeleteAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // iPosition is final so the anonymous handler can capture it.
                DoDeletePhoto(iPosition);
            }
        });

        DeleteAlert.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Canceled.
            }
        });

        DeleteAlert.show();
    }

    private void DoDeletePhoto(int iPosition)
    {
        RecipeEditImageItem recipeEditImageItem = mRecipeEditImageItemData.get(iPosition);
        long lPhotoID = recipeEditImageItem.mlImageId;

        // Same guard as set-main: both IDs must be positive before a request goes out.
        if ((mlRecipeID > 0) && (lPhotoID > 0))
        {
            SparkRecipesEditPhoto srep = new SparkRecipesEditPhoto(getActivity(), _rootView, this, getActivity(), mlRecipeID, lPhotoID, this);
            String strRecipeEditPhotoURL = srep.GetRecipeEditPhotoURL(mlRecipeID, lPhotoID, "delete");
            srep.execute(strRecipeEditPhotoURL);
        }
        else
        {
            ShowErrorMessage("Oops", "There was a problem finding the image.");
        }
    }
    //endregion

    //region SparkRecipesEditPhotoListener implementation
    @Override
    public void ProcessEditPhotoResponse(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
        // A login error replaces the screen with the login prompt and skips parsing.
        if (bLoginError == true)
        {
            ShowNeedsToLoginView(_rootView);
        }
        else
        {
            try
            {
                String strEditPhotoError = "";

                JSONObject jsonReader = new JSONObject(strReturnedData);

                if (jsonReader.has("edit_photo_error")) {
                    strEditPhotoError = jsonReader.getString("edit_photo_error");

                    // Only the exact value "none" means success. The list is then reloaded rather
                    // than patched locally, so the main-photo flag and the counts match the
                    // server.
                    if (strEditPhotoError.equals("none"))
                    {
                        GetRecipePhotos();
                    }
                    else
                    {
                        // Any other value is shown to the user as the error text.
                        ShowErrorMessage("Oops", strEditPhotoError);
                    }
                }
                else
                {
                    ShowErrorMessage("Oops", "There was a problem editing the photo.");
                }
            }
            catch (Exception e)
            {
                // Malformed JSON or a wrong value type ends up here with the same generic message
                // as a missing key.
                ShowErrorMessage("Oops", "There was a problem editing the photo.");
            }
        }
    }
    //endregion

    //region SparkRecipesLoginListener implementation
    @Override
    public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
        if (bLoginError == true) {
            ShowNeedsToLoginView(_rootView);
        } else {
            try {
                String strGetPhotoError = "";

                JSONObject jsonReader = new JSONObject(strReturnedData);

                // The reply must carry get_photo_error; without it, nothing else in the reply is
                // read.
                if (jsonReader.has("get_photo_error")) {
                    strGetPhotoError = jsonReader.getString("get_photo_error");

                    if (strGetPhotoError.equals("none"))
                    {
                        if (jsonReader.has("image_count"))
                        {
                            miTotalPhotos = jsonReader.getInt("image_count");
                        }

                        if (jsonReader.has("image_limit"))
                        {
                            miMaxPhotos = jsonReader.getInt("image_limit");
                        }

                        // Counts are shown before the rows are built, so the header updates even
                        // when there are no images.
                        UpdatePhotoCounts();

                        if (miTotalPhotos > 0) {
                            if (jsonReader.has("imagelist")) {
                                JSONArray jsonImageArray = jsonReader.getJSONArray("imagelist");

                                for (int iArrayIterator = 0; iArrayIterator < jsonImageArray.length(); iArrayIterator++) {
                                    long lImageID = 0;
                                    String strImageURL = "";
                                    // Defaults used when an entry omits a key; such an entry is
                                    // then dropped by the check below.
                                    String strFirstImage = "NO";
                                    boolean bFirstImage = false;
                                    JSONObject jsonImageItem = jsonImageArray.getJSONObject(iArrayIterator);

                                    if (jsonImageItem.has("image_id")) {
                                        lImageID = jsonImageItem.getLong("image_id");
                                    }

                                    if (jsonImageItem.has("image_url")) {
                                        strImageURL = jsonImageItem.getString("image_url");
                                    }

                                    if (jsonImageItem.has("first_image")) {
                                        strFirstImage = jsonImageItem.getString("first_image");
                                    }

                                    // Only the exact string "YES" marks the main photo; any other
                                    // value, including lowercase, counts as not main.
                                    if (strFirstImage.equals("YES")) {
                                        bFirstImage = true;
                                    }

                                    // Entries without a positive image_id or a non-empty image_url
                                    // are skipped, so the row count can be lower than image_count.
                                    if ((lImageID > 0) && (strImageURL.equals("") == false)) {
                                        mRecipeEditImageItemData.add(new RecipeEditImageItem(lImageID, strImageURL, bFirstImage));
                                    }
                                }

                                // Stays 0 if the list has not been laid out yet. Otherwise it is
                                // the list width less SRDPToPx(10, ...); for example, 1080 px less
                                // 30 px gives 1050.
                                int iListViewWidth = 0;

                                if (mListview.getWidth() > 0) {
                                    iListViewWidth = mListview.getWidth() - HealthyRecipesUtility.SRDPToPx(10, getActivity());
                                }

                                // A new adapter is created on every successful reply, replacing
                                // any earlier one.
                                mListviewAdapter = new ArrayAdapterRecipeEditImageItem(getActivity(), R.layout.edit_image_item, mRecipeEditImageItemData, getActivity(), mSRImageCache, iListViewWidth, 0, this, true);
                                mListview.setAdapter(mListviewAdapter);
                            } else {
                                // zero images returned
                                DoNoCurrentImages();
                            }
                        } else {
                            // zero images returned
                            DoNoCurrentImages();
                        }
                    } else {
                        ShowErrorMessage("Oops", strGetPhotoError);
                    }
                } else {
                    ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
                }
            } catch (Exception e) {
                // Catches JSON errors from any step above, including a bad entry partway through
                // the array; rows added before the failure stay in the backing list.
                ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
            }
        }
    }
    //endregion

    //region private methods
    private void DoNoCurrentImages()
    {
        // Removing the adapter empties the rows. The NoImagesID view stays visible until a
        // successful upload hides it.
        mListview.setAdapter(null);
        View NoImagesView = _rootView.findViewById(R.id.NoImagesID);
        NoImagesView.setVisibility(View.VISIBLE);
    }

    private void AddListViewHeader()
    {
        // The guard keeps the header from being added twice to the same list.
        if (mListview.getHeaderViewsCount() == 0)
        {
            View headerView = View.inflate(getActivity(), R.layout.edit_photos_header, null);

            LinearLayout llEditPhotosHeader = (LinearLayout) headerView.findViewById(R.id.lvLLEditPhotoHeader);

            mRecipeEditImageHeaderViewHolder = new RecipeEditImageHeaderViewHolder(llEditPhotosHeader);

            mRecipeEditImageHeaderViewHolder.tvRotate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DoRotate();
                }
            });

            mRecipeEditImageHeaderViewHolder.tvUpload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DoUploadPhoto();
                }
            });

            // Runs from onCreateView before any adapter is set; on older Android versions
            // addHeaderView must come before setAdapter.
            mListview.addHeaderView(llEditPhotosHeader);
        }
    }
    //endregion

    //region public methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // _rootView is kept because later callbacks, such as the error and login views, need it
        // after this method returns.
        View rootView = inflater.inflate(R.layout.fragment_recipe_calculator_edit_photos, container, false);
        _rootView = rootView;

        Toolbar tb = (Toolbar) _rootView.findViewById(R.id.toolbar);

        // The toolbar is optional in the layout; the back arrow is only set up when it exists.
        if (null != tb) {

            ((AppCompatActivity) getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }


        // A fresh list and holder on each view creation, so no rows or header refs carry over from
        // an earlier view.
        mRecipeEditImageItemData = new ArrayList<RecipeEditImageItem>();
        mListview = (ListView) _rootView.findViewById(R.id.imageslistview);

        mRecipeEditImageHeaderViewHolder = null;

        // set the recipe id.
        if (_listener != null)
        {
            mlRecipeID = _listener.GetRecipeTryingToEdit();
        }

        AddListViewHeader();

        // Requires the header to exist already, because the reply handler fills in the header
        // counts.
        GetRecipePhotos();

        return rootView;
    }

    private void GetRecipePhotos()
    {
        // Without a listener no request is made, and the list keeps whatever rows it had.
        if (_listener != null)
        {
            // Old rows are cleared and the adapter notified before the new request, so stale
            // photos vanish while the reply is pending.
            mRecipeEditImageItemData.clear();
            if (mListviewAdapter != null)
            {
                mListviewAdapter.notifyDataSetChanged();
            }

            _srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
            String strRecipePhotosURL = _srLogin.GetRecipePhotosURLEditing(mlRecipeID);

            _srLogin.execute(strRecipePhotosURL);
        }
    }

    private void UpdatePhotoCounts()
    {
        if (mRecipeEditImageHeaderViewHolder != null)
        {
            String strEndCurrent = ".";

            // Zero and counts above one take the plural: 0 gives "photos.", 1 gives "photo.", 3
            // gives "photos."
            if (miTotalPhotos != 1)
            {
                strEndCurrent = "s.";
            }

            mRecipeEditImageHeaderViewHolder.tvCurrentImages.setText("This recipe has " + Integer.toString(miTotalPhotos) + " photo" + strEndCurrent);

            // Never below zero; for example, a limit of 5 with 2 photos gives "You can upload 3 more."
            mRecipeEditImageHeaderViewHolder.tvPossibleImages.setText("You can upload " + Integer.toString(Math.max(0, miMaxPhotos - miTotalPhotos)) + " more.");

            // The photo chooser is hidden once the count reaches the limit.
            if ((miTotalPhotos >= miMaxPhotos))
            {
                mRecipeEditImageHeaderViewHolder.llChoosePhoto.setVisibility(View.GONE);
            }
            else
            {
                mRecipeEditImageHeaderViewHolder.llChoosePhoto.setVisibility(View.VISIBLE);
            }
        }
    }

    public void UpdateRecipeImage(String strWorkingImage)
    {
        // The image is read from the srworkingimage file, not from the argument. Nothing happens
        // if the header has not been built.
        if (mRecipeEditImageHeaderViewHolder != null)
        {
            mbImageNeedsToBeUploaded = true;

            // May be null if the file is missing or cannot be decoded; the rotate and upload
            // buttons are shown even then.
            mNewRecipeImageBitmap = GetWorkingBitmap();

            mRecipeEditImageHeaderViewHolder.ivNewImage.setImageBitmap(mNewRecipeImageBitmap);

            mRecipeEditImageHeaderViewHolder.tvRotate.setVisibility(View.VISIBLE);
            mRecipeEditImageHeaderViewHolder.tvUpload.setVisibility(View.VISIBLE);
        }
    }

    public Bitmap GetWorkingBitmap()
    {
        Bitmap bitmapActivityWorking = null;
        try
        {
            // Reads from the app's private storage; any failure, including an unreadable image,
            // returns null instead of throwing.
            FileInputStream fisWorkingBitmap = this.getActivity().openFileInput("srworkingimage");
            bitmapActivityWorking = BitmapFactory.decodeStream(fisWorkingBitmap);
            fisWorkingBitmap.close();
        }
        catch (Exception e)
        {
        }

        return bitmapActivityWorking;
    }

    public void DoRotate()
    {
        // Guards against a rotate press before any image has been loaded.
        if (mNewRecipeImageBitmap == null)
        {
            return;
        }

        Matrix matrix = new Matrix();

        // Android matrix rotation with positive degrees turns the image clockwise. Four presses
        // return it to the start.
        matrix.preRotate(90);

        // The copy swaps width and height, so 800x600 becomes 600x800; filtering is on to smooth
        // the result.
        mNewRecipeImageBitmap = Bitmap.createBitmap(mNewRecipeImageBitmap, 0, 0, mNewRecipeImageBitmap.getWidth(), mNewRecipeImageBitmap.getHeight(), matrix, true);

        mRecipeEditImageHeaderViewHolder.ivNewImage.setImageBitmap(mNewRecipeImageBitmap);

        // The upload reads the file, not this bitmap, so the rotation only reaches the server once
        // the file is rewritten.
        mbNeedToReSaveImage = true;
    }

    public void DoUploadPhoto()
    {
        if (_listener != null)
        {
            boolean bUploadPhoto = true;

            // Without a pending rotation the file from UpdateRecipeImage is uploaded as is, with
            // no re-encode.
            if (mbNeedToReSaveImage == true)
            {
                FileOutputStream fos = null;
                try
                {
                    fos = getActivity().openFileOutput("srworkingimage", Context.MODE_PRIVATE);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // JPEG at quality 100 overwrites srworkingimage with the rotated pixels.
                    mNewRecipeImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    fos.write(bitmapdata);
                    fos.close();

                    mbNeedToReSaveImage = false;
                }
                catch (Exception e)
                {
                    // A failed write cancels the upload and shows the error below.
                    bUploadPhoto = false;
                }
                finally
                {
                    if (fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }

            // A recipe ID of 0 also ends up at the error message, even when the file was written.
            if ((bUploadPhoto == true) && (mlRecipeID > 0))
            {
                // The retriever is kept in a field so CleanUpProgressDialog can reach its dialog
                // later.
                msparkRecipesPhotoUpload = new SparkRecipesPhotoUpload(getActivity(), _rootView, this, getActivity(), mlRecipeID, "srworkingimage", this);
                String strRecipePhotosUploadURL = msparkRecipesPhotoUpload.GetRecipePhotosUploadURL();
                msparkRecipesPhotoUpload.execute(strRecipePhotosUploadURL);
            }
            else
            {
                ShowErrorMessage("Oops", "There was a problem with the photo you are trying to upload.");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses any upload progress dialog so it does not stay on screen after the view is
        // torn down.
        CleanUpProgressDialog();
        super.onDestroyView();
    }
    //endregion

    //region SparkRecipesPhotoUploadListener implementation
    @Override
    public void ProcessPhotoUploadResponse(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
        // The dialog is dismissed first, for every outcome, including login errors and parse
        // failures.
        CleanUpProgressDialog();

        if (bLoginError == true)
        {
            ShowNeedsToLoginView(_rootView);
        }
        else
        {
            try
            {
                String strUploadError = "";

                JSONObject jsonReader = new JSONObject(strReturnedData);

                if (jsonReader.has("upload_error")) {
                    strUploadError = jsonReader.getString("upload_error");

                    if (strUploadError.equals("none"))
                    {
                        // The list is reloaded from the server. The preview and its buttons are
                        // reset so a new image must be chosen, and the no-images notice is hidden
                        // since at least one photo now exists.
                        GetRecipePhotos();

                        mRecipeEditImageHeaderViewHolder.ivNewImage.setImageBitmap(null);
                        mRecipeEditImageHeaderViewHolder.tvRotate.setVisibility(View.GONE);
                        mRecipeEditImageHeaderViewHolder.tvUpload.setVisibility(View.GONE);
                        View NoImagesView = _rootView.findViewById(R.id.NoImagesID);
                        NoImagesView.setVisibility(View.GONE);
                    }
                    else
                    {
                        ShowErrorMessage("Oops", strUploadError);
                    }
                }
                else
                {
                    ShowErrorMessage("Oops", "There was a problem uploading the image.");
                }
            }
            catch (Exception e)
            {
                ShowErrorMessage("Oops", "There was a problem uploading the image.");
            }
        }
    }
    //endregion

    private void CleanUpProgressDialog()
    {
        // Each step is checked for null, since no upload may have started or the retriever may not
        // have created a dialog.
        if (msparkRecipesPhotoUpload != null)
        {
            if (msparkRecipesPhotoUpload.GetProgressDialog() != null)
            {
                if (msparkRecipesPhotoUpload.GetProgressDialog().isShowing())
                {
                    msparkRecipesPhotoUpload.GetProgressDialog().dismiss();
                }
            }
        }
    }
}
