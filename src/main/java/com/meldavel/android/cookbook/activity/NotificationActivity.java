/*
 * Hosts a NotificationFragment that receives the notification URL from the launching intent. It
 * calls the base activity's MakeFullScreen and SetStatusBarColor before adding the fragment, and
 * the Up button finishes the activity.
 */
package com.meldavel.android.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.NotificationFragment;

public class NotificationActivity extends SparkRecipesBaseActivity {

    //**************************************************************************
    //**************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        MakeFullScreen();
        SetStatusBarColor();

        Intent intent = getIntent();
        // Read on every creation but used only on a fresh start; a recreated fragment keeps the
        // arguments it was first given.
        String strNotificationURL = intent.getStringExtra("strNotificationURL");

        // Skipped on recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            // Create a new Fragment to be placed in the activity layout
            NotificationFragment nFragment = new NotificationFragment();

            Bundle bundl = new Bundle();
            bundl.putString("strNotificationURL", strNotificationURL);
            // Arguments are set before the transaction, so they are in place when the fragment is
            // created.
            nFragment.setArguments(bundl);

            // Add the fragment to the container
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, nFragment).commit();
        }
    }

    //**************************************************************************
    //**************************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items here; returning true still lets the menu be shown.
        return true;
    }

    //**************************************************************************
    //**************************************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        // Up finishes the activity; other items go to the base class, and its result is returned.
        int id = item.getItemId();

        // Handle presses on the action bar items
        if (id == android.R.id.home)
        {
            finish();
        }
        else
        {
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }
}
