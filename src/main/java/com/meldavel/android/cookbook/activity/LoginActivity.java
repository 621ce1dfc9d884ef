package com.meldavel.android.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meldavel.android.cookbook.ForgetLoginActivity;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.LoginFragment;
import com.meldavel.android.cookbook.listeners.UserLoggedInListener;

/**
 * Login screen: the drawer and LoginFragment. It closes itself after a login, so the screen that
 * opened it (the recipe detail, or the main screen under the drawer) comes back.
 */
public class LoginActivity extends SparkRecipesBaseActivity implements UserLoggedInListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SetupNavigationAndMenu();

		_activityType = HealthyRecipesUtility.CONSTACTIVITYTYPELOGIN; // login

		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.container, new LoginFragment()).commit();
		}
	}

	@Override
	public void UserLoggedIn(View v, boolean bFromFacebook)
	{
		finish();
	}

	// XML onClick of the forgot password link
	public void DoForgotPassword(View view)
	{
		Intent intent = new Intent(this, ForgetLoginActivity.class);
		startActivity(intent);
		// Back from the forgot password page does not come back to this login screen
		finish();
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
				HideSoftKeyboardActivity();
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
