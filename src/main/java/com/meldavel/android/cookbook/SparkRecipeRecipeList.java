/*
 * Downloads recipe list data through the superclass. When the download finishes, it dismisses the
 * progress dialog and passes the raw downloaded text to a listener.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.view.View;

public class SparkRecipeRecipeList extends DownloadSparkRecipeData 
{
	private SparkRecipeRecipeListListener _listener;
	
	/**
	 * Only this constructor sets a listener; instances built with the other two just dismiss the
	 * progress dialog after downloading.
	 */
	public SparkRecipeRecipeList(Activity activity, View view, SparkRecipeRecipeListListener listener)
	{
		super(activity, view);
		InitializeData("");
		_listener = listener;
	}
	
	public SparkRecipeRecipeList(Activity activity, View view, String strSearchText)
	{
		super(activity, view);
		InitializeData(strSearchText);
	}
	
	public SparkRecipeRecipeList(Activity activity)
	{
		super(activity);
		InitializeData("");
	}
	
	@Override
    protected void onPostExecute(String result) 
    {
		if(progress.isShowing())
		{
			progress.dismiss();
		}
    	
    	if(_listener != null)
    	{
    		_listener.ProcessNewData(strSRData);
    	}
    }
	
	private void InitializeData(String strSearchText)
	{
	
	}
}
