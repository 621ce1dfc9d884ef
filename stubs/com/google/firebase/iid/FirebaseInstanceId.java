// Stand-in for Firebase's FirebaseInstanceId: gives a fixed token and registers nothing.
package com.google.firebase.iid;

public class FirebaseInstanceId
{
	private static FirebaseInstanceId mInstance;

	public static FirebaseInstanceId getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FirebaseInstanceId();
		}
		return mInstance;
	}

	public String getToken()
	{
		return "stand-in-token";
	}
}
