package com.meldavel.android.cookbook.callbacks;

import android.view.View;

/**
 * Tells the fragment which browse category was tapped (position in the category list).
 */
public interface RecipeBrowseCategoryAdapterCallback
{
	void RBCACRecipeBrowseCategorySelected(int iPosition, View v);
}
