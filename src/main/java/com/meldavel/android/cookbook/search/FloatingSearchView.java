/*
 * Builds a search bar in code and drives it through one focus state, mbFocused. A focus change
 * from touch, setSearchFocused, the left action, back, the search key or a picked suggestion
 * always ends in HandleFocusChange. That method flips the arrow icon, the soft keyboard, the clear
 * button and the suggestion list, then tells the focus listener. Typed text reaches the query
 * listener only while the bar is focused. Callers fill the list with swapSuggestions and toggle
 * the spinner with showProgress and hideProgress; the clear button gives way to the spinner.
 */
package com.meldavel.android.cookbook.search;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.search.suggestions.SearchSuggestion;
import com.meldavel.android.cookbook.search.suggestions.SearchSuggestionsAdapter;

/**
 * The floating search bar: a left action (opens the drawer, or closes the search while it has focus),
 * a text field, a progress spinner, a clear button and a menu with the voice item, plus a suggestion
 * list under the bar while it has focus. Its views are built in code; outside the bar and the list it
 * is transparent and lets touches through.
 */
public class FloatingSearchView extends FrameLayout
{
	/**
	 * Opaque ARGB colours: the 0xFF top byte is full alpha.
	 */
	private static final int iBAR_TEXT_COLOR = 0xFF212121;
	private static final int iBAR_ICON_COLOR = 0xFF5F5F5F;

	private FrameLayout mflSearchInputParent;
	private LinearLayout mllBar;
	private ImageView mivLeftAction;
	/**
	 * Drawn as a hamburger at progress 0 and as an arrow at progress 1; HandleFocusChange switches
	 * between the two.
	 */
	private DrawerArrowDrawable mMenuArrowDrawable;
	private EditText mSearchInput;
	private ProgressBar mpbSearchProgress;
	private ImageView mivClear;
	private ActionMenuView mActionMenu;
	/**
	 * Shown only while the bar has focus and the adapter has at least one item.
	 */
	private RecyclerView mrvSuggestions;
	private SearchSuggestionsAdapter mSuggestionsAdapter;

	/**
	 * Stays null unless attachNavigationDrawerToMenuButton is called. When set, the left action
	 * opens this drawer instead of calling the home listener.
	 */
	private DrawerLayout mDrawerLayout;

	/**
	 * HandleFocusChange is the only method that writes this. Its guard lets repeated focus events
	 * for one change pass without firing the listeners twice.
	 */
	private boolean mbFocused = false;
	/**
	 * Set by showProgress; the clear button stays hidden while it is true.
	 */
	private boolean mbProgressShown = false;
	// set while the text is changed by setSearchBarTitle, so no query change is reported
	private boolean mbSkipQueryChange = false;
	/**
	 * The last text the watcher saw, passed to the query listener as the old query.
	 */
	private String mstrOldQuery = "";

	private OnQueryChangeListener mQueryListener;
	private OnSearchListener mSearchListener;
	private OnFocusChangeListener mFocusChangeListener;
	private OnMenuItemClickListener mMenuItemClickListener;
	private OnHomeActionClickListener mHomeActionClickListener;

	public interface OnQueryChangeListener
	{
		void onSearchTextChanged(String oldQuery, String newQuery);
	}

	public interface OnSearchListener
	{
		void onSuggestionClicked(SearchSuggestion searchSuggestion);
		void onSearchAction(String currentQuery);
	}

	public interface OnFocusChangeListener
	{
		void onFocus();
		void onFocusCleared();
	}

	public interface OnMenuItemClickListener
	{
		void onActionMenuItemSelected(MenuItem item);
	}

	public interface OnHomeActionClickListener
	{
		void onHomeClicked();
	}

	public FloatingSearchView(Context context)
	{
		super(context);
		BuildViews();
	}

	public FloatingSearchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		BuildViews();
	}

	public FloatingSearchView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		BuildViews();
	}

	private void BuildViews()
	{
		Context context = getContext();
		// Sizes are converted once: at density 2.0 the 8dp margin is 16 px and the 48dp bar is 96
		// px.
		int iMargin = DpToPx(8);
		int iBarHeight = DpToPx(48);

		// A vertical column holds the bar parent on top and the suggestion list below it, anchored
		// to the top of this frame.
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.VERTICAL);
		addView(llContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		// The bar's parent spans the whole bar area (margins included): fragments read its height
		mflSearchInputParent = new FrameLayout(context);
		mflSearchInputParent.setId(R.id.search_input_parent);
		mflSearchInputParent.setPadding(iMargin, iMargin, iMargin, iMargin);
		llContent.addView(mflSearchInputParent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mllBar = new LinearLayout(context);
		mllBar.setOrientation(LinearLayout.HORIZONTAL);
		mllBar.setGravity(Gravity.CENTER_VERTICAL);
		mllBar.setBackgroundColor(Color.WHITE);
		mllBar.setElevation(DpToPx(2));
		// Clickable, so taps on the bar's empty parts are consumed here.
		mllBar.setClickable(true);
		// The bar takes the focus the text field gives up, so the field does not take it by itself
		mllBar.setFocusable(true);
		mllBar.setFocusableInTouchMode(true);
		mflSearchInputParent.addView(mllBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iBarHeight));

		// Left action: the menu (hamburger) icon, an arrow while the search has focus
		mMenuArrowDrawable = new DrawerArrowDrawable(context);
		mMenuArrowDrawable.setColor(iBAR_ICON_COLOR);
		mivLeftAction = new ImageView(context);
		mivLeftAction.setImageDrawable(mMenuArrowDrawable);
		mivLeftAction.setScaleType(ImageView.ScaleType.CENTER);
		mivLeftAction.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LeftActionClicked();
			}
		});
		// Square and as tall as the bar, so the icon sits centred in a 48dp touch target.
		mllBar.addView(mivLeftAction, new LinearLayout.LayoutParams(iBarHeight, iBarHeight));

		mSearchInput = new EditText(context);
		mSearchInput.setBackground(null);
		mSearchInput.setSingleLine(true);
		mSearchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// Makes the keyboard show a search key; the editor action listener below handles it.
		mSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchInput.setHint("Search recipes");
		mSearchInput.setTextColor(iBAR_TEXT_COLOR);
		mSearchInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mSearchInput.setPadding(0, 0, 0, 0);
		// Width 0 with weight 1 gives the field all the room the fixed-size views leave.
		mllBar.addView(mSearchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		mpbSearchProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// Hidden until showProgress is called.
		mpbSearchProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams lpProgress = new LinearLayout.LayoutParams(DpToPx(24), DpToPx(24));
		lpProgress.leftMargin = iMargin;
		lpProgress.rightMargin = iMargin;
		mllBar.addView(mpbSearchProgress, lpProgress);

		mivClear = new ImageView(context);
		mivClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		mivClear.setColorFilter(iBAR_ICON_COLOR);
		mivClear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mivClear.setPadding(iMargin, iMargin, iMargin, iMargin);
		// Hidden until UpdateClearButton finds focus, no spinner and some text.
		mivClear.setVisibility(View.GONE);
		mivClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing goes through the text watcher, which reports the change while focused
				// and hides this button again.
				mSearchInput.setText("");
			}
		});
		mllBar.addView(mivClear, new LinearLayout.LayoutParams(iBarHeight, iBarHeight));

		// The menu, with the voice search item
		mActionMenu = new ActionMenuView(context);
		Menu menu = mActionMenu.getMenu();
		// The id lets the menu listener recognise this item through getItemId.
		MenuItem miVoice = menu.add(Menu.NONE, R.id.action_voice_rec, 0, "Voice search");
		miVoice.setIcon(android.R.drawable.ic_btn_speak_now);
		miVoice.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mActionMenu.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				if (mMenuItemClickListener != null)
				{
					mMenuItemClickListener.onActionMenuItemSelected(item);
				}
				// The click counts as handled even when no listener is set.
				return true;
			}
		});
		mllBar.addView(mActionMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iBarHeight));

		// The suggestion list, shown under the bar while the search has focus
		mSuggestionsAdapter = new SearchSuggestionsAdapter(context, new SearchSuggestionsAdapter.Listener()
		{
			@Override
			public void onItemSelected(SearchSuggestion item)
			{
				if (mSearchListener != null)
				{
					mSearchListener.onSuggestionClicked(item);
				}
				// Picking a suggestion closes the search, which hides the keyboard and empties the
				// list.
				setSearchFocused(false);
			}
		});
		mrvSuggestions = new RecyclerView(context);
		mrvSuggestions.setLayoutManager(new LinearLayoutManager(context));
		mrvSuggestions.setAdapter(mSuggestionsAdapter);
		mrvSuggestions.setBackgroundColor(Color.WHITE);
		mrvSuggestions.setElevation(DpToPx(2));
		// Hidden until UpdateSuggestionsVisibility finds focus and items.
		mrvSuggestions.setVisibility(View.GONE);
		LinearLayout.LayoutParams lpSuggestions = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpSuggestions.leftMargin = iMargin;
		lpSuggestions.rightMargin = iMargin;
		llContent.addView(mrvSuggestions, lpSuggestions);

		mSearchInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String strNewQuery = s.toString();
				// Runs on every change, including titles set while unfocused; in that case the
				// button stays hidden.
				UpdateClearButton();
				// Only typing (while the search has focus) is reported
				if (mbFocused && !mbSkipQueryChange && mQueryListener != null && !strNewQuery.equals(mstrOldQuery))
				{
					mQueryListener.onSearchTextChanged(mstrOldQuery, strNewQuery);
				}
				// Updated even when nothing is reported, so the next report starts from the real
				// previous text. Typing "soup" into "sou" reports ("sou", "soup").
				mstrOldQuery = strNewQuery;
			}
		});

		mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Focus gained or lost by touch takes the same path as setSearchFocused, and
				// HandleFocusChange drops the duplicate call.
				HandleFocusChange(hasFocus);
			}
		});

		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Hardware Enter arrives as a KeyEvent, while the keyboard's search key arrives as
				// IME_ACTION_SEARCH, possibly with a null event.
				boolean bEnterKey = (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
				if (actionId == EditorInfo.IME_ACTION_SEARCH || bEnterKey)
				{
					// A key press sends both down and up. Acting only on up, or when there is no
					// event, runs the search once, and returning true on down too keeps the field
					// from handling Enter itself.
					if (event == null || event.getAction() == KeyEvent.ACTION_UP)
					{
						if (mSearchListener != null)
						{
							mSearchListener.onSearchAction(getQuery());
						}
						setSearchFocused(false);
					}
					return true;
				}
				return false;
			}
		});

		// Back while the search has focus only closes the search
		mSearchInput.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK && mbFocused)
				{
					// Both down and up are consumed, but only up closes the search, so one press
					// closes it once.
					if (event.getAction() == KeyEvent.ACTION_UP)
					{
						setSearchFocused(false);
					}
					return true;
				}
				// Back is not consumed while unfocused, so it reaches the activity as usual.
				return false;
			}
		});
	}

	public void setOnQueryChangeListener(OnQueryChangeListener listener)
	{
		mQueryListener = listener;
	}

	public void setOnSearchListener(OnSearchListener listener)
	{
		mSearchListener = listener;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener)
	{
		mFocusChangeListener = listener;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener)
	{
		mMenuItemClickListener = listener;
	}

	public void setOnHomeActionClickListener(OnHomeActionClickListener listener)
	{
		mHomeActionClickListener = listener;
	}

	public void setOnBindSuggestionCallback(SearchSuggestionsAdapter.OnBindSuggestionCallback callback)
	{
		// Lets the caller fill in each suggestion row as it is bound.
		mSuggestionsAdapter.setOnBindSuggestionCallback(callback);
	}

	/**
	 * The left action then opens this drawer (at the start side); null leaves it to the home listener.
	 */
	public void attachNavigationDrawerToMenuButton(DrawerLayout drawerLayout)
	{
		mDrawerLayout = drawerLayout;
	}

	public void swapSuggestions(List<? extends SearchSuggestion> newSearchSuggestions)
	{
		mSuggestionsAdapter.swapData(newSearchSuggestions);
		// Results that arrive after focus was cleared stay hidden, because the list also needs
		// focus.
		UpdateSuggestionsVisibility();
	}

	public void clearSuggestions()
	{
		swapSuggestions(null);
	}

	public void showProgress()
	{
		mbProgressShown = true;
		mpbSearchProgress.setVisibility(View.VISIBLE);
		// The spinner and the clear button take turns; showing the spinner hides the clear button.
		UpdateClearButton();
	}

	public void hideProgress()
	{
		mbProgressShown = false;
		mpbSearchProgress.setVisibility(View.GONE);
		UpdateClearButton();
	}

	/**
	 * The text in the bar; never null.
	 */
	public String getQuery()
	{
		return mSearchInput.getText().toString();
	}

	public void setSearchText(CharSequence text)
	{
		mSearchInput.setText(text);
		// Puts the cursor at the end: "pasta" leaves the selection at 5.
		mSearchInput.setSelection(mSearchInput.getText().length());
	}

	/**
	 * Text shown in the bar while the search has no focus; it is not reported as a query change.
	 */
	public void setSearchBarTitle(CharSequence title)
	{
		// While the bar is focused the user's typing is never overwritten by a title.
		if (!mbFocused)
		{
			// The watcher runs inside setText, so it sees the flag, which is cleared right after.
			mbSkipQueryChange = true;
			mSearchInput.setText(title);
			mbSkipQueryChange = false;
		}
	}

	/**
	 * Gives the search focus or takes it away. Returns true when this changed the focus state.
	 */
	public boolean setSearchFocused(boolean bFocused)
	{
		// Nothing changes, so there is no focus request and no listener call; false tells the
		// caller so.
		if (bFocused == mbFocused)
		{
			return false;
		}
		if (bFocused)
		{
			mSearchInput.requestFocus();
		}
		else
		{
			// The bar takes focus before the field drops it, so the field's focus listener sees
			// the loss.
			mllBar.requestFocus();
			mSearchInput.clearFocus();
		}
		// A view that is not attached can't take focus: apply the state anyway
		HandleFocusChange(bFocused);
		return true;
	}

	private void HandleFocusChange(boolean bFocused)
	{
		// One change can arrive twice, from the focus listener and from setSearchFocused; the
		// second call returns here.
		if (bFocused == mbFocused)
		{
			return;
		}
		mbFocused = bFocused;
		// May be null, so both keyboard calls check it first.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (bFocused)
		{
			mMenuArrowDrawable.setProgress(1f);
			// The cursor goes to the end, so typing extends the current text.
			mSearchInput.setSelection(mSearchInput.getText().length());
			if (imm != null)
			{
				// SHOW_IMPLICIT asks for the keyboard without forcing it.
				imm.showSoftInput(mSearchInput, InputMethodManager.SHOW_IMPLICIT);
			}
			UpdateClearButton();
			if (mFocusChangeListener != null)
			{
				mFocusChangeListener.onFocus();
			}
		}
		else
		{
			mMenuArrowDrawable.setProgress(0f);
			if (imm != null)
			{
				// Uses this view's window token, which still works after the field has lost focus.
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
			// Old suggestions are dropped, so stale results don't show on the next focus before
			// new ones arrive.
			mSuggestionsAdapter.swapData(null);
			UpdateClearButton();
			if (mFocusChangeListener != null)
			{
				mFocusChangeListener.onFocusCleared();
			}
		}
		// After gaining focus the list appears if the adapter already has items; after losing
		// focus the list is always hidden.
		UpdateSuggestionsVisibility();
	}

	private void LeftActionClicked()
	{
		// Closing the search comes first, then the drawer, then the home listener; with none of
		// these set, a tap does nothing.
		if (mbFocused)
		{
			setSearchFocused(false);
		}
		else if (mDrawerLayout != null)
		{
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
		else if (mHomeActionClickListener != null)
		{
			mHomeActionClickListener.onHomeClicked();
		}
	}

	private void UpdateClearButton()
	{
		// For example, focused with no spinner and the text "egg" shows the button; empty text or
		// a running spinner hides it.
		boolean bShowClear = mbFocused && !mbProgressShown && mSearchInput.getText().length() > 0;
		mivClear.setVisibility(bShowClear ? View.VISIBLE : View.GONE);
	}

	private void UpdateSuggestionsVisibility()
	{
		boolean bShowList = mbFocused && mSuggestionsAdapter.getItemCount() > 0;
		mrvSuggestions.setVisibility(bShowList ? View.VISIBLE : View.GONE);
	}

	private int DpToPx(int iDp)
	{
		// The cast truncates: 24dp at density 1.33 gives 31.92 and so 31 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iDp, getResources().getDisplayMetrics());
	}
}
