/*
 * Stores and reads the app's data in a SQLite database through SparkRecipesDBHelper. It covers
 * three areas: saved recipes in the Recipes table, a capped search history in SEARCH_HISTORY, and
 * a grocery list split between GROCERY_LIST_RECIPES (one row per recipe, with item counters) and
 * GROCERY_LIST_ITEMS (one row per ingredient). Call open() before any other method. Most methods
 * check IsOpen-style state and do nothing when the database is absent, but several query it
 * directly. The grocery methods keep each recipe row's _total_items and _crossed_off_items
 * counters in step with inserts and cross-off changes on its item rows, matched by _gl_id/_glrt_id
 * together with _recipe_id.
 */
package com.meldavel.android.cookbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.model.GroceryList;
import com.meldavel.android.cookbook.model.GroceryListItem;
import com.meldavel.android.cookbook.model.GroceryListRecipeItem;
import com.meldavel.android.cookbook.model.RecipeDetailItem;
import com.meldavel.android.cookbook.model.RecipeListItem;
import com.meldavel.android.cookbook.search.suggestions.SearchHistorySuggestion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A class to handle all the database operations for the application
 * 
 */
public class RecipeDBOperations 
{
	/**
	 * Upper bound on SEARCH_HISTORY rows; InsertSearchHistory deletes the oldest row once a new
	 * insert pushes the count above this value.
	 */
	private static int MAX_SEARCH_HISTORY_TO_SAVE = 25;
	
	private SparkRecipesDBHelper dbHelper;

	/**
	 * Null until open() runs; every method that guards on database != null treats a null or closed
	 * handle as "do nothing".
	 */
	private SQLiteDatabase database;

	private String[] SPARKRECIPE_ID_COLUMN = {"_sparkrecipes_id"};
	
	/**
	 * GetAllFavoritedRecipes reads these by position (0 is the id, 15 the image), so reordering or
	 * inserting entries here shifts every index used there.
	 */
	private String[] SPARKRECIPE_OVERVIEW_COLUMNS = 
  	{
			"_sparkrecipes_id",
			"_recipe_name",
			"_recipe_star1",
			"_recipe_star2",
			"_recipe_star3",
			"_recipe_star4",
			"_recipe_star5",
			"_rating_count",
			"_calories",
			"_time",
			"_intro",
			"_recipe_fat",
			"_recipe_carbs",
			"_recipe_protein",
			"_recipe_dietary_fiber",
			"_image",
  	};

	private String[] GROCERY_LIST_RECIPE_RECIPE_ID = {"_recipe_id"};
	
	private String[] SEARCH_HISTORY_SUGGESTIONS =
  	{
			"_id",
			"_search_history_text",
  	};
	
	private String[] SEARCH_HISTORY_ID_COLUMN = {"_id"};
	
  private String SEARCH_HISTORY_ROWS_TO_RETURN = "3";
	
	/**
	 * Only builds the helper; no database handle exists until open() is called.
	 */
	public RecipeDBOperations(Context context) 
	{
		dbHelper = new SparkRecipesDBHelper(context);
	}

	public void open() throws SQLException 
	{
		// Opens or creates the database in writable mode and keeps the handle for all later calls.
		database = dbHelper.getWritableDatabase();
	}

	public void close() 
	{
		// Closes through the helper, which also closes the handle it gave out; IsOpen then reports
		// false.
		dbHelper.close();
	}

	public boolean IsOpen()
	{
		boolean bIsOpen = false;
	
		// False both before the first open() and after close(), because a closed handle reports
		// isOpen() false.
		if(database != null && database.isOpen())
		{
			bIsOpen = true;
		}
		
		return bIsOpen;
	}
	
	/**
	 * Method to grab the search history suggestions from the database
	 * 
	 * @return the saved searches, most recently searched first
	 */
	public ArrayList<SearchHistorySuggestion> GetSearchHistorySuggestions()
	{
		ArrayList<SearchHistorySuggestion> searchHistoryItems = new ArrayList<SearchHistorySuggestion>();
		
		if(database != null && database.isOpen())
		{
			// Newest first: _last_searched holds "yyyy-MM-dd HH:mm:ss" text, whose string order
			// matches time order, so DESC puts the latest search on top.
			Cursor cursor = database.query("SEARCH_HISTORY", 
					SEARCH_HISTORY_SUGGESTIONS, 
					null, //selection
					null, //String[] selectionArgs, 
					null, //groupBy, 
					null, //having, 
					"_last_searched DESC", //orderBy
					null);
			
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop body
			// never runs and an empty list is returned.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) 
			{
	      int iSearchHistoryID = cursor.getInt(cursor.getColumnIndex("_id"));
	      String strSearchHistoryText = cursor.getString(cursor.getColumnIndex("_search_history_text"));
	      
	      // Text is trimmed and lowercased again on the way out, e.g. a stored " Chili " comes
	      // back as "chili".
	      searchHistoryItems.add(new SearchHistorySuggestion(iSearchHistoryID, strSearchHistoryText.trim().toLowerCase()));
				
	      cursor.moveToNext();
			}
	    
			cursor.close();
		}
		
		return searchHistoryItems;
	}
	
  /**
   * Method to update the last time a search was run
   */
  public void UpdateSearchHistoryLastUpdated(int iSearchHistoryID)
  {
    if(database != null && database.isOpen())
    {
      // Same timestamp format as InsertSearchHistory, so refreshed and new rows compare correctly
      // in the text ordering used by the history queries.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = new Date();
      
      ContentValues valuesUpdate = new ContentValues();
      valuesUpdate.put("_last_searched", dateFormat.format(date));
      
      // Moving this row's time forward puts it at the top of the suggestions list and last in line
      // for deletion by DeleteOldestSearchHistoryRow.
      database.update("SEARCH_HISTORY", valuesUpdate, "_id = " + iSearchHistoryID, null);
    }
  }
	
	/**
	 * Method to insert a search history entry into the database
	 */
	public void InsertSearchHistory(String strSearchHistoryText)
	{
		// Blank or whitespace-only text is ignored, as is any call made while the database is not
		// open.
		if(!strSearchHistoryText.trim().equals("") && database != null && database.isOpen())
		{
			// The lookup normalises the text the same way the insert below does, so "Soup" and "
			// soup " resolve to the same row instead of making a duplicate; 0 means no match.
			int iSearchHistoryID = GetSearchIDForSearchText(strSearchHistoryText);
			
			if(iSearchHistoryID == 0)
			{
				// The format is zero-padded and runs from year down to seconds, so later times
				// always sort after earlier ones as plain strings.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				
				ContentValues values = new ContentValues();
		    values.put("_search_history_text", strSearchHistoryText.trim().toLowerCase());
		    values.put("_last_searched", dateFormat.format(date));
		    
		    database.insert("SEARCH_HISTORY", null, values);			
		    
		    // Counted after the insert, so the cap check sees the new row: with 25 rows already
		    // saved the count becomes 26, which is above 25, and one oldest row is removed to
		    // bring it back to 25.
		    int iTotalSearchesSaved = GetTotalNumberOfSearchesSaved();
		    
		    Log.d("db operations",Integer.toString(iTotalSearchesSaved));
		    
		    if(iTotalSearchesSaved > MAX_SEARCH_HISTORY_TO_SAVE)
		    {
		    	// Only one row is removed per insert, which is enough because each insert adds at
		    	// most one row.
		    	DeleteOldestSearchHistoryRow();
		    }
			}
			else
			{
			  //update the last time searched
			  UpdateSearchHistoryLastUpdated(iSearchHistoryID);
			}
		}
	}

  public void DeleteOldestSearchHistoryRow()
  {
    if(database != null && database.isOpen())
    {
      // Stays 0 when the table is empty; the delete below only runs for a positive id.
      int iSearchHistoryIDToDelete = 0;
      
      // Query db, select top row - delete it
      Cursor cursor = database.query("SEARCH_HISTORY", 
          SEARCH_HISTORY_ID_COLUMN, 
          null, //selection
          null, //String[] selectionArgs, 
          null, //groupBy, 
          null, //having, 
          "_last_searched", //orderBy, 
          null);
      
      cursor.moveToFirst();
      
      if (!cursor.isAfterLast()) 
      {
        iSearchHistoryIDToDelete = cursor.getInt(cursor.getColumnIndex("_id"));
      }
         
      cursor.close();
      
      Log.d("db operations2",Integer.toString(iSearchHistoryIDToDelete));
      
      if(iSearchHistoryIDToDelete > 0)
      {
        // Deletes by primary key, so only the one oldest row goes.
        database.delete("SEARCH_HISTORY", "_id = " + iSearchHistoryIDToDelete, null);
      }
    }
  }
	
  public int GetTotalNumberOfSearchesSaved()
  {
  	int iReturnTotalSearchesSaved = 0;
    
    if(database != null && database.isOpen())
    {
      Cursor cursor = null;
      
    	// count(*) returns exactly one row with one column, even for an empty table, in which case
    	// the value is 0.
    	cursor = database.rawQuery( "select count(*) from SEARCH_HISTORY" ,null);    	
    
    	cursor.moveToFirst();
    	
      // Falls back to 0 if the cursor somehow has no row or column, rather than reading past it.
      if (!cursor.isAfterLast() && cursor.getCount() > 0 && cursor.getColumnCount() > 0) 
      {
      	iReturnTotalSearchesSaved = cursor.getInt(0);
      }
      
      cursor.close();
    }
  	
  	return iReturnTotalSearchesSaved;
  }

  /**
	 * Method to get back the search history id from the database
	 * 
	 * @return the id of the matching search, or 0 if none
	 */
	public int GetSearchIDForSearchText(String strSearchText)
	{
		// Stays 0 when no saved search matches; InsertSearchHistory reads 0 as "insert a new row".
		int iReturnID = 0;
		
		// The text is passed as a bound argument, so quotes or other SQL characters typed in a
		// search are matched literally.
		Cursor cursor = database.query("SEARCH_HISTORY", 
				SEARCH_HISTORY_ID_COLUMN, 
				"_search_history_text = ?",
				new String[] { strSearchText.trim().toLowerCase() }, //String[] selectionArgs, 
				null, //groupBy, 
				null, //having, 
				"_last_searched DESC", //orderBy
				null);
		
		cursor.moveToFirst();
		
		// If several rows share the same text, the DESC order returns the most recently searched
		// one.
		if (!cursor.isAfterLast()) 
		{
      iReturnID = cursor.getInt(cursor.getColumnIndex("_id"));
		}
    
		cursor.close();
		
		return iReturnID;
	}
	
  public long SaveGroceryListRecipe(long lRecipeID, String strRecipeName, int iUserAddedItems)
  {    
    // New recipe rows start with both counters at zero; ActualSaveGroceryListIngredient and the
    // cross-off methods adjust them afterwards.
    ContentValues values = new ContentValues();
    values.put("_recipe_id", lRecipeID);
    values.put("_recipe_name", strRecipeName);
    values.put("_user_added_items", iUserAddedItems);
    values.put("_total_items", 0);
    values.put("_crossed_off_items", 0);
    
    // Returns the new row id (the _gl_id used to link items), or -1 if SQLite rejects the insert.
    return database.insert("GROCERY_LIST_RECIPES", null, values);
  }

  public boolean CrossItemOffGroceryList(GroceryListItem gli)
  {
    boolean bItemCrossedOff = false;
    
    if(gli != null && database != null && database.isOpen())
    {
      ContentValues valuesUpdate = new ContentValues();
      // A value of 1 in _cross_off_list marks the item as crossed off; GetGroceryList and
      // GetGroceryListRecipeIngredients count any value above 0.
      valuesUpdate.put("_cross_off_list", 1);
      
      // The recipe counter is bumped only when the item row was actually updated, so an id that
      // matches nothing leaves the counter unchanged.
      if(database.update("GROCERY_LIST_ITEMS", valuesUpdate, "_id = " + gli.mlGroceryListItemsID, null) > 0)
      {
        // The parent row is found by both its _gl_id and its _recipe_id, the same pair the item
        // carries.
        database.execSQL("update GROCERY_LIST_RECIPES set _crossed_off_items = _crossed_off_items + 1" +
            " where _gl_id = " + gli.mlGroceryListRecipeTableID + " and _recipe_id = " + gli.mlRecipeID);
      }
      
      // Reports true whenever the guards pass, whether or not any row changed.
      bItemCrossedOff = true;
    }
    
    return bItemCrossedOff;
  }

  public boolean UnCrossItemOffGroceryList(GroceryListItem gli)
  {
    boolean bItemUnCrossedOff = false;
    
    if(gli != null && database != null && database.isOpen())
    {
      ContentValues valuesUpdate = new ContentValues();
      // Mirrors CrossItemOffGroceryList: clears the flag and then lowers _crossed_off_items by one
      // for the matching recipe row.
      valuesUpdate.put("_cross_off_list", 0);
      
      if(database.update("GROCERY_LIST_ITEMS", valuesUpdate, "_id = " + gli.mlGroceryListItemsID, null) > 0)
      {
        database.execSQL("update GROCERY_LIST_RECIPES set _crossed_off_items = _crossed_off_items - 1" +
            " where _gl_id = " + gli.mlGroceryListRecipeTableID + " and _recipe_id = " + gli.mlRecipeID);
      }
      
      // True whenever the guards pass, matching the cross-off method's behaviour.
      bItemUnCrossedOff = true;
    }
    
    return bItemUnCrossedOff;
  }

  public void ClearGroceryList()
  {
    if(database != null && database.isOpen())
    {
      // Items are deleted before the recipe rows; both tables end up empty, including the "User
      // Added Items" entry, which GetUserAddedRecipeID recreates on the next user-added item.
      database.delete("GROCERY_LIST_ITEMS", null, null);
      database.delete("GROCERY_LIST_RECIPES", null, null);
    }
  }
  
  public void AddGroceryListUserItem(GroceryListItem gli)
  {
    if(gli != null && database != null && database.isOpen())
    {    
      // grab the user-added recipe id
      
      GroceryListRecipeItem glri = GetUserAddedRecipeID();
      
      if(glri != null)
      {      
        // Copies the owning row's ids into the item so the insert and the _total_items increment
        // both target the user-added recipe row.
        gli.mlRecipeID = glri.mlRecipeID;
        gli.mlGroceryListRecipeTableID = glri.mlGroceryListRecipeID;
                
        // This path writes the generated row id back into gli, unlike SaveGroceryListItem.
        SaveUserAddedGroceryListItem(gli);
      }
    }
  }
  
  private GroceryListRecipeItem GetUserAddedRecipeID()
  {
    GroceryListRecipeItem glri = null;
    
    if(database != null && database.isOpen())
    {
      // No order is given, so if more than one flagged row existed, whichever SQLite returns first
      // is used.
      Cursor cursor = database.query("GROCERY_LIST_RECIPES", 
          null, 
          "_user_added_items = 1",  
          null, //String[] selectionArgs, 
          null, //groupBy, 
          null, //having, 
          null); //orderBy

      cursor.moveToFirst();
      
      if (!cursor.isAfterLast()) 
      {
        long lGroceryListRecipeID = cursor.getLong(cursor.getColumnIndex("_gl_id"));
        String strRecipeName = cursor.getString(cursor.getColumnIndex("_recipe_name"));
        long lRecipeID = cursor.getLong(cursor.getColumnIndex("_recipe_id"));
        int iUserAddedItems = cursor.getInt(cursor.getColumnIndex("_user_added_items"));
        int iTotalItems = cursor.getInt(cursor.getColumnIndex("_total_items"));
        int iCrossedOffItems = cursor.getInt(cursor.getColumnIndex("_crossed_off_items"));
        
        glri = new GroceryListRecipeItem(strRecipeName,
            lRecipeID,
            lGroceryListRecipeID,
            iUserAddedItems,
            iTotalItems,
            iCrossedOffItems);
      }
      else
      {
        // no user-added entry yet, so create one with a recipe id of 0
        
        long lGroceryListRecipeID = SaveGroceryListRecipe(0, "User Added Items", 1);
        
        // Counters start at 0 to match the values SaveGroceryListRecipe just wrote.
        glri = new GroceryListRecipeItem("User Added Items", 0, lGroceryListRecipeID, 1, 0, 0);
      }
      
      cursor.close();
    }
    
    return glri;
  }
  
  private long ActualSaveGroceryListIngredient(GroceryListItem gli)
  {
    long lGLIID = 0;
    
    if(gli != null && database != null && database.isOpen())
    {
      ContentValues valuesInsert = new ContentValues();
      valuesInsert.put("_ingredient_name", gli.mstrIngredientName);
      valuesInsert.put("_recipe_id", gli.mlRecipeID);
      // _glrt_id links the item to GROCERY_LIST_RECIPES._gl_id; together with _recipe_id it is how
      // every grocery query and update pairs items with their recipe row.
      valuesInsert.put("_glrt_id", gli.mlGroceryListRecipeTableID);
      valuesInsert.put("_cross_off_list", gli.miCrossOffList);
      valuesInsert.put("_uari_id", gli.mlUserAddedRecipeItemID);
      
      // Returns the new item's row id, or -1 if the insert fails.
      lGLIID = database.insert("GROCERY_LIST_ITEMS", null, valuesInsert);
      
      // Runs even if the insert above failed, so the counter counts attempts. For a recipe row
      // holding 3 items, one more save makes _total_items 4.
      database.execSQL("update GROCERY_LIST_RECIPES set _total_items = _total_items + 1" +
          " where _gl_id = " + gli.mlGroceryListRecipeTableID + " and _recipe_id = " + gli.mlRecipeID);
    }
    
    return lGLIID;
  }
  
	public void SaveGroceryListItem(GroceryListItem gli) 
	{
    if(gli != null && database != null && database.isOpen())
    {
      // The new row id is discarded here; use SaveUserAddedGroceryListItem when the caller needs
      // it on the item.
      ActualSaveGroceryListIngredient(gli);
    }
	}
	
  public void SaveUserAddedGroceryListItem(GroceryListItem gli) 
  {
    if(gli != null && database != null && database.isOpen())
    {
      long lGroceryListIngredientID = ActualSaveGroceryListIngredient(gli);
      
      // Lets the caller later cross off or un-cross this exact row, since those methods update by
      // mlGroceryListItemsID.
      gli.mlGroceryListItemsID = lGroceryListIngredientID;
    }
  }
	
  public void RemoveRecipeFromGroceryList(long lRecipeID, long lGroceryListRecipesID)
  {
    // Items go first, then their recipe row; both deletes use the same id pair, so only that one
    // recipe entry and its items are removed.
    database.delete("GROCERY_LIST_ITEMS", "_glrt_id = " + lGroceryListRecipesID + " and _recipe_id = " + lRecipeID , null);
    database.delete("GROCERY_LIST_RECIPES", "_gl_id = " + lGroceryListRecipesID + " and _recipe_id = " + lRecipeID , null);
  }
  
  public ArrayList<GroceryListRecipeItem> GetGroceryListRecipes() 
  {
    ArrayList<GroceryListRecipeItem> groceryListRecipeItem = new ArrayList<GroceryListRecipeItem>();
    
    // Reads every recipe row with all columns, in whatever order SQLite returns; an empty table
    // yields an empty list.
    Cursor cursor = database.query("GROCERY_LIST_RECIPES", 
        null, 
        null,  
        null, //String[] selectionArgs, 
        null, //groupBy, 
        null, //having, 
        null); //orderBy
    
    cursor.moveToFirst();
    
    while (!cursor.isAfterLast()) 
    {
      long lGroceryListRecipeID = cursor.getLong(cursor.getColumnIndex("_gl_id"));
      String strRecipeName = cursor.getString(cursor.getColumnIndex("_recipe_name"));
      long lRecipeID = cursor.getLong(cursor.getColumnIndex("_recipe_id"));
      int iUserAddedItems = cursor.getInt(cursor.getColumnIndex("_user_added_items"));
      int iTotalItems = cursor.getInt(cursor.getColumnIndex("_total_items"));
      // Counters are read as stored; this method does not recount them from GROCERY_LIST_ITEMS.
      int iCrossedOffItems = cursor.getInt(cursor.getColumnIndex("_crossed_off_items"));
      
      groceryListRecipeItem.add(new GroceryListRecipeItem(strRecipeName,
            lRecipeID,
            lGroceryListRecipeID,
            iUserAddedItems,
            iTotalItems,
            iCrossedOffItems));
      
      cursor.moveToNext();
    }
    
    cursor.close();
    
    return groceryListRecipeItem;  
  }
  
  public GroceryListRecipeItem GetGroceryListRecipeItem(long lRecipeID, long lGroceryListRecipeID) 
  {
    GroceryListRecipeItem glri = null;
    
    // Both ids must match; returns null when no such row exists.
    Cursor cursor = database.query("GROCERY_LIST_RECIPES", 
        null, 
        "_recipe_id = " + lRecipeID + " and _gl_id = " + lGroceryListRecipeID,  
        null, //String[] selectionArgs, 
        null, //groupBy, 
        null, //having, 
        null); //orderBy
    
    cursor.moveToFirst();
    
    if (!cursor.isAfterLast()) 
    {
      String strRecipeName = cursor.getString(cursor.getColumnIndex("_recipe_name"));
      int iUserAddedItems = cursor.getInt(cursor.getColumnIndex("_user_added_items"));
      int iTotalItems = cursor.getInt(cursor.getColumnIndex("_total_items"));
      int iCrossedOffItems = cursor.getInt(cursor.getColumnIndex("_crossed_off_items"));
      
      // The ids passed in are reused for the item, since the selection guaranteed the row has
      // exactly those values.
      glri = new GroceryListRecipeItem(strRecipeName,
          lRecipeID,
          lGroceryListRecipeID,
          iUserAddedItems,
          iTotalItems,
          iCrossedOffItems);
    }
      
    cursor.close();
    
    return glri;
  }
  
  public GroceryList GetGroceryListRecipeIngredients(GroceryListRecipeItem glri) 
  {
    GroceryList groceryList = new GroceryList();

    Cursor cursor = database.query("GROCERY_LIST_ITEMS", 
      null, 
      "_recipe_id = " + glri.mlRecipeID + " and _glrt_id = " + glri.mlGroceryListRecipeID,
      null, //String[] selectionArgs, 
      null, //groupBy, 
      null, //having, 
      null); //orderBy
    
    cursor.moveToFirst();
    
    while (!cursor.isAfterLast()) 
    {
      long lGroceryListItemsID = cursor.getLong(cursor.getColumnIndex("_id"));
      String strIngredientName = cursor.getString(cursor.getColumnIndex("_ingredient_name"));
      long lRecipeID = cursor.getLong(cursor.getColumnIndex("_recipe_id"));
      long lGroceryListRecipeTableID = cursor.getLong(cursor.getColumnIndex("_glrt_id"));
      // A NULL flag is read as 0, meaning not crossed off.
      int iCrossOffList = (cursor.isNull(cursor.getColumnIndex("_cross_off_list"))?0:cursor.getInt(cursor.getColumnIndex("_cross_off_list")));
      
      if(iCrossOffList > 0)
      {
        // Builds the crossed-off total from the items themselves; it is independent of the
        // _crossed_off_items counter on the recipe row.
        groceryList.miCrossedOffGroceryListItems++;
      }
      
      long lUserAddedRecipeItemID = cursor.getLong(cursor.getColumnIndex("_uari_id"));
      
      groceryList.mGroceryListItemData.add(new GroceryListItem(lGroceryListItemsID,
            strIngredientName,
            lRecipeID,
            lGroceryListRecipeTableID,
            iCrossOffList,
            lUserAddedRecipeItemID));
      
      cursor.moveToNext();
    }
    
    cursor.close();
    
    return groceryList;
  }
  
  public GroceryList GetGroceryList() 
  {
    GroceryList groceryList = new GroceryList();
    
    // Reads every item across all recipes, including user-added ones, with no selection or
    // ordering.
    Cursor cursor = database.query("GROCERY_LIST_ITEMS", 
        null, 
        null, //selection
        null, //String[] selectionArgs, 
        null, //groupBy, 
        null, //having, 
        null); //orderBy
    
    cursor.moveToFirst();
    
    while (!cursor.isAfterLast()) 
    {
      long lGroceryListID = cursor.getLong(cursor.getColumnIndex("_id"));
      
      String strIngredientName = cursor.getString(cursor.getColumnIndex("_ingredient_name"));
      long lRecipeID = cursor.getLong(cursor.getColumnIndex("_recipe_id"));
      long lGroceryListRecipeTableID = cursor.getLong(cursor.getColumnIndex("_glrt_id"));
      
      int iCrossOffList = cursor.getInt(cursor.getColumnIndex("_cross_off_list"));

      if(iCrossOffList > 0)
      {
        // Counts crossed-off items across the whole list, e.g. 2 flagged rows among 7 give 2.
        groceryList.miCrossedOffGroceryListItems++;
      }
      
      long lUserAddedRecipeItemID = cursor.getLong(cursor.getColumnIndex("_uari_id"));
      
      groceryList.mGroceryListItemData.add(new GroceryListItem(lGroceryListID,
            strIngredientName,
            lRecipeID,
            lGroceryListRecipeTableID,
            iCrossOffList,
            lUserAddedRecipeItemID));
      
      cursor.moveToNext();
    }
    
    cursor.close();
    
    return groceryList;
  }
  
	public boolean IsRecipeSavedInGroceryList(long lRecipesID)
	{
		boolean bIsRecipeSavedInGroceryList = false;
		
		// True if any grocery list row refers to this recipe id; only the row count is used.
		Cursor cursor = database.query("GROCERY_LIST_RECIPES", 
				GROCERY_LIST_RECIPE_RECIPE_ID, 
				"_recipe_id = " + lRecipesID, 
				null, //String[] selectionArgs, 
				null, //groupBy, 
				null, //having, 
				null); //orderBy
		
		if ( cursor.getCount() > 0 ) 
		{
			bIsRecipeSavedInGroceryList = true;
		}
		
		cursor.close();
		
		return bIsRecipeSavedInGroceryList;
	}
	
	/**
	 * Method to save a recipe to the database
	 */
  public void SaveRecipe(RecipeDetailItem rdiRecipeDetail)
  {
    // Writes every detail field as given, including the star values GetAllFavoritedRecipes later
    // parses as integers.
    ContentValues values = new ContentValues();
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

    // Insert only, with no existence check; callers can use IsRecipeSaved first to avoid adding
    // the same recipe twice.
    database.insert("Recipes", null, values);     
  }

  /**
   * Method to delete a recipe from the database
   */
  public void DeleteRecipe(String strSparkRecipesID)
  {    
    // Removes every row with this id; the bound argument matches the id text literally.
    database.delete("Recipes", "_sparkrecipes_id = ?", new String[] { strSparkRecipesID });     
  }
  
	/**
	 * Method grab a recipe from the database by the spark recipes id
	 * 
	 * @return boolean indicating whether or not it has been saved
	 */
	public boolean IsRecipeSaved(String strSparkRecipesID)
	{
		boolean bIsRecipeSaved = false;
		
		Cursor cursor = database.query("Recipes", 
				SPARKRECIPE_ID_COLUMN, 
				"_sparkrecipes_id = ?", 
				new String[] { strSparkRecipesID }, //String[] selectionArgs, 
				null, //groupBy, 
				null, //having, 
				null); //orderBy
		
		// Only the row count matters, so selecting just the id column is enough.
		if ( cursor.getCount() > 0 ) 
		{
			bIsRecipeSaved = true;
		}
		
		cursor.close();
		
		return bIsRecipeSaved;
	}

	/**
	 * Method to return a list of all the favorited recipes from the database
	 * 
	 * @return the saved recipes
	 */
	public ArrayList<RecipeListItem> GetAllFavoritedRecipes()
	{
		ArrayList<RecipeListItem> RecipeListItemData = new ArrayList<RecipeListItem>();
		int[] iStarImages = new int[5];
		
		for (int iStarImageBuilder=0; iStarImageBuilder < iStarImages.length; iStarImageBuilder++)
		{
			iStarImages[iStarImageBuilder] = R.drawable.det_star_blank;
		}		
	  
		// Reads all saved recipes with no ordering; the column positions come from
		// SPARKRECIPE_OVERVIEW_COLUMNS.
		Cursor cursor = database.query("Recipes", 
				SPARKRECIPE_OVERVIEW_COLUMNS, 
				null, //selection
				null, //String[] selectionArgs, 
				null, //groupBy, 
				null, //having, 
				null); //orderBy
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) 
		{
			// Numeric fields default to 0 and are replaced only when the stored text parses, so a
			// blank or malformed value shows as 0 rather than throwing.
			long lRatingsCount = 0;
			double dblCalories = 0;
			double dblFat = 0;
			double dblProtein = 0;
			double dblCarbs = 0;
			double dblFiber = 0;
			int iTime = 0;
			// A fresh array for each row, because each RecipeListItem keeps its own reference;
			// sharing one array would leave every item with the last row's stars.
			int[] iStarImages1 = new int[5];
			
			for (int iStarImageBuilder=0; iStarImageBuilder < iStarImages1.length; iStarImageBuilder++)
			{
				iStarImages1[iStarImageBuilder] = R.drawable.det_star_blank;
			}			
			
			long iFavoritesRecipeID = cursor.getLong(0);   
			String strRecipeName = cursor.getString(1);
			
			// Star columns hold integers as text; IsNumeric rejects null or non-integer text, and
			// the blank-star default then stays in place.
			if(IsNumeric(cursor.getString(2)))
			{
				// The parsed value then passes through two utility calls in order, and the result
				// of the second is what the list item shows.
				iStarImages1[0] = Integer.parseInt(cursor.getString(2));
				
				// received as r.drawable.* so need to convert it back to the constant

				iStarImages1[0] = HealthyRecipesUtility.ConvertStarImageFromRToConst(iStarImages1[0]);
				iStarImages1[0] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages1[0]);
			}
			if(IsNumeric(cursor.getString(3)))
			{
				iStarImages1[1] = Integer.parseInt(cursor.getString(3));
				
				// received as r.drawable.* so need to convert it back to the constant

				iStarImages1[1] = HealthyRecipesUtility.ConvertStarImageFromRToConst(iStarImages1[1]);
				iStarImages1[1] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages1[1]);
			}
			if(IsNumeric(cursor.getString(4)))
			{
				iStarImages1[2] = Integer.parseInt(cursor.getString(4));
				
				// received as r.drawable.* so need to convert it back to the constant

				iStarImages1[2] = HealthyRecipesUtility.ConvertStarImageFromRToConst(iStarImages1[2]);
				iStarImages1[2] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages1[2]);
			}
			if(IsNumeric(cursor.getString(5)))
			{
				iStarImages1[3] = Integer.parseInt(cursor.getString(5));
				
				// received as r.drawable.* so need to convert it back to the constant

				iStarImages1[3] = HealthyRecipesUtility.ConvertStarImageFromRToConst(iStarImages1[3]);
				iStarImages1[3] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages1[3]);
			}
			if(IsNumeric(cursor.getString(6)))
			{
				iStarImages1[4] = Integer.parseInt(cursor.getString(6));
				
				// received as r.drawable.* so need to convert it back to the constant

				iStarImages1[4] = HealthyRecipesUtility.ConvertStarImageFromRToConst(iStarImages1[4]);
				iStarImages1[4] = HealthyRecipesUtility.GetStarImageFromConst(iStarImages1[4]);
			}
			// Each typed read is preceded by a parse check on the same column's text, so
			// getLong/getDouble/getInt only run on values that parse.
			if(IsLong(cursor.getString(7)))
			{
				lRatingsCount = cursor.getLong(7);
			}
			if(IsDouble(cursor.getString(8)))
			{
				dblCalories = cursor.getDouble(8);
			}
			// Time must parse as an int: "45" gives 45, while "45.5" fails IsNumeric and leaves
			// iTime at 0.
			if(IsNumeric(cursor.getString(9)))
			{
				iTime = cursor.getInt(9);
			}
			String strRecipeIntro = cursor.getString(10);    
			if(IsDouble(cursor.getString(11)))
			{
				dblFat = cursor.getDouble(11);
			}
			if(IsDouble(cursor.getString(12)))
			{
				dblCarbs = cursor.getDouble(12);
			}
			if(IsDouble(cursor.getString(13)))
			{
				dblProtein = cursor.getDouble(13);
			}
			if(IsDouble(cursor.getString(14)))
			{
				dblFiber = cursor.getDouble(14);
			}
			String strRecipeImage = cursor.getString(15);
			
			RecipeListItemData.add(new RecipeListItem(iFavoritesRecipeID,
					strRecipeName,
					strRecipeIntro,
					strRecipeImage,
					iStarImages1,
					lRatingsCount,
					dblCalories,
					dblFat,
					dblProtein,
					dblCarbs,
					dblFiber,
					iTime));
			
			//skip to the next row
			cursor.moveToNext();
		}

		cursor.close();
		
		return RecipeListItemData;
	}	

	/**
	 * Method to get the recipe detail from the database
	 * 
	 * @return the saved recipe detail
	 */
	public RecipeDetailItem GetRecipeDetail(String strSparkRecipesID)
	{
		// return the RecipeDetailItem object from the database using the id 
		RecipeDetailItem rdi = new RecipeDetailItem();
		
		Cursor cursor = database.query("Recipes", 
				null, 
				"_sparkrecipes_id = ?",  
				new String[] { strSparkRecipesID }, //String[] selectionArgs, 
				null, //groupBy, 
				null, //having, 
				null); //orderBy
		
		// Expects a matching row; all the reads below take values from the first row.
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
		// The pattern matches a literal backslash followed by n, and the replacement is a real
		// newline; for example, text holding the six characters Mix\nBake becomes "Mix" and "Bake"
		// on two lines.
		rdi.strRecipeDirections = rdi.strRecipeDirections.trim().replaceAll("\\\\n", "\\\n");
		rdi.strRecipeID = cursor.getString(cursor.getColumnIndex("_sparkrecipes_id"));
		rdi.strRecipeIngredients = cursor.getString(cursor.getColumnIndex("_ingredients"));
		// Ingredients get the same trim and newline conversion as directions.
		rdi.strRecipeIngredients = rdi.strRecipeIngredients.trim().replaceAll("\\\\n", "\\\n");
		rdi.strRecipeIntro = cursor.getString(cursor.getColumnIndex("_intro"));		
		rdi.strRecipeName = cursor.getString(cursor.getColumnIndex("_recipe_name"));
		rdi.strSaturatedFat = cursor.getString(cursor.getColumnIndex("_recipe_saturated_fat"));
		rdi.strServingInd = cursor.getString(cursor.getColumnIndex("_indicator"));
		rdi.strServingSize = cursor.getString(cursor.getColumnIndex("_serving_size"));
		rdi.strSodium = cursor.getString(cursor.getColumnIndex("_recipe_sodium"));
		rdi.strSugar = cursor.getString(cursor.getColumnIndex("_recipe_sugar"));
		rdi.strTotalTime = cursor.getString(cursor.getColumnIndex("_time"));
		
		// Stars are stored and returned as text. Integer text is kept as is; anything else becomes
		// the blank-star drawable id written out as a string.
		if(IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star1"))))
		{
			rdi.strStar1 = cursor.getString(cursor.getColumnIndex("_recipe_star1"));
		}
		else
		{
			rdi.strStar1 = Integer.toString(R.drawable.det_star_blank);
		}
		if(IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star2"))))
		{
			rdi.strStar2 = cursor.getString(cursor.getColumnIndex("_recipe_star2"));
		}
		else
		{
			rdi.strStar2 = Integer.toString(R.drawable.det_star_blank);
		}
		if(IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star3"))))
		{
			rdi.strStar3 = cursor.getString(cursor.getColumnIndex("_recipe_star3"));
		}
		else
		{
			rdi.strStar3 = Integer.toString(R.drawable.det_star_blank);
		}
		if(IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star4"))))
		{
			rdi.strStar4 = cursor.getString(cursor.getColumnIndex("_recipe_star4"));
		}
		else
		{
			rdi.strStar4 = Integer.toString(R.drawable.det_star_blank);
		}
		if(IsNumeric(cursor.getString(cursor.getColumnIndex("_recipe_star5"))))
		{
			rdi.strStar5 = cursor.getString(cursor.getColumnIndex("_recipe_star5"));
		}
		else
		{
			rdi.strStar5 = Integer.toString(R.drawable.det_star_blank);
		}

		// The cursor is closed only after every column has been copied into rdi.
		cursor.close();
		
		return rdi;
	}

	/**
	 *  check to see if a string is an integer or not
	 *  
	 * @param strNumber
	 * @return true if the string parses as an int
	 */
	private boolean IsNumeric(String strNumber) 
	{  
		boolean bParsed = false;
		  
		try 
		{  	
			// Integer.parseInt throws NumberFormatException for null, empty, decimal or
			// out-of-range text; all of these give false.
			Integer.parseInt(strNumber);
			bParsed = true;  
		} 
		catch (Exception e) 
		{  
		}  

		return bParsed;  
	}

	/**
	 *  check to see if a string is a double or not
	 * @param strNumber
	 * @return true if the string parses as a double
	 */
	private boolean IsDouble(String strNumber) 
	{  
		boolean bParsed = false;
		  
		try 
		{  	
			// Double.parseDouble throws NullPointerException on null, which the broad catch also
			// turns into false.
			Double.parseDouble(strNumber);
			bParsed = true;  
		} 
		catch (Exception e) 
		{  
		}  

		return bParsed;  
	}

	/**
	 *  check to see if a string is a long or not
	 * @param strNumber
	 * @return true if the string parses as a long
	 */
	private boolean IsLong(String strNumber) 
	{  
		boolean bParsed = false;
		  
		try 
		{  	
			// Accepts whole numbers up to the long range, so "3000000000" passes here even though
			// it would fail IsNumeric.
			Long.parseLong(strNumber);
			bParsed = true;  
		} 
		catch (Exception e) 
		{  
		}  

		return bParsed;  
	}
  
}
