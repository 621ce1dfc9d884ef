/*
 * Serves as the common base for the app's screens, joining analytics, the navigation drawer, login
 * state and moves between screens. onCreate starts the analytics and clears the user fields.
 * SetupNavigationAndMenu must run after the layout is set: it finds the drawer views and creates
 * the item list and its adapter. Each onResume reloads the user name and number from shared
 * preferences and rebuilds the drawer items, with Login and Register or with Logout. Drawer clicks
 * reach NCBItemClicked, which dispatches on item type to the GoTo methods. Those compare the
 * target with _activityType and then either close the drawer or start the target activity,
 * finishing the current one unless it is the main screen.
 */
package com.meldavel.android.cookbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meldavel.android.cookbook.activity.BrowseRecipesActivity;
import com.meldavel.android.cookbook.activity.FavoritesActivity;
import com.meldavel.android.cookbook.activity.FollowSparkRecipesActivity;
import com.meldavel.android.cookbook.activity.GroceryListActivity;
import com.meldavel.android.cookbook.activity.LoginActivity;
import com.meldavel.android.cookbook.activity.MoreAppsActivity;
import com.meldavel.android.cookbook.activity.RecipeCalculatorActivity;
import com.meldavel.android.cookbook.activity.RegisterActivity;
import com.meldavel.android.cookbook.activity.SearchForRecipeActivity;
import com.meldavel.android.cookbook.adapter.NavigationDrawerAdapter;
import com.meldavel.android.cookbook.callbacks.NavigationCallback;
import com.meldavel.android.cookbook.fragments.SparkRecipesBaseFragment;
import com.meldavel.android.cookbook.model.NavDrawerItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;
import com.meldavel.android.cookbook.search.FloatingSearchView;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Acts as the drawer's navigation callback and as the host callback for SparkRecipesBaseFragment
 * screens, so the drawer adapter and fragments reach these methods directly.
 */
public class SparkRecipesBaseActivity extends AppCompatActivity implements NavigationCallback, SparkRecipesBaseFragment.SparkRecipesFragmentCallbacks {

    /**
     * Every GoTo method compares this with its own CONSTACTIVITYTYPE value. A match means the user
     * is already on that screen, so only the drawer closes. CONSTACTIVITYTYPEMAIN also keeps the
     * activity alive after navigating and makes logout rebuild the drawer in place.
     */
    protected int _activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEDONOTCARE; //default is a non-left nav activity
    protected DrawerLayout mDrawerLayout;
    private TextView mUserNameTV;
    /**
     * Both user fields are reset in onCreate and reloaded in onResume. A number above 0 counts as
     * logged in.
     */
    protected String mstrSRBAUserName;
    protected long mlSRBAUserNumber;

    protected NavigationDrawerAdapter mNavigationDrawerAdapter;
    /**
     * This same list instance is held by the adapter, so it is cleared and refilled in place
     * rather than replaced. It stays null when the layout has no NavHeaderRVID view.
     */
    protected ArrayList<NavDrawerItem> mNavDrawerItems;
    protected RecyclerView mNavigationItemsRecyclerView;

    protected FirebaseAnalytics mFirebaseAnalytics;

    protected static boolean mbShowBrowseYieldmoAd;

    // ********************************************************************************************
    // ********************************************************************************************
    // Override Activity Methods...
    // ********************************************************************************************
    // ********************************************************************************************

    @Override
    public void onBackPressed() {

        // Back takes at most one action, in this order: close an open drawer, let the shown
        // fragment consume it, or fall through to the default behaviour.
        boolean bJustCloseDrawer = false;

        if (mDrawerLayout != null) {

            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                // close the drawer
                bJustCloseDrawer = true;
                CloseNavigationDrawer(true);
            }
        }

        if (!bJustCloseDrawer) {
            // Then a focused search bar of the shown fragment is cleared, before the screen closes.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // A true return means the fragment used the press, for example by clearing its focused
            // search bar, so the activity must not close.
            if (fragment instanceof SparkRecipesBaseFragment && ((SparkRecipesBaseFragment) fragment).onActivityBackPress()) {
                return;
            }
            super.onBackPressed();
        }
    }

    // ********************************************************************************************
    // ********************************************************************************************
    // Override SparkRecipesBaseFragment Methods
    // ********************************************************************************************
    // ********************************************************************************************

    @Override
    public void onAttachSearchViewToDrawer(FloatingSearchView searchView)
    {
        // mDrawerLayout is set only by SetupNavigationAndMenu, so this needs that setup to have
        // run first.
        searchView.attachNavigationDrawerToMenuButton(mDrawerLayout);
    }

    @Override
    public void DoRecipeSearch(String strSearchText) {
        // Text that is blank after trimming does nothing: no event is logged and no screen opens.
        // For "  soup " the extra is "soup". The argument must not be null because trim is called
        // on it.
        Intent intent;

        intent = new Intent(this, SearchForRecipeActivity.class);

        if (!strSearchText.trim().equals("")) {
            DoFireBaseSearch();
            intent.putExtra("strSearchText", strSearchText.trim());
            startActivity(intent);
            overridePendingTransition(R.anim.sr_slide_in_right, 0);

            // The main screen stays under the search screen, while any other screen is replaced by
            // it.
            if (FinishCurrentActivity()) {
                finish();
            }
        }
    }

    @Override
    public void TellFireBaseSelectContent(String strContentType, String strContentDescription) {
        // The description is sent as the item id, which is left out when it is empty.
        DoFireBaseSelectContent(strContentType, strContentDescription);
    }

    // ********************************************************************************************
    // ********************************************************************************************
    // Override Main NavigationCallbacks Methods...
    // ********************************************************************************************
    // ********************************************************************************************

    @Override
    public void NCBItemClicked(int lPosition) {

        // view stays null and is passed through unchanged. Only GoToMainScreen and DoMainNavLogout
        // forward it, and neither reads it.
        View view = null;

        if (null != mDrawerLayout) {
        }

        if (null != mNavDrawerItems) {

            // Positions at or past the list size are ignored. The list holds 9 items when logged
            // out and 8 when logged in.
            if (lPosition < mNavDrawerItems.size() ) {
                NavDrawerItem recoveredItem = mNavDrawerItems.get(lPosition);

                // Dispatch uses the item's type rather than its position. Position 7 is Login when
                // logged out and Logout when logged in, and both still route correctly.
                switch (recoveredItem.getItemType()) {

                    case HealthyRecipesUtility.CONSTNAVTYPEHOME:
                        GoToMainScreen(view);
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPEBROWSE:
                        GoToBrowseActivity();
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPEFAVORITES:
                        GoToFavorites(view);
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPERECIPECALCULATOR:
                        GoToCalculator(view);
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPESHOPPINGLIST:
                        GoToGroceryList(view);
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPEMOREFREEAPPS:
                        GoToMoreApps(view);
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPEFOLLOWSPARKRECIPES:
                        GoToFollowSparkRecipes();
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPELOGIN:
                        GoToLogin(view);
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPEREGISTER:
                        GoToRegister(view);
                        break;

                    case HealthyRecipesUtility.CONSTNAVTYPELOGOUT:
                        DoMainNavLogout(view);
                        break;
                }

            }
        }
    }


    // ********************************************************************************************
    // ********************************************************************************************
    // Main Activity Setups
    // ********************************************************************************************
    // ********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Google Analytics Section
        // Obtain the shared Tracker instance.
        HealthyRecipesApplication application = (HealthyRecipesApplication) getApplication();
        // The screen name is the runtime subclass's simple name, so each subclass is reported as a
        // separate screen.
        Tracker mTracker = application.getTracker(HealthyRecipesApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        // Facebook Section
        FacebookSdk.sdkInitialize(getApplicationContext());

        //SR User Section
        mlSRBAUserNumber = 0;
        // The user stays logged out until onResume reads the stored values.
        mstrSRBAUserName = "";

        // Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    // ********************************************************************************************
    // ********************************************************************************************
    // Process Status Bar
    // ********************************************************************************************
    // ********************************************************************************************

    protected void MakeFullScreen() {

        // LAYOUT_FULLSCREEN lets the content draw under the status bar. LAYOUT_STABLE keeps the
        // insets fixed while system bars change.
        View decorView = getWindow().getDecorView();
        // Lay the content out behind the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    protected void SetStatusBarColor() {

        // Older versions have no settable status bar colour, so nothing is changed on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This branch depends on mDrawerLayout, so it gives different results before and after
            // SetupNavigationAndMenu. With a drawer, the status bar is made translucent and the
            // DrawerLayout paints colorPrimaryDark behind it.
            if (mDrawerLayout != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mDrawerLayout.setStatusBarBackground(R.color.colorPrimaryDark);
            } else {

                // Translucent status is cleared here because Window.setStatusBarColor has no
                // visible effect while that flag is set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
    }

    protected void SetStatusBarTransparentColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Same flag handling as the no-drawer branch of SetStatusBarColor, but the colour
            // painted is transparent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    protected void SetupNavigationAndMenu() {

        // The content view must already be set, because every view below is found by id in it.
        MakeFullScreen();

        //This finds the navigation drawer views...
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mUserNameTV = (TextView) findViewById(R.id.nav_username_id);

        mNavigationItemsRecyclerView = (RecyclerView) findViewById(R.id.NavHeaderRVID);
        // The list and adapter exist only when the recycler view is in the layout. Without them
        // FixNavigationLoginLogoutIfNeeded does nothing and the drawer stays empty.
        if (null != mNavigationItemsRecyclerView) {

            mNavDrawerItems = new ArrayList<NavDrawerItem>();
            // The list passed here is the instance that later refreshes clear and refill, followed
            // by notifyDataSetChanged.
            mNavigationDrawerAdapter = new NavigationDrawerAdapter(this, mNavDrawerItems, this);
            mNavigationItemsRecyclerView.setAdapter(mNavigationDrawerAdapter);
            mNavigationItemsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }

        // Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The layout must contain R.id.nav_view, because the listener is set without a null check.
        navigationView.setNavigationItemSelectedListener (new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Mark the clicked item and close the drawer
                menuItem.setChecked(true);
                // Returning true makes the NavigationView show the item as selected.
                mDrawerLayout.closeDrawers();

                return true;
            }
        });
    }

    // ********************************************************************************************
    // ********************************************************************************************
    //  Firebase  Methods
    // ********************************************************************************************
    // ********************************************************************************************

    protected void DoFireBaseSelectContent(String strContentType, String strItemID) {

        // An empty item id is left out of the event. ("browse_pressed", "") logs SELECT_CONTENT
        // with only CONTENT_TYPE. A null id throws here.
        Bundle bundle = new Bundle();

        if (!strItemID.equals("")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, strItemID);
        }

        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, strContentType);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    protected void DoFireBaseShare(String strContentType, String strItemID) {

        Bundle bundle = new Bundle();
        // Unlike DoFireBaseSelectContent, both parameters are always put, even when empty.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, strItemID);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, strContentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    protected void DoFireBaseSearch() {
        // The SEARCH event is logged with an empty bundle, so the search text itself is not sent.
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    // ********************************************************************************************
    // ********************************************************************************************
    //  Menu Code
    // ********************************************************************************************
    // ********************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the menu inflated from R.menu.main.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // The settings item is consumed but triggers nothing.
            case R.id.action_settings:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // ********************************************************************************************
    // ********************************************************************************************
    //  Activity Operational Methods
    // ********************************************************************************************
    // ********************************************************************************************

    @Override
    public void onResume() {

        super.onResume();
        // Reports app activation to the Facebook SDK on every resume, using the app id string
        // resource.
        AppEventsLogger.activateApp(this, getString(R.string.app_id));

        // Offline, the stored login is not read and the user fields keep their current values,
        // which are empty on the first resume after onCreate.
        if (HealthyRecipesUtility.isNetworkAvailable(this)) {
            SharedPreferences sp = (getSharedPreferences("sparkrecipes", 0));
            // All four keys must be present to count as logged in. A partial set, for example a
            // name without lUserNumber, resets the user to logged out.
            if (sp.contains("strUserName") && sp.contains("lSessionID") && sp.contains("lSessionKey") && sp.contains("lUserNumber")) {

                mstrSRBAUserName = sp.getString("strUserName", "");
                mlSRBAUserNumber = sp.getLong("lUserNumber", 0);
            }else{
                mstrSRBAUserName = "";
                mlSRBAUserNumber = 0;
            }
        }

        // The drawer is rebuilt for the current login state and then closed without animation, so
        // returning to a screen never shows it open.
        FixNavigationLoginLogoutIfNeeded();
        CloseNavigationDrawer(false);
    }


    /**
     * Rebuilds the drawer items and the header name from mlSRBAUserNumber. This needs the adapter
     * and list from SetupNavigationAndMenu and does nothing without them.
     */
    private void FixNavigationLoginLogoutIfNeeded(){

        boolean bUserLoggedIn = false;

        if (null != mNavigationDrawerAdapter && null != mNavDrawerItems){

            // A user number greater than 0 means we're logged in
            if (GetLoggedInUserNumber() > 0) {
                bUserLoggedIn = true;
            }

            if (null != mUserNameTV){

                if (bUserLoggedIn){
                    // A user named "cook" is shown as "COOK".
                    mUserNameTV.setText(mstrSRBAUserName.toUpperCase());
                }else{
                    // When logged out the header shows a single space rather than the previous
                    // name.
                    mUserNameTV.setText(" ");
                }
            }

            // The list must be emptied first because GetNavDrawerItems only appends. Without this,
            // items would repeat on every resume.
            if ( mNavDrawerItems.size() != 0){
                mNavDrawerItems.clear();
            }

            GetNavDrawerItems(bUserLoggedIn);
            // The adapter holds this same list, so one full-change notice redraws the new items.
            mNavigationDrawerAdapter.notifyDataSetChanged();
        }

    }

    private void CloseNavigationDrawer(boolean bAnimated){

        if (null != mDrawerLayout) {
            // Only the drawer on the START edge is closed.
            mDrawerLayout.closeDrawer(Gravity.START, bAnimated);
        }
    }

    // ********************************************************************************************
    // ********************************************************************************************
    // Activity Lifecycle Methods
    // ********************************************************************************************
    // ********************************************************************************************

    @Override
    public void onPause() {

        super.onPause();

        // The keyboard is hidden whenever the screen leaves the foreground, if a view still has
        // focus.
        HideSoftKeyboardActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onEndSession in onStop, so every visible period is one Flurry session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    // ********************************************************************************************
    // ********************************************************************************************
    // SR Utility Methods
    // ********************************************************************************************
    // ********************************************************************************************

    protected static String GetURLEncodedString(String strStringToEncode) {

        // Form-encodes the text as UTF-8, so "mac & cheese" becomes "mac+%26+cheese". Any
        // exception is swallowed and "" is returned.
        String strReturnString = "";

        try {
            strReturnString = URLEncoder.encode(strStringToEncode, "UTF-8");
        } catch (Exception e) {

        }
        return strReturnString;
    }

    // ********************************************************************************************
    // ********************************************************************************************
    // SR Logout Methods
    // ********************************************************************************************
    // ********************************************************************************************

    public void DoMainNavLogout(View v) {

        // The server logout request is sent only when online, credentials are stored and the
        // logout URL is not empty. Otherwise only the local steps below run.
        SparkRecipesLogin srLogin = new SparkRecipesLogin(this, null,null);

        if (HealthyRecipesUtility.isNetworkAvailable(this)) {
            if (srLogin.areCredentialsSet()) {

                String strSRLogoutURL = srLogin.GetSparkRecipesLogoutURL();
                if (!strSRLogoutURL.equals("")) {

                    srLogin.execute(strSRLogoutURL);
                }
            }
        }

        DoFireBaseSelectContent("log_out_pressed", "");
        // This runs whether or not the request above was sent, and the user fields are then
        // cleared to match.
        srLogin.SparkRecipesLogOut();
        mstrSRBAUserName = "";
        mlSRBAUserNumber = 0;

        // Only the main screen needs an explicit rebuild. GoToMainScreen does not resume it; it
        // only closes the drawer and scrolls. Other screens reach main through an intent, and
        // main's onResume does the rebuild there.
        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPEMAIN) {
            FixNavigationLoginLogoutIfNeeded();
        }

        CloseNavigationDrawer(false);
        GoToMainScreen(v);
    }


    protected void HideSoftKeyboardActivity() {

        // Without a focused view there is no window token to hide the keyboard from.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    // ********************************************************************************************
    // ********************************************************************************************
    // Setup Navigation Methods
    // ********************************************************************************************
    // ********************************************************************************************

    protected void GoToBaseFragment() { // Overridden to show the fragment

    }


    /**
     * Protected so a subclass can change how the login test in FixNavigationLoginLogoutIfNeeded is
     * answered. Here it returns the value loaded in onResume.
     */
    protected long GetLoggedInUserNumber() {

        return mlSRBAUserNumber;
    }

    /**
     * Marks the footer button of the current screen as selected. Used by the older screens that
     * still have a footer; static because their nested fragments call it. A missing footer or
     * button is skipped.
     */
    public static void SetupFooter(View vFooter, int iSelectedButtonId) {

        if (vFooter != null) {
            View vSelectedButton = vFooter.findViewById(iSelectedButtonId);
            if (vSelectedButton != null) {
                vSelectedButton.setSelected(true);
            }
        }
    }


    /**
     * Browse is the only screen that also resets itself to its base fragment when chosen again.
     */
    public void GoToBrowseActivity() {

        boolean bStartNewIntent = true;
        Intent intent;

        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPEBROWSE) {

            bStartNewIntent = false;
            CloseNavigationDrawer(true);

            GoToBaseFragment();
        }

        if (bStartNewIntent) {
            // Analytics is logged only when a new screen actually opens.
            DoFireBaseSelectContent("browse_pressed", "");

            intent = new Intent(this, BrowseRecipesActivity.class);
            startActivity(intent);

            if (FinishCurrentActivity()) {
                finish();
            }
        }
    }

    /**
     * view is not read.
     */
    public void GoToMainScreen(View view) {

        Intent intent;

        if (_activityType != HealthyRecipesUtility.CONSTACTIVITYTYPEMAIN) {

            // Send the current activity back to the Main activity (and clear the activities on top)
            intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes every activity above an existing MainActivity. SINGLE_TOP lets
            // that instance receive the intent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("bUseDefault", "yes");

            startActivity(intent);
            // The outgoing screen slides out to the right, the reverse of the search screen's
            // entry.
            overridePendingTransition(0, R.anim.sr_slide_out_right);

        } else { // Already on the main screen: just close the drawer and scroll up
            CloseNavigationDrawer(true);
            // Both the drawer close and the scroll hook run without starting any activity.
            MainScrollToTop();

        }
    }

    /**
     * Empty hook, called from GoToMainScreen only when _activityType is CONSTACTIVITYTYPEMAIN.
     */
    protected void MainScrollToTop() {

    }

    /**
     * Only the main screen survives navigation. For example, going from Favorites to Browse
     * finishes Favorites, so Back from Browse returns to whatever was beneath Favorites.
     */
    private boolean FinishCurrentActivity() {

        boolean bFinishCurrentActivity = true;

        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPEMAIN) {

            bFinishCurrentActivity = false;
        }
        return bFinishCurrentActivity;
    }


    /**
     * Shared pattern for the screen launchers: if already on the target, close the drawer;
     * otherwise log the button event, start the target and finish unless this is main. view is not
     * read.
     */
    public void GoToFavorites(View view) {

        boolean bStartNewIntent = true;
        Intent intent;

        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPEFAVORITES) {

            bStartNewIntent = false;
            CloseNavigationDrawer(true);
        }

        if (bStartNewIntent) {
            DoFireBaseSelectContent("favorites_pressed", "");

            intent = new Intent(this, FavoritesActivity.class);
            startActivity(intent);

            if (FinishCurrentActivity()) {
                finish();
            }
        }
    }

   public void GoToMoreApps(View view) {

        boolean bStartNewIntent = true;
        Intent intent;

        // Same pattern, for the more-apps screen with the "more_apps_pressed" event.
        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPEMOREAPPS) {

            bStartNewIntent = false;
            CloseNavigationDrawer(true);
        }

        if (bStartNewIntent) {
            DoFireBaseSelectContent("more_apps_pressed", "");

            intent = new Intent(this, MoreAppsActivity.class);
            startActivity(intent);

            if (FinishCurrentActivity()) {
                finish();
            }
        }
    }


    public void GoToGroceryList(View view) {

        boolean bStartNewIntent = true;
        Intent intent;

        // Same pattern, for the grocery list with the "grocery_list_pressed" event.
        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPEGROCERYLIST) {

            bStartNewIntent = false;
            CloseNavigationDrawer(true);
        }

        if (bStartNewIntent) {
            DoFireBaseSelectContent("grocery_list_pressed", "");

            intent = new Intent(this, GroceryListActivity.class);
            startActivity(intent);

            if (FinishCurrentActivity()) {
                finish();
            }
        }
    }

    public void GoToFollowSparkRecipes() {

        boolean bStartNewIntent = true;
        Intent intent;

        // Same pattern, for the follow screen. This one takes no view because it is only reached
        // from the drawer dispatch.
        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPEFOLLOWSPARKRECIPES) {

            bStartNewIntent = false;
            CloseNavigationDrawer(true);

        }

        if (bStartNewIntent) {

            DoFireBaseSelectContent("follow_sparkrecipes_pressed", "");

            intent = new Intent(this, FollowSparkRecipesActivity.class);
            startActivity(intent);

            if (FinishCurrentActivity()) {
                finish();
            }
        }
    }

    public void GoToCalculator(View view) {

        boolean bStartNewIntent = true;
        Intent intent;

        // Same pattern, for the recipe calculator with the "calculator_pressed" event.
        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPECALCULATOR) {

            bStartNewIntent = false;
            CloseNavigationDrawer(true);
        }

        if (bStartNewIntent) {
            DoFireBaseSelectContent("calculator_pressed", "");

            intent = new Intent(this, RecipeCalculatorActivity.class);
            startActivity(intent);

            if (FinishCurrentActivity()) {
                finish();
            }
        }
    }

    public void GoToLogin(View view) {

        boolean bStartNewIntent = true;
        Intent intent;

        // Same pattern, for the login screen. Once login succeeds, the next onResume rebuilds the
        // drawer with Logout.
        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPELOGIN) {

            bStartNewIntent = false;
            CloseNavigationDrawer(true);
        }

        if (bStartNewIntent) {
            DoFireBaseSelectContent("login_pressed", "");

            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

            if (FinishCurrentActivity()) {
                finish();
            }
        }
    }

    /**
     * Appends without clearing, so the caller must empty the list first. The seven fixed items
     * always come first, followed by Login and Register or by Logout; this order sets the
     * positions that NCBItemClicked receives.
     */
    private void GetNavDrawerItems(boolean bLoggedIn) {

        if (null != mNavDrawerItems) {

            mNavDrawerItems.add(new NavDrawerItem(false, "Home", HealthyRecipesUtility.CONSTNAVTYPEHOME, R.drawable.ic_home_black_24dp));
            mNavDrawerItems.add(new NavDrawerItem(false, "Browse", HealthyRecipesUtility.CONSTNAVTYPEBROWSE, R.drawable.ic_visibility_black_24dp));
            mNavDrawerItems.add(new NavDrawerItem(false, "My Favorites", HealthyRecipesUtility.CONSTNAVTYPEFAVORITES, R.drawable.ic_favorite_black_24dp));
            mNavDrawerItems.add(new NavDrawerItem(false, "Recipe Calculator", HealthyRecipesUtility.CONSTNAVTYPERECIPECALCULATOR, R.drawable.ic_restaurant_menu_black_24dp));
            mNavDrawerItems.add(new NavDrawerItem(false, "Shopping List", HealthyRecipesUtility.CONSTNAVTYPESHOPPINGLIST, R.drawable.ic_shopping_basket_black_24dp));
            mNavDrawerItems.add(new NavDrawerItem(false, "More Free Apps", HealthyRecipesUtility.CONSTNAVTYPEMOREFREEAPPS, R.drawable.ic_apps_black_24dp));
            mNavDrawerItems.add(new NavDrawerItem(false, "Follow SparkRecipes", HealthyRecipesUtility.CONSTNAVTYPEFOLLOWSPARKRECIPES, R.drawable.ic_share_black_24dp));

            // Logged-out users see Login and Register instead of Logout, giving 9 items against 8.
            if (!bLoggedIn) {

                mNavDrawerItems.add(new NavDrawerItem(false, "Login", HealthyRecipesUtility.CONSTNAVTYPELOGIN, R.drawable.ic_person_black_24dp ));

                mNavDrawerItems.add(new NavDrawerItem(false, "Register for Free", HealthyRecipesUtility.CONSTNAVTYPEREGISTER, R.drawable.ic_person_add_black_24dp));

            }else 	{
                mNavDrawerItems.add(new NavDrawerItem(false, "Logout", HealthyRecipesUtility.CONSTNAVTYPELOGOUT, R.drawable.ic_person_outline_black_24dp));
            }

        }

    }

    public void GoToRegister(View v) {

        boolean bStartNewIntent = true;
        Intent intent;

        // Same pattern, for registration with the "register_pressed" event.
        if (_activityType == HealthyRecipesUtility.CONSTACTIVITYTYPEREGISTER) {
            bStartNewIntent = false;
            CloseNavigationDrawer(true);
        }

        if (bStartNewIntent) {
            DoFireBaseSelectContent("register_pressed", "");
            intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);

            if (FinishCurrentActivity()) {
                finish();
            }
        }

    }

    public void HamburgerGoToURL(View v) {

        String strURLLink = "";

        if (v != null){

            // The view must carry a tag, because toString is called on it directly.
            String strViewTag = v.getTag().toString();

            // Tags other than the three below leave the link empty, so no event is logged and no
            // browser opens.
            switch (strViewTag) {

                case "facebook":
                    strURLLink = "https://www.facebook.example/page-one";
                    DoFireBaseSelectContent("follow_Facebook", "");
                    break;

                case "twitter":
                    strURLLink = "https://twitter.example/page-two";
                    DoFireBaseSelectContent("follow_Twitter", "");
                    break;

                case "pinterest":
                    strURLLink = "http://pinterest.example/page-three/";
                    DoFireBaseSelectContent("follow_Pinterest", "");
                    break;
            }

            if (!strURLLink.equals("")) {
                // ACTION_VIEW lets the system pick an installed app or browser for the link.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(strURLLink));
                startActivity(intent);
            }
        }
    }

}
