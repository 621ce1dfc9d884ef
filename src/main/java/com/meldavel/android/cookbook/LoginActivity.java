/*
 * Hosts a login screen whose fragment reads a username and password, builds a login URL through
 * SparkRecipesLogin and runs it as a background request. The result comes back through
 * ProcessLogin. On success the fragment calls UserLoggedIn on its hosting activity, which
 * finishes. Empty fields, missing network, an unbuildable URL and a failed login are each reported
 * in an alert with only an OK button. The login button and the Go key on either text field all
 * lead to DoLogin, which reads the fields through the view saved at the end of onCreateView.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginActivity extends SparkRecipesBaseActivity implements UserLoggedInListener {
	@Override
	public void UserLoggedIn(View v) {
		// Closing this activity ends the login flow; the passed view is not used.
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new LoginFragment())
                    .commit();
        }
    }
    
    public void DoForgotPassword(View view) {
    	Intent intent = new Intent(this, ForgetLoginActivity.class);
    	startActivity(intent);
    	// Closing this screen means Back from the forgotten-password screen does not return to the
    	// login form.
    	finish();
    }
        
    public static class LoginFragment extends Fragment implements SparkRecipesLogin.SparkRecipesLoginListener {
    	
    	private View _rootView;
		private UserLoggedInListener _listener;
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try {
				// If the host does not implement UserLoggedInListener, the cast fails silently and
				// _listener stays null. ProcessLogin relies on it being set when a login succeeds.
				_listener = (UserLoggedInListener) activity;
			} catch (ClassCastException e) { }
		}
        
		@Override
		public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
			// bTryUserNumber and strReturnedData are ignored here, so every error shows the same
			// message.
			if (bLoginError){
				ShowErrorMessage("Login Error", "Oops.  Your username and password are incorrect.");
			} else {
				_listener.UserLoggedIn(_rootView);
			}
		}
        
		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_login, container, false);
            SetupFooter(rootView, R.id.searchbrowse);
            
            TextView tvBack = (TextView) rootView.findViewById(R.id.login_back);
            if (tvBack != null) {
                tvBack.setClickable(true);
                tvBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
            
            //Setup the Login Button
            Button btnLogin = (Button) rootView.findViewById(R.id.login_button);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	DoLogin(v);
                }
            });
            
            //Setup the Username Edit text (enter key starts login)
            EditText etUN = (EditText) rootView.findViewById(R.id.edit_username);
            etUN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            	@Override
            	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	    if (actionId == EditorInfo.IME_ACTION_GO) {
            	    	DoLogin(v);
                    }
            	    // Returning false leaves the action unconsumed, so default handling still runs
            	    // after the login starts.
            	    return false;
            	}
            });
            
            //Setup the Password Edit text (enter key starts login)
            EditText etPW = (EditText) rootView.findViewById(R.id.edit_password);
            etPW.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            	@Override
            	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	    if (actionId == EditorInfo.IME_ACTION_GO) {
                    	DoLogin(v);
                    }
            	    return false;
            	}
            });
            
            // Kept so that DoLogin can read the fields and ProcessLogin can pass the view on
            // later.
            _rootView = rootView;
            
            return rootView;
        }
         
        /*
         * 
         * Login Methods
         * 
         */
		public void DoLogin(View view){
			// The checks run in this order: network, then both fields non-empty, then a non-empty
			// URL. Only when all three pass does a request start.
			if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
				EditText editTextUN = (EditText) _rootView.findViewById(R.id.edit_username);
				String strUserName = editTextUN.getText().toString();
				
				EditText editTextPW = (EditText) _rootView.findViewById(R.id.edit_password);
				String strPassword = editTextPW.getText().toString();
				
				if ((! strUserName.equals("")) && (! strPassword.equals(""))) {
					//close the keyboard if it is open
					if (getActivity().getCurrentFocus() != null){  
						@SuppressWarnings("static-access")
				 		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				 		// The focused view's window token tells the input manager which keyboard
				 		// to hide. The null check above avoids calling it when no view has focus.
				 		inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					}
					
					//Get a new instance of the SR Login
					SparkRecipesLogin srLogin = new SparkRecipesLogin(getActivity(), view, this);
					String strSRLoginURL = srLogin.GetSparkRecipesLoginUnamePassURL(strUserName, strPassword);
					// An empty URL from the builder is treated as a failure to build the request
					// and is reported instead of executed.
					if (! strSRLoginURL.equals("")){
						srLogin.execute(strSRLoginURL);
					} else {
						ShowErrorMessage("Login Error", "There was a problem with your request.");
					}
					
				} else {
					ShowErrorMessage("Login Error", "Oops.  Please enter a Username and Password.");
				}
			} else {
				ShowErrorMessage("Login Error", "Please check your internet connection.");
			}
		}
		
		private void ShowErrorMessage(String strMessageTitle, String strMessage){
			AlertDialog.Builder LoginAlert = new AlertDialog.Builder(getActivity());   
			LoginAlert.setTitle(strMessageTitle);
			LoginAlert.setMessage(strMessage);
			LoginAlert.setPositiveButton("OK",  null);
			LoginAlert.show();
		}
    }
}
