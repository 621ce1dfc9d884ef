package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesFacebookLogin;
import com.meldavel.android.cookbook.ads.SRGoogleAdID;
import com.meldavel.android.cookbook.listeners.SparkRecipesFacebookLoginListener;
import com.meldavel.android.cookbook.listeners.UserLoggedInListener;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginFragment extends Fragment
        implements SparkRecipesLogin.SparkRecipesLoginListener,
        SRGoogleAdID.SRGoogleAdIdListener,
        SparkRecipesFacebookLoginListener {

    private View _rootView;
    private UserLoggedInListener _listener;
    private DrawerArrowDrawable mDAD;

    LoginManager mFBLoginManager;
    CallbackManager mFBcallbackManager; //Used to receive callback from the FB native login process
    TextView mTVFacebook;
    String mstrFBUID = "";
    private boolean mbFromFacebook = false;

    @Override
    public void ProcessFacebookLoginSuccess(String strReturnedData){
        mbFromFacebook = true;
        new SRGoogleAdID(this, getActivity()).execute();  //go get the Google AD ID
    }

    @Override
    public void ProcessFacebookLoginFailure(String strReturnedData) {
        try{
            JSONObject jsonReader;
            jsonReader = new JSONObject(strReturnedData);
            if (jsonReader.has("error_facebook")){
                String strFacebookError = jsonReader.getString("error_facebook");
                if (strFacebookError.equals("none")){
                    //no specific error was reported, so show a generic message
                    DoFacebookLoginError("Oops","There was a problem logging on with Facebook.");
                }else{
                    //we have something to check
                    if (jsonReader.has("try_connecting")){
                        if (jsonReader.getString("try_connecting").equals("yes")){
                            DoAskIfWantToConnectFacebook();
                        }else{
                            //the Facebook account cant be used as is (reason is in the message)
                            DoFacebookLoginError("Oops",strFacebookError);
                        }
                    }else{
                        //error_facebook is not none, but there is no try_connecting item
                        //will report the facebook error to the user: strFacebookError
                        DoFacebookLoginError("Oops",strFacebookError);
                    }
                }
            }else{
                DoFacebookLoginError("Oops","There was a problem logging on with Facebook.");
            }
        }catch(Exception e){
            DoFacebookLoginError("Oops","There was a problem logging on with Facebook.");
        }
    }

    private void DoAskIfWantToConnectFacebook(){
        //show the message asking the user to log in with UserName/Password to connect Facebook
        //and hide the Facebook login button
        if (_rootView != null) {
            TextView tvFacebook = (TextView) _rootView.findViewById(R.id.facebook_connect_message_id);
            if (tvFacebook != null) {
                tvFacebook.setVisibility(View.VISIBLE);
                if (mTVFacebook != null) {
                    mTVFacebook.setVisibility(View.GONE);
                }
            }
        }
    }

    private void DoFacebookLoginError(String strFacebookErrorTitle, String strFacebookMessage){
        ShowErrorMessage(strFacebookErrorTitle, strFacebookMessage);
    }

    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            _listener = (UserLoggedInListener) getActivity();
        } catch (ClassCastException e) {
            // The hosting activity does not implement our interface
        }
    }

    public void onDetach() {
        super.onDetach();
        _listener = null;
    }

    @Override
    public void ProcessSRGoogleAdId(String strGoogleAdId){

        if ((!strGoogleAdId.equals("")) && (!strGoogleAdId.equals("skip")) && (!strGoogleAdId.equals("none"))){
            //send the Google AD Id to the server to use with LiveRamp so that we can
            //hook into the users website Id.
            //need the 'new SparkRecipesLogin' to get to the URL generator and then
            //to the execute and its onPostExecute to get the results back from the server
            SparkRecipesLogin srLoginLiveRamp = new SparkRecipesLogin(getActivity(), null, null);
            String strSRLiveRampURL = srLoginLiveRamp.GetSparkRecipesLiveRampURL(strGoogleAdId);
            if (!strSRLiveRampURL.equals("")){
                srLoginLiveRamp.execute(strSRLiveRampURL);
            }
        }

        if (_listener != null) {
            _listener.UserLoggedIn(_rootView,mbFromFacebook);
        }
    }

    @Override
    public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData){
        if (bLoginError){
            ShowErrorMessage("Login Error","Oops.  Your username and password are incorrect.");
        }else{
            if(getActivity() != null) {
                    if(((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null){
                    //need to force the ad zones to requery
                    ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.ResetAdZones();
                }
            }
            new SRGoogleAdID(this, getActivity()).execute();  //go get the Google AD ID
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        Toolbar tb = (Toolbar)rootView.findViewById(R.id.toolbar);
        if(tb != null){
            //drawer arrow drawable used as the home/up icon in the action bar
            mDAD = new DrawerArrowDrawable(getContext());
            mDAD.setColor(ContextCompat.getColor(getActivity(), R.color.white));
            //setSupportActionBar is from the fragment to here.  We are using the android support library - specifically, v7
            ((AppCompatActivity)getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(mDAD);
        }

        TextView btnLogin = (TextView) rootView.findViewById(R.id.login_button);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoLogin(v);
            }
        });

        EditText etUN =  (EditText) rootView.findViewById(R.id.edit_username);
        etUN.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event){
                //capture them hitting the enter/done/login button as a click button action
                if (actionId == EditorInfo.IME_ACTION_GO){
                    DoLogin(view);
                }
                return false;
            }
        });

        EditText etPW =  (EditText) rootView.findViewById(R.id.edit_password);
        etPW.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event){
                //capture them hitting the enter/done/login button as a click button action
                if (actionId == EditorInfo.IME_ACTION_GO){
                    DoLogin(view);
                }
                return false;
            }
        });

        _rootView = rootView;
        //use the above _rootView to tell our watcher when they hit the button

        mFBLoginManager = LoginManager.getInstance();
        mFBLoginManager.logOut();
        mFBcallbackManager = CallbackManager.Factory.create();
        mTVFacebook = (TextView) rootView.findViewById(R.id.tv_login_fb);
        mTVFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> mPermissions = Arrays.asList("email", "public_profile", "user_birthday");
                mFBLoginManager.logInWithReadPermissions(LoginFragment.this, mPermissions);
            }
        });

        mFBLoginManager.registerCallback(mFBcallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                //will get this after they have logged into Facebook fully and granted all the permissions
                AccessToken at = loginResult.getAccessToken();
                String strFBUID = at.getUserId().toString();
                //send the Facebook user id to the website to validate the login
                ValidateWithFacebook(strFBUID);
            }
            @Override
            public void onCancel() {

            }
            @Override
            public void onError(FacebookException exception) {

            }
        });

        return rootView;
    }

    private void ValidateWithFacebook(String strFBUID){
        mstrFBUID = strFBUID;
        SparkRecipesFacebookLogin sparkRecipesFacebookLogin = new SparkRecipesFacebookLogin(getActivity(),_rootView,getActivity(),this);
        String strFacebookLoginURL = sparkRecipesFacebookLogin.GetFacebookLoginURL(mstrFBUID);
        sparkRecipesFacebookLogin.execute(strFacebookLoginURL);
    }

    public void DoLogin(View view) {
        if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            EditText editTextUN = (EditText) _rootView.findViewById(R.id.edit_username);
            String strUserName = editTextUN.getText().toString();
            EditText editTextPW = (EditText) _rootView.findViewById(R.id.edit_password);
            String strPassword = editTextPW.getText().toString();
            if ((!strUserName.equals("")) && (!strPassword.equals(""))) {
                // hide the soft keyboard only if something has focus
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                String strSRLoginURL;
                SparkRecipesLogin srLogin = new SparkRecipesLogin(getActivity(), view, this);
                if (mstrFBUID.equals("")){
                    strSRLoginURL = srLogin.GetSparkRecipesLoginUnamePassURL(strUserName, strPassword);
                }else {
                    strSRLoginURL = srLogin.GetSparkRecipesLoginUnamePassURLConnectFacebook(strUserName, strPassword, mstrFBUID);
                }
                if (!strSRLoginURL.equals("")) {
                    srLogin.execute(strSRLoginURL);
                }else{
                    //inability to generate the login url is bad. so  BIG error
                    ShowErrorMessage("Login Error","There was a problem with your request.");
                }
            } else {
                ShowErrorMessage("Login Error","Oops.  Please enter a Username and Password.");
            }
        } else {
            ShowErrorMessage("Login Error","Please check your internet connection.");
        }
    }

    private void ShowErrorMessage(String strMessageTitle, String strMessage){
        AlertDialog.Builder LoginAlert = new AlertDialog.Builder(getActivity());
        LoginAlert.setTitle(strMessageTitle);
        LoginAlert.setMessage(strMessage);
        LoginAlert.setPositiveButton("OK", null);
        LoginAlert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the activity result to the callbackManager
        mFBcallbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
