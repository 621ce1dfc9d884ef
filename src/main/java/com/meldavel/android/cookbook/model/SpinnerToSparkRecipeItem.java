package com.meldavel.android.cookbook.model;

// Used to hold the recipe id for each spinner item for indexing the uploadedSparkRecipeIDList on step 4
public class SpinnerToSparkRecipeItem {
	
	public String mStrSpinnerDescription; //The text displayed in the spinner
	public long mlSparkRecipeID; //The uploaded_spark_recipe ID in the main recipe database
	
	/**
	 * The id parameter comes before the description, the reverse of the field order above.
	 */
	public SpinnerToSparkRecipeItem(long lSparkRecipeID, String strSpinnerDescription) {
		mlSparkRecipeID = lSparkRecipeID;
		mStrSpinnerDescription = strSpinnerDescription;
	}

}
