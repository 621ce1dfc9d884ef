package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Reads a picture the user chose from the gallery, sampled down close to the size asked for. It
 * runs on the calling thread.
 */
public class DownloadGalleryImage
{
	private Activity mActivity;
	private Uri mUri;
	private int miWidth;
	private int miHeight;

	public DownloadGalleryImage(Activity activity, Uri uri, int iWidth, int iHeight)
	{
		mActivity = activity;
		mUri = uri;
		miWidth = iWidth;
		miHeight = iHeight;
	}

	/**
	 * Returns null when the picture cannot be opened or decoded.
	 */
	public Bitmap GetBitmapFromGallery()
	{
		Bitmap bmGallery = null;
		InputStream in;

		try
		{
			// First only the bounds, to know how much to sample the picture down
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = mActivity.getContentResolver().openInputStream(mUri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			options.inSampleSize = DownloadSRImageBase.calculateInSampleSize(options, miWidth, miHeight);
			options.inJustDecodeBounds = false;
			in = mActivity.getContentResolver().openInputStream(mUri);
			bmGallery = BitmapFactory.decodeStream(in, null, options);
			in.close();
		}
		catch (Exception e)
		{
			bmGallery = null;
		}

		return bmGallery;
	}
}
