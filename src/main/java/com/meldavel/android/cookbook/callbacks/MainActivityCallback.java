package com.meldavel.android.cookbook.callbacks;

/**
 * Calls from the main screen fragment to the main activity.
 */
public interface MainActivityCallback
{
	void MACBrowseRecipeCategory(int iBrowseCategoryType);
	boolean MACShouldWeShowYieldmo();
	void MACSetShowYieldmo(boolean bShowYieldMoAd);
	String MACGetDeviceID();
	void TellFirebaseSearchCalled();
	void TellFirebaseSaveToFavoritesCalled(String strRecipeID);
	void TellFirebaseAddToGroceryListCalled(String strRecipeID);
}
