package com.meldavel.android.cookbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

/**
 * Hosts RegisterFragment in R.id.container. It receives the date picker result and forwards it to
 * the fragment, and it receives the login callback once an account is created.
 */
public class RegisterActivity extends SparkRecipesBaseActivity implements DatePickerDialog.OnDateSetListener, UserLoggedInListener {
	
	public static class DatePickerFragment extends DialogFragment {

	   @Override
	   public Dialog onCreateDialog(Bundle savedInstanceState) {
	           // Use the current date as the default date in the picker
	           final Calendar c = Calendar.getInstance();
	           //to present the age of 18 by default
	           int year = c.get(Calendar.YEAR);
	           // The picker opens on today's month and day, 18 years earlier.
	           year = year - 18;
	           // Calendar.MONTH is zero-based, and DatePickerDialog takes it as is. onDateSet adds
	           // 1 before the value is stored.
	           int month = c.get(Calendar.MONTH);
	           int day = c.get(Calendar.DAY_OF_MONTH);

	           // Create a new instance of DatePickerDialog and return it
	           return new DatePickerDialog(getActivity(), (RegisterActivity) getActivity(), year, month, day);
	   }
	  
	}
	/**
	 * Validates the registration form and submits it through SparkRecipesCreateAccount. The result
	 * comes back through ProcessLogin.
	 */
	public static class RegisterFragment extends Fragment implements SparkRecipesCreateAccount.SparkRecipesCreateAccountListener {
		private UserLoggedInListener _listener;
		ProgressDialog _progress;
		/**
		 * All three stay 0 until a date is picked. The month is stored 1-based. DoCreateAccount
		 * sends an empty birthdate while any of them is still 0.
		 */
		private int _birth_year=0;
		private int _birth_month=0;
		private int _birth_day=0;
		private View _rootView;
		
		public RegisterFragment(){
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try {
				// The host activity is expected to implement UserLoggedInListener. ProcessLogin
				// calls it through _listener after a successful account creation.
				_listener = (UserLoggedInListener) activity;
			} catch (ClassCastException e) {
			}

		}
		
		
		/**
		 * An empty server message gets a generic alert. iErrorField codes 1 to 7 scroll to the
		 * matching input. Code 0 or an unmapped code leaves the scroll position unchanged.
		 */
		public void ProcessLogin(boolean bSparkRecipeCreateAccountError, String strReturnData, String strErrorMessage, int iErrorField){
			if (bSparkRecipeCreateAccountError){
				if (strErrorMessage.equals("")){
					DoErrorMessageAlert("There was a problem creating your account.  Please try again.", "Account Creation Error");					
				} else {
					DoErrorMessageAlert(strErrorMessage, "Input Error");
				}
				if (iErrorField > 0 && getXMLInputID(iErrorField) > -1){
					ScrollToInput(getXMLInputID(iErrorField));
				}
			} else {
				// Hands the fragment's root view to the activity, which moves on to the main
				// screen.
				_listener.UserLoggedIn(_rootView);
			}
		}		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.fragment_register, container, false);
			
			//intialize the footer
			SetupFooter(rootView, R.id.searchbrowse);
				
			//Set up click event for the terms and conditions link
			//the link starts at the terms link text - the hardcoded 1 is to take out the ending period
			SpannableString ss = new SpannableString(getResources().getString(R.string.terms_message));
			  ClickableSpan clickableSpan = new ClickableSpan() {

			    @Override
			    public void onClick(View v) {
			 	   DoTerms(v);
			    }

			  };
			  
			  // The span runs from the first "MeldaVel" up to, but not including, the last
			  // character, so the trailing period is not clickable. The string resource must
			  // contain "MeldaVel"; otherwise indexOf returns -1 and setSpan throws.
			  ss.setSpan(clickableSpan, ss.toString().indexOf("MeldaVel"), ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  TextView tvTerms = (TextView) rootView.findViewById(R.id.terms_messageid);
			  tvTerms.setText(ss);
			  // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
			  tvTerms.setMovementMethod(LinkMovementMethod.getInstance());			
			  
			//Click event for the button
			//using a shorter version of the click listener since the activity isn't the thing implementing the listener
			Button btnCreate= (Button) rootView.findViewById(R.id.create_account); 
			
			//button click event
			btnCreate.setOnClickListener(new View.OnClickListener(){
				public void onClick(View c){
					//do the account creation on a button press
					DoCreateAccount(c);
				}			
			});  
			// Kept so that validation, ScrollToInput and SetBirthDate can look up views after
			// creation.
			_rootView = rootView;
			return rootView;
		}
		

	
		@Override
		public void onDestroyView() {
			
			// Dismisses the terms progress dialog when the view goes away, so it does not stay
			// attached to a window that no longer exists.
			if (_progress != null){
				if (_progress.isShowing()){
					_progress.dismiss();
				}
			}
			super.onDestroyView();
		}



		/**
		 * Takes a layout id (lledit_*), not the id of the edit box inside it. Does nothing if
		 * either view is missing.
		 */
		private void ScrollToInput(int iInputID){
			if (_rootView.findViewById(R.id.rspScroll) != null && _rootView.findViewById(iInputID) != null){
				ScrollView sv = ((ScrollView) _rootView.findViewById(R.id.rspScroll));
				// scroll a few pixels above the input so it isn't placed below the top of the scrollview
				sv.scrollTo(0, (int) (_rootView.findViewById(iInputID).getY() - 5));
				
				//place the cursor in the text box
				int iEditBoxXMLID = GetXMLEditBoxID(iInputID);
				// The birthdate layout has no edit box mapping and gets 0, so nothing takes focus.
				if (iEditBoxXMLID > 0){
					EditText et = (EditText) _rootView.findViewById(iEditBoxXMLID);
					et.requestFocus();
				}
			}
			
		}
		//maps the error field code (1 email, 2 username, 3 password, 4 birthdate,
		//5 feet, 6 inches, 7 weight) to its input layout, -1 if unknown
		private int getXMLInputID(int iInputType){
			// Any code outside 1 to 7 stays -1, which ProcessLogin treats as "do not scroll".
			int iXMLInputID = -1;
			
			switch (iInputType){
				case 1:
					iXMLInputID = R.id.lledit_email;
					break;
				case 2:
					iXMLInputID = R.id.lledit_username; 
					break;
				case 3:
					iXMLInputID =  R.id.lledit_password;
					break;
				case 4:
					iXMLInputID = R.id.lltxtBirthdate;
					break;
				case 5:
					iXMLInputID = R.id.lledit_feet;
					break;
				case 6:
					iXMLInputID = R.id.lledit_inches;
					break;
				case 7:
					iXMLInputID = R.id.lledit_weight;
					break;
			}
			return iXMLInputID;
		}
		//and the corresponding function for the inputs
		private int GetXMLEditBoxID (int iXMLInputID){
			int iXMLReturnID ;
			switch (iXMLInputID){
				case R.id.lledit_feet:
					iXMLReturnID = R.id.edit_feet;
					break;
				case R.id.lledit_inches:
					iXMLReturnID = R.id.edit_inches;
					break;
				case R.id.lledit_weight:
					iXMLReturnID = R.id.edit_weight;
					break;		
				case R.id.lledit_email:
					iXMLReturnID = R.id.edit_email; 
					break;				
				case R.id.lledit_username:
					iXMLReturnID = R.id.edit_username;
					break;
				case R.id.lledit_password:
					iXMLReturnID = R.id.edit_password;
					break;
				default:
					// 0 means no text box to focus. This includes lltxtBirthdate.
					iXMLReturnID = 0;
			}
			return iXMLReturnID;
		}
		
		public void SetBirthDate(int year, int month, int day){
			_birth_year = year;
			_birth_month = month;
			_birth_day = day;
			//show the chosen date as month/day/year
			TextView tv = (TextView) _rootView.findViewById(R.id.txtBirthdate);
			// Shown as M/D/YYYY without zero padding. For example, month 3 and day 7 give "3/7/"
			// followed by the year.
			tv.setText(Integer.toString(_birth_month) + "/" + Integer.toString(_birth_day) + "/" + Integer.toString(_birth_year));
		}
		
		/**
		 * Checks fields in a fixed order: feet, inches, weight, username, password, email. It
		 * stops at the first failure with an alert and scrolls to that input. A request is only
		 * sent when every check passes and the network is available. Gender and birthdate are
		 * never rejected.
		 */
		public void DoCreateAccount (View v) {
			
			//field values
			String strUserNameInput; 
			String strPasswordInput;
			String strEmailInput;
			String strFeetInput;
			String strInchesInput;
			String strWeightInput;
			String strDateBirthdateInput;
			String strWantsRecipeEmails;
			int iFeet;
			int iInches;
			int iWeight;
			int iGender;
			
			
			EditText editFeet = (EditText) _rootView.findViewById(R.id.edit_feet);
			strFeetInput = editFeet.getText().toString();
			
			//check to make sure this isn't incomplete
			if (strFeetInput.equals("")){
				//a message
				DoErrorMessageAlert("Enter your height in feet.", "Input Error");
				ScrollToInput(R.id.lledit_feet);
			} else {
				//check to make sure that this is between 2 and 8
				iFeet = Integer.parseInt(strFeetInput);
				// Inclusive range. 2 and 8 are accepted.
				if ( iFeet < 2 || iFeet > 8 ) {
					DoErrorMessageAlert("Feet should be between 2 and 8.", "Input Error");
					ScrollToInput(R.id.lledit_feet);
			   	} else {
			    
					EditText editInches = (EditText) _rootView.findViewById(R.id.edit_inches);
					strInchesInput = editInches.getText().toString();
					
					if (strInchesInput.equals("")){
						//a message
						DoErrorMessageAlert("Enter your height in inches.", "Input Error");
						ScrollToInput(R.id.lledit_inches);
					} else {
						iInches = Integer.parseInt(strInchesInput);
						if (iInches < 0 || iInches > 11){
							DoErrorMessageAlert("Inches should be between 0 and 11.", "Input Error");
							ScrollToInput(R.id.lledit_inches);
						} else { 
							EditText editWeight = (EditText) _rootView.findViewById(R.id.edit_weight);
							strWeightInput = editWeight.getText().toString();
							
							if (strWeightInput.equals("")){
								//a message
								DoErrorMessageAlert("Enter your weight in pounds.", "Input Error");
								ScrollToInput(R.id.lledit_weight);
								
							} else {
								
								iWeight = Integer.parseInt(strWeightInput);
								// Inclusive range, in pounds.
								if ( iWeight < 50 || iWeight > 800 ) {
									DoErrorMessageAlert("Your weight should be between 50 and 800 pounds", "Input Error");
									ScrollToInput(R.id.lledit_weight);
								} else {
							
									EditText editUserName = (EditText) _rootView.findViewById(R.id.edit_username);
									strUserNameInput = editUserName.getText().toString();
									
									if (strUserNameInput.equals("")){
										//a message
										DoErrorMessageAlert("Enter your username.", "Input Error");
										ScrollToInput(R.id.lledit_username);
									}else {						
										// Length 6 to 15, inclusive.
										if (strUserNameInput.length() < 6 || strUserNameInput.length() >  15){
											DoErrorMessageAlert("Your username should be between 6 and 15 characters.", "Input Error");
											ScrollToInput(R.id.lledit_username);
										} else { 
											if (!IsValidSPUNamePassCharacters(strUserNameInput)){
												DoErrorMessageAlert("Only letters, numbers, -, and _ are acceptable characters in the username.", "Input Error");
												ScrollToInput(R.id.lledit_username);
											} else {
												//other fields to check
												
												EditText editPassword = (EditText) _rootView.findViewById(R.id.edit_password);
												strPasswordInput = editPassword.getText().toString();
												
												if (strPasswordInput.equals("")){
													//a message
													DoErrorMessageAlert("Enter your password.", "Input Error");
													ScrollToInput(R.id.lledit_password);
												} else {
													// Length 6 to 10, inclusive. The upper limit is
													// tighter than the one for usernames.
													if ((strPasswordInput.length() < 6) || (strPasswordInput.length() >  10)){
														DoErrorMessageAlert("Your password should be between 6 and 10 characters.", "Input Error");
														ScrollToInput(R.id.lledit_password);
													} else {
														if (!IsValidSPUNamePassCharacters(strPasswordInput)){
															DoErrorMessageAlert("Only letters, numbers, -, and _ are acceptable characters in the password.", "Input Error");
															ScrollToInput(R.id.lledit_password);
														}else{
								
															//needs to pass checks on password then move on
															EditText editEmail = (EditText) _rootView.findViewById(R.id.edit_email);
															strEmailInput = editEmail.getText().toString();
															
															if (strEmailInput.equals("")){
																//a message
																DoErrorMessageAlert("Enter your email address.", "Input Error");
																ScrollToInput(R.id.lledit_email);
															} else {
																//to check the entered email's valuation:
																if ( !isValidEmail(strEmailInput) ) {
																	//a message
																	DoErrorMessageAlert("Your email address does not appear to be valid.", "Input Error");
																	ScrollToInput(R.id.lledit_email);
															    } else { 
															    	
																    //Get the gender and put it in as an int
																    //male is 0 female is 1
															    	iGender = HealthyRecipesUtility.CONSTFEMALE;
															    	// Any state other than rbMale, including no
															    	// selection, is sent as 1.
															    	RadioGroup rgGender = (RadioGroup) _rootView.findViewById(R.id.radioGender);
																    if (rgGender.getCheckedRadioButtonId() == R.id.rbMale){
																    	iGender=HealthyRecipesUtility.CONSTMALE;
																    }
																  
																    //get the birth date info
																    strDateBirthdateInput = "";
																    // The birthdate is sent only when a date has been
																    // picked. Otherwise it stays an empty string.
																    if (_birth_month > 0 && _birth_day > 0 && _birth_year > 0){
																    	//concatenate it into a date
																    	strDateBirthdateInput = Integer.toString(_birth_month) + "/" + Integer.toString(_birth_day) + "/" + Integer.toString(_birth_year);
																    }
															
																    // Sent as the literal text "TRUE" or "FALSE".
																    strWantsRecipeEmails="FALSE";
																    ToggleButton tbRecipes = (ToggleButton) _rootView.findViewById(R.id.tglRecipeOfDay);
																    if (tbRecipes.isChecked()){
																    	strWantsRecipeEmails="TRUE";
																    }
																	
																	//if the keyboard is being shown, close it.
																	if (getActivity().getCurrentFocus() != null) {
																		// Closes the keyboard before the network alert or
																		// the request, so the result is not hidden behind
																		// it.
																		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);	    
																		inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
																	}
							
																	
																	//create error message if there is no network connection:
																	if (!HealthyRecipesUtility.isNetworkAvailable(this.getActivity())){
																		DoErrorMessageAlert("Please check your internet connection.", "Internet Unavailable");																
																	} else {
																		//get the create account url
																    	SparkRecipesCreateAccount srCreate = new SparkRecipesCreateAccount(this.getActivity(), _rootView, this);
																    	String strSRCreateURL = srCreate.GetSparkRecipesCreateURL(strUserNameInput, strPasswordInput, strEmailInput, iFeet, iInches, iWeight, iGender, strDateBirthdateInput, strWantsRecipeEmails);
																    	
																    	//execute only if there is a url
																    	if (!strSRCreateURL.equals("")){
																    		// An empty URL sends nothing and shows no message.
																    		srCreate.execute(strSRCreateURL);
																    	}
																	}
															    }
															}
														}
													}
												}
											}
										}
									}
								}
							}
					    }
					}
				}
	
			}
		}
		
		
		//validates the string for SPU specific requirements for the
		//username AND password
		public boolean IsValidSPUNamePassCharacters(String strValueToBeTested){
			// Returns true for an empty string. Callers reject empty input before calling this.
			// Character.isLetterOrDigit also accepts non-ASCII letters and digits.
			boolean bReturn = true;
			if (strValueToBeTested.length()>0){
				for (int i=0; i < strValueToBeTested.length(); i++){
					if (!(Character.isLetterOrDigit(strValueToBeTested.charAt(i))) && (strValueToBeTested.charAt(i) != '-') && (strValueToBeTested.charAt(i) != '_')){
						bReturn = false;
						return bReturn;
					}
				}
			}
			return bReturn;
		}
		
		public final static boolean isValidEmail(CharSequence target) {
			if (TextUtils.isEmpty(target)) {
			return false;
			} else {
			// Uses the platform's built-in email pattern. Null and empty input are rejected first.
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
			}
		}				
		
		public void DoErrorMessageAlert(String strErrorMessage, String strTitle){
			//a message
			AlertDialog.Builder LoginAlert = new AlertDialog.Builder(getActivity());
	        LoginAlert.setTitle(strTitle); 
	        LoginAlert.setMessage(strErrorMessage);
	        // A null listener means OK only dismisses the dialog.
	        LoginAlert.setPositiveButton("OK", null);
	        LoginAlert.show();				
		}		
		
		public void DoTerms(View v){
			//create error message if there is no network connection:
			if (!HealthyRecipesUtility.isNetworkAvailable(this.getActivity())){
				DoErrorMessageAlert("Please check your internet connection.", "Internet Unavailable");
			} else {
			
				// A new dialog is created on each call. _progress always points to the latest one,
				// and that is the one onDestroyView dismisses.
				_progress = new ProgressDialog(this.getActivity());
				AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
	
				alert.setTitle("Terms & Conditions");
				
				WebView wv = new WebView(this.getActivity());
	
				wv.loadUrl("http://recipes.example/iphone_terms_and_conditions.asp");
				
				//Capture the link clicks and redirect 
				wv.setWebViewClient(new WebViewClientCaptureClicks(this.getActivity(), "recipes.example", false){
			
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// send links out to the device to handle
							Intent i = new Intent("android.intent.action.VIEW");
							i.setData(Uri.parse(url));
							startActivity(i);
							return true;
					}
									
					//functions to handle the progress display
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						_progress.setMessage("Getting data...");
						_progress.show();
						
					    super.onPageStarted(view, url, favicon);
					}
					//hide the bar
					@Override
					public void onPageFinished(WebView view, String url) {
						
						if (_progress.isShowing()){
							_progress.dismiss();
						}
						super.onPageFinished(view, url);
					}
					
					//handle errors
					@Override
					public void onReceivedError(WebView view, int ErrorCode, String description, String failingURL){
										
						if (_progress.isShowing()){
							_progress.dismiss();
						}
						// Replaces the failed page with the app's HTML error text inside the same
						// dialog.
						view.loadData(GetHTMLErrorMessage(), "text/html", null );
						super.onReceivedError(view, ErrorCode, description, failingURL);
					}
					
				});
				 
				alert.setView(wv);
				alert.setPositiveButton("ok",new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				           dialog.dismiss();
				    }
				});
				alert.show();
			}
			
		}
		

	}
	
	//needed to implement the date picker on the main activity
    public void onDateSet(DatePicker view, int year, int month, int day) {
    	// Do something with the date chosen by the user
    	//pass it off to the registerfragment class function to ultimately update the appropriate view
    	RegisterFragment rFragment = (RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		// DatePicker reports a zero-based month. Adding 1 stores it 1-based, so January becomes 1.
		// The fragment in R.id.container must be a RegisterFragment.
		rFragment.SetBirthDate(year, month + 1, day);
    }
	
	public void ChooseBirthdate(View v){
		//show the date picker dialog
		DialogFragment dlgDatePicker = new DatePickerFragment();
		// DatePickerFragment extends the framework DialogFragment, so it uses
		// getFragmentManager(). RegisterFragment lives in the support manager.
		dlgDatePicker.show(getFragmentManager(), "Choose Birthdate");
	}
	
	@Override
	public void UserLoggedIn(View v){
		GoToMainScreen(v);
	}
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_register);
	    // After recreation the fragment manager restores the existing fragment. Adding it again
	    // here would stack a second copy in the container.
	    if (savedInstanceState == null) {
	    	getSupportFragmentManager().beginTransaction().add(R.id.container,
	          new RegisterFragment()).commit();
	    }
	  }
}
