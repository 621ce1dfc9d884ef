// Stand-in for the Facebook SDK's FacebookException: only its type is used, in FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException
{
}
