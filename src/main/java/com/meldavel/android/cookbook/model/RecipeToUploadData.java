/*
 * Holds recipe fields for an upload to the server as public fields callers fill one by one. The
 * empty constructor sets nothing, so numbers stay zero and object fields stay null, including the
 * boxed mbHasPictureToUpload, which throws if unboxed while null.
 */
package com.meldavel.android.cookbook.model;

// Holds Recipe data to upload to server
public class RecipeToUploadData {
	
	public long mlRecipeID;
	public String mstrRecipePhotoPath;
	public Boolean mbHasPictureToUpload;
	public String mstrRecipe;
	public String mstrTitle;
	public String mstrIntro;
	public String mstrServingsize;
	public double mdblCooking_time;
	public double mdblPrep_time;
	public long mlCategory;
	public double mdblServings;
	public String mstrAmounts;
	public long mlCourse_ind;
	public long mlEthnicity_ind;
	public long mlDietary_needs_ind;
	public long mlOccasion_ind;
	public String mstrIngredients;
	public String mstrQtys;
	public String mstrIngredientIDs;
	public String mstrSubscribe_ind;
	public String mstrShare_recipe;
	
	public RecipeToUploadData () {
	}

}
