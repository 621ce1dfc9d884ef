/*
 * Sets up the on-device SQLite store for recipes. A helper opens or creates the file
 * SparkRecipes.db, which holds one Recipes table, and public constants name that table and its
 * columns for code that builds queries. SQLiteOpenHelper opens the file lazily on the first
 * getReadableDatabase or getWritableDatabase call. It runs onCreate only when the file does not
 * exist yet, so the schema string runs once per install.
 */
package com.meldavel.android.cookbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SparkRecipesDBHelper extends SQLiteOpenHelper {

	public static final String strRecipesTable = "Recipes";
	/**
	 * Named _id because Android cursor adapters look for a column with that name; the schema makes
	 * it an autoincrementing integer primary key.
	 */
	public static final String RECIPES_TABLE_ID = "_id";
	/**
	 * The only integer column besides _id; every column after it is declared as text.
	 */
	public static final String SPARKRECIPES_ID = "_sparkrecipes_id";

	public static final String RECIPE_NAME = "_recipe_name";
	public static final String RECIPE_CALORIES = "_calories";
	/**
	 * The rating is kept as five separate text columns, one per star position, not as a single
	 * number.
	 */
	public static final String RECIPE_STAR1 = "_recipe_star1";
	public static final String RECIPE_STAR2 = "_recipe_star2";
	public static final String RECIPE_STAR3 = "_recipe_star3";
	public static final String RECIPE_STAR4 = "_recipe_star4";
	public static final String RECIPE_STAR5 = "_recipe_star5";
	public static final String RECIPE_RATINGS_COUNT = "_rating_count";
	public static final String RECIPE_TIME = "_time";
	public static final String RECIPE_INTRO = "_intro";
	public static final String RECIPE_INGREDIENTS = "_ingredients";
	public static final String RECIPE_DIRECTIONS = "_directions";
	public static final String RECIPE_IMAGE = "_image";
	public static final String RECIPE_INDICATOR = "_indicator";
	public static final String RECIPE_SIZE = "_serving_size";
	public static final String RECIPE_FAT = "_recipe_fat";
	public static final String RECIPE_SATURATED_FAT = "_recipe_saturated_fat";
	public static final String RECIPE_POLYUNSATURATED_FAT = "_recipe_polyunsaturated_fat";
	public static final String RECIPE_MONOUNSATURATED_FAT = "_recipe_monounsaturated_fat";
	public static final String RECIPE_CHOLESTEROL = "_recipe_cholesterol";
	public static final String RECIPE_SODIUM = "_recipe_sodium";
	public static final String RECIPE_POTASSIUM = "_recipe_potassium";
	public static final String RECIPE_CARBS = "_recipe_carbs";
	public static final String RECIPE_DIETARY_FIBER = "_recipe_dietary_fiber";
	public static final String RECIPE_SUGAR = "_recipe_sugar";
	public static final String RECIPE_PROTEIN = "_recipe_protein";
	
	private static final String DATABASE_NAME = "SparkRecipes.db";
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file; a higher value
	 * makes the next open call onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Passing a null cursor factory means queries return the platform's default cursor type.
	 */
	public SparkRecipesDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Every column except _id is not null, so an insert must supply all of them or SQLite rejects
	 * the row. Numeric values such as calories and nutrient amounts are stored as text.
	 */
	private static final String DATABASE_CREATE =
			"create table " +	  
					strRecipesTable + "(" + RECIPES_TABLE_ID +" integer primary key autoincrement, " 
							+ SPARKRECIPES_ID + " integer not null," 
							+ RECIPE_NAME + " text not null," 
							+ RECIPE_CALORIES + " text not null," 
							+ RECIPE_STAR1 + " text not null," 
							+ RECIPE_STAR2 + " text not null," 
							+ RECIPE_STAR3 + " text not null," 
							+ RECIPE_STAR4 + " text not null," 
							+ RECIPE_STAR5 + " text not null," 
							+ RECIPE_RATINGS_COUNT + " text not null," 							
							+ RECIPE_TIME + " text not null," 
							+ RECIPE_INTRO + " text not null," 
							+ RECIPE_INGREDIENTS + " text not null," 
							+ RECIPE_DIRECTIONS + " text not null," 
							+ RECIPE_IMAGE + " text not null," 							
							+ RECIPE_INDICATOR + " text not null," 
							+ RECIPE_SIZE + " text not null," 							
							+ RECIPE_FAT + " text not null," 
							+ RECIPE_SATURATED_FAT + " text not null," 
							+ RECIPE_POLYUNSATURATED_FAT + " text not null," 
							+ RECIPE_MONOUNSATURATED_FAT + " text not null," 
							+ RECIPE_CHOLESTEROL + " text not null," 
							+ RECIPE_SODIUM + " text not null," 							
							+ RECIPE_POTASSIUM + " text not null," 
							+ RECIPE_CARBS + " text not null," 
							+ RECIPE_DIETARY_FIBER + " text not null," 
							+ RECIPE_SUGAR + " text not null," 
							+ RECIPE_PROTEIN + " text not null);" ;
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	/**
	 * Called when DATABASE_VERSION is raised above the stored version; with an empty body, the
	 * existing table and its rows are left as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
