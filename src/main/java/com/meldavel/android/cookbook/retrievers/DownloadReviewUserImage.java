package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.viewholders.RecipeReviewItemViewHolder;

/**
 * Downloads the picture of a reviewer for one review row. The view keeps its 50dp square, the
 * download is only scaled down to it.
 */
public class DownloadReviewUserImage extends DownloadSRImageBase
{
	private RecipeReviewItemViewHolder mHolder;
	private int miPosition;

	public DownloadReviewUserImage(RecipeReviewItemViewHolder holder, Activity activity, int iPosition, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight)
	{
		super(srImageCache, iContainerWidth, iContainerHeight);

		mHolder = holder;
		miPosition = iPosition;
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		// A recycled row is left alone, it has its own download or picture by now
		if (mHolder.iPosition == miPosition)
		{
			if (result != null)
			{
				mHolder.ivUserImage.setImageBitmap(result);
			}
			else
			{
				mHolder.ivUserImage.setImageResource(R.drawable.reviews_no_profile);
			}
		}
	}
}
