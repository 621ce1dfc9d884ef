/*
 * Callback that receives the raw downloaded recipe list text.
 */
package com.meldavel.android.cookbook;

public interface SparkRecipeRecipeListListener 
{
	public abstract void ProcessNewData(String strJSONData);
}
