/*
 * Holds a cookbook entry's ID, title and integer type code. The constructor assigns each argument
 * directly to a public field.
 */
package com.meldavel.android.cookbook.model;

public class CookbookItem {
    public long mlRecipeCookbookID;
    public String mstrCookbookTitle;
    public int miCookbookType;

    public CookbookItem(long lRecipeCookbookID, String strCookbookTitle, int iCookbookType) {
        mlRecipeCookbookID = lRecipeCookbookID;
        mstrCookbookTitle = strCookbookTitle;
        miCookbookType = iCookbookType;
    }



}
