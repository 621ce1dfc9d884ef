package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.listeners.SparkRecipesReportRecipeListener;
import com.meldavel.android.cookbook.model.RecipeReviewItem;
import com.meldavel.android.cookbook.viewholders.RecipeReviewItemViewHolder;

import org.json.JSONObject;

/**
 * Reports a recipe photo or a review as inappropriate. A photo report goes back to its listener,
 * which reads "report_photo_error". A review report is handled here: on "report_review_error"
 * "none" the review is marked as reported, and its row too while it still shows it.
 */
public class SparkRecipesReportRecipe extends SparkRecipesLogin
{
	SparkRecipesReportRecipeListener mSparkRecipesReportRecipeListener;

	RecipeReviewItemViewHolder mViewHolder;
	RecipeReviewItem mReviewItem;
	int miViewHolderPosition;

	Context mContext;

	// Photo report
	public SparkRecipesReportRecipe(Activity activity, View view, SparkRecipesLoginListener rListener, Context context, long lRecipeID, long lPhotoID, SparkRecipesReportRecipeListener sparkRecipesReportRecipeListener)
	{
		super(activity, view, rListener);

		this.mContext = context;
		this.mSparkRecipesReportRecipeListener = sparkRecipesReportRecipeListener;
	}

	// Review report
	public SparkRecipesReportRecipe(Activity activity, View view, SparkRecipesLoginListener rListener, Context context, long lRecipeID, RecipeReviewItemViewHolder viewHolder, RecipeReviewItem reviewItem)
	{
		super(activity, view, rListener);

		this.mContext = context;
		this.mViewHolder = viewHolder;
		this.mReviewItem = reviewItem;
		// Kept to know later whether the row still shows this review
		this.miViewHolderPosition = viewHolder.iPosition;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// The login listener is not called: a listener such as the photo dialog would read this
		// answer as its own data
		boolean bTryUserNumber = false;
		boolean bReportRecipeLoginIssue = this.IsSRUserNotValid();

		try
		{
			if (mReviewItem == null)
			{
				if (mSparkRecipesReportRecipeListener != null)
				{
					mSparkRecipesReportRecipeListener.ProcessReportRecipeResponse(bReportRecipeLoginIssue, bTryUserNumber, strSRData);
				}
			}
			else
			{
				ProcessReportReviewResponse(bReportRecipeLoginIssue);
			}
		}
		catch (Exception SparkException){}
	}

	private void ProcessReportReviewResponse(boolean bLoginError)
	{
		String strReportReviewError = "There was a problem reporting the review.";

		if (bLoginError)
		{
			strReportReviewError = "You must log in to report a review.";
		}
		else
		{
			try
			{
				JSONObject jsonReader = new JSONObject(strSRData);
				if (jsonReader.has("report_review_error"))
				{
					strReportReviewError = jsonReader.getString("report_review_error");
				}
			}
			catch (Exception e) {}
		}

		if (strReportReviewError.equals("none"))
		{
			mReviewItem.mbUserReportedReview = true;
			if (mViewHolder.iPosition == miViewHolderPosition)
			{
				mViewHolder.tvAlreadyReported.setVisibility(View.VISIBLE);
				mViewHolder.tvAlreadyReported.setText(mContext.getResources().getString(R.string.review_has_been_reported));
			}
		}
		else
		{
			AlertDialog.Builder ReportAlert = new AlertDialog.Builder(_activity);
			ReportAlert.setTitle("Oops");
			ReportAlert.setMessage(strReportReviewError);
			ReportAlert.setPositiveButton("OK", null);
			ReportAlert.show();
		}
	}
}
