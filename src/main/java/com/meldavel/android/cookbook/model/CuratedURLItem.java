/*
 * Holds a curated link as three strings stored as given: a display name, an image and the target
 * link.
 */
package com.meldavel.android.cookbook.model;

public class CuratedURLItem {
    public String mstrURLName;
    public String mstrURLImage;
    public String mstrURLLink;

    public CuratedURLItem(String strURLName, String strURLImage, String strURLLink) {
        mstrURLName = strURLName;
        mstrURLImage = strURLImage;
        mstrURLLink = strURLLink;
    }

}
