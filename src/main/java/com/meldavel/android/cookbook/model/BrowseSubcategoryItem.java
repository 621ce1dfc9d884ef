/*
 * Holds one browse subcategory as a display name and the value used for it in a query string, both
 * public and set by the constructor.
 */
package com.meldavel.android.cookbook.model;

public class BrowseSubcategoryItem {
    public String mstrSubcategoryName;
    public String mstrSubcategoryQStringValue;

    public BrowseSubcategoryItem(String strSubcategoryName, String strSubcategoryQStringValue) {
        mstrSubcategoryName = strSubcategoryName;
        mstrSubcategoryQStringValue = strSubcategoryQStringValue;
    }
}
