/*
 * Lets the recipe detail fragments reach what the activity owns: the loaded recipe item and its
 * detail retriever, the user number, the login reason and the version number. It also covers
 * actions such as saving, photo upload, editing and app indexing.
 */
package com.meldavel.android.cookbook.callbacks;

import android.view.View;

import com.meldavel.android.cookbook.model.RecipeDetailItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipeDetailData;

/**
 * Calls from the recipe detail fragments to the recipe detail activity.
 */
public interface RecipeDetailsActivityCallback
{
	void RDAPromptTrackerAPP();
	void RDAManageRecipePhotos();
	void RDAEditRecipe();
	void RDAGoToCorrectTabAfterLogin();
	int RDAGetLoginReason();
	void RDALogin(int iLoginReason);
	long RDAGetUserNumber();
	void RDADoPhotoUpload();
	void RDASeeMoreImages(View v);
	void RDASaveRecipe(View v);
	void RDASaveRecipeJustForApp();
	RecipeDetailItem RDACGetRecipeDetailItem();
	void RDADoGoogleAppIndex();
	SparkRecipeDetailData RDAGetSparkRecipeDetailData();
	String RDAGetVersionNumber();
	void RDASaveRecipeInGroceryList();
}
