/*
 * Callback through which a finished download hands its raw reply text to its consumer.
 */
package com.meldavel.android.cookbook.widget;

public interface WidgetRecipeListener {
	void ProcessNewData(String strRecipeData);
}
