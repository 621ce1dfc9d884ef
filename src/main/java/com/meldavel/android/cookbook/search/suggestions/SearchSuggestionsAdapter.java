/*
 * Turns a list of suggestions into RecyclerView rows and reports taps. swapData replaces the held
 * list and refreshes every row. onCreateViewHolder builds each row in code as a horizontal layout
 * with a fixed-size icon and one line of text. onBindViewHolder fills the text from the
 * suggestion, then hands the row to the optional bind callback for the icon and any styling. A tap
 * looks up the suggestion by the holder's current adapter position and passes it to the listener.
 */
package com.meldavel.android.cookbook.search.suggestions;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of the search bar's suggestion list: an icon on the left and the suggestion text.
 * The rows are built in code; a tap is passed on to the listener.
 */
public class SearchSuggestionsAdapter extends RecyclerView.Adapter<SearchSuggestionsAdapter.SearchSuggestionViewHolder>
{
	private Context mContext;
	/**
	 * Starts empty rather than null, so getItemCount and binding work before the first swapData.
	 */
	private List<? extends SearchSuggestion> mSearchSuggestions = new ArrayList<SearchSuggestion>();
	private OnBindSuggestionCallback mOnBindSuggestionCallback;
	private Listener mListener;

	/**
	 * Lets the user of the search view style a row after its text is set.
	 */
	public interface OnBindSuggestionCallback
	{
		void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition);
	}

	/**
	 * Tells the search view which suggestion was tapped.
	 */
	public interface Listener
	{
		void onItemSelected(SearchSuggestion item);
	}

	public static class SearchSuggestionViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView ivLeftIcon;
		public TextView tvBody;

		public SearchSuggestionViewHolder(View itemView, ImageView leftIcon, TextView body)
		{
			super(itemView);
			ivLeftIcon = leftIcon;
			tvBody = body;
		}
	}

	public SearchSuggestionsAdapter(Context context, Listener listener)
	{
		mContext = context;
		mListener = listener;
	}

	public void setOnBindSuggestionCallback(OnBindSuggestionCallback callback)
	{
		mOnBindSuggestionCallback = callback;
	}

	/**
	 * Keeps the given list itself, not a copy; null becomes an empty list, which empties the list
	 * view.
	 */
	public void swapData(List<? extends SearchSuggestion> searchSuggestions)
	{
		if (searchSuggestions == null)
		{
			mSearchSuggestions = new ArrayList<SearchSuggestion>();
		}
		else
		{
			mSearchSuggestions = searchSuggestions;
		}
		notifyDataSetChanged();
	}

	@Override
	public SearchSuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// All sizes are in dp converted for the screen; at density 2.0 this 16dp padding is 32px,
		// the minimum row height 96px and the icon 48px square.
		int iPadding = DpToPx(16);

		LinearLayout llRow = new LinearLayout(mContext);
		llRow.setOrientation(LinearLayout.HORIZONTAL);
		llRow.setGravity(Gravity.CENTER_VERTICAL);
		llRow.setMinimumHeight(DpToPx(48));
		llRow.setPadding(iPadding, 0, iPadding, 0);
		llRow.setClickable(true);
		llRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView ivLeftIcon = new ImageView(mContext);
		LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(DpToPx(24), DpToPx(24));
		lpIcon.rightMargin = iPadding;
		llRow.addView(ivLeftIcon, lpIcon);

		TextView tvBody = new TextView(mContext);
		tvBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvBody.setSingleLine(true);
		// Width 0 with weight 1 lets the text take all the width left after the icon and its
		// margin.
		llRow.addView(tvBody, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		final SearchSuggestionViewHolder viewHolder = new SearchSuggestionViewHolder(llRow, ivLeftIcon, tvBody);
		llRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The position is read at tap time because holders are reused for other rows;
				// NO_POSITION comes while an update is pending, and the size check guards against
				// a position from an older, longer list.
				int iPosition = viewHolder.getAdapterPosition();
				if (mListener != null && iPosition != RecyclerView.NO_POSITION && iPosition < mSearchSuggestions.size())
				{
					mListener.onItemSelected(mSearchSuggestions.get(iPosition));
				}
			}
		});
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(SearchSuggestionViewHolder holder, int position)
	{
		SearchSuggestion searchSuggestion = mSearchSuggestions.get(position);
		holder.tvBody.setText(searchSuggestion.getBody());

		// The callback runs after the text is set, so it can restyle or replace it; the adapter
		// itself never sets the icon.
		if (mOnBindSuggestionCallback != null)
		{
			mOnBindSuggestionCallback.onBindSuggestion(holder.itemView, holder.ivLeftIcon, holder.tvBody, searchSuggestion, position);
		}
	}

	@Override
	public int getItemCount()
	{
		return mSearchSuggestions.size();
	}

	/**
	 * applyDimension returns a float and the cast truncates: 16dp at density 1.33 gives 21.28,
	 * stored as 21.
	 */
	private int DpToPx(int iDp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iDp, mContext.getResources().getDisplayMetrics());
	}
}
