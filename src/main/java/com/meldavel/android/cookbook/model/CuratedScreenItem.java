/*
 * Bundles a type code with five payload references, one for each curated entry kind: recipe, URL,
 * generic, recipe search and cookbook. The constructor stores all six arguments unchanged, so
 * callers fill the unused slots themselves.
 */
package com.meldavel.android.cookbook.model;

public class CuratedScreenItem {
    // miCuratedType selects which of the item fields below is used
    public int miCuratedType;
    public CuratedRecipeItem mCRI;
    public CuratedURLItem mCUI;
    public CuratedItem mCI;
    public CuratedRecipeSearchItem mCRSI;
    public CuratedCookbookItem mCCI;

    public CuratedScreenItem(int iCuratedType, CuratedRecipeItem cri, CuratedURLItem cui, CuratedItem ci, CuratedRecipeSearchItem crsi, CuratedCookbookItem cci) {
        miCuratedType = iCuratedType;
        mCRI = cri;
        mCUI = cui;
        mCI = ci;
        mCRSI = crsi;
        mCCI = cci;
    }
}
