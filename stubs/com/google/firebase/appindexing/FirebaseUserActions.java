// Stand-in for Firebase App Indexing's FirebaseUserActions: start and end of actions are accepted and nothing
// is sent.
package com.google.firebase.appindexing;

public class FirebaseUserActions
{
	private static FirebaseUserActions mInstance;

	public static FirebaseUserActions getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FirebaseUserActions();
		}
		return mInstance;
	}

	public void start(Action action)
	{
	}

	public void end(Action action)
	{
	}
}
