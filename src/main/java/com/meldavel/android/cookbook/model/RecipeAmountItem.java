package com.meldavel.android.cookbook.model;

// Holds data for possible amounts in edit recipe screen
public class RecipeAmountItem {

	// ****** Class Variables ******

	public long mlAmountID; // This is the id in the database
	public String mstrAmountDescription; // This is the text displayed in ui--should be able to put number amount and desc in here
	public double mdblAmount; // Actual number amount--for some cases
	public double mdblGramWeight; // gram weight of one amount--for converting to grams on the server when submitting recipe to db
	public String mstrAmountDescriptionToUpload; // Description to upload to db

	/**
	 * Used for amounts loaded with an id, number and gram weight; the upload description starts
	 * empty rather than null.
	 */
	public RecipeAmountItem(long lAmountID, String strAmountDescription, double dblAmount, double dblGramWeight) {
		mlAmountID = lAmountID;
		mstrAmountDescription = strAmountDescription;
		mdblAmount = dblAmount;
		mdblGramWeight = dblGramWeight;
		mstrAmountDescriptionToUpload = "";
	}
	/**
	 * Used for amounts known only by text; id, amount and gram weight all start at zero.
	 */
	public RecipeAmountItem(String strAmountDescription, String strAmountDescriptionToUpload) {
		mlAmountID = 0;
		mstrAmountDescription = strAmountDescription;
		mdblAmount = 0;
		mdblGramWeight = 0;
		mstrAmountDescriptionToUpload = strAmountDescriptionToUpload;
	}
}
