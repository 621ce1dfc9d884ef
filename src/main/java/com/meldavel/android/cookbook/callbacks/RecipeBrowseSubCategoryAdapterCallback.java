package com.meldavel.android.cookbook.callbacks;

import android.view.View;

/**
 * Tells the fragment which browse sub category was tapped.
 */
public interface RecipeBrowseSubCategoryAdapterCallback
{
	void RBSCACRecipeBrowseSubCategorySelected(int iPosition, View v, String strTransitionName);
}
