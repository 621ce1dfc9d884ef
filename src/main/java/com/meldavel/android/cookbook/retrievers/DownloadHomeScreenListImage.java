package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.viewholders.HomeScreenListItemViewHolder;

/**
 * Downloads the main image of one home screen row and shows it, unless the row was recycled in
 * the meantime.
 */
public class DownloadHomeScreenListImage extends DownloadSRImageBase
{
	private HomeScreenListItemViewHolder mHolder;
	private int miPosition;

	public DownloadHomeScreenListImage(HomeScreenListItemViewHolder holder, Activity activity, int iPosition, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight)
	{
		super(srImageCache, iContainerWidth, iContainerHeight);

		mHolder = holder;
		miPosition = iPosition;
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		if (result != null && mHolder.iPosition == miPosition)
		{
			DownloadRecipeListImage.SizeImageToContainer(mHolder.ivMainImage, result, miSRImageWidth);
			mHolder.ivMainImage.setImageBitmap(result);
		}
	}
}
