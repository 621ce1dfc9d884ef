package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.view.View;

import com.meldavel.android.cookbook.listeners.SparkRecipesReviewListListener;

/**
 * Gets one page of the reviews of a recipe and hands the body over as it came. The listener
 * parses it, the login state included.
 */
public class SparkRecipesReviewList extends SparkRecipesLogin
{
	private SparkRecipesReviewListListener _listener;

	public SparkRecipesReviewList(Activity activity, View view, SparkRecipesReviewListListener listener)
	{
		super(activity, view, null);

		_listener = listener;
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (progress.isShowing())
		{
			progress.dismiss();
		}

		// strSRData is "" when the download failed
		if (_listener != null)
		{
			_listener.ProcessNewData(strSRData);
		}
	}
}
