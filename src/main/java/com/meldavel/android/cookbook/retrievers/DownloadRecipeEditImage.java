/*
 * Loads one recipe photo through DownloadSRImageBase, then sizes it and sets it on the holder's
 * image view, but only if the holder still shows the same position.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.viewholders.RecipeEditImageItemViewHolder;

/**
 * Downloads one photo of the recipe photo lists and shows it, unless the row was recycled in the
 * meantime.
 */
public class DownloadRecipeEditImage extends DownloadSRImageBase
{
	private RecipeEditImageItemViewHolder mHolder;
	private int miPosition;

	public DownloadRecipeEditImage(RecipeEditImageItemViewHolder holder, Activity activity, int iPosition, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight)
	{
		super(srImageCache, iContainerWidth, iContainerHeight);

		mHolder = holder;
		miPosition = iPosition;
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		// A null result leaves the view as it is. A position mismatch means the holder was rebound
		// to another row, where this late image would be wrong.
		if (result != null && mHolder.iPosition == miPosition)
		{
			DownloadRecipeListImage.SizeImageToContainer(mHolder.ivRecipeImage, result, miSRImageWidth);
			mHolder.ivRecipeImage.setImageBitmap(result);
		}
	}
}
