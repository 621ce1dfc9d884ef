package com.meldavel.android.cookbook.activity;

import android.os.Bundle;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.FavoritesFragment;

/**
 * My Favorites screen: the drawer and FavoritesFragment, which loads, syncs and deletes the
 * favourites itself.
 */
public class FavoritesActivity extends SparkRecipesBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		SetupNavigationAndMenu();
		SetStatusBarColor();

		_activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEFAVORITES; // favorites, the drawer item only closes the drawer here

		// On recreation the fragment manager restores the fragment
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.container, new FavoritesFragment()).commit();
		}
	}
}
