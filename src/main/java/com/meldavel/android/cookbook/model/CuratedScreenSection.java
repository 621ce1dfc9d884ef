/*
 * Holds a section header with its list of items. The list reference is stored, not copied, so
 * later changes to the caller's list show here.
 */
package com.meldavel.android.cookbook.model;

import java.util.ArrayList;

public class CuratedScreenSection {
    public CuratedHeader mCuratedHeader;
    public ArrayList<CuratedScreenItem> mcuratedScreenItemsData;

    public CuratedScreenSection(CuratedHeader ch, ArrayList<CuratedScreenItem> csid) {

        mCuratedHeader = ch;
        mcuratedScreenItemsData = csid;

    }
}
