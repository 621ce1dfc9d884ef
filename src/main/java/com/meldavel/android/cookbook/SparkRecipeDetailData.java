/*
 * Fills a shared recipe record from a downloaded "||"-separated response and renders it into
 * either the directions page or the nutrition page. The download itself comes from the superclass.
 * When it finishes, onPostExecute splits the text into the record, shows an ad, marks the data as
 * retrieved, then calls whichever static display method matches the current view. The record,
 * listener, database helper, activity and retrieved flag are all static, so every instance and the
 * static display methods share whatever values any instance set last. The display methods can also
 * be called directly once the record holds data, and they look up and cache the recipe's saved
 * state through the database helper.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SparkRecipeDetailData extends DownloadSparkRecipeData
{
	/**
	 * Shared record that onPostExecute writes and the display methods read; each constructor
	 * replaces it.
	 */
	private static RecipeDetailItem _rcdRecipeDetail;
	/**
	 * Receives the image view and path when a recipe has an image; it must be set through
	 * srddSetListner before a recipe with a non-blank image path is displayed.
	 */
	private static SparkRecipeRecipeDataListener _listener;
	private static RecipeDBOperations _RecipeDBOperations;
	private static Activity _activity;
	/**
	 * True once the record holds recipe data, either passed in with a name or filled by
	 * onPostExecute.
	 */
	private static Boolean bDataHasBeenRetrieved;
	
	/**
	 * InitializeData runs before the name check, so the flag starts false and only turns true when
	 * the passed record already has a non-empty name.
	 */
	public SparkRecipeDetailData(View view, Activity activity, RecipeDetailItem rcdRecipeDetail, RecipeDBOperations rdoRecipeDBOperations)
	{
		super(activity, view);
		_activity = activity;
		InitializeData();
		_rcdRecipeDetail = rcdRecipeDetail;
		_RecipeDBOperations = rdoRecipeDBOperations;
		if(!_rcdRecipeDetail.strRecipeName.equals(""))
			bDataHasBeenRetrieved = true;
	}
	
	/**
	 * Same setup as the view-taking constructor, but the superclass is given only the activity.
	 */
	public SparkRecipeDetailData(Activity activity, RecipeDetailItem rcdRecipeDetail, RecipeDBOperations rdoRecipeDBOperations)
	{
		super(activity);
		_activity = activity;
		InitializeData();
		_rcdRecipeDetail = rcdRecipeDetail;
		_RecipeDBOperations = rdoRecipeDBOperations;
		if(!_rcdRecipeDetail.strRecipeName.equals(""))
			bDataHasBeenRetrieved = true;
	}
	
	public void srddSetListner(
			SparkRecipeRecipeDataListener listener) 
	{
		_listener = listener;
	}

	private void InitializeData()
	{
		bDataHasBeenRetrieved = false;
	}
	
	/**
	 * Runs after the download and assigns the split response by position: index 0 is the name, 17
	 * the recipe ID, and 22 to 24 the image path, width and height.
	 */
	@Override
    protected void onPostExecute(String result) 
	{
		if(progress.isShowing())
		{
			progress.dismiss();
		}
    	
    	// Fields arrive in a fixed order, separated by "||"
    	String[] RecipeDetailData = strSRData.split("\\|\\|");
    	// Pieces past index 24 are ignored, and a short response leaves later fields with their
    	// old values; because String.split drops trailing empty strings, "Soup||Warm||||" yields
    	// only two pieces, setting just the name and intro.
    	for(int iDataIterator = 0; iDataIterator < RecipeDetailData.length; iDataIterator++)
    	{
    		switch(iDataIterator)
    		{
    			case 0:
    				_rcdRecipeDetail.strRecipeName = RecipeDetailData[iDataIterator];
    				break;
    			case 1:
    				_rcdRecipeDetail.strRecipeIntro = RecipeDetailData[iDataIterator];
    				break;
    			case 2:
    				_rcdRecipeDetail.strRatingsCount = RecipeDetailData[iDataIterator];
    				break;
    			case 3:
    				_rcdRecipeDetail.strRecipeIngredients = RecipeDetailData[iDataIterator];
    				break;
    			case 4:
    				_rcdRecipeDetail.strRecipeDirections = RecipeDetailData[iDataIterator];
    				break;
    			case 5:
    				_rcdRecipeDetail.strCalories = RecipeDetailData[iDataIterator];
    				break;
    			case 6:
    				_rcdRecipeDetail.strFat = RecipeDetailData[iDataIterator];
    				break;
    			case 7:
    				_rcdRecipeDetail.strCholesterol = RecipeDetailData[iDataIterator];
    				break;
    			case 8:
    				_rcdRecipeDetail.strSodium = RecipeDetailData[iDataIterator];
    				break;
    			case 9:
    				_rcdRecipeDetail.strCarbs = RecipeDetailData[iDataIterator];
    				break;
    			case 10:
    				_rcdRecipeDetail.strFiber = RecipeDetailData[iDataIterator];
    				break;
    			case 11:
    				_rcdRecipeDetail.strProtein = RecipeDetailData[iDataIterator];
    				break;
    			case 12:
    				_rcdRecipeDetail.strSugar = RecipeDetailData[iDataIterator];
    				break;
    			case 13:
    				_rcdRecipeDetail.strPolyFat = RecipeDetailData[iDataIterator];
    				break;
    			case 14:
    				_rcdRecipeDetail.strMonoFat = RecipeDetailData[iDataIterator];
    				break;
    			case 15:
    				_rcdRecipeDetail.strSaturatedFat = RecipeDetailData[iDataIterator];
    				break;
    			case 16:
    				_rcdRecipeDetail.strPotassium = RecipeDetailData[iDataIterator];
    				break;
    			case 17:
    				_rcdRecipeDetail.strRecipeID = RecipeDetailData[iDataIterator];
    				break;
    			case 18:
    				_rcdRecipeDetail.strServingSize = RecipeDetailData[iDataIterator];
    				break;
    			case 19:
    				_rcdRecipeDetail.strServingInd = RecipeDetailData[iDataIterator];
    				break;
    			case 20:
    				_rcdRecipeDetail.strTotalTime = RecipeDetailData[iDataIterator];
    				break;
    			case 21:
    				_rcdRecipeDetail.strAdCategory = RecipeDetailData[iDataIterator];
    				break;
    			case 22:
    				_rcdRecipeDetail.strImagePath = RecipeDetailData[iDataIterator];
    				break;
    			case 23:
    				_rcdRecipeDetail.strImageWidth = RecipeDetailData[iDataIterator];
    				break;
    			case 24:
    				_rcdRecipeDetail.strImageHeight = RecipeDetailData[iDataIterator];
    				break;
    		}
    	}
    	// Clears the cached saved state so the next display queries the database again for this
    	// recipe.
    	_rcdRecipeDetail.strRecipeSaved = "";

    	// The ad goes into the activity's footer view and is chosen by the category from index 21.
    	SRGoogleAd ga = new SRGoogleAd(_activity, _activity.findViewById(R.id.footer));
    	
    	ga.DisplayRecipeAd(_rcdRecipeDetail.strAdCategory);
    	
    	// The flag is set before rendering. The title view present in the current layout decides
    	// which page is drawn, and if neither view exists nothing is rendered.
    	bDataHasBeenRetrieved = true;
    	if(currentView.findViewById(R.id.RecipeDetailDirectionTitle) != null)
       	{
       		DisplayRecipeDirections(currentView);    		
       	}
       	else if(currentView.findViewById(R.id.RecipeDetailNutritionTitle) != null)
       	{
       		DisplayRecipeNutrition(currentView);
       	}
    }
	
	public void GetDataFromDatabase(View currentView) 
	{
		
	}
	
	/**
	 * Shows the no-data panel with the generic error text and hides the data panel on the
	 * directions layout.
	 */
	public static void DisplayRecipeDetailErrorMessage(View currentView)
	{
		currentView.findViewById(R.id.rdNoInternet).setVisibility(View.VISIBLE);
    	currentView.findViewById(R.id.rdDataRetrieved).setVisibility(View.GONE);
    	
		TextView tv = (TextView) currentView.findViewById(R.id.rdErrorTxt);
		tv.setText(R.string.RecipeGenericError);
	}
	
	/**
	 * Nutrition-layout counterpart of DisplayRecipeDetailErrorMessage, using the rn-prefixed
	 * views.
	 */
	public static void DisplayRecipeNutritionErrorMessage(View currentView)
	{
		currentView.findViewById(R.id.rnNoInternet).setVisibility(View.VISIBLE);
    	currentView.findViewById(R.id.rnDataRetrieved).setVisibility(View.GONE);
    	
    	TextView tv = (TextView) currentView.findViewById(R.id.rnErrorTxt);
		tv.setText(R.string.RecipeGenericError);
	}

	/**
	 * An empty recipe ID is treated as a failed download and shows the error panel instead of the
	 * recipe.
	 */
	public static void DisplayRecipeDirections(View currentView)
	{
		if(_rcdRecipeDetail.strRecipeID.equals(""))
    	{
    		DisplayRecipeDetailErrorMessage(currentView);
    	}
    	else
    	{
    		TextView tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionTitle);
    		tv.setText(_rcdRecipeDetail.strRecipeName);
    		Log.d("RECIPE_DETAIL","abc"+_rcdRecipeDetail.strRecipeName);
    		ImageView imageViewStar1 = (ImageView) currentView.findViewById(R.id.rddStar1); 
    		// The star fields hold drawable resource IDs as decimal strings stored by
    		// SetStarImages, so that method must run before this one.
    		imageViewStar1.setImageResource(Integer.parseInt(_rcdRecipeDetail.strStar1));
    		ImageView imageViewStar2 = (ImageView) currentView.findViewById(R.id.rddStar2); 
    		imageViewStar2.setImageResource(Integer.parseInt(_rcdRecipeDetail.strStar2));
    		ImageView imageViewStar3 = (ImageView) currentView.findViewById(R.id.rddStar3); 
    		imageViewStar3.setImageResource(Integer.parseInt(_rcdRecipeDetail.strStar3));
    		ImageView imageViewStar4 = (ImageView) currentView.findViewById(R.id.rddStar4); 
    		imageViewStar4.setImageResource(Integer.parseInt(_rcdRecipeDetail.strStar4));
    		ImageView imageViewStar5 = (ImageView) currentView.findViewById(R.id.rddStar5); 
    		imageViewStar5.setImageResource(Integer.parseInt(_rcdRecipeDetail.strStar5));
    		TextView tv1 = (TextView) currentView.findViewById(R.id.rddNumberOfRatings);
    		tv1.setText("(" + _rcdRecipeDetail.strRatingsCount + ")");
    		tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionIntro);
    		// The pattern "\\r" is the two characters backslash and r, so literal backslash-r
    		// sequences are removed from the text, not carriage returns.
    		tv.setText(_rcdRecipeDetail.strRecipeIntro.replace("\\r", ""));
    		tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionIngredients);
    		tv.setText(_rcdRecipeDetail.strRecipeIngredients);
    		tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionDirections);
    		tv.setText(_rcdRecipeDetail.strRecipeDirections);
    		
    		// Image loading is handed to the listener; a blank or all-space path skips it and
    		// leaves the image view as laid out.
    		if(!_rcdRecipeDetail.strImagePath.trim().equals(""))
    		{
    			ImageView iv = (ImageView) currentView.findViewById(R.id.rdRecipeImage);

    			_listener.ProcessNewData(iv, _rcdRecipeDetail.strImagePath);	
    		}
    		
    		// An empty value means the saved state is unknown. The database is opened only for
    		// this lookup, and the answer is cached as "yes" or "no" so later displays skip the
    		// query.
    		if(_rcdRecipeDetail.strRecipeSaved.equals(""))
    		{
    			_RecipeDBOperations.open();
    			
    			if(_RecipeDBOperations.IsRecipeSaved(_rcdRecipeDetail.strRecipeID))
    				_rcdRecipeDetail.strRecipeSaved = "yes";
    			else
    				_rcdRecipeDetail.strRecipeSaved = "no";
    			
    			_RecipeDBOperations.close();
    		}
    		
    		// Only the "yes" case changes visibility; for "no" the save button keeps its layout
    		// state.
    		if(_rcdRecipeDetail.strRecipeSaved.equals("yes"))
    		{
    			currentView.findViewById(R.id.recipesave).setVisibility(View.GONE);
        		currentView.findViewById(R.id.RecipeSaved).setVisibility(View.VISIBLE);
    		}
    	}
	}
	
	/**
	 * Uses the same empty-ID check and saved-state lookup and caching as DisplayRecipeDirections,
	 * so either page can be shown first.
	 */
	public static void DisplayRecipeNutrition(View currentView)
	{
		if(_rcdRecipeDetail.strRecipeID.equals(""))
    	{
    		DisplayRecipeNutritionErrorMessage(currentView);
    	}
    	else
    	{
    		TextView tv = (TextView) currentView.findViewById(R.id.RecipeDetailNutritionTitle);
    		tv.setText(_rcdRecipeDetail.strRecipeName);
    		
    		TextView tv1 = (TextView) currentView.findViewById(R.id.rdnServingsPerRecipe);
    		// A servings count of "0" is shown as blank; any other value, including empty, is
    		// shown as it is.
    		if(_rcdRecipeDetail.strServingInd.equals("0"))
    			tv1.setText("");
    		else
    			tv1.setText(_rcdRecipeDetail.strServingInd);
    		
    		tv1 = (TextView) currentView.findViewById(R.id.rdnServingSize);
    		tv1.setText(_rcdRecipeDetail.strServingSize);
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnCalories);
    		// Values are shown as received with suffixes appended: grams for fats, carbohydrate,
    		// fiber, sugars and protein, milligrams for cholesterol, sodium and potassium, and
    		// trailing spaces for calories.
    		tv.setText(_rcdRecipeDetail.strCalories + "   ");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnTotalFat);
    		tv.setText(_rcdRecipeDetail.strFat + " g ");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnSaturatedFat);
    		tv.setText(_rcdRecipeDetail.strSaturatedFat + " g ");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnPolyunsaturatedFat);
    		tv.setText(_rcdRecipeDetail.strPolyFat + " g ");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnMonounsaturatedFat);
    		tv.setText(_rcdRecipeDetail.strMonoFat + " g ");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnCholesterol);
    		tv.setText(_rcdRecipeDetail.strCholesterol + " mg");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnSodium);
    		tv.setText(_rcdRecipeDetail.strSodium + " mg");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnPotassium);
    		tv.setText(_rcdRecipeDetail.strPotassium + " mg");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnTotalCarbohydrate);
    		tv.setText(_rcdRecipeDetail.strCarbs + " g ");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnDietaryFiber);
    		tv.setText(_rcdRecipeDetail.strFiber + " g ");
    		
    		tv = (TextView) currentView.findViewById(R.id.rdnSugars);
    		tv.setText(_rcdRecipeDetail.strSugar + " g ");
    		
    		tv1 = (TextView) currentView.findViewById(R.id.rdnProtein);
    		tv1.setText(_rcdRecipeDetail.strProtein + " g ");
    		
    		if(_rcdRecipeDetail.strRecipeSaved.equals(""))
    		{
    			_RecipeDBOperations.open();
    			
    			if(_RecipeDBOperations.IsRecipeSaved(_rcdRecipeDetail.strRecipeID))
    				_rcdRecipeDetail.strRecipeSaved = "yes";
    			else
    				_rcdRecipeDetail.strRecipeSaved = "no";
    			
    			_RecipeDBOperations.close();
    		}
    		
    		if(_rcdRecipeDetail.strRecipeSaved.equals("yes"))
    		{
    			currentView.findViewById(R.id.recipesave).setVisibility(View.GONE);
        		currentView.findViewById(R.id.RecipeSaved).setVisibility(View.VISIBLE);
    		}
    	}
	}
	
	/**
	 * Reports the shared flag set by the constructors, onPostExecute or SetDataHasBeenRetrieved.
	 */
	public static boolean hasDataBeenRetrieved()
	{
		return bDataHasBeenRetrieved;
	}
	
	/**
	 * Overrides the shared flag for every instance, since the flag is static.
	 */
	public static void SetDataHasBeenRetrieved(boolean bRetrieved)
	{
		bDataHasBeenRetrieved = bRetrieved;
	}
	
	/**
	 * Stores the five drawable resource IDs as decimal strings, e.g. 42 becomes "42", which
	 * DisplayRecipeDirections parses back with Integer.parseInt.
	 */
	public void SetStarImages(int iStarImage1, int iStarImage2, int iStarImage3, int iStarImage4, int iStarImage5)
	{
		try
		{
			_rcdRecipeDetail.strStar1 = Integer.toString(iStarImage1);
		}
		catch(Exception e)
		{
			_rcdRecipeDetail.strStar1 = "";
		}
		try
		{
			_rcdRecipeDetail.strStar2 = Integer.toString(iStarImage2);
		}
		catch(Exception e)
		{
			_rcdRecipeDetail.strStar2 = "";
		}
		try
		{	
			_rcdRecipeDetail.strStar3 = Integer.toString(iStarImage3);
		}
		catch(Exception e)
		{
			_rcdRecipeDetail.strStar3 = "";
		}
		try
		{	
			_rcdRecipeDetail.strStar4 = Integer.toString(iStarImage4);
		}
		catch(Exception e)
		{
			_rcdRecipeDetail.strStar4 = "";
		}
		try
		{	
			_rcdRecipeDetail.strStar5 = Integer.toString(iStarImage5);
		}
		catch(Exception e)
		{
			_rcdRecipeDetail.strStar5 = "";
		}
	}
	
	/**
	 * Builds the details request URL with the recipe ID and version URL-encoded, plus fixed query
	 * parameters marking an Android source.
	 */
	public String GetIphoneDetailsURL(String strRecipeID, String strVersionNumber)
	{
		return "http://recipes.example/iphone_details.asp?recipe=" + 
		HealthyRecipesUtility.GetURLEncodedString(strRecipeID) +
		"&showadcode=1&did=android&src=android&ver=" + 
		HealthyRecipesUtility.GetURLEncodedString(strVersionNumber) + 
		"&app_name=recipe";
	}

	/**
	 * Reads the shared record, so it returns the ID from whichever record was set most recently by
	 * any instance.
	 */
	public String GetRecipeID() 
	{
		return _rcdRecipeDetail.strRecipeID;
	}
}
