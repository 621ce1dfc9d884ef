/*
 * Holds one grocery-list row: its own ID, the ingredient text, the recipe ID and grocery-list
 * recipe table ID it links to, an integer cross-off value, and a user-added item ID.
 */
package com.meldavel.android.cookbook.model;

public class GroceryListItem {
    public long mlGroceryListItemsID;
    public String mstrIngredientName;
    public long mlRecipeID;
    public long mlGroceryListRecipeTableID;
    public int miCrossOffList;
    public long mlUserAddedRecipeItemID;

    public GroceryListItem(long lGroceryListItemsID, String strIngredientName, long lRecipeID, long lGroceryListRecipeTableID, int iCrossOffList, long lUserAddedRecipeItemID) {
        mlGroceryListItemsID = lGroceryListItemsID;
        mstrIngredientName = strIngredientName;
        mlRecipeID = lRecipeID;
        mlGroceryListRecipeTableID = lGroceryListRecipeTableID;
        miCrossOffList = iCrossOffList;
        mlUserAddedRecipeItemID = lUserAddedRecipeItemID;
    }

    /**
     * Returns the stored ingredient name unchanged, which is null if null was passed to the
     * constructor.
     */
    public String GetIngredientString(){
        return mstrIngredientName;
    }
}
