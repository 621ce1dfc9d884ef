/*
 * Holds a curated cookbook's ID, name and image string. The constructor copies the three arguments
 * into public fields without checking them.
 */
package com.meldavel.android.cookbook.model;

public class CuratedCookbookItem {
    public long mlCookbookID;
    public String mstrCookbookName;
    public String mstrCookbookImage;

    public CuratedCookbookItem(long lCookbookID, String strCookbookName, String strCookbookImage) {
        mlCookbookID = lCookbookID;
        mstrCookbookName = strCookbookName;
        mstrCookbookImage = strCookbookImage;
    }
}
