// Stand-in for the Facebook SDK's AccessToken. It also holds the one stand-in Facebook user that the stand-in
// login signs in (LoginManager) and that the "me" request describes (GraphRequest); the local server knows this
// user by strSTAND_IN_USER_ID.
package com.facebook;

public class AccessToken
{
	// The stand-in Facebook user
	public static final String strSTAND_IN_USER_ID = "100004217305511";
	public static final String strSTAND_IN_NAME = "Robin Baker";
	public static final String strSTAND_IN_EMAIL = "robin.baker@example.com";
	public static final String strSTAND_IN_GENDER = "female";
	public static final String strSTAND_IN_BIRTHDAY = "04/12/1985";

	// Set by the stand-in login, cleared by logOut
	private static AccessToken mCurrentAccessToken;

	private String mstrUserId;

	public AccessToken(String strUserId)
	{
		mstrUserId = strUserId;
	}

	public String getUserId()
	{
		return mstrUserId;
	}

	public static AccessToken getCurrentAccessToken()
	{
		return mCurrentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken)
	{
		mCurrentAccessToken = accessToken;
	}
}
