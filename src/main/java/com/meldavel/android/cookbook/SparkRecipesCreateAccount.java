/*
 * Creates an account by building the create-account request URL and, after the superclass
 * download, parsing the JSON reply. On success it stores the username, user number, session ID and
 * session key in the "sparkrecipes" shared preferences. In every case it reports the outcome, raw
 * reply, error message and error field to the listener passed to the constructor.
 * GetSparkRecipesCreateURL reads the app version through the stored activity.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import org.json.JSONObject;

public class SparkRecipesCreateAccount extends DownloadSparkRecipeData
{
	/**
	 * Called once per reply with whether account creation failed, the raw reply text, and the
	 * server's error message and field, which stay "" and 0 when absent.
	 */
	public static interface SparkRecipesCreateAccountListener
	{
		void ProcessLogin(boolean bSparkRecipeCreateAccountIssue, String strJSONData, String strErrorMessage, int iErrorField);
	}
	
	private SparkRecipesCreateAccountListener _listener;
	private Activity _activity;
	
	public SparkRecipesCreateAccount(Activity activity, View view, SparkRecipesCreateAccountListener listener) 
	{
		super(activity, view);
		
		_activity = activity;
		_listener = listener;
	}
	
	/**
	 * Empty override with no super call, so nothing from the superclass's onPreExecute runs before
	 * this download.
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
    		Long lUser_Number = (long) 0;
    		Long lSession_ID = (long) 0;
    		Long lSession_Key = (long) 0;
    		
    		// Success needs an "error" key equal to "none" and all of user_number, session_id and
    		// session_key. For example,
    		// {"error":"none","user_number":5,"session_id":7,"session_key":9} stores those values
    		// with an empty username, while a reply with no "error" key fails with no message.
    		JSONObject jsonReader = new JSONObject(strSRData);
    		if(jsonReader.has("error"))
    		{
    			String strJSONErrorReason = jsonReader.getString("error");
    			
    			if(jsonReader.has("user_number") && jsonReader.has("session_id") && jsonReader.has("session_key"))
    			{
    				if(strJSONErrorReason.equals("none"))
    				{
    					lUser_Number = jsonReader.getLong("user_number");
        				lSession_ID = jsonReader.getLong("session_id");
        				lSession_Key = jsonReader.getLong("session_key");
        				if(jsonReader.has("username"))
        					strUserName = jsonReader.getString("username");
        				
        				// Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously; nothing
        				// is stored if any getLong above throws.
        				SharedPreferences sp = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", 0); 
            	   	    SharedPreferences.Editor spEditor = sp.edit();

            	   	    spEditor.putString("strUserName", strUserName);
            	   	    spEditor.putLong("lUserNumber", lUser_Number);
            	   	    spEditor.putLong("lSessionID", lSession_ID);
            	   	    spEditor.putLong("lSessionKey", lSession_Key);

            	   	    spEditor.commit();              	   	    
    				}
    				else
    					bSparkRecipeCreateAccountIssue = true;
    			}
    			else
    				bSparkRecipeCreateAccountIssue = true;
    			
    			// The message and field are read only on failure and only if present, e.g.
    			// {"error":"taken","error_msg":"Name in use","error_field":1} yields that message
    			// and field 1.
    			if(bSparkRecipeCreateAccountIssue)
    			{
    				if(jsonReader.has("error_msg"))
    					strErrorMessage = jsonReader.getString("error_msg");
    				if(jsonReader.has("error_field"))
    					iErrorField = jsonReader.getInt("error_field");
    			}
    		}
    		else
    			bSparkRecipeCreateAccountIssue = true;
    	}
		catch(Exception e)
		{
			// Malformed JSON or a non-numeric value ends up here as a failure; a message already
			// read before the exception is still passed on.
			bSparkRecipeCreateAccountIssue = true;
		}
    	
    	// The listener is called on every path, so it must be non-null.
    	_listener.ProcessLogin(bSparkRecipeCreateAccountIssue, strSRData, strErrorMessage, iErrorField);
    }
    
    /**
     * Every argument is URL-encoded, and integers are first turned into decimal strings, e.g.
     * iFeet 5 becomes "5".
     */
    public String GetSparkRecipesCreateURL(String strUserName, String strPassword, String strEmailAddress, int iFeet, int iInches,
    		int iWeight, int iGender, String strBirthdate, String strWantsRecipeEmails)
    {
    	// The version stays empty if the package lookup fails, and the empty ver parameter is
    	// still sent.
    	String strVersionNumber = "";
		
    	try
		{
			PackageInfo pi;
			pi = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
		    strVersionNumber = pi.versionName;
		}
		catch(Exception e)
		{

		}
		
		return "https" + "://" + 
		"recipes.example/iphone_create_account.asp?strUserName=" + HealthyRecipesUtility.GetURLEncodedString(strUserName) + 
		"&strPassword=" + HealthyRecipesUtility.GetURLEncodedString(strPassword) + 
		"&strEmail=" + HealthyRecipesUtility.GetURLEncodedString(strEmailAddress) + 
		"&feet=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iFeet)) + 
		"&inches=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iInches)) + 
		"&weight=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iWeight)) + 
		"&gender=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iGender)) + 
		"&dateBirthDate=" + HealthyRecipesUtility.GetURLEncodedString(strBirthdate) + 
		"&chkRecipe=" + HealthyRecipesUtility.GetURLEncodedString(strWantsRecipeEmails) + 
		"&did=android&src=android&ver=" + 
		HealthyRecipesUtility.GetURLEncodedString(strVersionNumber) + 
		"&app_name=recipe";
    }
}
