package com.meldavel.android.cookbook.helpers;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * Helpers for the bottom navigation bar.
 */
public class BottomNavigationViewHelper
{
	/**
	 * Shows every item with its label and stops the items from shifting when one is selected.
	 */
	public static void disableShiftMode(BottomNavigationView view)
	{
		view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
		view.setItemHorizontalTranslationEnabled(false);
	}
}
