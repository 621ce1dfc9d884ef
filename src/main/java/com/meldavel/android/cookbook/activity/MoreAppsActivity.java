/*
 * Hosts the more apps page under the shared navigation drawer of SparkRecipesBaseActivity.
 * onCreate sets the layout, wires the drawer and records the activity type, then adds
 * MoreAppsFragment only on a fresh start. The home button opens or closes the drawer rather than
 * navigating up.
 */
package com.meldavel.android.cookbook.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.MoreAppsFragment;

/**
 * More Free Apps screen: the drawer and MoreAppsFragment's web page.
 */
public class MoreAppsActivity extends SparkRecipesBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreapps);
		SetupNavigationAndMenu();

		_activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEMOREAPPS; // more apps

		// With a saved state the fragment manager restores MoreAppsFragment itself, so adding it
		// again would stack a second copy in the container.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MoreAppsFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The fragment's toolbar shows no menu
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home button is the drawer arrow
		if (item.getItemId() == android.R.id.home)
		{
			if (mDrawerLayout != null)
			{
				// One button does both: a tap while the drawer is open closes it, otherwise it
				// opens from the start edge.
				if (mDrawerLayout.isDrawerOpen(Gravity.START))
					mDrawerLayout.closeDrawer(Gravity.START, true);
				else
					mDrawerLayout.openDrawer(Gravity.START, true);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
