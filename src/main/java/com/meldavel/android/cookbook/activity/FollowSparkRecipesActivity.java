/*
 * Shows the follow screen. On a fresh start it adds a FollowSparkRecipesFragment to the container,
 * and on every creation it sets the activity type. Three click handlers each report a
 * select-content event and then open a Pinterest, Facebook or Instagram profile in whatever app
 * handles a view intent.
 */
package com.meldavel.android.cookbook.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.FollowSparkRecipesFragment;

public class FollowSparkRecipesActivity extends SparkRecipesBaseActivity {

    //**************************************************************************
    //**************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_spark_recipes);
        SetupNavigationAndMenu();

        // On recreation the fragment manager restores the fragment, so adding it again here would
        // stack a second copy.
        if (savedInstanceState == null) {
            // Create a new Fragment to be placed in the activity layout
            FollowSparkRecipesFragment fsrFragment = new FollowSparkRecipesFragment();
            // Add the fragment to the container
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fsrFragment).commit();
        }

        // Set on every creation, recreation included, since nothing here restores it from the
        // bundle.
        _activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEFOLLOWSPARKRECIPES; //strActivityType follow spark recipes screen
    }

    //**************************************************************************
    //**************************************************************************
    public void FollowOnPinterest(View v)
    {
        String strURLLink = "http://pinterest.com/meldavel/";

        // The View parameter is unused; it only gives the method the public void (View) shape that
        // a layout click handler needs. The event is reported before the link is opened.
        DoFireBaseSelectContent("follow_Pinterest", "");

        //open the link
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURLLink));
        startActivity(intent);
    }

    //**************************************************************************
    //**************************************************************************
    public void FollowOnFacebook(View v)
    {
        // Same steps as FollowOnPinterest, with a different event name and profile.
        String strURLLink = "https://www.facebook.com/SparkRecipes";

        DoFireBaseSelectContent("follow_Facebook", "");

        //open the link
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURLLink));
        startActivity(intent);
    }

    //**************************************************************************
    //**************************************************************************
    public void FollowOnInstagram(View v)
    {
        // Same steps as FollowOnPinterest, with a different event name and profile.
        String strURLLink = "https://www.instagram.com/meldavel/";

        DoFireBaseSelectContent("follow_Instagram", "");

        //open the link
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURLLink));
        startActivity(intent);
    }
}
