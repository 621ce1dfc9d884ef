/*
 * Builds three fixed, ordered lists of filter options for calories, dietary needs and total time,
 * and answers lookups by type name and position. A position is the index the filter dialog stores,
 * and position 0 in every list is the no-limit entry ("Any" or "All") with value "0". The public
 * lookups pick a list by type and delegate to private helpers that read from that list.
 */
package com.meldavel.android.cookbook;

import java.util.ArrayList;
import java.util.List;

public class FilterSearchOptions {

	/**
	 * The lists are public and mutable; their order fixes each option's index, so reordering them
	 * changes what saved indices mean.
	 */
	public List<FilterOptionItem> _foiCalories = new ArrayList<FilterOptionItem>();
	public List<FilterOptionItem> _foiDietary;
	public List<FilterOptionItem> _foiTotalTime;

	public FilterSearchOptions() {

		_foiCalories.add(new FilterOptionItem("Any", "0"));
		// Calorie values are per-serving limits kept as strings; for example, index 4 is "<
		// 100/serving" with value "100".
		_foiCalories.add(new FilterOptionItem("< 25/serving", "25"));
		_foiCalories.add(new FilterOptionItem("< 50/serving", "50"));
		_foiCalories.add(new FilterOptionItem("< 75/serving", "75"));
		_foiCalories.add(new FilterOptionItem("< 100/serving", "100"));
		_foiCalories.add(new FilterOptionItem("< 150/serving", "150"));
		_foiCalories.add(new FilterOptionItem("< 200/serving", "200"));
		_foiCalories.add(new FilterOptionItem("< 250/serving", "250"));
		_foiCalories.add(new FilterOptionItem("< 300/serving", "300"));
		_foiCalories.add(new FilterOptionItem("< 350/serving", "350"));
		_foiCalories.add(new FilterOptionItem("< 400/serving", "400"));
		_foiCalories.add(new FilterOptionItem("< 450/serving", "450"));
		_foiCalories.add(new FilterOptionItem("< 500/serving", "500"));

		_foiDietary = new ArrayList<FilterOptionItem>();

		_foiDietary.add(new FilterOptionItem("All", "0"));
		_foiDietary.add(new FilterOptionItem("Vegetarian", "1"));
		_foiDietary.add(new FilterOptionItem("Vegan", "2"));
		_foiDietary.add(new FilterOptionItem("Lactose Free", "3"));
		_foiDietary.add(new FilterOptionItem("Gluten Free", "4"));
		_foiDietary.add(new FilterOptionItem("Low Fat", "5"));
		_foiDietary.add(new FilterOptionItem("Low Carb", "6"));
		_foiDietary.add(new FilterOptionItem("Sugar Free", "7"));

		_foiTotalTime = new ArrayList<FilterOptionItem>();

		_foiTotalTime.add(new FilterOptionItem("Any", "0"));
		_foiTotalTime.add(new FilterOptionItem("< 15 min", "15"));
		_foiTotalTime.add(new FilterOptionItem("< 30 min", "30"));
		_foiTotalTime.add(new FilterOptionItem("< 45 min", "45"));
		_foiTotalTime.add(new FilterOptionItem("< 1 hour", "60"));
		_foiTotalTime.add(new FilterOptionItem("< 2 hours", "120"));
		_foiTotalTime.add(new FilterOptionItem("< 3 hours", "180"));
	}

	/**
	 * Chooses the list by comparing strFilterType with == against the literals "calories",
	 * "dietary" and "totaltime", so it matches when given those literal strings; any other type
	 * returns "". A position outside the list throws from List.get.
	 */
	public String GetFilterOptionForType(String strFilterType, int iPosition) {
		return (strFilterType == "calories" ? GetFilterOption(_foiCalories, iPosition) : (strFilterType == "dietary" ? GetFilterOption(_foiDietary, iPosition) : (strFilterType == "totaltime" ? GetFilterOption(_foiTotalTime, iPosition) : "")));
	}

	/**
	 * Same list selection for the query value; for example, ("totaltime", 4) returns "60".
	 */
	public String GetFilterQueryStringValueForType(String strFilterType, int iPosition) {
		return (strFilterType == "calories" ? GetFilterQueryStringValue(_foiCalories, iPosition) : (strFilterType == "dietary" ? GetFilterQueryStringValue(_foiDietary, iPosition) : (strFilterType == "totaltime" ? GetFilterQueryStringValue(_foiTotalTime, iPosition) : "")));
	}

	/**
	 * Returns the row count per type (13, 8 and 7), or 0 for any other type, so a loop over an
	 * unknown type runs no times.
	 */
	public int GetNumberOfFilterOptionsForType(String strFilterType) {
		return (strFilterType == "calories" ? GetNumberOfOptions(_foiCalories) : (strFilterType == "dietary" ? GetNumberOfOptions(_foiDietary) : (strFilterType == "totaltime" ? GetNumberOfOptions(_foiTotalTime) : 0)));
	}

	private String GetFilterOption(List<FilterOptionItem> foiList, int iPosition) {
		return foiList.get(iPosition).GetOption();
	}

	private String GetFilterQueryStringValue(List<FilterOptionItem> foiList, int iPosition) {
		return foiList.get(iPosition).GetQueryStringValue();
	}

	private int GetNumberOfOptions(List<FilterOptionItem> foiList) {
		return foiList.size();
	}
}
