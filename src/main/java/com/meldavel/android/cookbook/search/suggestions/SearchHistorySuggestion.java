/*
 * Holds one search history entry, an integer ID and its text, as a suggestion that Android can
 * pass in a Parcel. The Parcel constructor and writeToParcel move the ID, the text and a history
 * flag in the same order, and CREATOR rebuilds instances from that stream.
 */
package com.meldavel.android.cookbook.search.suggestions;

import android.os.Parcel;

public class SearchHistorySuggestion implements SearchSuggestion {

    private int miSearchHistoryID;
    private String mstrSearchHistoryText;

    private boolean mIsHistory = false;

    public SearchHistorySuggestion(int iSearchHistoryID, String strSearchHistoryText) {
        this.miSearchHistoryID = iSearchHistoryID;
        // Only this constructor lowercases, so getBody is lowercase for entries built here; a null
        // text throws NullPointerException.
        this.mstrSearchHistoryText = strSearchHistoryText.toLowerCase();
    }

    public SearchHistorySuggestion(Parcel source) {
        this.miSearchHistoryID = source.readInt();
        this.mstrSearchHistoryText = source.readString();
        // The reads must keep writeToParcel's order of ID, text, then flag; the flag travels as 1
        // or 0, and any nonzero value reads back as true.
        this.mIsHistory = source.readInt() != 0;
    }

    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    public boolean getIsHistory() {
        return this.mIsHistory;
    }

    @Override
    public String getBody() {
        return mstrSearchHistoryText;
    }

    public int getSearchID() {
        return miSearchHistoryID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.miSearchHistoryID);
        dest.writeString(this.mstrSearchHistoryText);
        dest.writeInt(mIsHistory ? 1 : 0);
    }

    public static final Creator<SearchHistorySuggestion> CREATOR = new Creator<SearchHistorySuggestion>() {
        @Override
        public SearchHistorySuggestion createFromParcel(Parcel in) {
            return new SearchHistorySuggestion(in);
        }

        @Override
        public SearchHistorySuggestion[] newArray(int size) {
            return new SearchHistorySuggestion[size];
        }
    };
}
