package com.meldavel.android.cookbook.ads;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id in the background and always hands the result to the listener:
 * the id, "skip" when the user limits ad tracking, or "none" when it can't be read.
 */
public class SRGoogleAdID extends AsyncTask<Void, Void, String>
{
	private SRGoogleAdIdListener _listener;
	private Activity _activity;

	public interface SRGoogleAdIdListener
	{
		void ProcessSRGoogleAdId(String strGoogleAdId);
	}

	public SRGoogleAdID(SRGoogleAdIdListener listener, Activity activity)
	{
		_listener = listener;
		_activity = activity;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		String strGoogleAdId = "none";
		try
		{
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_activity);
			if (adInfo.isLimitAdTrackingEnabled())
			{
				strGoogleAdId = "skip";
			}
			else if (adInfo.getId() != null)
			{
				strGoogleAdId = adInfo.getId();
			}
		}
		catch (Exception e)
		{
			strGoogleAdId = "none";
		}
		return strGoogleAdId;
	}

	@Override
	protected void onPostExecute(String strGoogleAdId)
	{
		// The listener finishes the login here, so it is called whatever the result.
		if (_listener != null)
		{
			_listener.ProcessSRGoogleAdId(strGoogleAdId);
		}
	}
}
