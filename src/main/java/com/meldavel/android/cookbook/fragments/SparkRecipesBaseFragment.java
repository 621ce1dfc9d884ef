/*
 * Base for fragments that host a floating search bar. When bHasFloatingSearchBar is set,
 * onViewCreated wires the search view, a dim overlay and the drawer. Typed, clicked and spoken
 * queries are recorded as search history through RecipeDBOperations and then passed to the host
 * activity through SparkRecipesFragmentCallbacks. onAttach rejects any host that does not
 * implement that interface, and onDetach clears the reference, so every use checks it for null.
 * setupFloatingSearch opens the database helper and onDestroyView closes it. Subclasses supply
 * mRootView and the layout flags.
 */
package com.meldavel.android.cookbook.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.search.DataHelper;
import com.meldavel.android.cookbook.search.FloatingSearchView;
import com.meldavel.android.cookbook.search.Util;
import com.meldavel.android.cookbook.search.suggestions.SearchHistorySuggestion;
import com.meldavel.android.cookbook.search.suggestions.SearchSuggestion;
import com.meldavel.android.cookbook.search.suggestions.SearchSuggestionsAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SparkRecipesBaseFragment extends Fragment
{
    /**
     * Contract the host activity must fulfil: it takes the search view for its drawer, runs the
     * actual recipe search and logs content-selection events.
     */
    public interface SparkRecipesFragmentCallbacks
    {
        public void onAttachSearchViewToDrawer(FloatingSearchView searchView);
        public void DoRecipeSearch(String strSearchText);
        public void TellFireBaseSelectContent(String strCategory, String strAction);
    }

    /**
     * Length in milliseconds of each dim-overlay fade run by fadeDimBackground.
     */
    protected static final long ANIM_DURATION = 350;

    /**
     * Delay in milliseconds handed to DataHelper.findSuggestions on each qualifying text change.
     */
    protected static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;

    /**
     * Text of the last submitted, clicked or spoken-then-submitted query. When focus clears it is
     * restored as the bar title, and if it is blank the logo may be shown again.
     */
    protected String mLastQuery = "";

    protected FloatingSearchView mSearchView;
    protected View mDimSearchViewBackground;
    /**
     * Black drawable behind the search view whose alpha is animated between 0 (invisible) and 150
     * to dim the content while the bar has focus.
     */
    protected ColorDrawable mDimDrawable;
    /**
     * Selects suggestion text colours in the binder: white and light grey when true, black and mid
     * grey when false.
     */
    protected boolean mIsDarkSearchTheme = false;

    /**
     * Root of the fragment layout, assigned by subclasses. The logo helpers do nothing while it is
     * null, but SetLayoutsUnderSearchBar dereferences it directly and needs it set first.
     */
    protected View mRootView;

    protected RecipeDBOperations mRecipeDBOperations;

    /**
     * Pixel sizes measured once by SetLayoutsUnderSearchBar; both still being zero is how that
     * method tells that no measurement has happened yet.
     */
    protected int miStatusBarHeight = 0;
    protected int miRLBelowSearchTopMargin = 0;
    protected boolean mbStatusBarHeightSaved = false;

// for layout stuff under search view
    protected boolean bHasFloatingSearchBar = true;
    /**
     * When true, the logo is shown while the bar is idle with an empty query and hidden while it
     * has focus.
     */
    protected boolean mbLogoInSearchView = false;
// end layout stuff under search view

    private SparkRecipesFragmentCallbacks mCallbacks;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fail fast at attach time so later callback calls can rely on the interface instead of
        // casting each time.
        if(!(context instanceof SparkRecipesFragmentCallbacks))
        {
            throw new RuntimeException(context.toString() +
                    " must implement SparkRecipesFragmentCallbacks");
        }
        mCallbacks = (SparkRecipesFragmentCallbacks)context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that listeners firing after detach skip the host through their null checks.
        mCallbacks = null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Closing here pairs with GetConnectionToLocalDB, which checks IsOpen and reopens a fresh
        // helper when the view is created again.
        if(mRecipeDBOperations != null)
        {
            mRecipeDBOperations.close();
        }
    }

    protected void attachSearchViewActivityDrawer(FloatingSearchView searchView)
    {
        if(mCallbacks != null)
        {
            mCallbacks.onAttachSearchViewToDrawer(searchView);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(bHasFloatingSearchBar)
        {
            mSearchView = (FloatingSearchView) view.findViewById(R.id.floating_search_view);
            mDimSearchViewBackground = view.findViewById(R.id.dim_background);

            mDimDrawable = new ColorDrawable(Color.BLACK);
            // Start fully transparent; the overlay only darkens when the search bar gains focus.
            mDimDrawable.setAlpha(0);
            // View.setBackground exists only from API 16; older devices need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                mDimSearchViewBackground.setBackground(mDimDrawable);
            } else
            {
                mDimSearchViewBackground.setBackgroundDrawable(mDimDrawable);
            }

            // setupFloatingSearch must come first because it opens the database and fills history
            // before the bar can be used; the drawer hookup only needs mSearchView.
            setupFloatingSearch();
            setupDrawer();

            if(mbLogoInSearchView)
            {
                ShowLogoInSearchView();
            }
        }
    }

    /**
     * Reloads search history from the database into DataHelper's store, passing null when there is
     * no connection. It is called after every history write so the next suggestion list includes
     * the new or updated entry.
     */
    private void GetSearchSuggestions()
    {
        List<SearchHistorySuggestion> sSearchHistorySuggestions = null;
        if(mRecipeDBOperations != null)
        {
            sSearchHistorySuggestions = mRecipeDBOperations.GetSearchHistorySuggestions();
        }
        DataHelper.setSearchHistorySuggestions(sSearchHistorySuggestions);
    }

    protected void setupFloatingSearch()
    {
        // The connection must exist before GetSearchSuggestions, otherwise history would load as
        // null.
        GetConnectionToLocalDB();

        GetSearchSuggestions();
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener()
        {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery)
            {
                // Only a change from non-empty to empty clears the list. Any other change,
                // including the first keystroke into an empty box, requests up to 5 matches and
                // shows progress until results arrive.
                if (!oldQuery.equals("") && newQuery.equals(""))
                {
                    mSearchView.clearSuggestions();
                } else
                {
                    mSearchView.showProgress();
                    DataHelper.findSuggestions(getActivity(), newQuery, 5,
                            FIND_SUGGESTION_SIMULATED_DELAY, new DataHelper.OnFindSuggestionsListener()
                            {
                                @Override
                                public void onResults(List<SearchHistorySuggestion> results)
                                {
                                    mSearchView.swapSuggestions(results);
                                    mSearchView.hideProgress();
                                }
                            });
                }
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener()
        {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion)
            {
                // Clicking a suggestion reuses its text as the query and bumps the last-updated
                // time of its existing history row by ID instead of inserting a duplicate.
                mLastQuery = searchSuggestion.getBody();
                int iSearchHistoryID = searchSuggestion.getSearchID();

                if(mRecipeDBOperations != null)
                {
                    mRecipeDBOperations.UpdateSearchHistoryLastUpdated(iSearchHistoryID);
                    GetSearchSuggestions();
                }
                DoRecipeSearchFrag(mLastQuery);
            }

            @Override
            public void onSearchAction(String query)
            {
                // Submitting typed text inserts a new history row, refreshes suggestions, then
                // searches with the bar's current text; nothing is searched while detached.
                mLastQuery = query;
                if (mRecipeDBOperations != null)
                {
                    mRecipeDBOperations.InsertSearchHistory(query);
                    GetSearchSuggestions();
                }

                if (mCallbacks != null)
                {
                    if(mSearchView != null)
                    {
                        String strSearchText;
                        strSearchText = mSearchView.getQuery().toString();
                        DoRecipeSearchFrag(strSearchText);
                    }
                }
            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener()
        {
            @Override
            public void onFocus()
            {
                // On focus: hide the logo, dim the content from alpha 0 to 150, and show the 3
                // most recent history entries.
                if(mbLogoInSearchView)
                {
                    HideLogoInSearchView();
                }
                fadeDimBackground(0, 150, null);
                mSearchView.swapSuggestions(DataHelper.getHistory(SparkRecipesBaseFragment.this.getActivity(), 3));
            }

            @Override
            public void onFocusCleared()
            {
                // Reverses the dim and puts the last query back as the bar title. For example, if
                // the last query is "   ", it trims to empty and the logo returns.
                fadeDimBackground(150, 0, null);
                mSearchView.setSearchBarTitle(mLastQuery);

                if(mLastQuery.trim().equals("") && mbLogoInSearchView)
                {
                    ShowLogoInSearchView();
                }
            }
        });

        //handle menu clicks the same way as you would
        //in a regular activity
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener()
        {
            @Override
            public void onActionMenuItemSelected(MenuItem item)
            {
                // Only the voice item is handled; any other menu item click is ignored.
                if (item.getItemId() == R.id.action_voice_rec)
                {
                    DoVoiceSearch();
                }
            }
        });

        //use this listener to listen to menu clicks when app:floatingSearch_leftAction="showHome"
        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener()
        {
            // Home clicks are consumed without any action.
            @Override
            public void onHomeClicked()
            {
            }
        });

        /*
         * Here you have access to the left icon and the text of a given suggestion
         * item after as it is bound to the suggestion list. You can utilize this
         * callback to change some properties of the left icon and the text. For example, you
         * can load the left icon images using your favorite image loading library, or change text color.
         *
         *
         * Important:
         * Keep in mind that the suggestion list is a RecyclerView, so views are reused for different
         * items in the list.
         */
        mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback()
        {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition)
            {
                // The cast requires every suggestion fed to this view to be a
                // SearchHistorySuggestion.
                SearchHistorySuggestion searchHistorySuggestion = (SearchHistorySuggestion) item;

                String textColor;
                String textLight;
                if (mIsDarkSearchTheme)
                {
                    textColor = "#ffffff";
                } else
                {
                    textColor = "#000000";
                }

                if (mIsDarkSearchTheme)
                {
                    textLight = "#bfbfbf";
                } else
                {
                    textLight = "#787878";
                }

                // History entries get the history icon tinted with the text colour at 36% opacity.
                // Other entries clear both the image and the alpha, because recycled rows may
                // still hold a history icon.
                if (searchHistorySuggestion.getIsHistory())
                {
                    leftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.ic_history_black_24dp, null));
                    Util.setIconColor(leftIcon, Color.parseColor(textColor));
                    leftIcon.setAlpha(.36f);
                } else
                {
                    leftIcon.setAlpha(0.0f);
                    leftIcon.setImageDrawable(null);
                }

                textView.setTextColor(Color.parseColor(textColor));
                // highlight the typed query literally, not as a regular expression
                String text = searchHistorySuggestion.getBody()
                        .replaceFirst(Pattern.quote(mSearchView.getQuery()),
                                Matcher.quoteReplacement("<font color=\"" + textLight + "\">" + mSearchView.getQuery() + "</font>"));
                // Html.fromHtml renders the inserted font tag as colour. For example, body "easy
                // soup", query "soup" on the light theme becomes "easy <font
                // color="#787878">soup</font>". Only the first case-sensitive match is wrapped,
                // and an empty query inserts an empty tag at the start.
                textView.setText(Html.fromHtml(text));
            }

        });
    }

    /**
     * Looks the logo up through mRootView each time and does nothing if either is missing. The
     * hide counterpart uses GONE so the logo gives up its layout space.
     */
    protected void ShowLogoInSearchView()
    {
        if(mRootView != null)
        {
            View llView = mRootView.findViewById(R.id.search_logo_id);
            if(llView != null)
            {
                llView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void HideLogoInSearchView()
    {
        if(mRootView != null)
        {
            View llView = mRootView.findViewById(R.id.search_logo_id);
            if(llView != null)
            {
                llView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Animates the overlay alpha from one integer to the other over ANIM_DURATION, writing each
     * frame's value into mDimDrawable. The optional listener is attached only when non-null.
     */
    private void fadeDimBackground(int from, int to, Animator.AnimatorListener listener)
    {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value = (Integer) animation.getAnimatedValue();
                mDimDrawable.setAlpha(value);
            }
        });

        if (listener != null)
        {
            anim.addListener(listener);
        }

        anim.setDuration(ANIM_DURATION);
        anim.start();
    }

    /**
     * Hands the search view to the host so it can link it with its navigation drawer; this is
     * skipped when detached.
     */
    protected void setupDrawer()
    {
        attachSearchViewActivityDrawer(mSearchView);
    }

// ******************************************************************************
    protected void GetConnectionToLocalDB()
    {
        if(mRecipeDBOperations == null)
        {
            mRecipeDBOperations = new RecipeDBOperations(getActivity());
            mRecipeDBOperations.open();
        }
        else
        {
            if(mRecipeDBOperations.IsOpen() == false)
            {
                mRecipeDBOperations = new RecipeDBOperations(getActivity());
                mRecipeDBOperations.open();
            }
        }
    }

    /**
     * Offsets the search bar by the status bar height and pushes the content container below the
     * bar. Measurement waits for a layout pass because view heights are zero before it.
     */
    protected void SetLayoutsUnderSearchBar()
    {
        final FloatingSearchView fsv = (FloatingSearchView) mRootView.findViewById(R.id.floating_search_view);
        if(fsv != null)
        {
            // First call: both cached values are zero, so measure inside a one-shot global layout
            // listener. Later calls reuse the cached sizes.
            if((miStatusBarHeight == 0) && (miRLBelowSearchTopMargin == 0))
            {
                ViewTreeObserver vto = fsv.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        miStatusBarHeight = getStatusBarHeight();
                        mbStatusBarHeightSaved = true;
                        ViewGroup.MarginLayoutParams params =
                                (ViewGroup.MarginLayoutParams) fsv.getLayoutParams();
                        params.topMargin = miStatusBarHeight;
                        fsv.setLayoutParams(params);

                        View sba = fsv.findViewById(R.id.search_input_parent);
                        if (sba != null) {
                            // Content margin is the status bar plus the search input height. For
                            // example, a 24 px status bar and a 48 px input give 72.
                            miRLBelowSearchTopMargin = miStatusBarHeight + sba.getHeight();
                            LinearLayout llMain = (LinearLayout) mRootView.findViewById(R.id.ll_below_search_id);
                            if (llMain != null) {
                                ViewGroup.MarginLayoutParams paramsRL =
                                        (ViewGroup.MarginLayoutParams) llMain.getLayoutParams();
                                paramsRL.topMargin = miRLBelowSearchTopMargin;
                                llMain.setLayoutParams(paramsRL);
                            }
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself so the margins are applied once. The
                            // method name changed at API 16, hence the branch.
                            fsv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            fsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        // Hook for subclasses to persist the measured heights.
                        SaveSearchLayoutHeights();
                    }
                });
            }
            else
            {
                // Reuses cached sizes, avoiding another layout wait.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)fsv.getLayoutParams();
                params.topMargin = miStatusBarHeight;
                LinearLayout llMain = (LinearLayout)mRootView.findViewById(R.id.ll_below_search_id);
                if(llMain != null)
                {
                    ViewGroup.MarginLayoutParams paramsRL =
                            (ViewGroup.MarginLayoutParams)llMain.getLayoutParams();
                    paramsRL.topMargin = miRLBelowSearchTopMargin;
                }
            }
        }
    }

    /**
     * Empty by default; subclasses override it to store heights beyond this fragment's lifetime.
     */
    protected void SaveSearchLayoutHeights()
    {
        // not needed for Frag
    }

    /**
     * Reads the platform's status_bar_height dimension by name; returns 0 when the platform does
     * not define it.
     */
    private int getStatusBarHeight()
    {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Called by the host on Back. Returns true when this back press only cleared the search focus,
     * so the host stays; false when the host should close (no search bar, or none focused).
     */
    public boolean onActivityBackPress()
    {
        //if mSearchView.setSearchFocused(false) causes the focused search
        //to close, then we don't want to close the activity. if mSearchView.setSearchFocused(false)
        //returns false, we know that the search was already closed so the call didn't change the focus
        //state and it makes sense to call super onBackPressed() and close the activity
        if (mSearchView == null || !mSearchView.setSearchFocused(false))
        {
            // tell the calling class to not close
            return(false);
        }
        else
        {
            // tell the calling class to close
            return(true);
        }
    }

    /**
     * Logs the start and launches the speech recognizer. If no activity handles speech
     * recognition, it opens the store page for appPackageName, first through the market: scheme
     * and then through a web URL if no store app exists.
     */
    public void DoVoiceSearch()
    {
        if(mCallbacks != null)
        {
            mCallbacks.TellFireBaseSelectContent("voice search started", "");
        }

        String appPackageName = "com.google.android.googlequicksearchbox";
        try
        {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        }
        catch(ActivityNotFoundException e)
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            }
            catch(ActivityNotFoundException e2)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * Lets onActivityResult tell the recognizer's reply apart from other results.
     */
    private static final int SPEECH_REQUEST_CODE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data)
    {
        // Only a successful recognizer result is handled; every result is still passed to super at
        // the end.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            String strSpokenText = "";
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first entry of the result list is used as the spoken text.
            strSpokenText = results.get(0);

            if(mSearchView != null)
            {
                // Blank speech is ignored. Otherwise the trimmed text is recorded in history,
                // shown in the bar, searched and logged.
                if(!strSpokenText.trim().equals(""))
                {
                    if(mRecipeDBOperations != null)
                    {
                        mRecipeDBOperations.InsertSearchHistory(strSpokenText.trim());
                        GetSearchSuggestions();
                    }
                    mSearchView.setSearchText(strSpokenText.trim());

                    if (mCallbacks != null)
                    {
                        mCallbacks.DoRecipeSearch(strSpokenText.trim());
                        mCallbacks.TellFireBaseSelectContent("voice search", strSpokenText.trim());
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards a search to the host only when attached and when the text is not blank after
     * trimming. The untrimmed text is what gets passed.
     */
    private void DoRecipeSearchFrag(String strSearchText)
    {
        if (mCallbacks != null)
        {
            if(!strSearchText.trim().equals(""))
            {
                mCallbacks.DoRecipeSearch(strSearchText);
            }
        }
    }
// ******************************************************************************


}
