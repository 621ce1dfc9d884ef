// Stand-in for the Facebook SDK's CallbackManager. It keeps the login callback that LoginManager.registerCallback
// gives it; the stand-in login hands its result back through the fragment's onActivityResult, as the real one does,
// and onActivityResult here then tells that callback the stand-in user has signed in.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager
{
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public static class Factory
	{
		public static CallbackManager create()
		{
			return new StandInCallbackManager();
		}
	}

	/**
	 * The one kind of callback manager the stand-in makes; LoginManager.registerCallback sets mLoginCallback.
	 */
	public static class StandInCallbackManager implements CallbackManager
	{
		public FacebookCallback<LoginResult> mLoginCallback;

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data)
		{
			if (requestCode != LoginManager.iLOGIN_REQUEST_CODE || mLoginCallback == null)
			{
				return false;
			}
			AccessToken token = AccessToken.getCurrentAccessToken();
			if (token == null)
			{
				mLoginCallback.onCancel();
			}
			else
			{
				mLoginCallback.onSuccess(new LoginResult(token));
			}
			return true;
		}
	}
}
