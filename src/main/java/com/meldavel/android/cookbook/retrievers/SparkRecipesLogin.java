/*
 * Holds a user's session with the recipe server, builds the request URLs that carry it, and checks
 * the server's JSON login reply once a download finishes. Construction loads a saved user name,
 * session id, session key and user number from the "sparkrecipes" shared preferences, along with
 * the app's version name. The URL builders add the session query elements only when all four of
 * those values are set, and most of them end with the device and app elements. After the download,
 * onPostExecute parses the inherited strSRData, writes any changed credentials back to
 * preferences, and may swap strSRData for a recipe id. It then reports to the listener unless it
 * was told to ignore it, and SparkRecipesLogOut removes the saved keys.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;

import org.json.JSONObject;

/**
 * Relies on the inherited strSRData, the downloaded text that the JSON checks read and sometimes
 * overwrite, and on strDSRDSubDomain, which is put in front of the host in every https URL built
 * here.
 */
public class SparkRecipesLogin extends DownloadSparkRecipeData {
	//We set aside space to store the listener that will notify the app when the log in has occurred.
	
	private SparkRecipesLoginListener _listener;
	/**
	 * When true, onPostExecute still parses the reply and saves credentials but skips the listener
	 * call. Only the four-argument constructor can set it.
	 */
	private boolean _bIgnoreListener;

	/**
	 * The listener gets bLoginIssue true for any failure, including a parse exception.
	 * bTryUserNumber is true only when the reply's error field is "tryusernumber". strSRData is
	 * either the raw reply or the digits of a recipe id.
	 */
	public interface SparkRecipesLoginListener {
        public void ProcessLogin(Boolean bLoginIssue, Boolean bTryUserNumber, String strSRData);
    }
	
	protected String _strUserName=""; //Later set to the user name.
	/**
	 * All four values must differ from their defaults. For example, user name "ann" with session
	 * key 0 gives false, so every session query element comes out empty.
	 */
	private boolean areKeySessionVariablesSet() {
		return !_strUserName.equals("") && !_lSessionID.equals(0L) && !_lSessionKey.equals(0L) && !_lUserNumber.equals(0L);
	}
	
	//_strVersionNumber will later be set to the version name of this app.
	protected String _strVersionNumber="";
	
	//_lSessionID, _lSessionKey, and _lUserNumber will later be set by the user's log in information from the server.
	protected Long _lSessionID=(long)0;
	protected Long _lSessionKey=(long)0;
	protected Long _lUserNumber=(long)0;

	/**
	 * Runs the same four-value test as areKeySessionVariablesSet, even though the user-number URL
	 * it guards sends only the user name and the user number.
	 */
	public boolean areUserNumberCredentialsSet() {
		return !_strUserName.equals("") && !_lSessionID.equals(0L) && !_lSessionKey.equals(0L) && !_lUserNumber.equals(0L);
	}
	
	protected Activity _activity;
	
	/**
	 * Only this setter and getter touch the flag in this class; nothing here changes behaviour
	 * based on it.
	 */
	protected boolean _bTrustSavedSessionData=false;
	
	public void setTrustSavedSessionData(boolean bTrustSessionData) { //_bTrustSavedSessionData  defaults to false if you don't use this command.
		_bTrustSavedSessionData=bTrustSessionData;
	}
	
	public boolean getTrustSavedSessionData() { //_bTrustSavedSessionData  defaults to false if you don't use this command.
		return _bTrustSavedSessionData;
	}
	
	public boolean areCredentialsSet() {
		return areKeySessionVariablesSet();
	} //End area credentials set.
	
	/**
	 * Both constructors store the activity before DoInitializationsForAllConstructors runs,
	 * because that method reads preferences and package info through _activity.
	 */
	public SparkRecipesLogin(Activity activity, View progressSpinnerView, SparkRecipesLoginListener listener) { //The function SparkRecipesLoginListener.ProcessLogin is called once the JSON data has been downloaded.
		super(activity, progressSpinnerView);
		
		 _activity=activity;
		  
		_listener=listener;
		
		_bIgnoreListener=false;
		  
		DoInitializationsForAllConstructors();
		
	} //End constructor.
	
	/**
	 * Same as the three-argument constructor, but the caller chooses whether the listener is
	 * skipped.
	 */
	public SparkRecipesLogin(Activity activity, View rootView, SparkRecipesLoginListener listener, boolean bIgnoreListener) {
		super(activity, rootView);
		
		 _activity=activity;
		  
		_listener=listener;
		
		_bIgnoreListener=bIgnoreListener;
		  
		DoInitializationsForAllConstructors();
		
	} //End constructor.
	
	/**
	 * Loads the saved session and the app version name into the fields used by every URL builder.
	 */
	private void DoInitializationsForAllConstructors() {
		SharedPreferences sharedPrefs = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", 0);
		
		// Credentials are loaded only when all four keys exist. A partial set, such as a user name
		// with no session key, leaves every field at its empty or zero default.
		if (sharedPrefs.contains("strUserName") && sharedPrefs.contains("lSessionID") && sharedPrefs.contains("lSessionKey") && sharedPrefs.contains("lUserNumber")) {
			                                                                      ///If we have already saved this to the preferences file.
			_strUserName=sharedPrefs.getString("strUserName", ""); //Save it for the session.
			
			_lSessionID=sharedPrefs.getLong("lSessionID", 0); //Save it for the session.
			
			_lSessionKey=sharedPrefs.getLong("lSessionKey", 0); //Save it for the session.
			
			_lUserNumber=sharedPrefs.getLong("lUserNumber", 0); //Save it for the session.
		}
		
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			// If the lookup throws, _strVersionNumber stays "", so the URLs carry an empty ver=
			// value.
			_strVersionNumber = pInfo.versionName;
		} catch (Exception e) {
			//We continue with _strVersionNumber=""
		}
	}
	
    
	/**
	 * Replaces the superclass's pre-execute step with no work at all.
	 */
	@Override
    protected void onPreExecute() {
    	//We do nothing here.
    } //End onPreExecute
	
	protected long GetSRUserNumber() {
		return _lUserNumber;
	}
	
	/**
	 * Returns true when the reply lacks an "error" key, lacks any of the three credential keys,
	 * has an error other than "none", or fails to parse. On success it saves changed credentials,
	 * as onPostExecute does. It neither calls the listener nor reports a try-user-number flag,
	 * though it may still overwrite strSRData with a recipe id.
	 */
	protected boolean IsSRUserNotValid() {
		boolean bSparkRecipeLoginIssue;
		try {
			bSparkRecipeLoginIssue=false;
			Long lUser_Number = (long) 0;
			Long lSession_ID = (long) 0;
			Long lSession_Key = (long) 0;
			String strUserName;
			String strJSONErrorReason;
			
			// A null or malformed strSRData makes this constructor throw. The outer catch turns
			// that into a result of true.
			JSONObject jsonReader = new JSONObject(strSRData);
			if (jsonReader.has("error")) { //If the JSON data stored the error keyword.
				strJSONErrorReason=jsonReader.getString("error");
			} else { //The JSON data is not valid.
				bSparkRecipeLoginIssue=true;
				return bSparkRecipeLoginIssue;
			}
			// Credentials are read only when all three keys are present and error is "none". A
			// reply with error "none" but no session_key still counts as a login issue.
			if (jsonReader.has("user_number") && jsonReader.has("session_id") && jsonReader.has("session_key")) {
				if (strJSONErrorReason.equals("none")) {
					//Only do the following if we actually have user credentials.
					lUser_Number=jsonReader.getLong("user_number");
					
					lSession_ID=jsonReader.getLong("session_id");
					lSession_Key=jsonReader.getLong("session_key");
					if (jsonReader.has("username")) { //Upgrade to the new user name.
						strUserName=jsonReader.getString("username");
					} else {
						strUserName=_strUserName;
					}
					// Compares against the values loaded at construction, and only differing keys
					// are put. For example, a reply with the same ids and key but a new username
					// writes only strUserName.
					if (!strUserName.equals(_strUserName) || !lUser_Number.equals(_lUserNumber) || !lSession_ID.equals(_lSessionID) ||
					    !lSession_Key.equals(_lSessionKey)) {
						//Only save to the preferences file if the session data is different from our current user name/user number/session id/session key.
						SharedPreferences sharedPrefs = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", 0);
						SharedPreferences.Editor prefEditor = sharedPrefs.edit();
						if (!strUserName.equals(_strUserName)) {
							prefEditor.putString("strUserName", strUserName);
						}
						if (!lUser_Number.equals(_lUserNumber)) {
							prefEditor.putLong("lUserNumber", lUser_Number);
						}
						if (!lSession_ID.equals(_lSessionID)) {
							prefEditor.putLong("lSessionID", lSession_ID);
						}
						if (!lSession_Key.equals(_lSessionKey)) {
							prefEditor.putLong("lSessionKey", lSession_Key);
						}
                        // commit writes synchronously and returns a success flag, which is not
                        // checked here.
                        prefEditor.commit();	// Save the preferences
					}
				} else { //Assume the user is not validated since the data did not come back right.
					try {
						bSparkRecipeLoginIssue=true;
						// On "tryusernumber", a numeric recipe_id replaces strSRData. For example,
						// recipe_id 512 makes strSRData "512".
						if (strJSONErrorReason.equals("tryusernumber")) {
							if (jsonReader.has("recipe_id")) {
								strSRData=Long.toString(jsonReader.getLong("recipe_id"));
							}
						}
					} catch (Exception b) {
						//Do nothing. bSparkRecipeLoginIssue is already true
					}
				}
			} else { //Assume the user is not validated since the data did not come back right.
				bSparkRecipeLoginIssue=true;
				// This getLong is outside any inner try, so a non-numeric recipe_id goes to the
				// outer catch; the result stays true either way.
				if (strJSONErrorReason.equals("tryusernumber") && jsonReader.has("recipe_id")) {
					strSRData=Long.toString(jsonReader.getLong("recipe_id"));
				}
			}
			
		
		} catch (Exception jsonError) {
			bSparkRecipeLoginIssue=true;
		}
		return bSparkRecipeLoginIssue;
	} //End IsSRUserNotValid

    /**
     * Ignores the result parameter and parses the inherited strSRData instead. Errors are folded
     * into bSparkRecipeLoginIssue, so the listener call below is still reached.
     */
    @Override
    protected void onPostExecute(String result) {
    	// Both flags start false, so a reply with error "none" and all three credential keys
    	// reaches the listener as (false, false, raw JSON).
    	boolean bSparkRecipeLoginIssue=false;
    	boolean bTryUserNumber=false;
    	try {
    			Long lUser_Number = (long) 0;
    			Long lSession_ID = (long) 0;
    			Long lSession_Key = (long) 0;
    			String strUserName;
    			String strJSONErrorReason;
    			
    			JSONObject jsonReader = new JSONObject(strSRData);
    			//From the function doInBackground
    			if (jsonReader.has("error")) { //If the JSON data stored the error keyword.
    				strJSONErrorReason=jsonReader.getString("error");
    				// The branches mirror IsSRUserNotValid, with the addition of the
    				// bTryUserNumber flag.
    				if (jsonReader.has("user_number") && jsonReader.has("session_id") && jsonReader.has("session_key")) {
    					if (strJSONErrorReason.equals("none")) {
    						//Only do the following if we actually have user credentials.
    						lUser_Number=jsonReader.getLong("user_number");
    						
    						lSession_ID=jsonReader.getLong("session_id");
    						lSession_Key=jsonReader.getLong("session_key");
    						if (jsonReader.has("username")) { //Upgrade to the new user name.
    							strUserName=jsonReader.getString("username");
    						} else {
    							strUserName=_strUserName;
    						}
    						if (!strUserName.equals(_strUserName) || !lUser_Number.equals(_lUserNumber) || !lSession_ID.equals(_lSessionID) ||
    						    !lSession_Key.equals(_lSessionKey)) {
    							//Only save to the preferences file if the session data is different from our current user name/user number/session id/session key.
    							SharedPreferences sharedPrefs = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", 0);
    							SharedPreferences.Editor prefEditor = sharedPrefs.edit();
    							if (!strUserName.equals(_strUserName)) {
    								prefEditor.putString("strUserName", strUserName);
    							}
    							if (!lUser_Number.equals(_lUserNumber)) {
    								prefEditor.putLong("lUserNumber", lUser_Number);
    							}
    							if (!lSession_ID.equals(_lSessionID)) {
    								prefEditor.putLong("lSessionID", lSession_ID);
    							}
    							if (!lSession_Key.equals(_lSessionKey)) {
    								prefEditor.putLong("lSessionKey", lSession_Key);
    							}
    	                        prefEditor.commit();	// Save the preferences
    						}
    					} else { //Assume the user is not validated since the data did not come back right.
    						try {
    							bSparkRecipeLoginIssue=true;
    							if (strJSONErrorReason.equals("tryusernumber")) {
    								// The flag is set before recipe_id is checked. Without a
    								// recipe_id, the listener gets true for the flag with
    								// strSRData still holding the raw JSON.
    								bTryUserNumber=true;
    								if (jsonReader.has("recipe_id")) {
    									// Overwrites the shared strSRData, so later readers of
    									// that field see a recipe id such as "512" rather than the
    									// reply.
    									strSRData=Long.toString(jsonReader.getLong("recipe_id"));
    								}
    							}
    						} catch (Exception b) {
    							//Do nothing. bSparkRecipeLoginIssue is already true
    						}
    					}
    				} else { //Assume the user is not validated since the data did not come back right.
    					bSparkRecipeLoginIssue=true;
    					if (strJSONErrorReason.equals("tryusernumber")) {
    						bTryUserNumber=true;
    						if (jsonReader.has("recipe_id")) {
    							// If recipe_id is not numeric, getLong throws into the outer catch
    							// after bTryUserNumber was already set to true, so both flags
    							// reach the listener as true.
    							strSRData=Long.toString(jsonReader.getLong("recipe_id"));
    						}
    					}
    				}
    			} else { //The JSON data is not valid.
    				bSparkRecipeLoginIssue=true;
    			}
    			
    		
    		} catch (Exception jsonError) {
    			// Any exception here marks a login issue but leaves bTryUserNumber as it was when
    			// the throw happened.
    			bSparkRecipeLoginIssue=true;
    		}

    	// Exceptions thrown by the listener are swallowed so they cannot escape onPostExecute.
    	try {
    		if (!_bIgnoreListener)
    		{
    			if (_listener != null)
    			{
    				_listener.ProcessLogin(bSparkRecipeLoginIssue, bTryUserNumber, strSRData);
    			}
    		}
    	} catch (Exception listenerError) {
    		//Errors from the listener are ignored.
    	}
    	
    } //End onPostExecute

	////This set of functions is to create server url queries.
	public String GetSparkRecipesAddIngredientURL(long lNutritionID) {
 		// Server URL builders follow one pattern: page path, then session elements right after
 		// "?", then request parameters, then the device and app elements. When no session is set
 		// the session part is "", so the query starts with the next "&" parameter.
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_search_recipe_ingredient_amounts.asp?" + this.GetSparkRecipesLoginSessionQSElements() + "&lNutritionID=" + lNutritionID + GetDeviceAPPQSElements();
 	}
	
	public String GetSparkRecipesFavoriteIngredientsURL() {
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_favorite_foods.asp?" + this.GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();
	}
	
	public String GetSparkRecipesNewFoodURL(String strNewFoodQSParms) {
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_add_new_food.asp?" + this.GetSparkRecipesLoginSessionQSElements() + strNewFoodQSParms + GetDeviceAPPQSElements();
	}
	
	public String GetSearchIngredientsURL(String strSearchIngredient) {
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_search_recipe_ingredient.asp?" + this.GetSparkRecipesLoginSessionQSElements()
 				+
 				"&txtSearch=" + HealthyRecipesUtility.GetURLEncodedString(strSearchIngredient) +
 				GetDeviceAPPQSElements();
	}
	
	public String GetRecipeToEditInfoURL(long lRecipeID) {
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_get_recipe_to_edit_info.asp?" + this.GetSparkRecipesLoginSessionQSElements()
 				+
 				"&lRecipeID=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID)) +
 				GetDeviceAPPQSElements();
	}
	
	public String GetRecipePhotosURL(long lRecipeID) {
 		// The read-only photo request sends no session elements and sets strEditing=NO. Its
 		// editing twin below adds the session and strEditing=YES.
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_get_recipe_photos.asp?lRecipeID=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID))
 				+
 				"&strEditing=NO" + 
 				GetDeviceAPPQSElements();
	}
	
	public String GetRecipePhotosURLEditing(long lRecipeID) {
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_get_recipe_photos.asp?" + this.GetSparkRecipesLoginSessionQSElements()
 				+
 				"&lRecipeID=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID)) +
 				"&strEditing=YES" + 
 				GetDeviceAPPQSElements();
	}
	
	public String GetRecipePhotosUploadURL() {
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_upload_recipe_photo.asp?" + this.GetSparkRecipesLoginSessionQSElements()
 				+
 				GetDeviceAPPQSElements();
	}
	
	public String GetRecipeEditPhotoURL(long lRecipeID, long lPhotoID, String strEditType) {
 		// Each id is turned into a string and URL-encoded. strEditType is passed through as
 		// photo_action with no check on its value here.
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_edit_photo.asp?" + this.GetSparkRecipesLoginSessionQSElements()
 				+
 				"&recipe_id=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID)) +
 				"&photo_id=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lPhotoID)) + 
 				"&photo_action=" + HealthyRecipesUtility.GetURLEncodedString(strEditType) +
 				GetDeviceAPPQSElements();
	}
	
	public String GetReportRecipePhotoURL(long lRecipeID, long lPhotoID) {
 		// Both report builders use the same page with fixed report_reason and report_type values;
 		// only photo_id or review_id sets them apart.
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_report_recipe.asp?" + this.GetSparkRecipesLoginSessionQSElements()
 				+
 				"&recipe_id=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID)) +
 				"&photo_id=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lPhotoID)) + 
 				"&report_reason=inappropriate&report_type=photo" +
 				GetDeviceAPPQSElements();
	}
	
	public String GetReportRecipeReviewURL(long lRecipeID, long lReviewID) {
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_report_recipe.asp?" + this.GetSparkRecipesLoginSessionQSElements()
 				+
 				"&recipe_id=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID)) +
 				"&review_id=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lReviewID)) + 
 				"&report_reason=inappropriate&report_type=review" +
 				GetDeviceAPPQSElements();
	}
	
	public String GetSaveRecipeURL(String strFileUploaded) {
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_save_recipe.asp?" + this.GetSparkRecipesLoginSessionQSElements()
 				+
 				"&strFileUploaded=" + HealthyRecipesUtility.GetURLEncodedString(strFileUploaded) +
 				GetDeviceAPPQSElements();
	}
	
	public String GetFacebookLoginURL(String strFBUID) {
 		// Sends only the Facebook id and device elements, with no session, so it works before any
 		// credentials are stored.
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_login_fb.asp?fbuid=" + HealthyRecipesUtility.GetURLEncodedString(strFBUID) +
 				GetDeviceAPPQSElements();
 	}
	
	public String GetFacebookCreateAccountURL(String strFBUID, String strFBName, String strFBEmail, String strFBGender,
			                                  String strFBBirthday) {
 		// Each Facebook profile field is URL-encoded separately, so spaces or "&" in a name cannot
 		// break the query.
 		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_create_account_simple.asp" +
 		    	"?fbuid="   + HealthyRecipesUtility.GetURLEncodedString(strFBUID) +
 		    	"&fbName="  + HealthyRecipesUtility.GetURLEncodedString(strFBName) +
 		    	"&fbEmail=" + HealthyRecipesUtility.GetURLEncodedString(strFBEmail) +
 		    	"&fbGender=" + HealthyRecipesUtility.GetURLEncodedString(strFBGender) +
 		    	"&fbBirthday=" + HealthyRecipesUtility.GetURLEncodedString(strFBBirthday) +
 		    	GetDeviceAPPQSElements();
 	}
	
	/**
	 * Produces "liUN=<name>&liOff=0&liSK=<key>&liSI=<id>" with liOff fixed at 0 and no user
	 * number. It returns "" unless all four values are set, and every caller relies on that empty
	 * string.
	 */
	public String GetSparkRecipesLoginSessionQSElements() {
		if (this.areKeySessionVariablesSet()) {
 		   return "liUN=" + HealthyRecipesUtility.GetURLEncodedString(_strUserName) + "&liOff=0&liSK=" + HealthyRecipesUtility.GetURLEncodedString(_lSessionKey.toString()) + "&liSI=" + HealthyRecipesUtility.GetURLEncodedString(_lSessionID.toString());
		}
		return "";
	}
	
	//iLoginType 1 requests the favorite recipes; any other value requests a plain log in.
	public String GetSparkRecipesLoginSessionURL(int iLoginType) {
		// Returns "" when the session is not set. Any iLoginType that matches neither constant
		// builds the same login URL as CONSTLOGINLOGIN.
		String strLoginURL;
		if (this.areKeySessionVariablesSet()) {
			switch (iLoginType) {
				case HealthyRecipesUtility.CONSTLOGINLOGIN:
					strLoginURL="https://" + strDSRDSubDomain + ".cookhub.example/iphone_login.asp?" + this.GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();
					break;
				case HealthyRecipesUtility.CONSTLOGINFAVORITES:
					strLoginURL="https://" + strDSRDSubDomain + ".cookhub.example/iphone_favorite_recipes.asp?" + this.GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();
					break;
				default:
					strLoginURL="https://" + strDSRDSubDomain + ".cookhub.example/iphone_login.asp?" + this.GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();
					break;
			}
		} else {
			strLoginURL="";
		}
		return strLoginURL;
	}
	
	/**
	 * Appends to whatever URL it is given, including "", so the caller must pass a full login URL
	 * first.
	 */
	public String GetSparkRecipesDeleteFavoritesQSElements(String strSRLoginURL, String strRecipeID) {
		return strSRLoginURL + "&liFID=" + HealthyRecipesUtility.GetURLEncodedString(strRecipeID) + "&liType=delete";
	}
	
	public String GetSparkRecipesSaveFavoritesQSElements(String strSRLoginURL, String strRecipeID) {
		return strSRLoginURL + "&liFIS=" + HealthyRecipesUtility.GetURLEncodedString(strRecipeID) + "&liType=save";
	}
	
	//iLoginType 1 requests the favorite recipes; any other value requests a plain log in.
	public String GetSparkRecipesLoginUserNumberURL(int iLoginType) {
		// Sends the user name and user number instead of the session key and id. It returns ""
		// unless all four stored values are set.
		String strLoginURL;
		if (this.areUserNumberCredentialsSet()) {
			switch (iLoginType) {
				case HealthyRecipesUtility.CONSTLOGINLOGIN:
					strLoginURL="https://" + strDSRDSubDomain + ".cookhub.example/iphone_login.asp?liUN=" + HealthyRecipesUtility.GetURLEncodedString(_strUserName)
						+ "&liUNum=" + HealthyRecipesUtility.GetURLEncodedString(_lUserNumber.toString()) + GetDeviceAPPQSElements();
					break;
				case HealthyRecipesUtility.CONSTLOGINFAVORITES:
					strLoginURL="https://" + strDSRDSubDomain + ".cookhub.example/iphone_favorite_recipes.asp?liUN=" + HealthyRecipesUtility.GetURLEncodedString(_strUserName)
						+ "&liUNum=" + HealthyRecipesUtility.GetURLEncodedString(_lUserNumber.toString()) + GetDeviceAPPQSElements();
					break;
				default:
					strLoginURL="https://" + strDSRDSubDomain + ".cookhub.example/iphone_login.asp?liUN=" + HealthyRecipesUtility.GetURLEncodedString(_strUserName)
						+ "&liUNum=" + HealthyRecipesUtility.GetURLEncodedString(_lUserNumber.toString()) + GetDeviceAPPQSElements();
					break;
			}
		} else {
			strLoginURL="";
		}
		return strLoginURL;
	}
	
	public String GetSparkRecipesLoginUnamePassURL(String strUserName, String strPassword) {
		// Both values must be non-empty, or "" is returned. A null argument throws
		// NullPointerException from equals.
		return !strUserName.equals("") && !strPassword.equals("") ?
			   "https://" + strDSRDSubDomain + ".cookhub.example/iphone_login.asp?liUN=" + HealthyRecipesUtility.GetURLEncodedString(strUserName) + "&liPW=" + HealthyRecipesUtility.GetURLEncodedString(strPassword) +
	    GetDeviceAPPQSElements()
	       : "";
	}
	
	//// The purpose of this one is to connect the user's FB credentials to the server.
	public String GetSparkRecipesLoginUnamePassURLConnectFacebook(String strUserName, String strPassword, String strFBUID) {
		// Only the user name and password are checked; an empty strFBUID still yields a URL with
		// an empty fbuid value.
		return !strUserName.equals("") && !strPassword.equals("") ?
				   "https://" + strDSRDSubDomain + ".cookhub.example/iphone_login.asp?liUN=" + HealthyRecipesUtility.GetURLEncodedString(strUserName) + "&liPW=" + HealthyRecipesUtility.GetURLEncodedString(strPassword)
				   + "&fbuid=" + HealthyRecipesUtility.GetURLEncodedString(strFBUID)
		    		+ GetDeviceAPPQSElements()
		       : "";
	}
	
	public String GetSparkRecipesLogoutURL() {
	    // Called with no session set, this still builds a URL with no session elements.
	    return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_logout.asp?" + this.GetSparkRecipesLoginSessionQSElements() + GetDeviceAPPQSElements();
	}
	
	public String GetSparkRecipeCookbookURL(long lCookbookID, int iCookbookDataPage) {
		String strSparkRecipesURL = "https://" + strDSRDSubDomain + ".cookhub.example/iphone_cookbook_recipe_list.asp?cookbook=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lCookbookID));
		// The page goes on only above 1. Page 1 or 0 adds nothing, while page 3 adds "&iPage=3".
		if (iCookbookDataPage>1) {
			strSparkRecipesURL=strSparkRecipesURL + "&iPage=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iCookbookDataPage));
		}
		// Session elements follow an "&" here because the cookbook parameter comes first.
		if (!this.GetSparkRecipesLoginSessionQSElements().equals("")) {
			strSparkRecipesURL=strSparkRecipesURL + "&" + this.GetSparkRecipesLoginSessionQSElements();
		}
		strSparkRecipesURL=strSparkRecipesURL + GetDeviceAPPQSElements();
		return strSparkRecipesURL;
	}
	
	public String GetSparkRecipesReviewsURL(long lRecipeID, int iPage) {
		String strLoginElements=this.GetSparkRecipesLoginSessionQSElements();
		// The "&" is added only with a session, so logged-out requests begin directly with
		// lRecipeID.
		if (!strLoginElements.equals("")) {
			strLoginElements=strLoginElements + "&";
		}
        return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_recipe_reviews.asp?" + strLoginElements +
								  "lRecipeID=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID)) + "&iPage=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iPage))
								  + GetDeviceAPPQSElements();

	}
	
	public String GetSparkRecipesReviewWasHelpfulURL(long lReviewID, String strHelpful) {
		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_save_recipe_review_was_helpful.asp?" + this.GetSparkRecipesLoginSessionQSElements() + "&lReviewID=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lReviewID)) + "&strHelpful=" + HealthyRecipesUtility.GetURLEncodedString(strHelpful) + GetDeviceAPPQSElements();
	} //end function.
	
	public String GetSparkRecipesResetHelpfulURL(long lReviewID) {
		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_save_recipe_review_was_helpful.asp?" + this.GetSparkRecipesLoginSessionQSElements() + "&lReviewID=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lReviewID)) + "&strReset=" + HealthyRecipesUtility.GetURLEncodedString("yes") + GetDeviceAPPQSElements();
	} //end function.
	
	public String GetSparkRecipesSaveReviewURL(long lRecipeID, int iRating, String strReview) {
		return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_save_recipe_rating_json.asp?" + this.GetSparkRecipesLoginSessionQSElements() + "&lRecipeID=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lRecipeID)) + "&iRating=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iRating)) + "&strReview=" + HealthyRecipesUtility.GetURLEncodedString(strReview) + GetDeviceAPPQSElements();
	} //end function.
	
	public String GetIphoneDetailsURL(String strRecipeID, String strVersionNumber) {
		String strLoginElements=this.GetSparkRecipesLoginSessionQSElements();
		if (!strLoginElements.equals("")) {
			strLoginElements=strLoginElements + "&";
		}
		// Writes its own device elements using the strVersionNumber argument rather than
		// _strVersionNumber. Those elements sit in the middle of the query, not at the end.
		return    "https://" + strDSRDSubDomain + ".cookhub.example/iphone_recipe_details.asp?" + strLoginElements + "lrecipeID="
			       + 
			     HealthyRecipesUtility.GetURLEncodedString(strRecipeID) + "&showadcode=1&did=android&src=android"
                + 
                "&ver=" + HealthyRecipesUtility.GetURLEncodedString(strVersionNumber) + "&app_name=recipe";
	} //End GetIphoneDetailsURL
	
	public String GetSparkRecipesSynchWithWebsiteURL(String strFavoritesToSave) {
        // The device elements come before isFavs here, unlike most builders, which end with them.
        return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_websitesynch.asp?" + this.GetSparkRecipesLoginSessionQSElements() + this.GetDeviceAPPQSElements() + "&isFavs=" + HealthyRecipesUtility.GetURLEncodedString(strFavoritesToSave); 
	}
	
	public String GetSparkRecipesLiveRampURL(String strGAID) {
		// Uses plain http and the www host rather than strDSRDSubDomain. The version is prefixed
		// with the literal "4-", so version "2.1" gives v=4-2.1, and un is 0 when no user number
		// is loaded.
		return "http://www.cookhub.example/iphone/liveramp.asp?v=4-" + HealthyRecipesUtility.GetURLEncodedString(_strVersionNumber) + "&un="
		+ 
		HealthyRecipesUtility.GetURLEncodedString(_lUserNumber.toString()) + "&idfa=" +
		HealthyRecipesUtility.GetURLEncodedString(strGAID)
		+ this.GetDeviceAPPQSElements();
	}
	
	public String GetDeviceAPPQSElements() {
		// Starts with "&", so it can only follow another parameter. With no version name it yields
		// "ver=&app_name=recipe".
		return "&did=android&src=android&ver=" + HealthyRecipesUtility.GetURLEncodedString(_strVersionNumber) + "&app_name=recipe";
	}
	
	/**
	 * Removes only the four saved keys. This instance keeps its in-memory credentials, so
	 * areCredentialsSet still returns true on it until a new instance is constructed.
	 */
	public void SparkRecipesLogOut() { //User is being logged out.
        SharedPreferences sharedPrefs = _activity.getApplicationContext().getSharedPreferences("sparkrecipes", 0);
        SharedPreferences.Editor prefEditor = sharedPrefs.edit();
		prefEditor.remove("strUserName");
		prefEditor.remove("lUserNumber");
		prefEditor.remove("lSessionID");
		prefEditor.remove("lSessionKey");
		prefEditor.commit();
	}
	
	public long GetUserNumber() {
        return _lUserNumber;
	}
	
	public String GetSparkRecipesMainScreenDataURL(int iMainScreenPage) {
		String strLoginElements=this.GetSparkRecipesLoginSessionQSElements();
		// "lg=no" stands in for missing session elements so the query still has a first parameter.
		// A logged-out call for page 2 gives "?lg=no&did=android...&iPage=2".
		if (strLoginElements.equals("")) {
			strLoginElements="lg=no";
		}
        return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_start_screen_data.asp?" + strLoginElements + this.GetDeviceAPPQSElements() + "&iPage=" + HealthyRecipesUtility.GetURLEncodedString(Integer.toString(iMainScreenPage));
	} //End the function
	
	public String GetSparkRecipesCuratedDataURL(long lCuratedID) {
		String strLoginElements=this.GetSparkRecipesLoginSessionQSElements();
		if (strLoginElements.equals("")) {
			strLoginElements="lg=no";
		}
        return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_curated_json.asp?" + strLoginElements + 
                "&curated=" + Long.toString(lCuratedID) +
                this.GetDeviceAPPQSElements();
	} //End the function
	
	public String GetSparkRecipesCuratedDataSeasonalURL() {
		String strLoginElements=this.GetSparkRecipesLoginSessionQSElements();
		if (strLoginElements.equals("")) {
			strLoginElements="lg=no";
		}
        return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_curated_json.asp?" + strLoginElements + 
                "&curated=seasonal" +
                this.GetDeviceAPPQSElements();
	} //End the function

	public String GetSparkRecipesBrowseSubcategoryURL(String strSubCategory) {
		String strLoginElements=this.GetSparkRecipesLoginSessionQSElements();
		if (strLoginElements.equals("")) {
			strLoginElements="lg=no";
		}
        return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_browse_subcategory.asp?" + strLoginElements + 
                "&subcategory=" + HealthyRecipesUtility.GetURLEncodedString(strSubCategory) +
                this.GetDeviceAPPQSElements();
	} //End the function
	
	public String GetSparkRecipeChefRecipesURL(long lChefID) {
		String strLoginElements=this.GetSparkRecipesLoginSessionQSElements();
		if (strLoginElements.equals("")) {
			strLoginElements="lg=no";
		}
        return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_chef_recipes.asp?" + strLoginElements + 
                "&chef_id=" + HealthyRecipesUtility.GetURLEncodedString(Long.toString(lChefID)) +
                this.GetDeviceAPPQSElements();
	} //End the function
	
	public String GetSparkRecipesAdZonesURL() {
		String strLoginElements=this.GetSparkRecipesLoginSessionQSElements();
		if (strLoginElements.equals("")) {
			strLoginElements="lg=no";
		}
        // Sends no request parameters of its own, only the session or "lg=no" marker and the
        // device elements.
        return "https://" + strDSRDSubDomain + ".cookhub.example/iphone_ad_zones.asp?" + strLoginElements + 
                this.GetDeviceAPPQSElements();
	} //End the function
} //End the class
