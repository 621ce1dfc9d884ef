/*
 * Builds the query URL for an in-app notification request and hands downloaded text to a listener.
 * GetInAppNotificationURL reads launch statistics from the activity's private preferences, updates
 * them, and URL-encodes them into the query string for the inherited download task. onPostExecute
 * then passes the inherited strSRData to ProcessNewData. Each call to GetInAppNotificationURL
 * counts as one more launch, because it commits the incremented counters.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InAppNotification extends DownloadSparkRecipeData{

	private Activity _activity;
	private InAppNotificationListener _listener;
	
	public InAppNotification(Activity activity, View view, InAppNotificationListener listener) {
		super(activity, view);
		_activity = activity;
		_listener = listener;
	}

	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		//call method in activity to show data
		_listener.ProcessNewData(strSRData);
    }
	
	private String GetURLEncodedString(String strStringToEncode){
		String strReturnString = "";
		try{
			// If encoding throws, the empty string is returned, so that parameter is sent with no
			// value.
			strReturnString = URLEncoder.encode(strStringToEncode, "UTF-8"); 
		}
		catch (Exception ex) { }
		return strReturnString;
	}
	
	public String GetInAppNotificationURL(String strDeviceID){
		
		String strInAppNotification = "";
		String strVersionName = "";
		try{
			// If the lookup fails, the version name stays empty, and that empty value is compared,
			// stored and sent like any other.
			PackageInfo pi = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			strVersionName = pi.versionName;
		}
		catch(Exception ex) {}
		
		Date dteToday = new Date();
		// Dates are stored as MM/dd/yyyy strings. Parsing them back with the same format drops the
		// time of day, so the difference below is measured between midnights.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String strDteToday = sdf.format(dteToday);
		
		SharedPreferences sp = _activity.getPreferences(Context.MODE_PRIVATE); 
		SharedPreferences.Editor spEditor = sp.edit();
		
		//get date first launch
		String strDateFirstLaunch;		
		if (!(sp.contains("strSPDateFirstLaunch"))){	
			strDateFirstLaunch = strDteToday;
			// Only the first call records this date. It is saved by the single commit at the end
			// together with the other keys.
			spEditor.putString("strSPDateFirstLaunch", strDteToday);
		} else {
			strDateFirstLaunch = sp.getString("strSPDateFirstLaunch", strDteToday);
		}
		
		//get last login date
		String strLastLoginDate = sp.getString("strSPDateLastLaunch", strDteToday);
		
		//get days between login			
		Date dteLastLoginDate = new Date();
		int iMSDifference = 0;
		try {
			dteToday = sdf.parse(strDteToday);
			dteLastLoginDate = sdf.parse(strLastLoginDate);
			long lMSDifference = dteToday.getTime() - dteLastLoginDate.getTime();
			// Rounding absorbs a 23- or 25-hour day across a daylight-saving change: 25 hours
			// gives 1.04, which rounds to 1. With no stored last launch the default is today,
			// which gives 0.
			iMSDifference = (int) Math.round(lMSDifference / (24.0 * 60 * 60 * 1000));
		} catch (Exception ex){ }
		
		//Get Version Launches
		String strVersionForVersionLaunches;
		if (!sp.contains("strSPVersionForVersionLaunches")) {
			strVersionForVersionLaunches = "3.0";
		} else {
			strVersionForVersionLaunches = sp.getString("strSPVersionForVersionLaunches", "3.0");
		}
		int iVersionLaunches = 0;
		// A missing stored version counts as "3.0". When the version name equals the stored one,
		// the saved count continues; any other version resets the count to 1 and records the new
		// version.
		if (strVersionForVersionLaunches.equals(strVersionName)){
			iVersionLaunches = sp.getInt("iSPVersionLaunches" , 0);
			iVersionLaunches = iVersionLaunches + 1;
		} else {
			iVersionLaunches = 1;
			spEditor.putString("strSPVersionForVersionLaunches", strVersionName);
		}
			
		//get AllTimeLaunches
		int iAllTimeLaunches = sp.getInt("iSPAllTimeLaunches" , 0);
		iAllTimeLaunches = iAllTimeLaunches + 1;
		
		//put keys back in preferences
		spEditor.putInt("iSPVersionLaunches" , iVersionLaunches);
		spEditor.putInt("iSPAllTimeLaunches" , iAllTimeLaunches);
		spEditor.putString("strSPDateLastLaunch", strDteToday);
		// Every key changed above, including a new first-launch date, is written here in one
		// synchronous commit.
		spEditor.commit();
		
		//generate notification api str
		strInAppNotification = "http://www.cookbookvendor.example/iphone/notification_inapp.asp?un=0";
		strInAppNotification += "&idfa=" + GetURLEncodedString(strDeviceID);
		strInAppNotification += "&iVersionLaunches=" + GetURLEncodedString(Integer.toString(iVersionLaunches));
		strInAppNotification += "&iAllTimeLaunches=" + GetURLEncodedString(Integer.toString(iAllTimeLaunches));
		strInAppNotification += "&iDaysBetweenLaunches=" + GetURLEncodedString(Integer.toString(iMSDifference));
		strInAppNotification += "&dtFirstLaunch=" + GetURLEncodedString(strDateFirstLaunch);
		strInAppNotification += "&did=android&src=android";
		strInAppNotification += "&ver=" + GetURLEncodedString(strVersionName);
		strInAppNotification += "&app_name=recipe";
		
		return strInAppNotification;  
	}
}
