package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import com.meldavel.android.cookbook.listeners.InAppNotificationListener;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Downloads without a progress dialog and hands the raw body to the listener.
 */
public class InAppNotification extends DownloadSparkRecipeData {
	// Member variables
	private Activity _activity;
	private InAppNotificationListener _listener;
	
	public InAppNotification( Activity activity, View view, InAppNotificationListener listener ) {
		super( activity, view );
		
		_activity = activity;
		_listener = listener;
		
	}
	
	/**
	 * Not calling super skips the base class's progress dialog. This class never uses progress.
	 */
	@Override
	protected void onPreExecute() {
		// Want to override the progress bar that downloading data uses
	}

	/**
	 * The listener receives strSRData, which is "" when the download failed. _listener is assumed
	 * non-null.
	 */
	@Override
	protected void onPostExecute( String result ) {
		// Tell the listener to do something with this now that I got it
		_listener.ProcessNewData( this.strSRData );
	}

	/**
	 * Any exception yields "", so a value that fails to encode becomes an empty parameter.
	 */
	private String GetURLEncodedString( String strStringToEncode ) {
		String				strReturnString;
		
		strReturnString = "";
		try {
			strReturnString = URLEncoder.encode( strStringToEncode, "UTF-8" );
		
		} catch( Exception e ) {
			// There was a problem encoding the string, just return the empty string
		}
		
		return strReturnString;
	}
	
	/**
	 * Each call updates the stored launch counters and last launch date. Calling it twice counts
	 * two launches.
	 */
	public String GetInAppNotificationURL( String strDeviceID ) {
		String				strInAppNotification;
		PackageInfo			pi;
		String				strVersionName;
		Date				dteToday;
		SimpleDateFormat	sdf;
		String				strDteToday;
		SharedPreferences	sp;
		SharedPreferences.Editor spEditor;
		String				strDateFirstLaunch;
		String				strLastLoginDate;
		int 				iDaysBetweenLaunches;
		Date 				dteLastLoginDate;
		long 				lMSDifference;
		String				strVersionForVersionLaunches;
		int					iVersionLaunches;
		int					iAllTimeLaunches;
		
		// First, gather all of the data that the server will need for decisions on which in-app notification to throw
		
		// ie: 2.2.1
		pi = null;
		strVersionName = "";
		try {
			pi = _activity.getPackageManager().getPackageInfo( _activity.getPackageName(), 0 );
			strVersionName = pi.versionName;
	
		} catch( Exception e ) {
			;
		}
	
		// Current datetime in a simple datetime format
		dteToday = new Date();
		// Date only, with no time. Parsing these strings back gives midnight local time; a clock
		// change between the two dates makes the difference one hour off, which the rounding below absorbs.
		sdf = new SimpleDateFormat( "MM/dd/yyyy" );
		strDteToday = sdf.format( dteToday );
	
		// Read the SharedPreferences from the phone
		sp = _activity.getPreferences( Context.MODE_PRIVATE );
		spEditor = sp.edit();
	
		// 1st launch date
		strDateFirstLaunch = strDteToday;
		// The first launch date is written only once and is never overwritten afterwards.
		if( sp.contains( "strSPDateFirstLaunch" ) == false ) {
			// Need to save this date, this must be the first launch
			spEditor.putString( "strSPDateFirstLaunch", strDteToday );
			strDateFirstLaunch = strDteToday;
	
		} else {
			strDateFirstLaunch = sp.getString( "strSPDateFirstLaunch", strDteToday );
		}
		
		// Last login date, default to today's date (would only happen for a brand new install)
		strLastLoginDate = sp.getString( "strSPDateLastLaunch", strDteToday );
		
		// Days between launches
		dteToday = new Date();
	    iDaysBetweenLaunches = 0;
	    try {
	    	dteToday = sdf.parse( strDteToday );
	    	dteLastLoginDate = sdf.parse( strLastLoginDate );
	    	lMSDifference = dteToday.getTime() - dteLastLoginDate.getTime();
	    	// Two days apart gives 172800000 / 86400000 = 2. A last launch of today gives 0.
	    	iDaysBetweenLaunches = (int)Math.round( lMSDifference / 86400000.0 );
	    	
	    } catch( Exception e ) {
	    	// Hard coded 0 if there's an error
	    }
		
		// Version launches
		strVersionForVersionLaunches = "3.0";
		// When no version is stored, "3.0" is assumed. If the installed version is also "3.0", the
		// stored count just continues.
		if( sp.contains( "strSPVersionForVersionLaunches" ) == false ) {
			// No version saved yet, default to 3.0
			strVersionForVersionLaunches = "3.0";
						
		} else {
			// The strVersionForVersionLaunches exists, read it
			strVersionForVersionLaunches = sp.getString( "strSPVersionForVersionLaunches", "3.0" );
		}

		// Now finish off the version launch logic, make sure that the current version matches
		if( strVersionForVersionLaunches.equals( strVersionName ) ) {
			// For example, a stored 4 becomes 5 for this launch.
			iVersionLaunches = sp.getInt( "iSPVersionLaunches", 0 );
			iVersionLaunches++;
			
		} else {
			// The version changed, restart the launches and reset the version
			iVersionLaunches = 1;
			
			// The stored version changes only here, so the count restarts once per version change.
			// If versionName could not be read, "" is stored.
			spEditor.putString( "strSPVersionForVersionLaunches", strVersionName );
		}
		
		// All time launches
		iAllTimeLaunches = sp.getInt( "iSPAllTimeLaunches", 0 );
		iAllTimeLaunches++;

		// Save the preferences
		spEditor.putInt( "iSPVersionLaunches", iVersionLaunches );
		spEditor.putInt( "iSPAllTimeLaunches", iAllTimeLaunches );
		spEditor.putString( "strSPDateLastLaunch", strDteToday );
		// commit writes synchronously. All changes above, including the first launch date, are
		// saved before the URL is built.
		spEditor.commit();

		// Build the URL with the device ID and the launch statistics
		strInAppNotification = "https://www.meldavel.com/iphone/notification_inapp.asp?un=0";
	    // Every variable value goes through the encoder; the fixed parameters are written
	    // literally.
	    strInAppNotification += "&idfa=" + GetURLEncodedString( strDeviceID );
	    strInAppNotification += "&iVersionLaunches=" + GetURLEncodedString( Integer.toString( iVersionLaunches ) );
	    strInAppNotification += "&iAllTimeLaunches=" + GetURLEncodedString( Integer.toString( iAllTimeLaunches ) );
	    strInAppNotification += "&iDaysBetweenLaunches=" + GetURLEncodedString( Integer.toString( iDaysBetweenLaunches ) );
	    strInAppNotification += "&dtFirstLaunch=" + GetURLEncodedString( strDateFirstLaunch );

	    // DID
	    strInAppNotification += "&did=android&src=android";
	    
	    // Add the version number
	    strInAppNotification += "&ver=" + GetURLEncodedString( strVersionName );
		
		// Add the Appname
	    strInAppNotification += "&app_name=recipe";
	    
	    return strInAppNotification;
	}

}
