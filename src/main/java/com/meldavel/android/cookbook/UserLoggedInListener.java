package com.meldavel.android.cookbook;

import android.view.View;

/**
 * The older login listener of the root LoginActivity and RegisterActivity: told once the user is
 * logged in. The current screens use listeners.UserLoggedInListener.
 */
public interface UserLoggedInListener
{
	public void UserLoggedIn(View v);
}
