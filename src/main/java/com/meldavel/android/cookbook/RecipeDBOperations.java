/*
 * Stores and reads recipes in a SQLite table named "Recipes", reached through a
 * SparkRecipesDBHelper. SaveRecipe writes a RecipeDetailItem as one row, DeleteRecipe and
 * IsRecipeSaved work on rows matching a recipe id, GetAllFavoritedRecipes turns every row into a
 * FavoritesItem, and GetRecipeDetail rebuilds one RecipeDetailItem. The database field is set only
 * by open(), so open() must run before any other method, or the first query throws a
 * NullPointerException. Star columns hold drawable ids as text, and any value that does not parse
 * as an int is read back as the blank star drawable.
 */
package com.meldavel.android.cookbook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class RecipeDBOperations 
{
	// Database fields
	  private SQLiteDatabase database;
	  /**
	   * Built in the constructor; it creates the connection in open() and closes it in close().
	   */
	  private SparkRecipesDBHelper dbHelper;
	  /**
	   * A one-column projection for IsRecipeSaved, which only counts matching rows.
	   */
	  private String[] SPARKRECIPE_ID_COLUMN = { "_sparkrecipes_id" };
	  /**
	   * GetAllFavoritedRecipes reads these columns by position (0 is the id, 2 to 6 the stars, 9
	   * the time), so reordering this array changes which value lands in which field.
	   */
	  private String[] SPARKRECIPE_OVERVIEW_COLUMNS = { "_sparkrecipes_id", 
			  											"_recipe_name", 
			  											"_recipe_star1",
			  											"_recipe_star2",
			  											"_recipe_star3",
			  											"_recipe_star4",
			  											"_recipe_star5",
			  											"_rating_count",
			  											"_calories",
			  											"_time"
			  											};

	  public RecipeDBOperations(Context context) 
	  {
		  // Create the database helper
		  dbHelper = new SparkRecipesDBHelper(context);
	  }

	  /**
	   * Gets a writable handle because SaveRecipe and DeleteRecipe change the table.
	   */
	  public void open() throws SQLException 
	  {
	    database = dbHelper.getWritableDatabase();
	  }

	  /**
	   * Closing the helper closes its database, so open() has to run again before this object is
	   * used further.
	   */
	  public void close() 
	  {
	    dbHelper.close();
	  }

	  /**
	   * Copies every stored field of the item into one row keyed by column name; the star fields
	   * go in as the item's strings, and GetRecipeDetail checks them with IsNumeric when reading
	   * back.
	   */
	  public void SaveRecipe(RecipeDetailItem rdiRecipeDetail)
	  {
		  ContentValues values;
		  values = new ContentValues();
		  values.put("_sparkrecipes_id", rdiRecipeDetail.strRecipeID);
		  values.put("_recipe_name", rdiRecipeDetail.strRecipeName);
		  values.put("_calories", rdiRecipeDetail.strCalories);
		  values.put("_recipe_star1", rdiRecipeDetail.strStar1);
		  values.put("_recipe_star2", rdiRecipeDetail.strStar2);
		  values.put("_recipe_star3", rdiRecipeDetail.strStar3);
		  values.put("_recipe_star4", rdiRecipeDetail.strStar4);
		  values.put("_recipe_star5", rdiRecipeDetail.strStar5);
		  values.put("_rating_count", rdiRecipeDetail.strRatingsCount);
		  values.put("_time", rdiRecipeDetail.strTotalTime);
		  
		  values.put("_intro", rdiRecipeDetail.strRecipeIntro);
		  values.put("_ingredients", rdiRecipeDetail.strRecipeIngredients);
		  values.put("_directions", rdiRecipeDetail.strRecipeDirections);
		  values.put("_image", rdiRecipeDetail.strImagePath);
		  values.put("_indicator", rdiRecipeDetail.strServingInd);
		  values.put("_serving_size", rdiRecipeDetail.strServingSize);
		  values.put("_recipe_fat", rdiRecipeDetail.strFat);
		  values.put("_recipe_saturated_fat", rdiRecipeDetail.strSaturatedFat);
		  values.put("_recipe_polyunsaturated_fat", rdiRecipeDetail.strPolyFat);
		  values.put("_recipe_monounsaturated_fat", rdiRecipeDetail.strMonoFat);
		  values.put("_recipe_cholesterol", rdiRecipeDetail.strCholesterol);
		  values.put("_recipe_sodium", rdiRecipeDetail.strSodium);
		  values.put("_recipe_potassium", rdiRecipeDetail.strPotassium);
		  values.put("_recipe_carbs", rdiRecipeDetail.strCarbs);
		  values.put("_recipe_dietary_fiber", rdiRecipeDetail.strFiber);
		  values.put("_recipe_sugar", rdiRecipeDetail.strSugar);
		  values.put("_recipe_protein", rdiRecipeDetail.strProtein);
		  
		  database.insert("Recipes", null, values);
	  }
	  
	  /**
	   * Uses a bound argument for the id; every matching row is removed, and an id with no match
	   * deletes nothing.
	   */
	  public void DeleteRecipe(String strSparkRecipesID)
	  {
		  database.delete("Recipes", 
				  		  "_sparkrecipes_id = ?", new String[] { strSparkRecipesID });
	  }

	  /**
	   * Returns true when one or more rows carry the id, so a duplicated id also gives true.
	   */
	  public boolean IsRecipeSaved(String strSparkRecipesID)
	  {
		  boolean bIsRecipeSaved = false;
		  
		  Cursor cursor = database.query("Recipes",
				  						 SPARKRECIPE_ID_COLUMN, 
			    		  				 "_sparkrecipes_id = ?", 
			    		  				 new String[] { strSparkRecipesID }, null, null, null);
		  
		  // For example, a query that matches two rows gives a count of 2 and a result of true,
		  // while no match gives 0 and false.
		  if (cursor.getCount() > 0)
			  bIsRecipeSaved = true;
		  
		  cursor.close();
		  
		  return bIsRecipeSaved;
	  }
	  
	  /**
	   * Builds the list with one FavoritesItem per row, in the order the unsorted query returns
	   * them.
	   */
	  public ArrayList<FavoritesItem> GetAllFavoritedRecipes()
	  {
		  //create an array of all the recipes saved by the user
		  ArrayList<FavoritesItem> FavoritesItemData = new ArrayList<FavoritesItem>();
		  
		  //create our starting star image object and set all stars to blank
		  int iStarImageBuilder;
		  int[] iStarImages = new int[5];
		  for (iStarImageBuilder = 0; iStarImageBuilder < iStarImages.length; iStarImageBuilder++)
			  iStarImages[iStarImageBuilder] = R.drawable.det_star_blank;
		  
		  //query database for all the recipes and then move to the first record
		  Cursor cursor = database.query("Recipes", SPARKRECIPE_OVERVIEW_COLUMNS, null, null, null, null, null);
		  // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		  // skipped and an empty list is returned.
		  cursor.moveToFirst();
		  
		  //build a favorites item for each saved recipe
		  while (!cursor.isAfterLast())
		  {		
			  // Time stays empty unless the stored time is something other than "0", in which case
			  // it becomes "Time: " plus the stored value.
			  String strFavRecipeID = "", strFavRecipeName = "", strFavRatingsCount = "", strFavRecipeInList, strFavCalories = "", strFavTime = "";
			  		  
			  //reset the star colors for the next recipe
		  	  int[] iStarImages1 = new int[5];
			  // A fresh array for each row keeps items from sharing one array, and the blank
			  // default remains for any star column that does not parse.
			  for (iStarImageBuilder = 0; iStarImageBuilder < iStarImages1.length; iStarImageBuilder++)
				  iStarImages1[iStarImageBuilder] = R.drawable.det_star_blank;

			  //get the Spark Recipes ID
			  strFavRecipeID = Integer.toString(cursor.getInt(0));
			  //get the recipe name
			  strFavRecipeName = cursor.getString(1);
			  
			  //get the correct star images
			  if (IsNumeric(cursor.getString(2)))
				  iStarImages1[0] = Integer.parseInt(cursor.getString(2));
			  // For example, a star column holding "12" puts 12 into that slot, while "abc", "" or
			  // null leaves the blank star.
			  if (IsNumeric(cursor.getString(3)))
				  iStarImages1[1] = Integer.parseInt(cursor.getString(3));
			  if (IsNumeric(cursor.getString(4)))
				  iStarImages1[2] = Integer.parseInt(cursor.getString(4));
			  if (IsNumeric(cursor.getString(5)))
				  iStarImages1[3] = Integer.parseInt(cursor.getString(5));	
			  if (IsNumeric(cursor.getString(6)))
				  iStarImages1[4] = Integer.parseInt(cursor.getString(6));
			  
			  //get the ratings count
			  strFavRatingsCount = cursor.getString(7);
			  //the recipe in list string is left blank for saved recipes
			  strFavRecipeInList = "";
			  //get the calories string
			  strFavCalories = "Cals: " + cursor.getString(8);
			  //get the total time string
			  if (!cursor.getString(9).equals("0"))
				  strFavTime = "Time: " + cursor.getString(9);
			  
			  //create a new view item with the data we just read from the recipes table
			  FavoritesItemData.add(new FavoritesItem(strFavRecipeID, strFavRecipeName, iStarImages1, strFavRatingsCount, strFavRecipeInList, 
			  										  strFavCalories, strFavTime, 0, "", HealthyRecipesUtility.CONSTFAVTYPERECIPE));
			  
			  //increment to the next recipe in the recipes table
			  cursor.moveToNext();
		  }
		  
		  // Closed only after the last row has been read, since the items copy values out of the
		  // cursor.
		  cursor.close();
		  
		  return FavoritesItemData;
	  }
	  
	  /**
	   * The id must match a saved row, which IsRecipeSaved can check first; with no match
	   * moveToFirst fails and the getString calls throw.
	   */
	  public RecipeDetailItem GetRecipeDetail(String strSparkRecipesID)
	  {		  
		  RecipeDetailItem rdi = new RecipeDetailItem();

		  // A null projection returns every column, so each getColumnIndex lookup below finds its
		  // name.
		  Cursor cursor = database.query("Recipes", 
				  						 null, 
				  						 "_sparkrecipes_id = ?", 
				  						 new String[] { strSparkRecipesID }, null, null, null);
		  
		  cursor.moveToFirst();
			  
		  rdi.strRecipeName = cursor.getString(cursor.getColumnIndex("_recipe_name"));
		  rdi.strCalories = cursor.getString(cursor.getColumnIndex("_calories"));
		  rdi.strCarbs = cursor.getString(cursor.getColumnIndex("_recipe_carbs"));
		  rdi.strCholesterol = cursor.getString(cursor.getColumnIndex("_recipe_cholesterol"));
		  rdi.strFat = cursor.getString(cursor.getColumnIndex("_recipe_fat"));
		  rdi.strFiber = cursor.getString(cursor.getColumnIndex("_recipe_dietary_fiber"));
		  rdi.strImagePath = cursor.getString(cursor.getColumnIndex("_image"));
		  rdi.strMonoFat = cursor.getString(cursor.getColumnIndex("_recipe_monounsaturated_fat"));
		  rdi.strPolyFat = cursor.getString(cursor.getColumnIndex("_recipe_polyunsaturated_fat"));
		  rdi.strPotassium = cursor.getString(cursor.getColumnIndex("_recipe_potassium"));
		  rdi.strProtein = cursor.getString(cursor.getColumnIndex("_recipe_protein"));
		  rdi.strRatingsCount = cursor.getString(cursor.getColumnIndex("_rating_count"));
		  rdi.strRecipeDirections = cursor.getString(cursor.getColumnIndex("_directions"));
		  rdi.strRecipeID = cursor.getString(cursor.getColumnIndex("_sparkrecipes_id"));
		  rdi.strRecipeIngredients = cursor.getString(cursor.getColumnIndex("_ingredients"));
		  rdi.strRecipeIntro = cursor.getString(cursor.getColumnIndex("_intro"));
		  rdi.strRecipeName = cursor.getString(cursor.getColumnIndex("_recipe_name"));
		  rdi.strSaturatedFat = cursor.getString(cursor.getColumnIndex("_recipe_saturated_fat"));
		  rdi.strServingInd = cursor.getString(cursor.getColumnIndex("_indicator"));
		  rdi.strServingSize = cursor.getString(cursor.getColumnIndex("_serving_size"));
		  rdi.strSodium = cursor.getString(cursor.getColumnIndex("_recipe_sodium"));
		  rdi.strSugar = cursor.getString(cursor.getColumnIndex("_recipe_sugar"));
		  rdi.strTotalTime = cursor.getString(cursor.getColumnIndex("_time"));
		  
		  // A numeric stored star keeps its text as is; otherwise the field gets the blank
		  // drawable id as text, for example "abc" becomes
		  // Integer.toString(R.drawable.det_star_blank).
		  if (IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star1"))))
			  rdi.strStar1 = cursor.getString(cursor.getColumnIndex("_recipe_star1"));
		  else
			  rdi.strStar1 = Integer.toString(R.drawable.det_star_blank);
		  if (IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star2"))))
			  rdi.strStar2 = cursor.getString(cursor.getColumnIndex("_recipe_star2"));
		  else
			  rdi.strStar2 = Integer.toString(R.drawable.det_star_blank);
		  if (IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star3"))))
			  rdi.strStar3 = cursor.getString(cursor.getColumnIndex("_recipe_star3"));
		  else
			  rdi.strStar3 = Integer.toString(R.drawable.det_star_blank);
		  if (IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star4"))))
			  rdi.strStar4 = cursor.getString(cursor.getColumnIndex("_recipe_star4"));
		  else
			  rdi.strStar4 = Integer.toString(R.drawable.det_star_blank);
		  if (IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star5"))))
			  rdi.strStar5 = cursor.getString(cursor.getColumnIndex("_recipe_star5"));
		  else
			  rdi.strStar5 = Integer.toString(R.drawable.det_star_blank);
		  
		  // Every field has been copied into rdi by this point, so the cursor can be released
		  // before returning.
		  cursor.close();
		  
		  return rdi;
	  }
	  
	  /**
	   * Returns true only when Integer.parseInt succeeds: "-7" gives true, while null, "", "3.5"
	   * or a value outside the int range throws and gives false.
	   */
	  private boolean IsNumeric(String strNumber)
	  {
		  boolean bIsNumeric = false;
		  
		  try
		  {
			  Integer.parseInt(strNumber);
			  bIsNumeric = true;
		  } catch (Exception e)
		  {
			  bIsNumeric = false;
		  }
		  
		  return bIsNumeric;
		  
	  }
}
