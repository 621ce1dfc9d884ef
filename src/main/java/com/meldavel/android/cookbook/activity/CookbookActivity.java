/*
 * Shows one cookbook by placing a CookbookFragment, given the cookbook ID and name from the
 * launching intent, in a full-screen layout; the home button finishes the activity.
 */
package com.meldavel.android.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.CookbookFragment;

public class CookbookActivity extends SparkRecipesBaseActivity
{
	private String _strCookbookName;
	private long _lCookbookID;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cookbook);

		MakeFullScreen();
		SetStatusBarColor();
		
		if (savedInstanceState == null)
		{
			Intent intent = getIntent();
			
			// The intent key is "iCookbookID" but it is read as a long and passed to the fragment
			// as "lCookbookID"; a missing extra gives 0.
			_lCookbookID = intent.getLongExtra("iCookbookID", 0);
			_strCookbookName = intent.getStringExtra("strCookbookName");
			
			Bundle bundl = new Bundle();
			bundl.putLong("lCookbookID", _lCookbookID);
			bundl.putString("strCookbookName", _strCookbookName);
			
			CookbookFragment cbFragment = new CookbookFragment();
			cbFragment.setArguments(bundl);
			// Added only on a fresh start, since the fragment manager restores it with its
			// arguments after recreation.
			getSupportFragmentManager().beginTransaction().add(R.id.container, cbFragment).commit();
			DoFireBaseSelectContent("cookbook", Long.toString(_lCookbookID));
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
