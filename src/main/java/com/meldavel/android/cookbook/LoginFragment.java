package com.meldavel.android.cookbook;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base for screens that show either a logged-in view or a needs-to-login view. Subclasses must set
 * _rootView and _srLogin before calling CheckToSeeIfUserIsLoggedIn.
 */
public abstract class LoginFragment extends Fragment implements SparkRecipesLogin.SparkRecipesLoginListener {

	protected SparkRecipesLogin _srLogin;		
	protected View _rootView = null;
	protected boolean _bShouldWeCheckLoginStatus = true;
	protected boolean _bAlreadyGrabbedLoggedInData;

	private int _iLoginType;
	
	public LoginFragment(int iLoginType){
		_iLoginType = iLoginType;
		_bAlreadyGrabbedLoggedInData = false;
	}
	
	@Override
	public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData){
		
		// Re-enabled on every result, so later checks can run again. It is cleared only while a
		// request is in flight.
		_bShouldWeCheckLoginStatus = true;
		
		if (bLoginError){
			Boolean bShowLoginView = true;
			
			//if the session expired - try to log the user in with the user number
			if (bTryUserNumber && HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
				//Get a new instance of the SR Login
				_srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
				
				//see if user number is set
				if (_srLogin.areUserNumberCredentialsSet()) {
					String strSRLoginURL = _srLogin.GetSparkRecipesLoginUserNumberURL(_iLoginType);
					if (! strSRLoginURL.equals("")){
						//GrabData
						_bShouldWeCheckLoginStatus = false;
						bShowLoginView = false;
						_srLogin.execute(strSRLoginURL);
					} 
				}
				
			} 
			
			//no user number login was started so
			//show the needs to login view
			if (bShowLoginView){ ShowNeedsToLoginView(_rootView); }
		}else{
			// strReturnedData is the server response here. The trusted-session path in
			// CheckToSeeIfUserIsLoggedIn passes "".
			ShowAlreadyLoggedInView(_rootView, strReturnedData);
		}
	}
	
	protected void ShowNeedsToLoginView(View v) {
		v.findViewById(R.id.AlreadyLoggedIn).setVisibility(View.GONE);
		v.findViewById(R.id.NeedToLogin).setVisibility(View.VISIBLE);
	}
	
	protected abstract void ShowAlreadyLoggedInView(View v, String strReturnedData);
	
	protected void CheckToSeeIfUserIsLoggedIn(View view){
		
		if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
			if (_srLogin.areCredentialsSet()){
				// When saved session data is trusted, no request is made and the logged-in view is
				// shown with empty data.
				if (! _srLogin.getTrustSavedSessionData() ){
					String strSRLoginURL = _srLogin.GetSparkRecipesLoginSessionURL(_iLoginType);
					if (! strSRLoginURL.equals("")){
						//GrabData
						_bShouldWeCheckLoginStatus = false;
						_srLogin.execute(strSRLoginURL);
					} else {
						ShowNeedsToLoginView(view);
					}
				} else {
					//user logged in already - show the view
					ShowAlreadyLoggedInView(view, "");
				}
			} else {
				//needs to log in screen
				ShowNeedsToLoginView(view);
			}
		} else {
			ShowNeedsToLoginView(view);
		}
	}

}
