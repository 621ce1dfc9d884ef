/*
 * Pairs a cookbook's numeric id with its title in two public fields set by the constructor.
 */
package com.meldavel.android.cookbook;

public class CookbookItem {
    public int _iRecipeCookbookID;
    public String _strCookbookTitle;

    public CookbookItem(int iRecipeCookbookID, String strCookbookTitle) {
        _iRecipeCookbookID = iRecipeCookbookID;
        _strCookbookTitle = strCookbookTitle;
    }
}
