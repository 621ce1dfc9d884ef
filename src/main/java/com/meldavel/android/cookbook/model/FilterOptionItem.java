/*
 * Keeps an option's label, query-string value and selected-filter text in private fields that have
 * getters only, so an item cannot change after construction. Each getter returns its string
 * exactly as it was passed in, null included.
 */
package com.meldavel.android.cookbook.model;

//The 'FilterOptionItem' class stores a single filter option described in the selected filter
public class FilterOptionItem {

    private String mstrOption;
    private String mstrQueryStringValue;
    private String mstrSelectedFilterText;

    public FilterOptionItem(String strOption, String strQueryStringValue, String strSelectedFilterText) {
        mstrOption = strOption;
        mstrQueryStringValue = strQueryStringValue;
        mstrSelectedFilterText = strSelectedFilterText;
    }

    public String GetOption(){
        return(mstrOption);
    }

    public String GetQueryStringValue(){
        return(mstrQueryStringValue);
    }

    public String GetSelectedFilterText(){
        return(mstrSelectedFilterText);
    }





}
