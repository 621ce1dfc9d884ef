/*
 * Builds the account-creation query URL and handles the reply to that request. onPostExecute reads
 * the inherited strSRData and saves the new session ids to SharedPreferences on success. It then
 * calls the listener with the outcome, the raw reply and any error text and field number the
 * server sent.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;

import org.json.JSONObject;

public class SparkRecipesCreateAccount extends DownloadSparkRecipeData
{
	private Activity _activity;
	private SparkRecipesCreateAccountListener _listener;
	
	public interface SparkRecipesCreateAccountListener
	{
		/**
		 * The issue flag is false only on success. strErrorMessage stays empty and iErrorField
		 * stays 0 unless the reply supplies them.
		 */
		void ProcessLogin(boolean bSparkRecipeCreateAccountIssue, String strSparkRecipeCreateAccountJSON, String strErrorMessage, int iErrorField);
	}
	
	public SparkRecipesCreateAccount(Activity activity, View view, SparkRecipesCreateAccountListener rListener)
	{
		super(activity, view);
		this._activity = activity;
		this._listener = rListener;
	}
	
	/**
	 * Empty override with no super call, so the parent's pre-execute step is skipped.
	 */
	@Override
    protected void onPreExecute()
	{
    }
	
    @Override
    protected void onPostExecute(String result)
    {
    	boolean bSparkRecipeCreateAccountIssue = false;
    	String strErrorMessage = "";
    	int iErrorField = 0;
    	
    	try
    	{
    		String strUserName = "";
    		Long lUser_Number = Long.valueOf(0);
    		Long lSession_ID = Long.valueOf(0);
    		Long lSession_Key = Long.valueOf(0);
    		
    		JSONObject jsonReader = new JSONObject(strSRData);
    		// Success needs an error key equal to "none" together with user_number, session_id and
    		// session_key. A reply with no error key at all counts as a failure, and no details
    		// are read from it.
    		if (jsonReader.has("error"))
    		{
    			String strJSONErrorReason = jsonReader.getString("error");
    			
    			if (jsonReader.has("user_number") && 
    					jsonReader.has("session_id") && 
    					jsonReader.has("session_key"))
    			{
    				if (strJSONErrorReason.equals("none"))
        			{
	    				lUser_Number = jsonReader.getLong("user_number");
	    				lSession_ID = jsonReader.getLong("session_id");
	    				lSession_Key = jsonReader.getLong("session_key");
	    				
	    				// username is optional; without it an empty name is stored.
	    				if (jsonReader.has("username"))
	    				{
	    					strUserName = jsonReader.getString("username");
	    				}
						
						// The preferences file is private to the app. commit writes synchronously,
						// so the session is on disk before the listener runs.
						SharedPreferences sp = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", Activity.MODE_PRIVATE);
						SharedPreferences.Editor spEditor = sp.edit();
						spEditor.putString("strUserName", strUserName);
						spEditor.putLong("lUserNumber", lUser_Number);
						spEditor.putLong("lSessionID", lSession_ID);
						spEditor.putLong("lSessionKey", lSession_Key);
						spEditor.commit();
    				}
        			else
        			{
        				bSparkRecipeCreateAccountIssue = true;
        			}
    			}
    			else
    				bSparkRecipeCreateAccountIssue = true;
    			
    			// Error details are read only on failure. For example,
    			// {"error":"taken","error_msg":"Name in use","error_field":1} gives issue true,
    			// message "Name in use" and field 1.
    			if (bSparkRecipeCreateAccountIssue)
    			{
    				if (jsonReader.has("error_msg"))
    				{
    					strErrorMessage = jsonReader.getString("error_msg");
    				}
    				
    				if (jsonReader.has("error_field"))
    				{
    					iErrorField = jsonReader.getInt("error_field");
    				}
    			}
    		}
    		else
    		{
    			bSparkRecipeCreateAccountIssue = true;
    		}
    	}
    	catch (Exception SparkException)
    	{
    		// A parse error or a wrong value type ends as a plain failure. A message read before
    		// the throw is kept.
    		bSparkRecipeCreateAccountIssue = true;
    	}
    	
    	if(_listener!=null)
        {
    		// The raw reply is passed whether or not the call succeeded.
    		_listener.ProcessLogin(bSparkRecipeCreateAccountIssue, strSRData, strErrorMessage, iErrorField);
        }
    }
    
	/**
	 * The version name comes from the package manager; if that lookup throws, ver is sent empty.
	 */
	public String GetSparkRecipesCreateURLSimple(String strSparkUserName, String strSparkPassword, String strSparkEmailName, String strSparkRecipeEmails)
	{
		String strVersionNumber = "";
		
		try
		{
			PackageInfo pi = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			strVersionNumber = pi.versionName;
		}
		catch (Exception exc) {}
		
    	// The inherited strDSRDSubDomain picks the host prefix. Each caller-supplied value goes
    	// through HealthyRecipesUtility.GetURLEncodedString before being joined, while did, src
    	// and app_name are fixed.
    	String strURL = "https://" + strDSRDSubDomain + ".meldavel.com/iphone_create_account_simple.asp?" ;
    	strURL = strURL + "strUserName=" + HealthyRecipesUtility.GetURLEncodedString(strSparkUserName);
    	strURL = strURL + "&strPassword=" + HealthyRecipesUtility.GetURLEncodedString(strSparkPassword);
    	strURL = strURL + "&strEmail=" + HealthyRecipesUtility.GetURLEncodedString(strSparkEmailName);
    	strURL = strURL + "&chkRecipe=" + HealthyRecipesUtility.GetURLEncodedString(strSparkRecipeEmails);
    	strURL = strURL + "&did=android";
    	strURL = strURL + "&src=android";
    	strURL = strURL + "&ver=" + HealthyRecipesUtility.GetURLEncodedString(strVersionNumber);
    	strURL = strURL + "&app_name=recipe";
    	
    	return strURL;
	}
}
