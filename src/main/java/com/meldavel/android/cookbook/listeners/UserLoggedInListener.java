/*
 * Callback on a login state change that receives the view and whether the user logged out.
 */
package com.meldavel.android.cookbook.listeners;

import android.view.View;

public interface UserLoggedInListener {
    public void UserLoggedIn(View view, boolean bLoggedOut);
}
