// Stand-in for Firebase App Indexing's Action: a user action on a page (only its type is used).
package com.google.firebase.appindexing;

public interface Action
{
}
