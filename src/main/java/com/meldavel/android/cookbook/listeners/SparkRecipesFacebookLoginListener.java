/*
 * Callbacks for a Facebook login that give the access token on success or an error message on
 * failure.
 */
package com.meldavel.android.cookbook.listeners;

public interface SparkRecipesFacebookLoginListener {
    public void ProcessFacebookLoginSuccess(String strFacebookAccessToken);
    public void ProcessFacebookLoginFailure(String strFacebookErrorMessage);
}
