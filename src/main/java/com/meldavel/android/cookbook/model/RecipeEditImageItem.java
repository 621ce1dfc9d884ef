package com.meldavel.android.cookbook.model;

// Holds data for an image that has been added to a recipe to be edited in the edit recipe screen
public class RecipeEditImageItem {
	
	public long mlImageId;
	public String mstrImageURL; // This is the location of the image
	public boolean mbFirstImage; // True if this is the first image in the recipe (used to know which image is the cover image for editing)

	/**
	 * This class does not keep one image as the only first image. The caller must set bFirstImage
	 * on exactly one image.
	 */
	public RecipeEditImageItem(long lImageID, String strImageURL, boolean bFirstImage) {
		mlImageId = lImageID;
		mstrImageURL = strImageURL;
		mbFirstImage = bFirstImage;
	}
}
