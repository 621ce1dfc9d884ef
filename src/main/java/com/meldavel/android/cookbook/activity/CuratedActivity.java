/*
 * Hosts a stack of curated-recipe screens in one container. onCreate reads a curated ID, or a
 * seasonal flag, from the launching intent and puts a base CuratedFragment on the back stack. Each
 * CACDoFoodSearch callback pushes a CuratedRecipesFragment over it. Every push goes through
 * AddFragment, which replaces the container and records a back stack entry. Back pops one screen
 * at a time until only the base is left, and then the activity finishes.
 */
package com.meldavel.android.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.callbacks.CuratedActivityCallback;
import com.meldavel.android.cookbook.fragments.CuratedFragment;
import com.meldavel.android.cookbook.fragments.CuratedRecipesFragment;

public class CuratedActivity extends SparkRecipesBaseActivity implements CuratedActivityCallback
{
    /**
     * Tags for the base and search-result fragments; every new search reuses the recipes tag
     * rather than a unique one.
     */
    private final String FRAGMENT_CURATED_BASE = "curated_base";
    private final String FRAGMENT_CURATED_RECIPES = "curated_recipes";

    //**************************************************************************
    //**************************************************************************
    @Override
    public void CACDoFoodSearch(String strSearchFoodName, String strSearchType, String strCuratedTitle)
    {
        Bundle bundl = new Bundle();

        // Only the exact string "browse" takes this branch; any other value, "find" included,
        // builds the search bundle. Both bundles carry the query in strRecipeQS, the title and a
        // false ad flag. They differ in strCuratedSearch ("no" versus "yes"), and only browse sets
        // strBrowseCategory to "Curated".
        if (strSearchType.equals("browse"))
        {
            bundl.putString("strBrowseCategory", "Curated");
            bundl.putString("strRecipeQS", strSearchFoodName);
            bundl.putBoolean("bShowBrowseYieldmoAd", false);
            bundl.putString("strCuratedTitle", strCuratedTitle);

            bundl.putString("strCuratedSearch", "no");
        }
        else //"find"
        {
            bundl.putString("strCuratedTitle", strCuratedTitle);
            bundl.putString("strRecipeQS", strSearchFoodName);
            bundl.putBoolean("bShowBrowseYieldmoAd", false);
            bundl.putString("strCuratedSearch", "yes");
        }

        // Pushes the results screen. After one search from the base the back stack holds two
        // entries, so the first Back returns to the base.
        AddFragment(CuratedRecipesFragment.class.getName(), FRAGMENT_CURATED_RECIPES, bundl);
    } //CACDoFoodSearch

    //**************************************************************************
    //**************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curated);
        SetupNavigationAndMenu();

        Intent intent = getIntent();
        // A missing extra yields 0, which is treated as the seasonal case rather than a specific
        // curated list.
        long lCuratedID = intent.getLongExtra("lCuratedID", 0);

        String strSeasonal = intent.getStringExtra("seasonal");

        // put together a few things to pass along
        Bundle bundl = new Bundle();
        bundl.putLong("lCuratedID", lCuratedID);

        if (lCuratedID == 0)
        {
            // Only "yes" adds strSeasonal to the bundle and reports an event; any other value
            // leaves a bundle holding just an lCuratedID of 0.
            if (strSeasonal.equals("yes"))
            {
                bundl.putString("strSeasonal", strSeasonal);

                DoFireBaseSelectContent("curated", "seasonal");
            }
        }
        else
        {
            // The ID is passed as its decimal string, so 42 is reported as "42".
            DoFireBaseSelectContent("curated", Long.toString(lCuratedID));
        }

        // Only a fresh start adds the base fragment; on recreation the manager restores it and its
        // back stack entry. It is put on the back stack, so after this commit the stack holds one entry.
        if (savedInstanceState == null)
        {
            AddFragment(CuratedFragment.class.getName(), FRAGMENT_CURATED_BASE, bundl);
        }
    }

    //**************************************************************************
    //**************************************************************************
    private void AddFragment(String strFragmentClassName, String strFragmentTag, Bundle bundl)
    {
        // Create a new Fragment to be placed in the activity layout
        Fragment fragment = Fragment.instantiate(this, strFragmentClassName, bundl);

        // Replace the contents of the container and add it to the back stack
        FragmentTransaction fragmentTransaction = (getSupportFragmentManager().beginTransaction())
                .replace(R.id.container, fragment, strFragmentTag)
                .addToBackStack(null);
        fragmentTransaction.commit();
    }

    //**************************************************************************
    //**************************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds no items here; returning true still lets the menu be shown.
        return true;
    }

    //**************************************************************************
    //**************************************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean res = true;

        // Up finishes the whole activity at once, instead of popping fragments one at a time like
        // Back.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        else
        {
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    //**************************************************************************
    //**************************************************************************
    @Override
    public void onBackPressed()
    {
        int iNumFragments = getSupportFragmentManager().getBackStackEntryCount();
        // Finishing at one entry keeps the base from being popped, which would leave the container
        // empty. Example: the base plus one search gives 2, so the first Back pops to the base;
        // the next Back sees 1 and finishes.
        if (iNumFragments <= 1)
        {
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
