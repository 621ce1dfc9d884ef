package com.meldavel.android.cookbook.search;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldavel.android.cookbook.search.suggestions.SearchHistorySuggestion;

/**
 * Search bar suggestions, taken from a copy of the search history in the local database
 * (newest first, lower cased).
 */
public class DataHelper
{
	private static List<SearchHistorySuggestion> sSearchHistorySuggestions = new ArrayList<SearchHistorySuggestion>();

	public interface OnFindSuggestionsListener
	{
		void onResults(List<SearchHistorySuggestion> results);
	}

	/**
	 * Keeps the history read from the database; null means no history.
	 */
	public static void setSearchHistorySuggestions(List<SearchHistorySuggestion> searchHistorySuggestions)
	{
		List<SearchHistorySuggestion> newSuggestions = new ArrayList<SearchHistorySuggestion>();
		if (searchHistorySuggestions != null)
		{
			newSuggestions.addAll(searchHistorySuggestions);
		}
		sSearchHistorySuggestions = newSuggestions;
	}

	/**
	 * The newest iCount history entries, marked as history.
	 */
	public static List<SearchHistorySuggestion> getHistory(Context context, int iCount)
	{
		List<SearchHistorySuggestion> suggestionList = new ArrayList<SearchHistorySuggestion>();
		for (SearchHistorySuggestion searchHistorySuggestion : sSearchHistorySuggestions)
		{
			if (suggestionList.size() >= iCount)
			{
				break;
			}
			searchHistorySuggestion.setIsHistory(true);
			suggestionList.add(searchHistorySuggestion);
		}
		return suggestionList;
	}

	/**
	 * After lSimulatedDelay ms, on the UI thread, hands the listener up to iLimit history entries
	 * that contain the query (all entries for an empty query).
	 */
	public static void findSuggestions(Context context, String strQuery, final int iLimit, long lSimulatedDelay,
			final OnFindSuggestionsListener listener)
	{
		final String strLowerQuery = (strQuery == null) ? "" : strQuery.toLowerCase();
		final List<SearchHistorySuggestion> searchHistory = sSearchHistorySuggestions;

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				List<SearchHistorySuggestion> suggestionList = new ArrayList<SearchHistorySuggestion>();
				for (SearchHistorySuggestion searchHistorySuggestion : searchHistory)
				{
					if (suggestionList.size() >= iLimit)
					{
						break;
					}
					if (searchHistorySuggestion.getBody().contains(strLowerQuery))
					{
						searchHistorySuggestion.setIsHistory(true);
						suggestionList.add(searchHistorySuggestion);
					}
				}
				if (listener != null)
				{
					listener.onResults(suggestionList);
				}
			}
		}, lSimulatedDelay);
	}
}
