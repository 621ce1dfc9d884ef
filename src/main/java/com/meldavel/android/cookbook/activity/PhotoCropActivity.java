/*
 * Lets the user pinch-zoom a picture inside a crop area and saves what the area shows as the new
 * working image. onCreate checks the path extra, then waits for the first layout pass so the
 * area's size is known before one of the two loaders decodes the picture, turns a landscape
 * picture to portrait and fits it to the area. The touch listener scales from that fitted matrix
 * and does not let the zoom drop below its scale. DoCustomize snapshots the view, scales it and
 * turns it back if needed, writes the working file through the base class and returns the path and
 * area size to the caller.
 */
package com.meldavel.android.cookbook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;

import java.io.FileInputStream;

public class PhotoCropActivity extends PhotoWorkshopActivity {
    RelativeLayout mRLCrop;
    int miScreenWidth;
    int miScreenHeight;
    Bitmap mSelectedBM;
    /**
     * The matrix that stretches the loaded bitmap over the whole crop area; each pinch starts from
     * it, and zooming below its scale snaps back to it.
     */
    Matrix mOriginalIVMatrix;
    RelativeLayout mRLHeader;
    /**
     * X scale of the fit-to-area matrix, used by the touch listener as the smallest zoom allowed;
     * it stays 1 until a picture is loaded.
     */
    float mfOriginalScale;
    String mstrPicturePath;
    /**
     * Set to 270 only when a landscape picture was turned to portrait for cropping; any value
     * above zero makes DoCustomize turn the result back by -90 degrees.
     */
    int mDegreesNeededToRotate = 0;

    public PhotoCropActivity() {
        mBM = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        MakeFullScreen();
        SetStatusBarColor();
        // 640 is the width used if the crop area never reports a positive width; the height has no
        // such default and stays 0.
        miScreenWidth = 640;
        mfOriginalScale = 1f;
        mstrPicturePath = getIntent().getStringExtra("working_picture");
        boolean bProblemWithPhoto = false;
        // A missing or empty path shows a dialog whose OK button closes the screen, so nothing is
        // loaded.
        if (mstrPicturePath == null)
            bProblemWithPhoto = true;
        else if (mstrPicturePath.isEmpty())
            bProblemWithPhoto = true;
        else if (mstrPicturePath.equals(""))
            bProblemWithPhoto = true;

        if (bProblemWithPhoto) {
            AlertDialog.Builder oopsAlert = new AlertDialog.Builder(this);
            oopsAlert.setTitle("Oops");
            oopsAlert.setMessage("There was a problem getting the image.  Please try again.");
            oopsAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            oopsAlert.show();
        }
        else {
            mIV = (ImageView) findViewById(R.id.crop_image_id);
            mRLCrop = (RelativeLayout) findViewById(R.id.rlCropID);
            mRLHeader = (RelativeLayout) findViewById(R.id.header_id);
            // Loading waits for the first layout so the crop area's real width and height are
            // known; both the decoding size and the fit matrix depend on them.
            final ViewTreeObserver vto3 = mRLCrop.getViewTreeObserver();
            vto3.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //this will make sure the width measurements are final for both portrait and landscape before we try to format them
                    //so that we don't get confused in portrait mode
                    if (mRLCrop.getWidth() > 0)
                        miScreenWidth = mRLCrop.getWidth();
                    if (mRLCrop.getHeight() > 0)
                        miScreenHeight = mRLCrop.getHeight();
                    // The name "srworkingimage" is not a path but the private working file that
                    // SaveWorkingFile writes, so it is read with openFileInput instead.
                    if (mstrPicturePath.equals("srworkingimage"))
                        GetBackgroundBitmapFromWorkingImage();
                    else
                        GetBackgroundBitmap();

                    // The listener removes itself so the picture is decoded only once; the removal
                    // method was renamed in API 16, hence the version check.
                    ViewTreeObserver obs = mRLCrop.getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        obs.removeOnGlobalLayoutListener(this);
                    else
                        obs.removeGlobalOnLayoutListener(this);
                }
            });

            mIV.setOnTouchListener(new MyZoomAndCropListener());
        }
    }

    /**
     * Decodes the picture at mstrPicturePath scaled down for the crop area, using its EXIF
     * orientation only to decide whether a turned landscape picture must be turned back when
     * saved.
     */
    private void GetBackgroundBitmap() {
        int rotationInDegrees = 0;
        try {
            ExifInterface exif = new ExifInterface(mstrPicturePath);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            rotationInDegrees = HealthyRecipesUtility.exifToDegrees(rotation);
        } catch (Exception ex) {
            Log.d("oops", ex.getMessage());
        }

        //try bounds-only reading
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and returns
        // no bitmap, so the sample size can be picked before any pixels are loaded.
        options.inJustDecodeBounds = true;
        mBM = BitmapFactory.decodeFile(mstrPicturePath, options);
        //get option without loading the bitmap yet
        if (options.outWidth < options.outHeight) //portrait
            options.inSampleSize = HealthyRecipesUtility.calculateInSampleSize(options, miScreenWidth, mRLCrop.getHeight());
        else
            options.inSampleSize = HealthyRecipesUtility.calculateInSampleSize(options, mRLCrop.getHeight(), miScreenWidth);

        options.inJustDecodeBounds = false;
        mBM = BitmapFactory.decodeFile(mstrPicturePath, options);
        // A file that is not a picture decodes to null; the screen says so and closes.
        if (mBM == null) {
            Toast.makeText(this, "There was a problem getting the image.  Please try again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        try {
            // Landscape bitmaps are rotated 90 degrees so cropping always works on a portrait
            // image; unless EXIF asked for that turn, DoCustomize turns the saved result back.
            // EXIF data is not carried over.
            if (mBM.getHeight() < mBM.getWidth()) { //should be portrait
                //warning: we are not saving the exif!!!!
                Matrix matrix = new Matrix();
                matrix.preRotate(90); //rotate to proper orientation
                mBM = Bitmap.createBitmap(mBM, 0, 0, mBM.getWidth(), mBM.getHeight(), matrix, true);
                // Example: a 4000x3000 photo with normal EXIF is 3000x4000 after the turn and gets
                // 270; a photo whose EXIF maps to a nonzero angle is turned the same way but keeps
                // 0 and is saved as portrait.
                if (rotationInDegrees == 0)
                    mDegreesNeededToRotate = 270; //need to rotate back to landscape mode
            }
        }
        catch (Exception ex) {
            Log.d("oops", "decoding issue");
        }

        mIV.setImageBitmap(mBM);
        mOriginalIVMatrix = mIV.getImageMatrix();

        RectF drawableRect = new RectF(0, 0, mBM.getWidth(), mBM.getHeight());
        RectF viewRect = new RectF(0, 0, miScreenWidth, miScreenHeight);

        // FILL stretches width and height independently, so the picture covers the whole area even
        // when the proportions differ.
        mOriginalIVMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.FILL); //default it to be a fit to the whole screen
        mIV.setImageMatrix(mOriginalIVMatrix);

        float[] fParts = new float[9];
        // Only the x scale is kept; with FILL the y scale can differ, and the zoom limit does not
        // look at it.
        mOriginalIVMatrix.getValues(fParts);
        float scaleX = fParts[Matrix.MSCALE_X];
        mfOriginalScale = scaleX;
    }

    /**
     * Loads the working file written by an earlier step instead of a path; with no EXIF to
     * consult, any landscape image turned here is always turned back when saved.
     */
    private void GetBackgroundBitmapFromWorkingImage() {
        try {
            FileInputStream fisWorkingImage = openFileInput("srworkingimage");
            mBM = BitmapFactory.decodeStream(fisWorkingImage);
            fisWorkingImage.close();
        }
        catch (Exception ex) {
            Log.d("Working File Problem", ex.getMessage());
            // A failure to open or read the file only logs and returns, leaving the view without a
            // picture and the screen open.
            return; //bail!!
        }
        if (mBM == null) {
            Toast.makeText(this, "There was a problem getting the image.  Please try again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        try {
            if (mBM.getHeight() < mBM.getWidth()) { //should be portrait
                //warning: we are not saving the exif!!!!
                Matrix matrix = new Matrix();
                matrix.preRotate(90); //rotate to proper orientation
                mBM = Bitmap.createBitmap(mBM, 0, 0, mBM.getWidth(), mBM.getHeight(), matrix, true);
                mDegreesNeededToRotate = 270; //need to rotate back to landscape mode
            }
        }
        catch (Exception ex) {
            Log.d("oops", "decoding issue");
        }

        mIV.setImageBitmap(mBM);
        mOriginalIVMatrix = mIV.getImageMatrix();

        RectF drawableRect = new RectF(0, 0, mBM.getWidth(), mBM.getHeight());
        RectF viewRect = new RectF(0, 0, miScreenWidth, miScreenHeight);

        mOriginalIVMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.FILL);
        mIV.setImageMatrix(mOriginalIVMatrix);

        float[] fParts = new float[9];
        mOriginalIVMatrix.getValues(fParts);
        float scaleX = fParts[Matrix.MSCALE_X];
        mfOriginalScale = scaleX;
    }

    /**
     * The view is cleared before its bitmaps are recycled so it never draws a recycled bitmap. This
     * happens at destroy, so a screen the user comes back to still shows its picture.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mIV != null) {
            mIV.setImageBitmap(null);

            if (mSelectedBM != null)
            {
                if (!mSelectedBM.isRecycled())
                {
                    mSelectedBM.recycle();
                    mSelectedBM = null;
                }
            }

            if (mBM != null)
            {
                if (!mBM.isRecycled())
                {
                    mBM.recycle();
                    mBM = null;
                }
            }
        }
    }

    /**
     * Saves what the crop view currently shows: snapshots it from the drawing cache, resizes it to
     * 782x1200 or 1200x782 when the area is at least that big, turns it back to landscape if it
     * was turned for cropping, writes the working file and returns RESULT_OK.
     */
    public void DoCustomize(View v) {
        // Forced on so SaveWorkingFile writes even if an earlier save cleared it; it is cleared
        // again only when the write succeeds.
        bSaveNeeded = true;

        mIV.setDrawingCacheEnabled(true);
        Bitmap bmImage = mIV.getDrawingCache();
        boolean bNeedToScaleImage = true;
        int iScaledImageWidth;
        int iScaledImageHeight;
            if (bmImage.getWidth() < bmImage.getHeight()) //should be portrait
            {
                iScaledImageWidth = 782;
                iScaledImageHeight = 1200;
            }
            else //scale by height
            {
                iScaledImageWidth = 1200;
                iScaledImageHeight = 782;
            }
        // Example: a 1080x1500 area is big enough and gets 782x1200; a 720x1280 area is narrower
        // than 782, so the snapshot is kept unscaled at the area size.
        if (miScreenWidth < iScaledImageWidth || miScreenHeight < iScaledImageHeight) {
            bNeedToScaleImage = false;
            iScaledImageWidth = miScreenWidth;
            iScaledImageHeight = miScreenHeight;
        }


        if (bNeedToScaleImage)
            mSelectedBM = bmImage.createScaledBitmap(bmImage,iScaledImageWidth, iScaledImageHeight, true);
        else
            mSelectedBM = bmImage;
        // The snapshot is freed only when a scaled copy has replaced it; otherwise it is the very
        // bitmap being saved.
        if (mSelectedBM != bmImage)
            bmImage.recycle();

        // Turns back images that were turned to portrait only for cropping.
        if (mDegreesNeededToRotate > 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(-90); //rotate to landscape orientation
            mSelectedBM = Bitmap.createBitmap(mSelectedBM, 0, 0, mSelectedBM.getWidth(), mSelectedBM.getHeight(), matrix, true);
        }
        SaveWorkingFile(mSelectedBM);
        // A working file that could not be written is reported, and the caller gets no picture.
        if (bSaveNeeded) {
            Toast.makeText(this, "There was a problem saving the image.  Please try again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Intent i = new Intent();
        // The same path string goes back to the caller, with the area size under the extra names
        // that SetupWorkingImage reads.
        i.putExtra("working_picture", mstrPicturePath);
        i.putExtra("screen_width", miScreenWidth);
        i.putExtra("screen_height", miScreenHeight);
        setResult(RESULT_OK, i);
        finish();
    }

    public void GoBack(View view) {
        finish();
    }

    /**
     * Handles touches on the crop image: a press below the header hides the header, a second
     * finger starts a pinch, and moving two fingers scales the image about the centre of the area,
     * never below the fitted scale.
     */
    private final class MyZoomAndCropListener implements View.OnTouchListener {
        int iPrevY = 0;
        int iRLYStart = 0;
        boolean bYStartFound = false;
        private static final String MODE_NONE = "none", MODE_MOVE = "move", MODE_ZOOM = "zoom";
        private String mMode = MODE_NONE;
        Matrix mMatrix  = new Matrix();
        Matrix mSavedMatrix = new Matrix();
        float mOldDist = 0f;
        PointF mid = new PointF();

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean bSaved = false;
            float x = motionEvent.getRawX();
            // Raw Y is made relative to the crop area's top once that top is known; until then the
            // offset is 0.
            float y = motionEvent.getRawY() - iRLYStart;

            //
            // ACTION_DOWN
            //
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // 50 px stands in for the header height until the header has been measured.
                int iHeaderHeight = 50;
                if (mRLHeader.getHeight() > 0)
                    iHeaderHeight = mRLHeader.getHeight();
                if (y > iHeaderHeight) { //don't go over header/add button space
                    iPrevY = (int) motionEvent.getY();
                    // The area's screen position is looked up on each press until it comes back
                    // positive, then cached.
                    if (!bYStartFound) {
                        int[] outLocation = new int[2];
                        mRLCrop.getLocationOnScreen(outLocation);
                        iRLYStart = outLocation[1];
                        if (iRLYStart > 0)
                            bYStartFound = true;
                        y = motionEvent.getRawY() - iRLYStart; //need to redo y
                    }
                    mRLHeader.setVisibility(View.INVISIBLE); //make sure headers don't block the art while moving
                    mMode = MODE_MOVE;
                    // Returning true for the press keeps the rest of the gesture coming to this
                    // listener.
                    bSaved = true;
                }
            }
            //
            // ACTION_UP
            //
            else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mRLHeader.setVisibility(View.VISIBLE);
                mMode = MODE_NONE;
                bSaved = true;
            }
            //
            // ACTION_POINTER_DOWN
            //
            else if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                mOldDist = spacing(motionEvent);
                // Pinches that start with the fingers 10 px or less apart are ignored, which also
                // rejects the 0 that spacing returns for fewer than two pointers; each pinch
                // starts from the fitted matrix, not from the last zoom.
                if (mOldDist > 10f) {
                    mSavedMatrix.set(mOriginalIVMatrix);
                    midPoint(mid, motionEvent);
                    mMode = MODE_ZOOM;
                }
                bSaved = true;
            }
            //
            // ACTION_POINTER_UP
            //
            else if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                mMode = MODE_NONE;
                bSaved = true;
            }
            //
            // ACTION_MOVE
            //
            else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                 if (mMode.equals(MODE_ZOOM)) {
                     float newDist = spacing(motionEvent);
                     if (newDist > 10f) {
                         mMatrix.set(mSavedMatrix);
                         // Example: fingers going from 200 to 300 px apart give 1.5; with a fitted
                         // scale of 0.5 the result is 0.75 and is shown, while closing to 100 px
                         // gives 0.25 and snaps back to the fitted matrix.
                         float scale = newDist / mOldDist;
                         float[] fParts = new float[9];
                         mMatrix.postScale(scale, scale, miScreenWidth / 2, miScreenHeight / 2);
                         mMatrix.getValues(fParts);
                         float scaleX = fParts[Matrix.MSCALE_X] ;
                         if (scaleX < mfOriginalScale) {
                             mIV.setImageMatrix(mOriginalIVMatrix);
                             mMatrix.set(mOriginalIVMatrix);
                         }
                         else
                         {
                             mIV.setImageMatrix(mMatrix);
                         }
                         bSaved = true;
                     }
                 }
            }


            // Events not handled above return false.
            return bSaved;
        }

        //
        // distance between fingers
        //
        private float spacing(MotionEvent event) {
            float fDistance = 0;
            if (event.getPointerCount() >= 2) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                fDistance = (float)Math.sqrt(x * x + y * y);
            }
            return fDistance;
        }

        //
        // established referenced point between fingers used to calculate movement/zoom from center
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }
}
