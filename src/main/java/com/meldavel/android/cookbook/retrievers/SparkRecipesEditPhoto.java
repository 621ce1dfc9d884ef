/*
 * Reports the outcome of a photo-edit request. It keeps the parent's request and pre-execute
 * steps. On completion it hands the listener the inherited validation check, a false user-number
 * retry flag and the raw reply.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.meldavel.android.cookbook.listeners.SparkRecipesEditPhotoListener;

public class SparkRecipesEditPhoto extends SparkRecipesLogin
{
	long mlRecipeID;
	long mlPhotoID;
	SparkRecipesEditPhotoListener mSparkRecipesEditPhotoListener;
	
	Context mContext;
	
	
	public SparkRecipesEditPhoto(Activity activity, View view, SparkRecipesLoginListener rListener, Context context, long lRecipeID, long lPhotoID, SparkRecipesEditPhotoListener sparkRecipesEditPhotoListener)
	{
		super(activity, view,rListener);
		
		this.mContext=context;
		this.mlRecipeID=lRecipeID;
		this.mlPhotoID=lPhotoID;
		this.mSparkRecipesEditPhotoListener=sparkRecipesEditPhotoListener;
	}
	
	@Override
    protected void onPostExecute(String result)
    {
		// Always false here; nothing in this class sets it.
		boolean bTryUserNumber=false;
		boolean bSparkRecipeEditPhotoLoginIssue = this.IsSRUserNotValid();

		// Exceptions thrown by the listener are caught and ignored, so they do not leave
		// onPostExecute.
		try
		{
			if (this.mSparkRecipesEditPhotoListener!=null)
		    {
		    	
				mSparkRecipesEditPhotoListener.ProcessEditPhotoResponse(bSparkRecipeEditPhotoLoginIssue, bTryUserNumber, strSRData);
		    }
		} 
		catch (Exception SparkException){}
    }
}
