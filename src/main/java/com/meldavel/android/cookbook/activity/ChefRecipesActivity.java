/*
 * Shows a chef's recipes by placing a ChefRecipesFragment, given the chef ID from the launching
 * intent, in a full-screen layout, and finishes when the home button is pressed.
 */
package com.meldavel.android.cookbook.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.ChefRecipesFragment;

public class ChefRecipesActivity extends SparkRecipesBaseActivity
{
	private long mlChefID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chef_recipes);

		MakeFullScreen();
		SetStatusBarColor();
		
		// Runs only on a fresh start, because the fragment manager restores the fragment with its
		// arguments on recreation; the ID defaults to 0 when the intent has none.
		if (savedInstanceState == null)
		{
			mlChefID = getIntent().getLongExtra("lChefID", 0);

			Bundle bundl = new Bundle();
			bundl.putLong("lChefID", mlChefID);

			ChefRecipesFragment crFragment = new ChefRecipesFragment();
			crFragment.setArguments(bundl);
			getSupportFragmentManager().beginTransaction().add(R.id.container, crFragment).commit();
			DoFireBaseSelectContent("chef", Long.toString(mlChefID));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating any items, so the menu has no entries of its own.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bHandledMenuClick = true;
		// Handle action bar item clicks here.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		else
			bHandledMenuClick = super.onOptionsItemSelected(item);
		return bHandledMenuClick;
	}
}
