/*
 * Shows the registration screen: onCreate sets up navigation, adds RegisterFragment on first
 * creation and logs a screen view. When the fragment reports a login through UserLoggedIn, a
 * Firebase sign_up event records the method, email or Facebook, and the user is sent to the main
 * screen.
 */
package com.meldavel.android.cookbook.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.RegisterFragment;
import com.meldavel.android.cookbook.listeners.UserLoggedInListener;

public class RegisterActivity extends SparkRecipesBaseActivity implements UserLoggedInListener {


    protected void DoFireBaseSignup(boolean bFromFacebook) {
        String strSignupType = "email";
        if (bFromFacebook)
            strSignupType = "Facebook";
        Bundle bundle = new Bundle();
        bundle.putString("sign_up_method", strSignupType);
        mFirebaseAnalytics.logEvent("sign_up", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu has nothing in it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button toggles the drawer; both paths still hand the item to the base class.
        if (id == android.R.id.home) {
            ToggleMenu();
        }
        else {
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    public void ToggleMenu() {
        if (mDrawerLayout != null){
            // The keyboard is hidden before the drawer moves; without a drawer nothing happens.
            HideSoftKeyboardActivity();
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START, true);
            else
                mDrawerLayout.openDrawer(Gravity.START, true);

        }
    }
    @Override
    public void UserLoggedIn(View v, boolean bFromFacebook) {
        DoFireBaseSignup(bFromFacebook);
        GoToMainScreen(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        SetupNavigationAndMenu();
        _activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEREGISTER;
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RegisterFragment()).commit();
        }
        DoFireBaseSelectContent("registration_screen", "");
    }

}
