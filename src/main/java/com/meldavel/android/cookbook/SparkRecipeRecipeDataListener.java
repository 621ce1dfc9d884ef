/*
 * Callback that receives an image view and the image location to load into it.
 */
package com.meldavel.android.cookbook;

import android.view.View;

public interface SparkRecipeRecipeDataListener 
{
	public abstract void ProcessNewData(View viewImage, String strImageFileLocation);
}
