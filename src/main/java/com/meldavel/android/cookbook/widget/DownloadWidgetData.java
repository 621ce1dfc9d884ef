/*
 * Runs the inherited recipe download with an empty pre-execute step and, when it finishes, passes
 * the downloaded text to a widget listener.
 */
package com.meldavel.android.cookbook.widget;

import com.meldavel.android.cookbook.retrievers.DownloadSparkRecipeData;

public class DownloadWidgetData extends DownloadSparkRecipeData {

	private WidgetRecipeListener _listener;
	
	public DownloadWidgetData(WidgetRecipeListener listener)
	{
		this._listener = listener;
	}
	
	@Override	
	protected void onPreExecute () {
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The listener receives the inherited strSRData field; the result argument is not used.
		this._listener.ProcessNewData(strSRData);
	}
}
