// Stand-in for the Facebook SDK's GraphRequest, for the "me" request only: executeAsync answers at once with the
// profile of the stand-in user (AccessToken) when the request's token is the signed-in one, otherwise with null
// (what a failed request gives).
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;

public class GraphRequest
{
	public interface GraphJSONObjectCallback
	{
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private AccessToken mAccessToken;
	private GraphJSONObjectCallback mCallback;

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback)
	{
		GraphRequest request = new GraphRequest();
		request.mAccessToken = accessToken;
		request.mCallback = callback;
		return request;
	}

	// The stand-in answers with every field the app asks for
	public void setParameters(Bundle parameters)
	{
	}

	public void executeAsync()
	{
		if (mCallback != null)
		{
			mCallback.onCompleted(GetStandInUserProfile(), new GraphResponse());
		}
	}

	private JSONObject GetStandInUserProfile()
	{
		AccessToken current = AccessToken.getCurrentAccessToken();
		if (mAccessToken == null || current == null || !current.getUserId().equals(mAccessToken.getUserId()))
		{
			return null;
		}
		JSONObject jsonProfile = new JSONObject();
		try
		{
			jsonProfile.put("id", AccessToken.strSTAND_IN_USER_ID);
			jsonProfile.put("name", AccessToken.strSTAND_IN_NAME);
			jsonProfile.put("email", AccessToken.strSTAND_IN_EMAIL);
			jsonProfile.put("gender", AccessToken.strSTAND_IN_GENDER);
			jsonProfile.put("birthday", AccessToken.strSTAND_IN_BIRTHDAY);
		}
		catch (JSONException e)
		{
			return null;
		}
		return jsonProfile;
	}
}
