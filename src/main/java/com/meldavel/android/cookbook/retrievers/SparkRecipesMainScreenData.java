/*
 * Completes a main-screen data fetch: it closes the inherited progress dialog, then gives the
 * listener the inherited validation check, the raw reply and the number from GetSRUserNumber.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.view.View;

import com.meldavel.android.cookbook.listeners.SparkRecipesMainScreenDataListener;

public class SparkRecipesMainScreenData extends SparkRecipesLogin
{
	private SparkRecipesMainScreenDataListener mlistener;
	private Activity mActivity;
	
	public SparkRecipesMainScreenData(Activity activity, View view, SparkRecipesMainScreenDataListener rListener)
	{
		super(activity, view, null);
		
		this.mActivity = activity;
		this.mlistener = rListener;
	}
	
	@Override
    protected void onPostExecute(String result)
    {
    	if (progress.isShowing())
    	{
    		progress.dismiss();
    	}
    	
    	if (mlistener != null)
    	{
    		boolean bSparkRecipeMainScreenValidationIssue = IsSRUserNotValid();
			// Read only when a listener is set, and passed to the listener together with the data.
			long lUserNumber = GetSRUserNumber();
			
			mlistener.ProcessMainScreenData(bSparkRecipeMainScreenValidationIssue, strSRData, lUserNumber);
    	}
    }
}
