/*
 * Holds a generic curated entry's ID, name and image string, which the constructor stores
 * unchanged in public fields.
 */
package com.meldavel.android.cookbook.model;

public class CuratedItem {
    public long mlCuratedID;
    public String mstrCuratedName;
    public String mstrCuratedImage;

    public CuratedItem(long lCuratedID, String strCuratedName, String strCuratedImage) {
        mlCuratedID = lCuratedID;
        mstrCuratedName = strCuratedName;
        mstrCuratedImage = strCuratedImage;
    }
}
