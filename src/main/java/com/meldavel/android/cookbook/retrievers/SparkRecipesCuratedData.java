/*
 * Finishes a curated-content fetch: it closes the inherited progress dialog if it is showing,
 * then, when a listener is set, passes it the inherited validation check and the unparsed reply.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.view.View;

import com.meldavel.android.cookbook.listeners.SparkRecipesCuratedDataListener;

public class SparkRecipesCuratedData extends SparkRecipesLogin
{
	private SparkRecipesCuratedDataListener mlistener;
	private Activity mActivity;
	
	public SparkRecipesCuratedData(Activity activity, View view, SparkRecipesCuratedDataListener rListener)
	{
		super(activity, view, null);
		
		this.mActivity = activity;
		this.mlistener = rListener;
	}
	
	@Override
    protected void onPostExecute(String result)
    {
    	// Runs before the listener check, so the dialog is closed even when no listener is set.
    	if (progress.isShowing())
    	{
    		progress.dismiss();
    	}
    	
    	if (mlistener != null)
    	{
    		boolean bSparkCuratedDataValidationIssue = IsSRUserNotValid();
			mlistener.ProcessCuratedData(bSparkCuratedDataValidationIssue, strSRData);
    	}
    }
}
