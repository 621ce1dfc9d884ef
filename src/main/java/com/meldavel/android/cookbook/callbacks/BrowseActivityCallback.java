/*
 * Lets browse fragments ask their host activity to open a category or sub category, passing the
 * tapped view and a transition name, and report search layout heights.
 */
package com.meldavel.android.cookbook.callbacks;

import android.view.View;

/**
 * Calls from the browse fragments to their host activity.
 */
public interface BrowseActivityCallback
{
	void BACBrowseRecipeSubCategory(String strSubCategoryDisplay, String strSubCategoryQS, View vTransition, String strTransitionName);
	void BACBrowseRecipeCategory(int iBrowseCategoryType, View vTransition, String strTransitionName);
	void BACSaveSearchLayoutHeights(int iStatusBarHeight, int iRLBelowSearchTopMargin);
}
