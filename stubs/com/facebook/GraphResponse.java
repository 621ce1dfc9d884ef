// Stand-in for the Facebook SDK's GraphResponse: handed to the "me" request's callback, with nothing in it.
package com.facebook;

public class GraphResponse
{
}
