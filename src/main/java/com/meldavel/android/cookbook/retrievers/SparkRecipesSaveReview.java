package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.view.View;

import com.meldavel.android.cookbook.listeners.SparkRecipesSaveReviewListener;

import org.json.JSONObject;

/**
 * Saves the rating and comment of the logged in user. The answer carries the login data and
 * "save_review_error", which is "none" when the review was saved and the reason otherwise.
 */
public class SparkRecipesSaveReview extends SparkRecipesLogin
{
	private SparkRecipesSaveReviewListener mSparkRecipesSaveReviewListener;

	public SparkRecipesSaveReview(Activity activity, View view, SparkRecipesLoginListener rListener, SparkRecipesSaveReviewListener sparkRecipesSaveReviewListener)
	{
		super(activity, view, rListener);

		mSparkRecipesSaveReviewListener = sparkRecipesSaveReviewListener;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// The login listener is not told, the review listener gets the whole outcome
		boolean bSaveReviewLoginIssue = this.IsSRUserNotValid();
		String strSaveReviewError = "";

		if (mSparkRecipesSaveReviewListener == null)
		{
			return;
		}

		if (bSaveReviewLoginIssue)
		{
			strSaveReviewError = "You must log in to save a review.";
		}
		else
		{
			try
			{
				JSONObject jsonReader = new JSONObject(strSRData);
				if (jsonReader.has("save_review_error"))
				{
					strSaveReviewError = jsonReader.getString("save_review_error");
					if (strSaveReviewError.equals("none"))
					{
						mSparkRecipesSaveReviewListener.ProcessSaveReviewSuccess();
						return;
					}
				}
			}
			catch (Exception e)
			{
				// An empty reason makes the listener show its own message
				strSaveReviewError = "";
			}
		}

		mSparkRecipesSaveReviewListener.ProcessSaveReviewError(strSaveReviewError);
	}
}
