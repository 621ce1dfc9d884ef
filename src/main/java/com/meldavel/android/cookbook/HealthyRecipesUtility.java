/*
 * Static helpers and integer codes shared across the recipe app: a network check, URL encoding and
 * server address rewriting, a version query string, star rating conversions, bitmap sampling and
 * EXIF rotation, dp to pixel scaling, and fixed browse category tables. Every field is a static
 * final constant and every method is static, working only from its arguments, one system property
 * and the Android services reached through the passed Context or Activity. The star methods form a
 * chain: GetStarImageInt yields a code 0 to 2, GetStarImageFromConst or
 * ConvertStarImageFromConstToR turns a code into a drawable id, and ConvertStarImageFromRToConst
 * maps a drawable id back to a code. GetRecipeBrowseCategories builds each category through
 * GetRecipeBrowseCategoryItem, which fills its option list from GetRecipeBrowseCategoryOptions.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldavel.android.cookbook.model.RecipeBrowseCategoryItem;
import com.meldavel.android.cookbook.model.RecipeBrowseCategoryOptionItem;

import java.net.URLEncoder;
import java.util.ArrayList;

public class HealthyRecipesUtility
{
	public static final int constMAXIMAGEWIDTH = 1280;

	/**
	 * Navigation codes 1 to 10; each value is distinct so they can serve as switch case labels.
	 */
	public static final int CONSTNAVTYPEHOME = 1;
	public static final int CONSTNAVTYPEBROWSE = 2;
	public static final int CONSTNAVTYPEFAVORITES = 3;
	public static final int CONSTNAVTYPERECIPECALCULATOR = 4;
	public static final int CONSTNAVTYPESHOPPINGLIST = 5;
	public static final int CONSTNAVTYPEMOREFREEAPPS = 6;
	public static final int CONSTNAVTYPEFOLLOWSPARKRECIPES = 7;
	public static final int CONSTNAVTYPELOGIN = 8;
	public static final int CONSTNAVTYPEREGISTER = 9;
	public static final int CONSTNAVTYPELOGOUT = 10; 

	public static final int CONSTWVCLICKSACTIVITYFORGET = 1;
	public static final int CONSTWVCLICKSACTIVITYNONE = 0;

	/**
	 * Star codes stay within 0 to 2 because ConvertStarImageFromRToConst passes any value in that
	 * range through as a code and treats larger values as drawable ids.
	 */
	public static final int CONSTHALFSTAR = 2;
	public static final int CONSTFULLSTAR = 1;
	public static final int CONSTNOSTAR = 0;

	/**
	 * Login codes start at 0, unlike the recipe details login reasons below, which start at 1.
	 */
	public static final int CONSTLOGINLOGIN = 0;
	public static final int CONSTLOGINFAVORITES = 1;
	public static final int CONSTLOGINRATINGS = 2;
	public static final int CONSTLOGINCALCULATOR = 3;

	public static final int CONSTMALE = 0;
	public static final int CONSTFEMALE = 1;

	//hardcoded for now
	public static final boolean bIsAmazon = false;

	/**
	 * Favourite item types 1 to 3.
	 */
	public static final int CONSTFAVTYPERECIPE = 1;
	public static final int CONSTFAVTYPECOOKBOOK = 2;
	public static final int CONSTFAVTYPESEPARATOR = 3;

	/**
	 * A second code set that reuses the values 1 and 2 of the favourite types above, so a value
	 * alone does not show which set it belongs to.
	 */
	public static final int CONSTFAVTYPECOOKBOOKCOLLECTION = 1;
	public static final int CONSTFAVTYPECOOKBOOKCHEFRECIPES = 2;

	public static final int CONSTRECIPEDETAILSLOGINREASONNONE = 1;
	public static final int CONSTRECIPEDETAILSLOGINREASONTRACK = 2;
	public static final int CONSTRECIPEDETAILSLOGINREASONUPLOADIMAGE = 3;
	
	/**
	 * Browse type codes 1 to 7, used as switch keys by the three category methods; the value 7 is
	 * left out of GetRecipeBrowseCategories.
	 */
	public static final int CONSTBROWSECATEGORYCATEGORY = 1;
	public static final int CONSTBROWSECATEGORYCOURSE = 2;
	public static final int CONSTBROWSECATEGORYCUISINE = 3;
	public static final int CONSTBROWSECATEGORYDIETARYNEEDS = 4;
	public static final int CONSTBROWSECATEGORYOCCASION = 5;
	public static final int CONSTBROWSECATEGORYSEASONAL = 6;
	public static final int CONSTBROWSECATEGORYCURATED = 7;
	
	//Old constants for the star ratings, using drawable resource ids
	public static final int CONSTOLDNOSTAR = R.drawable.common_google_signin_btn_text_light_normal_background;
	/**
	 * GetStarImageFromConst accepts CONSTOLDFULLSTAR and CONSTOLDHALFSTAR as case labels beside
	 * the 0 to 2 codes, so a stored old id still shows the matching image; CONSTOLDNOSTAR has no
	 * case and falls to the blank default.
	 */
	public static final int CONSTOLDHALFSTAR = R.drawable.create_account_helper_buttons;
	public static final int CONSTOLDFULLSTAR = R.drawable.common_google_signin_btn_text_light_normal;

	//Constants for nutrition tracking
	public static final int CONSTNUTRITIONDATACALORIES = 208;
	public static final int CONSTNUTRITIONDATATOTALFAT = 204;
	public static final int CONSTNUTRITIONDATASATURATEDFAT = 606;
	public static final int CONSTNUTRITIONDATAPOLYUNSATURATEDFAT = 646;
	public static final int CONSTNUTRITIONDATAMONOUNSATURATEDFAT = 645;
	public static final int CONSTNUTRITIONDATACHOLESTEROL = 601;
	public static final int CONSTNUTRITIONDATASODIUM = 307;
	public static final int CONSTNUTRITIONDATAPOTASSIUM = 306;
	public static final int CONSTNUTRITIONDATATOTALCARBOHYDRATE = 205;
	public static final int CONSTNUTRITIONDATADIETARYFIBER = 291;
	public static final int CONSTNUTRITIONDATASUGARS = 269;
	public static final int CONSTNUTRITIONDATAPROTEIN = 203;

	//Constants for ad placements
	public static final String CONSTYIELDMOSEARCHLISTVIEWAD = "YIELDMO_SEARCH_LISTVIEW_PLACEMENT_ID";
	
	public static final String CONSTYIELDMORECIPEDETAILINLINEAD = "YIELDMO_RECIPE_DETAIL_INLINE_PLACEMENT_ID";

	//codes to determine whether internet connection is available
	public static boolean isNetworkAvailable(Context cContext) 
	{
		// A null context yields false rather than throwing.
		if (cContext != null)
		{
			ConnectivityManager connectivityManager
			= (ConnectivityManager) cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so the null test must
			// come first; the && short-circuits before isConnected is called.
			return (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());
		}
		else return false;
	}

	/**
	 * Encodes as application/x-www-form-urlencoded in UTF-8, so a space becomes '+': "1.2 b" gives
	 * "1.2+b". Any exception from encode leaves the empty string, so callers cannot tell a failure
	 * from an empty input.
	 */
	public static String GetURLEncodedString(String strStringToEncode)
	{
		String strReturnString = "";
		try
		{
			strReturnString = URLEncoder.encode(strStringToEncode, "UTF-8");
		}
		catch (Exception ive)
		{
			//don't do anything... just keep string as blank
		}	
		return strReturnString;
	}

	/**
	 * The address to open for one of the app's own server addresses. When the system property
	 * sparkrecipes.server is set (e.g. http://127.0.0.1:8080), it replaces the scheme and host and
	 * the path and query stay; unset, the address is returned as it is.
	 */
	public static String GetServerURL(String strURL)
	{
		String strServer = System.getProperty("sparkrecipes.server", "");
		// A null address gives -1 and is returned unchanged, as is any address without "://".
		int iHostStart = strURL == null ? -1 : strURL.indexOf("://");
		if (strServer.equals("") || iHostStart < 0)
		{
			return strURL;
		}
		int iPathStart = strURL.indexOf('/', iHostStart + 3);
		return strServer.replaceAll("/+$", "") + (iPathStart < 0 ? "/" : strURL.substring(iPathStart));
	}

	public static String HRUGetDeviceAPPQSElements(Activity currentActivity)
	{
		String strVersionNumber = "";
		String strDeviceID = "android";
		String strVersionNumberEncoded = "";
		String strAppQSElements = "";

		// If the package lookup fails the version stays empty and encodes to empty, so the string
		// is still built with a blank "ver=" value.
		try
		{
			PackageInfo pi = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
			strVersionNumber = pi.versionName;
		}
		catch (Exception ive)
		{
			//don't do anything... just keep string as blank
		}	

		strVersionNumberEncoded = GetURLEncodedString(strVersionNumber);
		// The fixed word "android" fills both did and src; a version "2.1 b" gives
		// did=android&src=android&ver=2.1+b&app_name=recipe, with no leading '?' or '&', so the
		// caller supplies the joining character.
		strAppQSElements = "did=" + strDeviceID + "&src=" + strDeviceID + "&ver=" + strVersionNumberEncoded + "&app_name=recipe";
		return strAppQSElements;
	}

	public static int ConvertStarImageFromConstToR(String strStarImage)
	{
		// The blank star is the result for anything that is not a recognised code.
		int iStarImageInt = R.drawable.det_star_blank;

		try
		{
			// Text that is not a plain whole number, such as "1.0", " 1" or null, makes parseInt
			// throw, and the catch falls back to the blank star.
			int i = Integer.parseInt(strStarImage);
			iStarImageInt = GetStarImageFromConst(i);

		}
		catch (Exception e)
		{
			iStarImageInt = R.drawable.det_star_blank;
		}
		return iStarImageInt;
	}

	public static int GetStarImageFromConst(int iStarImage)
	{
		int i = R.drawable.det_star_blank;
		// Codes 1 and 2 and the two old drawable ids map to the full and half images; 0 and every
		// other value keep the blank image.
		switch (iStarImage) {
		case CONSTFULLSTAR: 
			i = R.drawable.det_star;
			break;
		case CONSTHALFSTAR: 
			i = R.drawable.det_star_half;
			break;
		case CONSTOLDFULLSTAR: 
			i = R.drawable.det_star;
			break;
		case CONSTOLDHALFSTAR: 
			i = R.drawable.det_star_half;
			break;
		}
		return i;
	}

	public static int ConvertStarImageFromRToConst(int iStarImage)
	{
		// Values 0 to 2 are already codes and pass through unchanged; Android resource ids are
		// large positive numbers, so they never fall into that range.
		if ((iStarImage < 0) || (iStarImage > 2))
		{
			// Any negative value becomes no star.
			if (iStarImage < 0) iStarImage = CONSTNOSTAR;
			else
			{
				// Values above 2 are matched as drawable ids, and any id other than the three star
				// images becomes no star.
				switch (iStarImage) {
				case R.drawable.det_star: 
					iStarImage = CONSTFULLSTAR;
					break;
				case R.drawable.det_star_half: 
					iStarImage = CONSTHALFSTAR;
					break;
				case R.drawable.det_star_blank: 
					iStarImage = CONSTNOSTAR;
					break;
				default:
					iStarImage = CONSTNOSTAR;	
				}	
			}
		}
		//else the value is already a star constant and is returned as is
		return iStarImage;
	}

	/**
	 * Full star when the id is at or below the rating, half star when the id is above the rating
	 * but less than one above it, otherwise none. For a rating of 3.5, ids 1 to 3 are full, 4
	 * gives 3.5 + 1 - 4 = 0.5 and is half, and 5 gives -0.5 and is none; 4.0 gives four full stars.
	 */
	public static int GetStarImageInt(int iStarID, float fStarRating)
	{
		int iStarImageInt = CONSTNOSTAR;
		if (iStarID <= fStarRating) iStarImageInt = CONSTFULLSTAR;
		else 
		{
			// The int id is promoted to float here, so a rating of 3.999 makes star 4 give 0.999
			// and show as half.
			float fTemp = fStarRating + 1 - iStarID;  
			if (fTemp > 0) iStarImageInt = CONSTHALFSTAR; 
		}
		return iStarImageInt;
	}

	//Returns the power-of-two sample size for decoding a bitmap at the requested width and height
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		// outHeight and outWidth must already hold the image size, from a bounds-only decode; if
		// both are 0 the test below fails and 1 is returned.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 4000 by 3000 image requested at 1280 by 960 halves to 2000 by 1500; at size 1
		// both 1500 > 960 and 2000 > 1280 hold, so the size becomes 2; at 2, 750 > 960 fails and 2
		// is returned, decoding to 2000 by 1500.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight &&
					(halfWidth / inSampleSize) > reqWidth) {
				// Doubling continues only while both halved sides still exceed the request, so the
				// decoded bitmap stays at least as large as requested on each side.
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static int exifToDegrees(int exifOrientation) {        
		// Only the three pure rotations are mapped; normal, undefined and the flip or transpose
		// orientations all give 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} 
		else 
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} 
			else 
				if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
					return 270;
				}            
				return 0;    
	} 

	public static int SRDPToPx(int idp, Activity currentActivity)
	{ 

		int px = 0;
		try
		{
			// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
			// density 1.5 is 4.5, plus 0.5 is 5.0, giving 5. A null activity or failing lookup is
			// caught and leaves 0.
			float scale = currentActivity.getResources().getDisplayMetrics().density;
			px = (int) (idp * scale + 0.5f);  
		}
		catch (Exception e)
		{

		}
		return px; 
	}

	public static ArrayList<RecipeBrowseCategoryItem> GetRecipeBrowseCategories()
	{
		ArrayList<RecipeBrowseCategoryItem> rbciRecipeBrowseCategories = new ArrayList<RecipeBrowseCategoryItem>();

		// Six categories in fixed order; each call builds new items with new option lists, and the
		// curated type is not included.
		rbciRecipeBrowseCategories.add(GetRecipeBrowseCategoryItem(CONSTBROWSECATEGORYCATEGORY));
		rbciRecipeBrowseCategories.add(GetRecipeBrowseCategoryItem(CONSTBROWSECATEGORYCOURSE));
		rbciRecipeBrowseCategories.add(GetRecipeBrowseCategoryItem(CONSTBROWSECATEGORYCUISINE));
		rbciRecipeBrowseCategories.add(GetRecipeBrowseCategoryItem(CONSTBROWSECATEGORYDIETARYNEEDS));
		rbciRecipeBrowseCategories.add(GetRecipeBrowseCategoryItem(CONSTBROWSECATEGORYOCCASION));
		rbciRecipeBrowseCategories.add(GetRecipeBrowseCategoryItem(CONSTBROWSECATEGORYSEASONAL));

		return rbciRecipeBrowseCategories;
	}

	public static RecipeBrowseCategoryItem GetRecipeBrowseCategoryItem(int iCategoryType)
	{
		RecipeBrowseCategoryItem rbciRecipeBrowseCategoryItem;
		// Constructor arguments run: small image, display title, type code, background image, the
		// lowercase key that GetRecipeCategoryForBrowseActivity also returns for the same type,
		// and the option list.
		switch (iCategoryType)
		{
		case CONSTBROWSECATEGORYCATEGORY:
			rbciRecipeBrowseCategoryItem = new RecipeBrowseCategoryItem(
					R.drawable.browse_sm_category_160, 
					"Category", 
					CONSTBROWSECATEGORYCATEGORY, 
					R.drawable.browse_bg_category_320dp,
					"category",
					GetRecipeBrowseCategoryOptions(CONSTBROWSECATEGORYCATEGORY));
			break;
		case CONSTBROWSECATEGORYCOURSE:
			rbciRecipeBrowseCategoryItem = new RecipeBrowseCategoryItem(
					R.drawable.browse_sm_course_160dp, 
					"Course", 
					CONSTBROWSECATEGORYCOURSE, 
					R.drawable.browse_bg_course_320dp,
					"course",
					GetRecipeBrowseCategoryOptions(CONSTBROWSECATEGORYCOURSE));
			break;
		case CONSTBROWSECATEGORYCUISINE:
			rbciRecipeBrowseCategoryItem = new RecipeBrowseCategoryItem(
					R.drawable.browse_sm_cuisine_160dp, 
					"Cuisine", 
					CONSTBROWSECATEGORYCUISINE, 
					R.drawable.browse_bg_cuisine_320dp,
					"cuisine",
					GetRecipeBrowseCategoryOptions(CONSTBROWSECATEGORYCUISINE));
			break;
		case CONSTBROWSECATEGORYDIETARYNEEDS:
			rbciRecipeBrowseCategoryItem = new RecipeBrowseCategoryItem(
					R.drawable.browse_sm_dietary_160dp, 
					"Dietary Needs", 
					CONSTBROWSECATEGORYDIETARYNEEDS, 
					R.drawable.browse_bg_dietary_320dp,
					"dietary",
					GetRecipeBrowseCategoryOptions(CONSTBROWSECATEGORYDIETARYNEEDS));
			break;
		case CONSTBROWSECATEGORYOCCASION:
			rbciRecipeBrowseCategoryItem = new RecipeBrowseCategoryItem(
					R.drawable.browse_sm_occasion_160dp, 
					"Occasion", 
					CONSTBROWSECATEGORYOCCASION, 
					R.drawable.browse_bg_occasion_320dp,
					"occasion",
					GetRecipeBrowseCategoryOptions(CONSTBROWSECATEGORYOCCASION));
			break;
		case CONSTBROWSECATEGORYSEASONAL:
			// GetRecipeBrowseCategoryOptions has no seasonal case, so this item gets an empty
			// option list, unlike curated, which gets null.
			rbciRecipeBrowseCategoryItem = new RecipeBrowseCategoryItem(
					R.drawable.browse_sm_seasonal_160dp, 
					"Seasonal", 
					CONSTBROWSECATEGORYSEASONAL, 
					R.drawable.browse_bg_seasonal_320dp,
					"seasonal",
					GetRecipeBrowseCategoryOptions(CONSTBROWSECATEGORYSEASONAL));
			break;
		case CONSTBROWSECATEGORYCURATED:
			// Curated reuses the cuisine images and passes null for its options rather than an
			// empty list.
			rbciRecipeBrowseCategoryItem = new RecipeBrowseCategoryItem(
					R.drawable.browse_sm_cuisine_160dp, 
					"Curated", 
					CONSTBROWSECATEGORYCURATED, 
					R.drawable.browse_bg_cuisine_320dp,
					"curated",
					null);
			break;		

		default:
			// An unknown type returns null, so callers must check before use.
			rbciRecipeBrowseCategoryItem = null;
			break;
		}
		return rbciRecipeBrowseCategoryItem;
	}

	public static ArrayList<RecipeBrowseCategoryOptionItem> GetRecipeBrowseCategoryOptions(int iRecipeBrowseCategoryType)
	{
		// A new list is built per call, and every option carries its parent's type code. Counts
		// are category 8, course 10, cuisine 7, dietary needs 7 and occasion 8; seasonal, curated
		// and unknown types give an empty list.
		ArrayList<RecipeBrowseCategoryOptionItem>arrRecipeBrowseCategoryOptionItem = new ArrayList<RecipeBrowseCategoryOptionItem>();
		// One reference is reused, but each add stores the object just created, so reassigning it
		// does not change earlier entries.
		RecipeBrowseCategoryOptionItem rbcoiRecipeBrowseCategoryOptionItem;
		switch (iRecipeBrowseCategoryType)
		{
		case CONSTBROWSECATEGORYCATEGORY:
			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Poultry", CONSTBROWSECATEGORYCATEGORY);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Beef/Pork", CONSTBROWSECATEGORYCATEGORY);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Fish", CONSTBROWSECATEGORYCATEGORY);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Vegetarian", CONSTBROWSECATEGORYCATEGORY);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Desserts", CONSTBROWSECATEGORYCATEGORY);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Side Items", CONSTBROWSECATEGORYCATEGORY);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Snacks", CONSTBROWSECATEGORYCATEGORY);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Appetizers/Soups/Salads", CONSTBROWSECATEGORYCATEGORY);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);
			break;
		case CONSTBROWSECATEGORYCOURSE:
			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Breakfast", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Lunch", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Dinner", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Dessert", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Side Dish", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Snack", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Drink", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Sandwich", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Soup", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Salad", CONSTBROWSECATEGORYCOURSE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);
			break;
		case CONSTBROWSECATEGORYCUISINE:
			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Asian", CONSTBROWSECATEGORYCUISINE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Italian", CONSTBROWSECATEGORYCUISINE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Mexican", CONSTBROWSECATEGORYCUISINE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("French", CONSTBROWSECATEGORYCUISINE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("German", CONSTBROWSECATEGORYCUISINE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Indian", CONSTBROWSECATEGORYCUISINE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Spanish", CONSTBROWSECATEGORYCUISINE);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);
			break;
		case CONSTBROWSECATEGORYDIETARYNEEDS:
			// "Vegetarian" also appears under the category type; the two entries differ only by
			// their type code.
			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Vegetarian", CONSTBROWSECATEGORYDIETARYNEEDS);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Vegan", CONSTBROWSECATEGORYDIETARYNEEDS);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Lactose Free", CONSTBROWSECATEGORYDIETARYNEEDS);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Gluten Free", CONSTBROWSECATEGORYDIETARYNEEDS);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Low Fat", CONSTBROWSECATEGORYDIETARYNEEDS);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Low Carb", CONSTBROWSECATEGORYDIETARYNEEDS);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Sugar Free", CONSTBROWSECATEGORYDIETARYNEEDS);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);
			break;
		case CONSTBROWSECATEGORYOCCASION:
			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Brunch", CONSTBROWSECATEGORYOCCASION);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Party", CONSTBROWSECATEGORYOCCASION);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Thanksgiving", CONSTBROWSECATEGORYOCCASION);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Christmas", CONSTBROWSECATEGORYOCCASION);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Cookout", CONSTBROWSECATEGORYOCCASION);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Kids", CONSTBROWSECATEGORYOCCASION);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Birthday", CONSTBROWSECATEGORYOCCASION);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);

			rbcoiRecipeBrowseCategoryOptionItem = new RecipeBrowseCategoryOptionItem("Picnic", CONSTBROWSECATEGORYOCCASION);
			arrRecipeBrowseCategoryOptionItem.add(rbcoiRecipeBrowseCategoryOptionItem);
			break;
		default:
			break;
		}
		return arrRecipeBrowseCategoryOptionItem;
	}
	
	public static String GetRecipeCategoryForBrowseActivity(int iRecipeBrowseCategoryType)
	{
		// Unknown types return the empty string, not null; the keys here must match the ones
		// passed to the RecipeBrowseCategoryItem constructors.
		String strRecipeBrowteCategory = "";
		switch (iRecipeBrowseCategoryType)
		{
		case CONSTBROWSECATEGORYCATEGORY:
			strRecipeBrowteCategory = "category";
			break;
		case CONSTBROWSECATEGORYCOURSE:
			strRecipeBrowteCategory = "course";
			break;
		case CONSTBROWSECATEGORYCUISINE:
			strRecipeBrowteCategory = "cuisine";
			break;
		case CONSTBROWSECATEGORYDIETARYNEEDS:
			strRecipeBrowteCategory = "dietary";
			break;
		case CONSTBROWSECATEGORYOCCASION:
			strRecipeBrowteCategory = "occasion";
			break;
		case CONSTBROWSECATEGORYSEASONAL:
			strRecipeBrowteCategory = "seasonal";
			break;
		case CONSTBROWSECATEGORYCURATED:
			strRecipeBrowteCategory = "curated";
			break;		

		default:
			break;
		}
		return strRecipeBrowteCategory;
	}
	
	//Constants for the caller activity type
	public static final int CONSTACTIVITYTYPEDONOTCARE = 0;
	/**
	 * Caller activity codes 0 to 9 form a separate set from the navigation codes and reuse many of
	 * the same numbers with other meanings, such as 2 for browse there and for the calculator
	 * here.
	 */
	public static final int CONSTACTIVITYTYPEFAVORITES = 1;
	public static final int CONSTACTIVITYTYPECALCULATOR = 2;
	public static final int CONSTACTIVITYTYPEGROCERYLIST = 3;
	public static final int CONSTACTIVITYTYPEMOREAPPS = 4;
	public static final int CONSTACTIVITYTYPEBROWSE = 5;
	public static final int CONSTACTIVITYTYPEMAIN = 6;
	public static final int CONSTACTIVITYTYPELOGIN = 7;
	public static final int CONSTACTIVITYTYPEREGISTER = 8;
	public static final int CONSTACTIVITYTYPEFOLLOWSPARKRECIPES = 9;

}
