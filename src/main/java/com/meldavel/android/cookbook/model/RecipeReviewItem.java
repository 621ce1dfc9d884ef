/*
 * Holds one review as shown on screen: its text, helpful and unhelpful counts, rating, rater name
 * and image, report flag, date and two color values. The constructor turns the numeric rating into
 * five star drawable IDs, the first N orange and the rest gray. The two getters return the review
 * text trimmed and the date string as stored.
 */
package com.meldavel.android.cookbook.model;

import com.meldavel.android.cookbook.R;

// Holds data for a Recipe Review item
public class RecipeReviewItem {

	public long mlReviewID;
	public String mstrReview;
	public int miPeopleFoundHelpful;
	public int miPeopleFoundUnHelpful;
	public int miRating;
	public int miStar1ImageName;
	public int miStar2ImageName;
	public int miStar3ImageName;
	public int miStar4ImageName;
	public int miStar5ImageName;
	public String mstrRatingDescription;
	public int miHelpfulToUser; // 0 = not rated yet, 1 = rated helpful, 2 = rated unhelpful
	public String mstrRaterUserName;
	public boolean mbUserReportedReview;
	public String mstrUserImage;
	public String mstrReviewDate;
	public int miReviewTextColor;
	public int miReviewDateColor;
	
	public RecipeReviewItem (long lReviewID, String strReview, int iPeopleFoundHelpful, int iPeopleFoundUnHelpful, int iRating, String strRatingDescription, int iHelpfulToUser,
							 String strRaterUserName, boolean bUserReportedReview, String strUserImage, String strReviewDate, int iReviewTextColor, int iReviewDateColor) {
		
		mlReviewID = lReviewID;
		mstrReview = strReview;
		miPeopleFoundHelpful = iPeopleFoundHelpful;
		miPeopleFoundUnHelpful = iPeopleFoundUnHelpful;
		// The raw rating is kept unchanged even when it is outside 1 to 5; only the star icons
		// below are limited to that range.
		miRating = iRating;
		// Rating N lights the first N stars orange and leaves the rest gray; for a rating of 3,
		// stars 1 to 3 are orange and stars 4 and 5 are gray. Any value outside 1 to 5, such as 0
		// or a negative number, falls to the default and shows five gray stars.
		switch (miRating){
			case 1:
				miStar1ImageName = (R.drawable.star_orange_20dp);
				miStar2ImageName = (R.drawable.star_gray_20dp);
				miStar3ImageName = (R.drawable.star_gray_20dp);
				miStar4ImageName = (R.drawable.star_gray_20dp);
				miStar5ImageName = (R.drawable.star_gray_20dp);
				break;
			case 2:
				miStar1ImageName = (R.drawable.star_orange_20dp);
				miStar2ImageName = (R.drawable.star_orange_20dp);
				miStar3ImageName = (R.drawable.star_gray_20dp);
				miStar4ImageName = (R.drawable.star_gray_20dp);
				miStar5ImageName = (R.drawable.star_gray_20dp);
				break;
			case 3:
				miStar1ImageName = (R.drawable.star_orange_20dp);
				miStar2ImageName = (R.drawable.star_orange_20dp);
				miStar3ImageName = (R.drawable.star_orange_20dp);
				miStar4ImageName = (R.drawable.star_gray_20dp);
				miStar5ImageName = (R.drawable.star_gray_20dp);
				break;
			case 4:
				miStar1ImageName = (R.drawable.star_orange_20dp);
				miStar2ImageName = (R.drawable.star_orange_20dp);
				miStar3ImageName = (R.drawable.star_orange_20dp);
				miStar4ImageName = (R.drawable.star_orange_20dp);
				miStar5ImageName = (R.drawable.star_gray_20dp);
				break;
			case 5:
				miStar1ImageName = (R.drawable.star_orange_20dp);
				miStar2ImageName = (R.drawable.star_orange_20dp);
				miStar3ImageName = (R.drawable.star_orange_20dp);
				miStar4ImageName = (R.drawable.star_orange_20dp);
				miStar5ImageName = (R.drawable.star_orange_20dp);
				break;
			default:
				miStar1ImageName = (R.drawable.star_gray_20dp);
				miStar2ImageName = (R.drawable.star_gray_20dp);
				miStar3ImageName = (R.drawable.star_gray_20dp);
				miStar4ImageName = (R.drawable.star_gray_20dp);
				miStar5ImageName = (R.drawable.star_gray_20dp);
				break;
		}
		mstrRatingDescription = strRatingDescription;
		miHelpfulToUser = iHelpfulToUser;
		mstrRaterUserName = strRaterUserName;
		mbUserReportedReview = bUserReportedReview;
		mstrUserImage = strUserImage;
		mstrReviewDate = strReviewDate;
		miReviewTextColor = iReviewTextColor;
		miReviewDateColor = iReviewDateColor;
	}
	
	
	public String GetReviewText() {

		// Leading and trailing whitespace is removed on each call while the stored text stays as
		// given; a null review text would throw here.
		return mstrReview.trim();
	}
	
	public String GetReviewDateMessage() {
		
		// Returns the date string exactly as passed in, with no formatting.
		return mstrReviewDate;
	}
}
