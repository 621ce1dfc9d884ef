package com.meldavel.android.cookbook.callbacks;

import android.view.View;

/**
 * Calls about the tracker app and the recipe edits, from the recipe detail fragments to the activity.
 */
public interface TrackerInformation
{
	void TrackerTellFirebaseAddToGroceryListCalled(String strRecipeID);
	void TrackerTellFirebaseTrackWithTrackerCalled(String strRecipeID);
	void RecipeEditedByUser();
	boolean IsMeldaVelTrackerAppInstalled();
	void SaveRecipeForTracker(View view);
	void DoLoginForTracker(View view);
	void DoRegistrationForTracker(View view);
}
