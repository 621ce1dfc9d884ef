/*
 * Pairs a curated section header with one curated screen item and a flag for whether the row is
 * actionable. All three are stored as given.
 */
package com.meldavel.android.cookbook.model;

public class CuratedScreenDisplayItem {
    public CuratedHeader mCuratedHeader;
    public CuratedScreenItem mCuratedScreenItem;
    public boolean mbActionable;

    public CuratedScreenDisplayItem(CuratedHeader ch, CuratedScreenItem csi, boolean bActionable) {
        mCuratedHeader = ch;
        mCuratedScreenItem = csi;
        mbActionable = bActionable;
    }
}
