// Stand-in for Firebase App Indexing's Actions: makes the "view" action that the stand-in FirebaseUserActions
// ignores.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions
{
	public static Action newView(String strName, String strUrl)
	{
		return new Action()
		{
		};
	}
}
