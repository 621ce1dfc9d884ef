/*
 * Base for the photo-editing screens, which share one JPEG working image kept in app-private
 * storage under "srworkingimage". SaveWorkingFile writes it and GetWorkingBitmap reads it back,
 * with bSaveNeeded, set in onCreate, allowing one successful write until a subclass sets it again.
 * SetupWorkingImage uses mRLCurrentChanges with no null check when a width is passed, so a
 * subclass assigns it first; ApplyChanges saves what that layout shows, frees mBM and closes the
 * screen.
 */
package com.meldavel.android.cookbook.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldavel.android.cookbook.SparkRecipesBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoWorkshopActivity extends SparkRecipesBaseActivity {
    protected RelativeLayout mRLCurrentChanges;
    protected int miScreenWidth;
    protected int miScreenHeight;
    protected Bitmap mBM = null;
    protected ImageView mIV;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int CHOOSE_IMAGE = 1;
    /**
     * Gates SaveWorkingFile: true from onCreate, false after a successful write.
     */
    protected boolean bSaveNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bSaveNeeded = true;
    }

    /**
     * Reads the area size a crop step returned; when a width is given, the changes layout becomes
     * a square of that width, and the height extra is only stored.
     */
    protected void SetupWorkingImage() {
        miScreenWidth = getIntent().getIntExtra("screen_width",0);
        miScreenHeight = getIntent().getIntExtra("screen_height",0);
        if (miScreenWidth > 0) {
            ViewGroup.LayoutParams lp = mRLCurrentChanges.getLayoutParams();
            lp.width = miScreenWidth;
            lp.height = miScreenWidth;
            mRLCurrentChanges.setLayoutParams(lp);
        }

    }

    /**
     * Writes bm as a quality-100 JPEG, replacing the working file. bSaveNeeded is cleared once the
     * file is written, so later calls do nothing until it is set again; a failed write leaves it set.
     */
    protected void SaveWorkingFile(Bitmap bm) {
        if (bSaveNeeded) {
            FileOutputStream fos = null;
            try {
                fos = openFileOutput("srworkingimage", MODE_PRIVATE);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The whole JPEG is built in a memory buffer and then written with one call.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                fos.write(bytes.toByteArray());
                bSaveNeeded = false;
            } catch (Exception ex) {
                Log.d("Camera Saving Bitmap", ex.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) {
                        Log.d("Camera Saving Bitmap", ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns null when the working file is missing or cannot be decoded.
     */
    public Bitmap GetWorkingBitmap() {
        Bitmap bmWorking = null;
        InputStream is = null;
        try
        {
            is = openFileInput("srworkingimage");
            bmWorking = BitmapFactory.decodeStream(is);
        } catch (Exception ex) {
            Log.d("Camera Getting Bitmap", ex.getMessage());}
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    Log.d("Camera Getting Bitmap", ex.getMessage());
                }
            }
        }

        return bmWorking;
    }

    public void ApplyChanges(View v) {
        if (mRLCurrentChanges != null) {
            mRLCurrentChanges.setDrawingCacheEnabled(true);
            // Writes only if bSaveNeeded is still set, so an earlier successful save in this
            // screen means nothing is written here.
            SaveWorkingFile(mRLCurrentChanges.getDrawingCache(true));
        }
        if (mBM != null) {
            if (!mBM.isRecycled()) {
                mIV.setImageBitmap(null);
                mBM.recycle();
                mBM = null;
            }
        }
        finish();
    }

}
