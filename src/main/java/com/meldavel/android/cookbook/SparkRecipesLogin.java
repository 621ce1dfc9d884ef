/*
 * Manages a SparkRecipes login session. It loads a saved user name, session ID, session key and
 * user number from the "sparkrecipes" shared preferences, and builds HTTPS request URLs that carry
 * either those values or a user name and password. onPostExecute parses the inherited strSRData as
 * the server's JSON login reply, writes any changed credentials back to the preferences, and
 * reports the outcome through SparkRecipesLoginListener. Every URL built here ends with the same
 * device and app query pairs from GetDeviceAPPQSElements.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import org.json.JSONObject;

public class SparkRecipesLogin extends DownloadSparkRecipeData{
	
	private Activity _activity;
	private SparkRecipesLoginListener _listener;
	
	/**
	 * When true, onPostExecute still saves credentials but skips the listener call.
	 */
	private boolean _bIgnoreListener = false;

	private String _strUserName = "";
	/**
	 * Zero, like the empty user name, means the value is not set; the credential checks treat a
	 * zero in any of the three numbers as missing.
	 */
	private Long _lSessionID = (long)0;
	private Long _lSessionKey = (long)0;
	private Long _lUserNumber = (long)0;	
	/**
	 * Only the setter and getter below use this flag; no other code in this class reads it.
	 */
	private boolean _bTrustSavedSessionData = false;
	
	/**
	 * Stays empty if the package lookup fails, and then the ver pair is sent with an empty value.
	 */
	private String _strVersionNumber = "";
	
	/**
	 * bLoginIssue is true for any failure. bTryUserNumber is true when the server replied
	 * tryusernumber. strLoginData is the reply text, or a recipe ID in that case.
	 */
	public interface SparkRecipesLoginListener {
	    void ProcessLogin(Boolean bLoginIssue, Boolean bTryUserNumber, String strLoginData);
	}

	public SparkRecipesLogin(Activity activity, View view, SparkRecipesLoginListener listener) {
		super(activity,view);
		_activity = activity;
		_listener = listener;
		_bIgnoreListener = false;
		DoInitializationsForAllConstructors();
	}

	/**
	 * Passing true for bIgnoreListener suppresses the callback, so listener is never called by
	 * onPostExecute.
	 */
	public SparkRecipesLogin(Activity activity, View view, SparkRecipesLoginListener listener, boolean bIgnoreListener) {
		super(activity,view);
		_activity = activity;
		_listener = listener;
		_bIgnoreListener = bIgnoreListener;
		DoInitializationsForAllConstructors();
	}
	
	/**
	 * Saved values are loaded only when all four keys exist. If any key is missing, all four
	 * fields keep their empty or zero defaults, so a partial set is never used.
	 */
	private void DoInitializationsForAllConstructors(){
		SharedPreferences sp = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", 0);
		if(sp.contains("strUserName") && sp.contains("lSessionID") && sp.contains("lSessionKey") && sp.contains("lUserNumber")){
			_strUserName = sp.getString("strUserName", "");
			_lSessionID = sp.getLong("lSessionID", 0);
			_lSessionKey = sp.getLong("lSessionKey", 0);
			_lUserNumber = sp.getLong("lUserNumber", 0);
		}
		try  
		{  
		    PackageInfo pi = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);  
		    _strVersionNumber = pi.versionName;			   
		}  
		catch (Exception ex)  
		{ 
		//For now do nothing
		}		
	}
	
	public void setTrustSavedSessionData(boolean bTrustSessionData){
		_bTrustSavedSessionData = bTrustSessionData;
	}
	
	public boolean getTrustSavedSessionData(){
		return _bTrustSavedSessionData;
	}
	
	public boolean areCredentialsSet(){
		return areKeySessionVariablesSet();
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Parses strSRData, not result. Login succeeds only when the JSON has "error" equal to "none"
	 * plus user_number, session_id and session_key. A missing error key, any other error value, or
	 * any parse or type exception sets the login issue flag. Example:
	 * {"error":"tryusernumber","recipe_id":42} produces ProcessLogin(true, true, "42").
	 */
	@Override
	protected void onPostExecute(String result) {
		boolean bSparkRecipeLoginIssue = false;
		boolean bTryUserNumber = false;
		try{
			Long lJSON_Promoted_Recipe_ID = Long.valueOf(0);
			Long lJSON_Current_Date = Long.valueOf(0);
			Long lJSON_Current_Time = Long.valueOf(0);
			JSONObject jsonReader = new JSONObject(strSRData);
			if(jsonReader.has("error")){
				String strJSONErrorReason = jsonReader.getString("error");
				if(jsonReader.has("user_number") 
						&& jsonReader.has("session_id") 
						&& jsonReader.has("session_key")){
					if(strJSONErrorReason.equals("none")){
						Long lUser_Number = jsonReader.getLong("user_number");
						Long lSession_ID = jsonReader.getLong("session_id");
						Long lSession_Key = jsonReader.getLong("session_key");
						
						String strUserName = "";
						// A reply without username falls back to the current name, so the stored
						// name is never replaced with empty text.
						if(jsonReader.has("username")){
							strUserName = jsonReader.getString("username");
						}else{
							strUserName = _strUserName;
						}
						
						// Only values that differ from those loaded at construction are written.
						// Only the preferences change; this instance's fields keep their old
						// values.
						if(!strUserName.equals(_strUserName) 
								|| 
							!lUser_Number.equals(_lUserNumber)
								||
							!lSession_ID.equals(_lSessionID)
								||
							!lSession_Key.equals(_lSessionKey)){						
							SharedPreferences sp = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", 0);
							SharedPreferences.Editor spEditor = sp.edit();
							if(!strUserName.equals(_strUserName)){
								spEditor.putString("strUserName", strUserName);
							}
					
							if(!lUser_Number.equals(_lUserNumber)){
								spEditor.putLong("lUserNumber", lUser_Number);
							}
						
							if(!lSession_ID.equals(_lSessionID)){
								spEditor.putLong("lSessionID", lSession_ID);
							}
						
							if(!lSession_Key.equals(_lSessionKey)){
								spEditor.putLong("lSessionKey", lSession_Key);
							}
							// commit writes synchronously, so the new values are saved before the
							// listener runs.
							spEditor.commit();
						}
					}else{
						bSparkRecipeLoginIssue = true;
						if(strJSONErrorReason.equals("tryusernumber")){
							bTryUserNumber = true;
							if(jsonReader.has("recipe_id")){
								lJSON_Promoted_Recipe_ID = jsonReader.getLong("recipe_id");
								// The text passed to the listener is replaced with the recipe ID
								// in decimal form.
								strSRData = Long.toString(lJSON_Promoted_Recipe_ID);
							}
							
						}						
					}
				}else{
					// Without all three session fields, any error value, even "none", counts as a
					// login issue; tryusernumber is handled as in the branch above.
					bSparkRecipeLoginIssue = true;
					if(strJSONErrorReason.equals("tryusernumber")){
						bTryUserNumber = true;
						if(jsonReader.has("recipe_id")){
							lJSON_Promoted_Recipe_ID = jsonReader.getLong("recipe_id");
							strSRData = Long.toString(lJSON_Promoted_Recipe_ID);
						}
						
					}					
				}
			}else{
				bSparkRecipeLoginIssue = true;
			}
		}catch(Exception e){
			bSparkRecipeLoginIssue = true;
		}
		if(!_bIgnoreListener){
			_listener.ProcessLogin(bSparkRecipeLoginIssue, bTryUserNumber, strSRData);
		}
	}
	
	private boolean areKeySessionVariablesSet(){
		return !_strUserName.equals("") && !_lSessionID.equals(0L) && !_lSessionKey.equals(0L) && !_lUserNumber.equals(0L);
 	}
	
	/**
	 * Checks the same four conditions as areKeySessionVariablesSet. So the user-number URL also
	 * needs a saved session ID and key, even though it does not send them.
	 */
	public boolean areUserNumberCredentialsSet(){
		return !_strUserName.equals("") && !_lSessionID.equals(0L) && !_lSessionKey.equals(0L) && !_lUserNumber.equals(0L);
		
 	}

	public String GetSparkRecipesUserName(){
		return _strUserName;
	}
	
	public String GetSparkRecipesLogoutURL(){
		return "https://api.cookbook-host.example/iphone_logout.asp?"
								+ GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();
	}
	
	/**
	 * Returns an empty string unless all four credentials are set; an iLoginType other than the
	 * two handled constants gets the login endpoint.
	 */
	public String GetSparkRecipesLoginSessionURL(int iLoginType){
		String strSRLoginURL = "";
		if(areKeySessionVariablesSet()){
			switch(iLoginType){
			case HealthyRecipesUtility.CONSTLOGINLOGIN:
					strSRLoginURL = "https://api.cookbook-host.example/iphone_login.asp?"
										+ GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();
				break;
			case HealthyRecipesUtility.CONSTLOGINFAVORITES:
					strSRLoginURL = "https://api.cookbook-host.example/iphone_favorite_recipes.asp?"
										+ GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();				
				break;
			default:
					strSRLoginURL = "https://api.cookbook-host.example/iphone_login.asp?"
										+ GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();
			}			
		}
			return  strSRLoginURL;
	}
	
	/**
	 * Produces the liUN, liOff, liSK and liSI pairs with no leading ampersand, so callers add
	 * their own separator; returns empty when credentials are incomplete.
	 */
	public String GetSparkRecipesLoginSessionQSElements(){
		String strSRLoginQS = "";
		if(areKeySessionVariablesSet()){
			strSRLoginQS = 
				"liUN=" + HealthyRecipesUtility.GetURLEncodedString(_strUserName)
					+ "&liOff=0"
					+ "&liSK=" + HealthyRecipesUtility.GetURLEncodedString(_lSessionKey.toString())
					+ "&liSI="+ HealthyRecipesUtility.GetURLEncodedString(_lSessionID.toString());
		}
		return strSRLoginQS;
	}
	
	/**
	 * Appends to a URL that is already built, so strSRLoginURL must already contain a query
	 * string.
	 */
	public String GetSparkRecipesDeleteFavoritesQSElements(String strSRLoginURL, String strRecipeID){
		return strSRLoginURL + "&liFID=" 
		+ HealthyRecipesUtility.GetURLEncodedString(strRecipeID) 
		+ "&liType=delete";
	}

	
	public String GetSparkRecipesSaveFavoritesQSElements(String strSRLoginURL, String strRecipeID){
		return strSRLoginURL 
		+ "&liFIS=" + HealthyRecipesUtility.GetURLEncodedString(strRecipeID) 
		+ "&liType=save";
	}	
	
	public String GetSparkRecipesLoginUserNumberURL(int iLoginType){
		String strSRLoginURL = "";
		if(areUserNumberCredentialsSet()){
			switch(iLoginType){
			case HealthyRecipesUtility.CONSTLOGINLOGIN:
					strSRLoginURL = "https://api.cookbook-host.example/iphone_login.asp?"
							+ "liUN=" + HealthyRecipesUtility.GetURLEncodedString(_strUserName) 
							+ "&liUNum=" + HealthyRecipesUtility.GetURLEncodedString(_lUserNumber.toString())						
							+ GetDeviceAPPQSElements()
							;
				break;
			case HealthyRecipesUtility.CONSTLOGINFAVORITES:
					strSRLoginURL = "https://api.cookbook-host.example/iphone_favorite_recipes.asp?"
							+ "liUN=" + HealthyRecipesUtility.GetURLEncodedString(_strUserName)
							+ "&liUNum=" + HealthyRecipesUtility.GetURLEncodedString(_lUserNumber.toString())
							+ GetDeviceAPPQSElements()
							; 
				break;
			default:
					strSRLoginURL = "https://api.cookbook-host.example/iphone_login.asp?"
							+ "liUN=" + HealthyRecipesUtility.GetURLEncodedString(_strUserName) 
							+ "&liUNum=" + HealthyRecipesUtility.GetURLEncodedString(_lUserNumber.toString())
							+ GetDeviceAPPQSElements()
							;
			}
		}	
		return strSRLoginURL;	
	}
	
	/**
	 * Returns empty if either argument is empty; a null argument throws, because equals is called
	 * on it.
	 */
	public String GetSparkRecipesLoginUnamePassURL(String strUserName, String strPassword){
		String strSRLoginData = "";
		if(!strUserName.equals("") && !strPassword.equals("")){
			strSRLoginData = "https://api.cookbook-host.example/iphone_login.asp?"
						+ "liUN=" + HealthyRecipesUtility.GetURLEncodedString(strUserName)
						+ "&liPW=" + HealthyRecipesUtility.GetURLEncodedString(strPassword)
						+ GetDeviceAPPQSElements()
						;
		}
		return strSRLoginData;
	}
	
	public String GetSparkRecipeCookbookURL(int iCookbookID, int iCookbookDataPage){
		String strSparkRecipesURL = 
		"https://api.cookbook-host.example/iphone_cookbook_recipe_list.asp?cookbook=" 
			+ HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iCookbookID))
			;
		// Pages 1 and below are sent without an iPage pair.
		if(iCookbookDataPage>1){
			strSparkRecipesURL += "&iPage=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iCookbookDataPage));
		}
		if(!GetSparkRecipesLoginSessionQSElements().equals("")){
			strSparkRecipesURL += "&" + GetSparkRecipesLoginSessionQSElements();
		}
		strSparkRecipesURL += GetDeviceAPPQSElements();
		return strSparkRecipesURL;
	}
	
	public String GetSparkRecipesRatingsURL(String strRecipeID){
		String strLoginElements = GetSparkRecipesLoginSessionQSElements();
		if(!strLoginElements.equals("")){
			// Separates the login pairs from id; when no credentials are set, id follows the
			// question mark directly.
			strLoginElements += "&";
		}
		return "https://api.cookbook-host.example/recipe-ratings.asp?"
				+ strLoginElements
				+ "id=" + HealthyRecipesUtility.GetURLEncodedString(strRecipeID) 
				+ "&liSVFR=no"
				+ GetDeviceAPPQSElements();
	}	

	public String GetSparkRecipesSynchWithWebsiteURL(String strFavoritesToSave){
		return "https://api.cookbook-host.example/iphone_websitesynch.asp?"
				+ GetSparkRecipesLoginSessionQSElements()
				+ GetDeviceAPPQSElements()
				+ "&isFavs=" + HealthyRecipesUtility.GetURLEncodedString(strFavoritesToSave);
	}

		
	/**
	 * Starts with an ampersand, so it must follow an existing query pair.
	 */
	public String GetDeviceAPPQSElements(){		
		return  "&did=android&src=android&ver=" 
						+ HealthyRecipesUtility.GetURLEncodedString(_strVersionNumber)
						+ "&app_name=recipe";
	}
	
	/**
	 * Removes the four saved keys but leaves this instance's fields untouched. This instance still
	 * reports the old session; only a new instance reads the emptied preferences.
	 */
	public void SparkRecipesLogOut(){
		SharedPreferences sp = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", 0);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.remove("strUserName");
		spEditor.remove("lUserNumber");			
		spEditor.remove("lSessionID");		
		spEditor.remove("lSessionKey");	
		spEditor.commit();
	}
	
}
