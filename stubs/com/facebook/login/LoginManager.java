// Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions signs in the one stand-in user
// (AccessToken.strSTAND_IN_USER_ID) at once, without any Facebook screen, and hands the result back through the
// fragment's onActivityResult, which the app forwards to its CallbackManager; logOut forgets the user.
package com.facebook.login;

import java.util.Collection;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager
{
	// The request code the login result comes back with
	public static final int iLOGIN_REQUEST_CODE = 64206;

	private static LoginManager mInstance;

	public static LoginManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new LoginManager();
		}
		return mInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		if (callbackManager instanceof CallbackManager.StandInCallbackManager)
		{
			((CallbackManager.StandInCallbackManager) callbackManager).mLoginCallback = callback;
		}
	}

	public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions)
	{
		AccessToken.setCurrentAccessToken(new AccessToken(AccessToken.strSTAND_IN_USER_ID));
		fragment.onActivityResult(iLOGIN_REQUEST_CODE, Activity.RESULT_OK, null);
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
	}
}
