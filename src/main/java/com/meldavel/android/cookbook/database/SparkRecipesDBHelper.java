/*
 * Defines the SQLite schema for the app's recipes, grocery lists and search history, and opens
 * that database through SQLiteOpenHelper. Public constants name each table and column and are
 * concatenated into four create statements. On a fresh install onCreate runs all four statements;
 * on an older stored version onUpgrade creates only the tables that version lacks, so both paths
 * end with the same four tables.
 */
package com.meldavel.android.cookbook.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SparkRecipesDBHelper extends SQLiteOpenHelper {

    /**
     * The name and version of the database that we will create.
     */
    private static final String DATABASE_NAME = "SparkRecipes.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; a device
     * holding version 2 that opens with 3 gets onUpgrade(db, 2, 3), after which the file records
     * 3.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * These names are baked into the create statements, so changing one affects only newly created
     * tables; onUpgrade never renames an existing table.
     */
    public static final String strRecipesTable = "Recipes";
    public static final String strGroceryListRecipeTable = "GROCERY_LIST_RECIPES";
    public static final String strGroceryListItemsTable = "GROCERY_LIST_ITEMS";
    public static final String SEARCH_HISTORY_TABLE = "SEARCH_HISTORY";

    /**
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * * * * * * recipe table columns * * * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     **/
    public static final String RECIPES_TABLE_ID = "_id";

    /**
     * Kept apart from the autoincrement _id key, which SQLite assigns locally, so this value has
     * to be supplied by the caller on every insert.
     */
    public static final String SPARKRECIPES_ID = "_sparkrecipes_id";
    public static final String RECIPE_NAME = "_recipe_name";

    /**
     * Declared text not null like every non-key recipe column, so calories, stars and nutrition
     * values are stored as strings and an insert that omits any of them fails the not null
     * constraint.
     */
    public static final String RECIPE_CALORIES = "_calories";

    /**
     * Five separate star columns sit alongside a ratings count in RECIPE_RATINGS_COUNT, all text.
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


    /**
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * * * * grocery list recipe table columns * * * * * * * * * * * * * * *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     **/
    public static final String GROCERY_LIST_RECIPES_ID = "_gl_id";
    /**
     * The same column string, _recipe_id, is used again by GLIRECIPE_ID in the grocery list items
     * table.
     */
    public static final String GLRECIPES_ID = "_recipe_id";

    /**
     * Equal to RECIPE_NAME's string; the two never clash because they live in different tables.
     */
    public static final String GLRECIPE_NAME = "_recipe_name";
    public static final String GLRECIPE_USER_ADDED_ITEMS_RECIPE = "_user_added_items";
    public static final String GLRECIPES_TOTAL_ITEMS = "_total_items";
    public static final String GLRECIPES_CROSSED_OFF_ITEMS = "_crossed_off_items";


    /**
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * * * * * * * * * * * * * * * grocery list items table columns * * * * * * * * * * * * * *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     **/
    public static final String GROCERY_LIST_ITEMS_ID = "_id";
    /**
     * The recipes and search history tables also use _id as their key column name, so a query
     * joining them must qualify it with the table name.
     */
    public static final String GLIINGREDIENT_NAME = "_ingredient_name";
    public static final String GLIRECIPE_ID = "_recipe_id";
    public static final String GLICROSS_OFF_LIST = "_cross_off_list";
    public static final String GLIUSER_ADDED_RECIPE_ITEM_ID = "_uari_id";
    public static final String GLI_GLRT_ID = "_glrt_id";

    public static final String SEARCH_HISTORY_ID = "_id";
    public static final String SEARCH_HISTORY_TEXT = "_search_history_text";
    /**
     * Declared with type date; SQLite has no date storage class, so this column takes numeric
     * affinity and holds whatever text or number is inserted.
     */
    public static final String SEARCH_HISTORY_LAST_SEARCHED = "_last_searched";


    /**
     * Database creation SQL statement
     */
    private static final String DATABASE_CREATE = "create table " + strRecipesTable
            + "(" +
            RECIPES_TABLE_ID + " integer primary key autoincrement, "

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
            + RECIPE_PROTEIN + " text not null"

            + ");";

    /**
     * Every column here except the key is integer not null, apart from the name, so counts such as
     * total and crossed off items must be written explicitly on insert.
     */
    private static final String GROCERY_LIST_RECIPES_CREATE = "create table " + strGroceryListRecipeTable
            + "(" +
            GROCERY_LIST_RECIPES_ID + " integer primary key autoincrement, "

            + GLRECIPES_ID + " integer not null,"
            + GLRECIPE_NAME + " text not null,"
            + GLRECIPE_USER_ADDED_ITEMS_RECIPE + " integer not null,"
            + GLRECIPES_TOTAL_ITEMS + " integer not null,"
            + GLRECIPES_CROSSED_OFF_ITEMS + " integer not null"

            + ");";


    private static final String GROCERY_LIST_ITEMS_CREATE = "create table " + strGroceryListItemsTable
            + "(" +
            GROCERY_LIST_ITEMS_ID + " integer primary key autoincrement, "

            + GLIINGREDIENT_NAME + " text not null,"
            + GLIRECIPE_ID + " integer not null,"
            + GLI_GLRT_ID + " integer not null,"
            + GLICROSS_OFF_LIST + " integer not null,"
            + GLIUSER_ADDED_RECIPE_ITEM_ID + " integer not null"
            + ");";

    /**
     * Created last in onCreate and on both upgrade paths, since versions 1 and 2 both lack it.
     */
    private static final String SEARCH_HISTORY_CREATE = "create table " + SEARCH_HISTORY_TABLE
            + "(" +
            SEARCH_HISTORY_ID + " integer primary key autoincrement, "
            + SEARCH_HISTORY_TEXT + " text not null,"
            + SEARCH_HISTORY_LAST_SEARCHED + " date not null"
            + ");";


    /**
     * Passing null for the cursor factory selects the default cursors; the database file is not
     * opened here but when a readable or writable database is first requested.
     */
    public SparkRecipesDBHelper(final Context the_context) {

        super(the_context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(final SQLiteDatabase the_database) {

        // Runs only when no database file exists yet; if any statement throws, SQLiteOpenHelper
        // does not record the version, so the next open calls onCreate again.
        the_database.execSQL(DATABASE_CREATE);
        the_database.execSQL(GROCERY_LIST_RECIPES_CREATE);
        the_database.execSQL(GROCERY_LIST_ITEMS_CREATE);
        the_database.execSQL(SEARCH_HISTORY_CREATE);
    }


    @Override
    public void onUpgrade(final SQLiteDatabase the_database, final int the_old_version, final int the_new_version) {

        // Version 1 lacked all three non-recipe tables, so all three are created; the recipes
        // table already exists and is left untouched along with its rows.
        if (the_old_version == 1) {
            the_database.execSQL(GROCERY_LIST_RECIPES_CREATE);
            the_database.execSQL(GROCERY_LIST_ITEMS_CREATE);
            the_database.execSQL(SEARCH_HISTORY_CREATE);
        } else if (the_old_version == 2) {
            // Version 2 already had both grocery tables, so only search history is added; any
            // other old version falls through and changes nothing.
            the_database.execSQL(SEARCH_HISTORY_CREATE);
        }
    }
}
