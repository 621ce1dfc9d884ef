/*
 * Describes one navigation drawer entry: a notification flag, a title, an item type code and an
 * icon drawable ID. The title and notification flag can change later through setters, while the
 * type and icon are set only by the four-argument constructor.
 */
package com.meldavel.android.cookbook.model;

public class NavDrawerItem {

    private boolean mbShowNotify;
    private String mstrTitle;
    private int miItemType;
    private int miNavIconDrawableID;

    /**
     * Leaves every field at its default: false, null, 0 and 0.
     */
    public NavDrawerItem() {
    }

    public NavDrawerItem(boolean showNotify, String title, int iItemType, int iNavIconDrawableID) {
        this.mbShowNotify = showNotify;
        this.mstrTitle = title;
        this.miItemType = iItemType;
        this.miNavIconDrawableID = iNavIconDrawableID;
    }

    public boolean isShowNotify() {
        return mbShowNotify;
    }

    public void setShowNotify(boolean showNotify) {
        mbShowNotify = showNotify;
    }

    public String getTitle() {
        return mstrTitle;
    }

    public int getItemType() {
        return miItemType;
    }

    public void setTitle(String title) {
        this.mstrTitle = title;
    }

    public int getNavIconDrawableID(){
        return miNavIconDrawableID;
    }

}
