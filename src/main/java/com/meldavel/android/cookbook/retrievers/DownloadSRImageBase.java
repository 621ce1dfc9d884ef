package com.meldavel.android.cookbook.retrievers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.SRImageCache;

import java.io.InputStream;
import java.net.URL;

// This AsyncTask is only a base class to get the image data
// I can't use this directly because doInBackground still needs to save the image that it downloaded
// so we need to override this and override onPostExecute to save the result bitmap once it's downloaded
public class DownloadSRImageBase extends AsyncTask<String, Void, Bitmap> {
	// Member vars
	protected SRImageCache	mSRImageCache;
	/**
	 * Only a positive container width turns scaling on, and the height is copied along with it. A
	 * zero or negative width leaves both at 0, which means no scaling.
	 */
	protected int					miSRImageWidth;
	protected int					miSRImageHeight;
	
	public DownloadSRImageBase( SRImageCache srImageCache ) {
		mSRImageCache = srImageCache;

		miSRImageWidth = 0;
		miSRImageHeight = 0;
	}

	/**
	 * The width alone decides scaling, so a positive width with a zero height still scales the
	 * image.
	 */
	public DownloadSRImageBase( SRImageCache srImageCache, int iContainerWidth, int iContainerHeight ) {
		mSRImageCache = srImageCache;

		if( iContainerWidth > 0 ) {
			miSRImageWidth = iContainerWidth;
			miSRImageHeight = iContainerHeight;
		
		} else {
			// No container width or height was passed in, this means I should NOT be scaling the image
			miSRImageWidth = 0;
			miSRImageHeight = 0;
		}
	}

	@Override
	protected Bitmap doInBackground( String... urls ) {
		Bitmap bmImageBitmap;

		String			strURLToDisplay;
		float				fWidthHeightRatio;
		boolean			bScaleImage;
		int				iNewImageWidth, iNewImageHeight;
		InputStream		in;
		String			strCatchError;

		// Get the URL to download the image from
		strURLToDisplay = urls[0];

		// Download the bitmap from the web
		bmImageBitmap = null;
		bScaleImage = false;
		iNewImageWidth = 0;
		iNewImageHeight = 0;
		try {
			// miSRImageWidth caps whichever side is longer, height or width. miSRImageHeight is
			// not read when choosing the size.
			if( miSRImageWidth > 0 ) {
				// Go get the image at the given URL
				// Step #1, need to figure out how much to scale down the image
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds the decode returns no bitmap and only fills outWidth and
				// outHeight. That is why the URL is opened a second time for the real decode.
				options.inJustDecodeBounds = true;
				in = new URL( HealthyRecipesUtility.GetServerURL( strURLToDisplay ) ).openStream();
				bmImageBitmap = BitmapFactory.decodeStream( in, null, options );
				in.close();
				// For example, a 1200x600 image gives a ratio of 2.0.
				fWidthHeightRatio = (float)options.outWidth / options.outHeight;

				// Does height need to be scaled?
				if( options.outHeight > options.outWidth ) {
					// For a portrait 600x1200 image and a cap of 300, the height becomes 300 and
					// the width 300 * 0.5 = 150.
					if( options.outHeight > miSRImageWidth ) {
						iNewImageHeight = miSRImageWidth;
						iNewImageWidth = (int)( iNewImageHeight * fWidthHeightRatio );
						bScaleImage = true;
					}
				} else {
					// For a 1200x600 image and a cap of 300, the width becomes 300 and the height
					// 300 / 2.0 = 150. Images already within the cap are not scaled.
					if( options.outWidth > miSRImageWidth ) {
						iNewImageWidth = miSRImageWidth;
						iNewImageHeight = (int)( iNewImageWidth / fWidthHeightRatio );
						bScaleImage = true;
					}
				}

				// Set the decode options for the scaled size of the image
				if( bScaleImage ) {
					// 1200x600 down to 300x150 gives inSampleSize 2.
					options.inSampleSize = calculateInSampleSize( options, iNewImageWidth, iNewImageHeight );
					// Continuing the example, inDensity is 1200 and inTargetDensity is 2 * 300 =
					// 600. The decoder samples to 600 wide, then scales by 600/1200 to reach the
					// 300 target.
					options.inScaled = true;
						
					// The values below need to be set for backwards compatibility for before density support
					options.inDensity = options.outWidth;
						// To know what inTargetDensity should be set to, need to account for sampleSize as well as the new
						// scaled width
					options.inTargetDensity = options.inSampleSize * iNewImageWidth;
				}

				// Now we have all the right values to re-get the image in the right size
				options.inJustDecodeBounds = false;
				in = new URL( HealthyRecipesUtility.GetServerURL( strURLToDisplay ) ).openStream();
				bmImageBitmap = BitmapFactory.decodeStream( in, null, options );
				in.close();

			} else {
				// Should not scale the image for any reason, just download the image and return it
				// Read only the bounds of the image first
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				in = new URL( HealthyRecipesUtility.GetServerURL( strURLToDisplay ) ).openStream();
				bmImageBitmap = BitmapFactory.decodeStream( in, null, options );
				in.close();

				in = new URL( HealthyRecipesUtility.GetServerURL( strURLToDisplay ) ).openStream();
				bmImageBitmap = BitmapFactory.decodeStream( in );
				in.close();
			}

		} catch( Exception e ) {
			// Any failure, such as a bad URL, a network error or a decode error, ends with a null
			// bitmap, and nothing is cached.
			if( e.getMessage() != null ) {
				strCatchError = e.getMessage();
			} else {
				strCatchError = "No message passed.";
			}
			Log.e( "Error", strCatchError );
			e.printStackTrace();
			bmImageBitmap = null;
		}

		// Double-check that the image cache is around and that we got an image
		if( bmImageBitmap != null && mSRImageCache != null ) {
			// Save the image to the ImageCache
			mSRImageCache.addBitmapToMemoryCache( strURLToDisplay, bmImageBitmap );
		}

		// The bitmap is cached here on the background thread, before onPostExecute runs. The
		// result is null on failure.
		return bmImageBitmap;
	}

	// Leave onPostExecute empty, this is a base class that doesn't do anything but download the image
	// The class that extends this needs to override this and do something with the new bitmap that was downloaded to show the user
	@Override
	protected void onPostExecute( Bitmap result ) {
		;
	}

	/**
	 * Returns a power of two, and 1 when the image already fits. For example, 1200x600 against
	 * 300x150 gives halves of 600 and 300. Both exceed the request at 1 but not at 2, so the
	 * result is 2.
	 */
	public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight ) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if( height > reqHeight || width > reqWidth ) {
			// Calculate ratios of height and width to requested height and width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while( ( halfHeight / inSampleSize ) > reqHeight && ( halfWidth / inSampleSize ) > reqWidth ) {
				// Doubling stops as soon as either halved side would drop to or below its
				// requested size.
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

}
