/*
 * Holds the grocery list's items along with a separate count of crossed-off ones. The count is not
 * derived from the items, so whoever edits the list must keep the two in step.
 */
package com.meldavel.android.cookbook.model;

import java.util.ArrayList;

public class GroceryList {
    public int miCrossedOffGroceryListItems;
    public ArrayList<GroceryListItem> mGroceryListItemData;

    public GroceryList() {
        miCrossedOffGroceryListItems = 0; //integer to track items crossed off
        mGroceryListItemData = new ArrayList<GroceryListItem>(); //array of GroceryListItems
    }

    /**
     * For example, 5 items with 2 crossed off gives 3, and a null list gives 0.
     */
    public int GetNumberOfItemsStillNeeded(){

        int iItemsStillNeeded = 0;
        if(mGroceryListItemData != null){
            iItemsStillNeeded = mGroceryListItemData.size() - miCrossedOffGroceryListItems;
        }
        return iItemsStillNeeded;
    }
}
