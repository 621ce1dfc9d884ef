package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.viewholders.RecipeListItemViewHolderBase;

/**
 * Downloads one recipe list image and shows it in the row, unless the row was recycled for
 * another recipe in the meantime.
 */
public class DownloadRecipeListImage extends DownloadSRImageBase
{
	private RecipeListItemViewHolderBase mHolder;
	private int miPosition;

	// iColumn is left over from the two column list rows; every caller passes 1
	public DownloadRecipeListImage(RecipeListItemViewHolderBase holder, Activity activity, int iPosition, int iColumn, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight)
	{
		super(srImageCache, iContainerWidth, iContainerHeight);

		mHolder = holder;
		miPosition = iPosition;
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		// The row now shows another recipe, the image stays in the cache for when it comes back
		if (result != null && mHolder.miPosition == miPosition)
		{
			SizeImageToContainer(mHolder.ivRecipeImage, result, miSRImageWidth);
			mHolder.ivRecipeImage.setImageBitmap(result);
		}
	}

	/**
	 * Sizes the view the way the list adapters size a cached image: a portrait image takes the
	 * container width as its height, any other takes it as its width. A width of 0 (the list was
	 * not laid out yet) leaves the view as it is.
	 */
	static void SizeImageToContainer(ImageView ivImage, Bitmap bmImage, int iContainerWidth)
	{
		ViewGroup.LayoutParams lp = ivImage.getLayoutParams();

		if (iContainerWidth > 0 && lp != null)
		{
			float fWidthHeightRatio = (float)bmImage.getWidth() / (float)bmImage.getHeight();
			if (bmImage.getHeight() > bmImage.getWidth())
			{
				lp.height = iContainerWidth;
				lp.width = (int)((float)iContainerWidth * fWidthHeightRatio);
			}
			else
			{
				lp.width = iContainerWidth;
				lp.height = (int)((float)iContainerWidth / fWidthHeightRatio);
			}
		}
	}
}
