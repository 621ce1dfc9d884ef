/*
 * Holds one filter choice as a display label paired with the string value used for its query.
 */
package com.meldavel.android.cookbook;

public class FilterOptionItem {

	private String _strOption;
	private String _strQueryStringValue;

	public FilterOptionItem(String strOption, String strQueryStringValue) {
		_strOption = strOption;
		_strQueryStringValue = strQueryStringValue;
	}


	public String GetOption() {
		return _strOption;
	}

	public String GetQueryStringValue() {
		return _strQueryStringValue;
	}
}
