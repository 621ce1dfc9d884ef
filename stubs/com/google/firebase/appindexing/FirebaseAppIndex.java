// Stand-in for Firebase App Indexing's FirebaseAppIndex: updates are accepted and nothing is indexed.
package com.google.firebase.appindexing;

public class FirebaseAppIndex
{
	private static FirebaseAppIndex mInstance;

	public static FirebaseAppIndex getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FirebaseAppIndex();
		}
		return mInstance;
	}

	public void update(Indexable... indexables)
	{
	}
}
