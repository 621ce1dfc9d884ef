package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The result is never null: it is "" on any failure. strSRData holds the body only after a
 * successful read, and subclasses read it in onPostExecute.
 */
public class DownloadSparkRecipeData extends AsyncTask< String, Void, String > {
	protected String			strSRData = "";

	protected boolean			bIsDev = false;
	protected String			strDSRDSubDomain = "recipes";
	protected ProgressDialog	progress;
	/**
	 * This field is static, so each constructor taking a view, and SetView, replaces it for every
	 * instance.
	 */
	public static View			currentView;

	// Constructors
	public DownloadSparkRecipeData() {
		;
	}

	public DownloadSparkRecipeData( Activity currentActivity ) {
		progress = new ProgressDialog( currentActivity );
	}

	public DownloadSparkRecipeData( Activity currentActivity, View view ) {
		currentView = view;
		progress = new ProgressDialog( currentActivity );
	}

	public ProgressDialog GetProgressDialog() {
		return progress;
	}

	public static void SetView( View view ) {
		currentView = view;
	}

	/**
	 * progress exists only when an Activity-taking constructor was used. Subclasses built without
	 * one must override this, as InAppNotification does.
	 */
	@Override
	protected void onPreExecute() {
		progress.setMessage( "Getting data..." );
		progress.show();
	}
		
	@Override
	protected String doInBackground( String... urls ) {
		String			strReturnData = "";

		String			strMeldavel;
		URL				urlRecipeSearch;
		String			strUserCredentials;
		HttpURLConnection urlConnection;
		InputStream		in;

		try {
			// Assume that the first element in the urls[] array is the one that should be opened
			strMeldavel = urls[0];
			urlRecipeSearch = new URL( HealthyRecipesUtility.GetServerURL( strMeldavel.toString() ) );
			urlConnection = (HttpURLConnection)urlRecipeSearch.openConnection();

			// If in dev, use basic auth, with "user:password" from the sparkrecipes.devauth setting
			if( bIsDev ) {
				strUserCredentials = System.getProperty( "sparkrecipes.devauth", "" );
				// NO_WRAP keeps the Base64 value on one line, because a line break inside a header
				// value would break it. This header is sent only when bIsDev is true.
				urlConnection.setRequestProperty( "Authorization", "Basic " + Base64.encodeToString( strUserCredentials.getBytes( "UTF-8" ), Base64.NO_WRAP ) );
			}

			try {
				// Just pull back the JSON data from the URL
				in = urlConnection.getInputStream();

				// Convert the InputStream to string strData
				strReturnData = ConvertInputStreamToString( in );
				strSRData = strReturnData;

			} catch( IOException e ) {
				Log.d( "DownloadSR 1a", e.toString() );

			} catch( Exception e ) {
				Log.d( "DownloadSR 2", "" + e.getMessage() );

			} finally {
				// The connection is disconnected whether or not the read succeeded.
				urlConnection.disconnect();
			}

		} catch( MalformedURLException e ) {
			// Malformed URL
			;

		} catch( IOException e ) {
			// Cannot open connection
			;
		}

		// This is "" for a malformed URL, a failed connection or a failed read.
		return strReturnData;
	}

	@Override
	protected void onPostExecute( String result ) {
		// Subclass should override this and kill the progress dialog and handle the result
	}

	protected String ConvertInputStreamToString( InputStream isToConvert ) {
		String				s = "";
		BufferedReader		r;
		StringBuilder		total;
		String				strCurrentLine;

		try {
			// Open a BufferedReader
			r = new BufferedReader( new InputStreamReader( isToConvert, "UTF-8" ) );

			// Setup a StringBuilder and put all the strings together into the StringBuilder
			total = new StringBuilder();
			try {
				while( ( strCurrentLine = r.readLine() ) != null ) {
					// readLine strips line endings, so every line gets "\n" back, including the
					// last. CRLF input comes out with LF only.
					total.append( strCurrentLine + "\n" );
				}
			} catch( IOException e ) {
				total.setLength( 0 );

			} finally {
				;
			}

			try {
				// This method closes the stream it is given, so callers must not reuse it.
				isToConvert.close();
			} catch( IOException e ) {
				;
			}
			s = total.toString();

		} catch( Exception e ) {

			s = "";
		}

		return s;
	}

}
