/*
 * Holds the category, prep time, cook time, subscribe and share choices; the constructor starts
 * each number at -1 and both strings at "NO" until set.
 */
package com.meldavel.android.cookbook.model;

public class RecipeStep3Data {
	public int miCourseCategory;
	public int miCuisineCategory;
	public int miDietaryNeedsCategory;
	public int miOccasionCategory;
	public int miPrepTime;
	public int miCookTime;
	public String mstrSubscribe;
	public String mstrShare;

	public RecipeStep3Data() {
		miCourseCategory = -1;
		miCuisineCategory = -1;
		miDietaryNeedsCategory = -1;
		miOccasionCategory = -1;
		miPrepTime = -1;
		miCookTime = -1;
		mstrSubscribe = "NO";
		mstrShare = "NO";
	}
}
