/*
 * Finishes a subcategory fetch: it hides the inherited progress dialog, then passes the listener
 * the inherited validation check and the raw reply in strSRData, leaving all parsing to the
 * listener.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.view.View;

import com.meldavel.android.cookbook.listeners.SparkRecipesBrowseSubcategoryListener;

public class SparkRecipesBrowseSubcategory extends SparkRecipesLogin
{
	private SparkRecipesBrowseSubcategoryListener mListener;
	private Activity mActivity;
	
	public SparkRecipesBrowseSubcategory(Activity activity, View view, SparkRecipesBrowseSubcategoryListener rListener)
	{
		super(activity, view, null);
		
		this.mActivity = activity;
		this.mListener = rListener;
	}
	
	@Override
    protected void onPostExecute(String result)
    {
    	// Dismissed before the listener check, so the dialog closes even when no listener is set.
    	if (progress.isShowing())
    	{
    		progress.dismiss();
    	}
    	
    	if (mListener != null)
    	{
    		boolean bSparkBrowseSubcategoriesValidationIssue = IsSRUserNotValid();
			mListener.ProcessBrowseSubcategories(bSparkBrowseSubcategoriesValidationIssue, strSRData);
    	}
    }
}
