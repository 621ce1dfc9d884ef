/*
 * Holds a curated section's name and color, both kept as strings exactly as given.
 */
package com.meldavel.android.cookbook.model;

public class CuratedHeader {
    public String mstrSectionName;
    public String mstrSectionColor;

    public CuratedHeader(String strSectionName, String strSectionColor) {
        mstrSectionName = strSectionName;
        mstrSectionColor = strSectionColor;
    }
}
