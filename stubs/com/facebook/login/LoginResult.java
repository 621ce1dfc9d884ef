// Stand-in for the Facebook SDK's LoginResult: carries the token of the stand-in user after the stand-in login.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult
{
	private AccessToken mAccessToken;

	public LoginResult(AccessToken accessToken)
	{
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken()
	{
		return mAccessToken;
	}
}
