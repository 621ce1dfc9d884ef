/*
 * Contract for a suggestion: a numeric ID and body text, parcelable.
 */
package com.meldavel.android.cookbook.search.suggestions;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {

    public int getSearchID();
    public String getBody();
}
