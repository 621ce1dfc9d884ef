/*
 * Uses the shared image download of its base class. Only the result step differs: on the UI thread
 * it checks the bitmap and the holder's position, then sizes the row's image view and sets the
 * bitmap.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.viewholders.CuratedScreenListItemViewHolder;

/**
 * Downloads the image of one curated screen row and shows it, unless the row was recycled in the
 * meantime.
 */
public class DownloadCuratedScreenListImage extends DownloadSRImageBase
{
	private CuratedScreenListItemViewHolder mHolder;
	private int miPosition;

	public DownloadCuratedScreenListImage(CuratedScreenListItemViewHolder holder, Activity activity, int iPosition, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight)
	{
		super(srImageCache, iContainerWidth, iContainerHeight);

		mHolder = holder;
		miPosition = iPosition;
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		// A recycled holder carries a new iPosition, so a download started for row 3 is dropped
		// once the holder shows row 9.
		if (result != null && mHolder.iPosition == miPosition)
		{
			DownloadRecipeListImage.SizeImageToContainer(mHolder.ivCuratedImage, result, miSRImageWidth);
			mHolder.ivCuratedImage.setImageBitmap(result);
		}
	}
}
