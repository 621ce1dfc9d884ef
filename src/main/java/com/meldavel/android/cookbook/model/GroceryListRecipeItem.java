/*
 * Summarizes one recipe on the grocery list: its name, recipe ID and grocery-list recipe ID, plus
 * counts of user-added, total and crossed-off items.
 */
package com.meldavel.android.cookbook.model;

public class GroceryListRecipeItem {
    public String mstrRecipeName;
    public long mlRecipeID;
    public long mlGroceryListRecipeID;
    public int miUserAddedItems;
    public int miTotalItems;
    public int miItemsCrossedOff;



    public GroceryListRecipeItem(String strRecipeName, long lRecipeID, long lGroceryListRecipeID, int iUserAddedItems, int iTotalItems, int iItemsCrossedOff) {
        mstrRecipeName = strRecipeName;
        mlRecipeID = lRecipeID;
        mlGroceryListRecipeID = lGroceryListRecipeID;
        miUserAddedItems = iUserAddedItems;
        miTotalItems = iTotalItems;
        miItemsCrossedOff = iItemsCrossedOff;
    }

    /**
     * Returns total minus crossed off as text, so 8 and 3 give "5". If more items are crossed off
     * than exist, such as 2 total and 3 crossed off, it returns "0" instead of a negative number.
     */
    public String GetItemsStillNeeded(){
        String strItemsStillNeeded = "0";
        if(miTotalItems >= miItemsCrossedOff){
            strItemsStillNeeded = Integer.toString(miTotalItems - miItemsCrossedOff);
        }
        return(strItemsStillNeeded);
    }
}
