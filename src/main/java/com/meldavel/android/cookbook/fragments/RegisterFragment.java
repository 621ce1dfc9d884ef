/*
 * Runs the sign-up screen, where a user registers either by typing a username, password and email
 * or through Facebook login. The manual path validates the fields in DoCreateAccount and hands a
 * request URL to SparkRecipesCreateAccount, whose outcome comes back through ProcessLogin. The
 * Facebook path starts at the link click and goes through the SDK callback registered in
 * onCreateView and a Graph "me" request, then reaches RegisterFromFacebook. That method either
 * sends a registration URL through SparkRecipesFacebookLogin or, when no usable email came back,
 * reshapes the form to ask for one. The Facebook user id, and in that fallback the other profile
 * fields, are held in fields between these steps, and errors are shown as alert dialogs.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesFacebookLogin;
import com.meldavel.android.cookbook.WebViewClientCaptureClicks;
import com.meldavel.android.cookbook.listeners.SparkRecipesFacebookLoginListener;
import com.meldavel.android.cookbook.listeners.UserLoggedInListener;
import com.meldavel.android.cookbook.retrievers.SparkRecipesCreateAccount;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so the create-account and Facebook-login tasks, which
 * receive this fragment in their constructors, can report their outcome back here.
 */
public class RegisterFragment extends Fragment implements SparkRecipesCreateAccount.SparkRecipesCreateAccountListener, SparkRecipesFacebookLoginListener {

    /**
     * Host activity cast in onAttach and cleared in onDetach; it stays null if the activity does
     * not implement the interface, and then a successful sign-up is not reported to anyone.
     */
    private UserLoggedInListener _listener;
    /**
     * Set only at the end of onCreateView, so the helpers that guard on null do nothing before the
     * view exists.
     */
    private View _rootView;
    /**
     * Created anew by each DoTerms call and shown while the terms page loads; onDestroyView
     * dismisses it if it is still showing, so no dialog outlives the view.
     */
    private ProgressDialog _progress;

    private DrawerArrowDrawable mDAD;

    /**
     * Must exist before onActivityResult runs, because that method forwards the login activity's
     * result to it.
     */
    private CallbackManager mFBcallbackManager;
    private LoginManager mFBLoginManager;
    private TextView mTVFacebook;
    /**
     * Facebook user id from the login access token; an empty value makes RegisterFromFacebook
     * refuse Facebook registration, and DoFacebookRegistrationOnSite puts it into the registration
     * URL.
     */
    private String mstrFBUID = "";
    /**
     * These three are filled only when Facebook returns no usable email, so
     * RegisterFacebookWithEmail can later send them along with the email the user types.
     */
    private String mstrFacebookName = "";
    private String mstrFacebookGender = "";
    private String mstrFacebookBirthday = "";

    /**
     * Falls back to manual sign-up: it shows the username, password, recipe toggle and create
     * button again, hides the "or" separator and the Facebook link, then shows the alert.
     */
    private void DoFacebookCreateError(String strFacebookErrorTitle, String strFacebookMessage) {
        if(_rootView != null) {
            SetViewVisibleness(R.id.edit_username, View.VISIBLE);
            SetViewVisibleness(R.id.edit_password, View.VISIBLE);
            SetViewVisibleness(R.id.llRecipeOfDay, View.VISIBLE);
            SetViewVisibleness(R.id.create_account, View.VISIBLE);
            SetViewVisibleness(R.id.reg_or, View.GONE);
        }

        if(mTVFacebook != null) {
            mTVFacebook.setVisibility(View.GONE);
        }

        DoErrorMessageAlert(strFacebookMessage, strFacebookErrorTitle);

    }

    /**
     * findViewById returns null when the layout has no such id, and setVisibility would then
     * throw, so the id must exist in the inflated layout.
     */
    private void SetViewVisibleness(int iViewID, int iVisibleness) {
        if(_rootView != null) {
            View v = _rootView.findViewById(iViewID);
            v.setVisibility(iVisibleness);
        }
    }

    /**
     * Hides everything except the email box and the Facebook link. It switches the email keyboard
     * action to Done and calls restartInput so an open keyboard shows the new action. It also
     * repoints the Facebook link so the next click submits the typed email with the stored profile
     * data instead of starting a new login.
     */
    private void DoFacebookNotEnoughInfo(String strFacebookErrorTitle, String strFacebookMessage) {
        if(_rootView != null) {
            SetViewVisibleness(R.id.edit_username, View.GONE);
            SetViewVisibleness(R.id.edit_password, View.GONE);
            SetViewVisibleness(R.id.llRecipeOfDay, View.GONE);
            SetViewVisibleness(R.id.create_account, View.GONE);
            SetViewVisibleness(R.id.reg_or, View.GONE);

            EditText etEmail = (EditText) _rootView.findViewById(R.id.edit_email);
            if(etEmail != null) {
                etEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // restartInput makes the input method reload the changed IME options for this
                // field.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.restartInput(etEmail);
            }

            if(mTVFacebook != null) {
                mTVFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegisterFacebookWithEmail();
                    }
                });
            }
        }

        DoErrorMessageAlert(strFacebookMessage, strFacebookErrorTitle);
    }

    /**
     * Nothing is sent when GetValidEmailAddress returns an empty string, because that method has
     * already shown its own alert and scrolled to the field.
     */
    private void RegisterFacebookWithEmail() {

        String strFacebookEmail = GetValidEmailAddress();

        if(!strFacebookEmail.trim().equals("")) {
            DoFacebookRegistrationOnSite(mstrFacebookName, strFacebookEmail, mstrFacebookGender, mstrFacebookBirthday);
        }
    }

    /**
     * Returns the email text, or an empty string after showing an alert and scrolling to the box.
     * Blank input gets the "Enter your email" message; anything that fails isValidEmail gets the
     * "not valid" message. For example, " " is not equal to "" and so fails the pattern check
     * instead.
     */
    private String GetValidEmailAddress() {

        String strInputEmail;

        EditText editEmail = (EditText) _rootView.findViewById(R.id.edit_email);
        strInputEmail = editEmail.getText().toString();
        if(strInputEmail.equals("")) {
            DoErrorMessageAlert("Enter your email address.", "Input Error");
            ScrollToInput(R.id.edit_email);
            strInputEmail = "";
        }
        else
        {
            if(!isValidEmail(strInputEmail)) {
                DoErrorMessageAlert("Your email address does not appear to be valid.", "Input Error");
                ScrollToInput(R.id.edit_email);
                strInputEmail = "";
            }
        }

        return strInputEmail;
    }

    /**
     * The true flag tells the listener this account came from Facebook; ProcessLogin passes false
     * for a manual account.
     */
    @Override
    public void ProcessFacebookLoginSuccess(String strReturnedData) {

        if(_listener != null) {
            _listener.UserLoggedIn(_rootView, true);
        }

    }

    @Override
    public void ProcessFacebookLoginFailure(String strReturnedData) {

        //the session was closed or not enough FB info was returned
        //see if we can process the returned JSON data
        try {
            // A payload that is not JSON throws here and is handled by the catch below.
            final JSONObject jsonReader = new JSONObject(strReturnedData);
            if (jsonReader.has("error")) {
                if(jsonReader.getString("error").equals("none")) {
                    DoFacebookCreateError("Oops","There was a problem creating your account with Facebook. Please fill in the information and click the \"Create Account\" button.");
                } else {
                    DoFacebookCreateError("Oops","There was a problem creating your account with Facebook. Please fill in the information and click the \"Create Account\" button.");
                }
            } else {
                DoFacebookCreateError("Oops","There was a problem creating your account with Facebook. Please fill in the information and click the \"Create Account\" button.");
            }
        } catch (Exception e) {
            DoFacebookCreateError("Oops","There was a problem creating your account with Facebook. Please fill in the information and click the \"Create Account\" button.");
        }

    }

    /**
     * The cast uses getActivity rather than the passed context; a host that does not implement the
     * interface leaves _listener null and attachment still succeeds.
     */
    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);
        try {
            _listener = (UserLoggedInListener) getActivity();
        } catch (ClassCastException e) {
            //keep going even if error
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so later task callbacks do not reach an activity that no longer hosts this
        // fragment.
        _listener = null;

    }

    /**
     * Called by SparkRecipesCreateAccount. On error it shows the server message, or a generic one
     * when that message is empty. It then maps iErrorField to an input: 1 is email, 2 username, 3
     * password. For example, iErrorField 2 gives R.id.edit_username, so the view scrolls to that
     * box and focuses it, while 0 or 4 only shows the alert.
     */
    @Override
    public void ProcessLogin(boolean bSparkRecipeCreateAccountError, String strReturnData, String strErrorMessage, int iErrorField) {

        if(bSparkRecipeCreateAccountError) {
            if (strErrorMessage.equals("")) {
                DoErrorMessageAlert("There was a problem creating your account.  Please try again.", "Account Creation Error");
            } else {
                DoErrorMessageAlert(strErrorMessage, "Input Error");
            }

            if(iErrorField > 0) {
                if(getXMLInputID(iErrorField) > -1)
                {
                    ScrollToInput(getXMLInputID(iErrorField));
                }
            }

        } else {
            if(_listener != null) {
                _listener.UserLoggedIn(_rootView, false);
            }
        }

    }

    /**
     * Must run before any path that reaches DoFacebookRegistrationOnSite, since the URL is built
     * from this field.
     */
    private void RememberFacebookUserID(String strFBUID) {
        mstrFBUID = strFBUID;
    }

    /**
     * Builds the Facebook create-account URL from the stored user id plus the given profile fields
     * and runs the task. The keyboard is hidden first so the result dialog is not covered.
     */
    private void DoFacebookRegistrationOnSite(String strURLFacebookName, String strURLFacebookEmail, String strURLFacebookGender, String strURLFacebookBirthday) {
        HideSoftKeyboard();
        SparkRecipesFacebookLogin sparkRecipesFacebookLogin = new SparkRecipesFacebookLogin(getActivity(), _rootView, getActivity(), RegisterFragment.this);
        String strFacebookCreateAccountURL = sparkRecipesFacebookLogin.GetFacebookCreateAccountURL(mstrFBUID, strURLFacebookName, strURLFacebookEmail, strURLFacebookGender, strURLFacebookBirthday);
        sparkRecipesFacebookLogin.execute(strFacebookCreateAccountURL);
    }

    private void RegisterFromFacebook(String strFacebookName, String strFacebookEmail, String strFacebookGender, String strFacebookBirthday) {

        //check for enough data
        if(mstrFBUID.trim().equals("")) {
            DoFacebookCreateError("Oops","We could not get enough information from Facebook for registration.  Please fill in the information and click the \"Create Account\" button.");
        } else {
            Boolean bNotEnoughFacebookInfo = false;
            if (strFacebookEmail.trim().equals("")) {
                bNotEnoughFacebookInfo = true;
            }
            if(!bNotEnoughFacebookInfo) {
                // Only a rough check for "@" is done here; the full pattern check runs only on an
                // email typed by the user.
                if(strFacebookEmail.trim().contains("@") == false) {
                    bNotEnoughFacebookInfo = true;
                }
            }
            if (bNotEnoughFacebookInfo) {
                // Stored only on this branch, because the direct registration branch passes the
                // values straight through.
                mstrFacebookName = strFacebookName;
                mstrFacebookGender = strFacebookGender;
                mstrFacebookBirthday = strFacebookBirthday;
                DoFacebookNotEnoughInfo("Oops", "We could not get enough information from Facebook for registration.  Please fill in the information and click the \"Sign up with Facebook\" link.");
            } else {
                DoFacebookRegistrationOnSite(strFacebookName, strFacebookEmail, strFacebookGender, strFacebookBirthday);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container.
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);

        Toolbar tb = (Toolbar)rootView.findViewById(R.id.toolbar);
        if(tb!=null) {
            // The drawer arrow drawable becomes the toolbar's home-as-up icon, drawn in white; the
            // cast assumes the host is an AppCompatActivity.
            mDAD = new DrawerArrowDrawable(getContext());
            mDAD.setColor(ContextCompat.getColor(getActivity(), R.color.white));
            ((AppCompatActivity)getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(mDAD);
        }

        SpannableString ss = new SpannableString(getResources().getString(R.string.terms_message));
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                DoTerms(widget);
            }
        };
        // The terms string must contain "MeldaVel", or indexOf returns -1 and setSpan throws.
        // The link runs from that word up to, but not including, the final character of the
        // string.
        ss.setSpan(clickableSpan, ss.toString().indexOf("MeldaVel"), ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvTerms = (TextView) rootView.findViewById(R.id.terms_messageid);
        tvTerms.setText(ss);
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // The Create Account text view acts as the button for the manual path.
        TextView tvCreate = (TextView) rootView.findViewById(R.id.create_account);
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoCreateAccount(view);
            }
        });

        mFBLoginManager = LoginManager.getInstance();
        // Logging out first means the Facebook link starts a fresh login instead of reusing an
        // earlier session.
        mFBLoginManager.logOut();
        mFBcallbackManager = CallbackManager.Factory.create();

        mTVFacebook = (TextView) rootView.findViewById(R.id.tv_register_fb);
        mTVFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //log them into FB
                List<String> mPermissions = Arrays.asList("email", "public_profile", "user_birthday");
                // Passing the fragment makes the login activity's result arrive in this fragment's
                // onActivityResult, which hands it to the callback manager.
                mFBLoginManager.logInWithReadPermissions(RegisterFragment.this, mPermissions);
            }
        });

        // The registered callback receives the outcome; cancel and error both fall back to manual
        // sign-up with the same message.
        mFBLoginManager.registerCallback(mFBcallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                //remember the FB user id and request the profile data
                final AccessToken at = loginResult.getAccessToken();
                // The id is saved before the Graph request so RegisterFromFacebook can check it
                // when the profile arrives.
                String strFBUID = at.getUserId().toString();
                RememberFacebookUserID(strFBUID);
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject jsonFacebook,
                                            GraphResponse response) {
                                        try {
                                            // A null profile or any exception while reading it
                                            // falls back to manual sign-up.
                                            if (jsonFacebook != null) {
                                                //get the name, email, gender, birthday
                                                String strFacebookName = "";
                                                // A field missing from the profile JSON stays an
                                                // empty string, and RegisterFromFacebook treats an
                                                // empty email as not enough information.
                                                String strFacebookEmail = "";
                                                String strFacebookGender = "";
                                                String strFacebookBirthday = "";

                                                if (jsonFacebook.has("name")) {
                                                    strFacebookName = jsonFacebook.getString("name");
                                                }

                                                if (jsonFacebook.has("email")) {
                                                    strFacebookEmail = jsonFacebook.getString("email");
                                                }

                                                if (jsonFacebook.has("gender")) {
                                                    strFacebookGender = jsonFacebook.getString("gender");
                                                }

                                                if (jsonFacebook.has("birthday")) {
                                                    strFacebookBirthday = jsonFacebook.getString("birthday");
                                                }

                                                RegisterFromFacebook(strFacebookName, strFacebookEmail, strFacebookGender, strFacebookBirthday);

                                            } else {
                                                DoFacebookCreateError("Oops", "We could not get enough information from Facebook for registration.  Please fill in the information and click the \"Create Account\" button.");
                                            }

                                        } catch (Exception e) {
                                            DoFacebookCreateError("Oops", "We could not get enough information from Facebook for registration.  Please fill in the information and click the \"Create Account\" button.");
                                        }
                                    }

                                });
                        // The fields parameter picks which profile keys the me request returns;
                        // the request runs asynchronously and calls onCompleted when done.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();

            }

            @Override
            public void onCancel() {
                DoFacebookCreateError("Oops", "We could not get enough information from Facebook for registration.  Please fill in the information and click the \"Create Account\" button.");
            }

            @Override
            public void onError(FacebookException exception) {
                DoFacebookCreateError("Oops", "We could not get enough information from Facebook for registration.  Please fill in the information and click the \"Create Account\" button.");
            }
        });

        _rootView = rootView;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a terms loading dialog from staying attached to a view that is
        // being destroyed.
        if((_progress!=null) && _progress.isShowing())
            _progress.dismiss();

        super.onDestroyView();
    }

    /**
     * Does nothing unless both the scroll view and the target exist. It scrolls so the target's
     * top sits 5 pixels below the visible top, then focuses the target when GetXMLEditBoxID
     * recognises it as an edit box.
     */
    private void ScrollToInput(int iInputID) {
        if ( (_rootView.findViewById(R.id.rspScroll) != null) && (_rootView.findViewById(iInputID) != null) ) {
            ScrollView sv = (ScrollView) _rootView.findViewById(R.id.rspScroll);
            sv.scrollTo(0, (int) (_rootView.findViewById(iInputID).getY() - 5));

            int iEditBoxXMLID;
            iEditBoxXMLID = GetXMLEditBoxID(iInputID);
            if(iEditBoxXMLID > 0) {
                EditText et = (EditText) _rootView.findViewById(iEditBoxXMLID);
                et.requestFocus();
            }
        }
    }

    /**
     * Turns the numeric field code from the create-account result into a layout id, or -1 for any
     * code other than 1, 2 or 3.
     */
    private int getXMLInputID(int iInputType) {
        int iXMLInputID = -1;

        switch(iInputType)
        {
            case 1:
                iXMLInputID = R.id.edit_email;
                break;
            case 2:
                iXMLInputID = R.id.edit_username;
                break;
            case 3:
                iXMLInputID = R.id.edit_password;
                break;
        }

        return iXMLInputID;
    }

    /**
     * Returns the id unchanged for the username, password and email boxes and 0 for any other
     * view, so ScrollToInput only calls requestFocus on those three boxes.
     */
    private int GetXMLEditBoxID(int iXMLInputID) {

        int iXMLReturnID;

        switch(iXMLInputID) {
            case R.id.edit_username:
                iXMLReturnID = R.id.edit_username;
                break;
            case R.id.edit_password:
                iXMLReturnID = R.id.edit_password;
                break;
            case R.id.edit_email:
                iXMLReturnID = R.id.edit_email;
                break;
            default:
                iXMLReturnID = 0;
                break;
        }

        return iXMLReturnID;
    }

    private void HideSoftKeyboard() {
        // The keyboard is hidden only when some view has focus, since the window token comes from
        // the focused view.
        if(getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one alert and scrolls
     * to that field. The order is username (present, 6 to 15 characters, allowed characters), then
     * password (present, 6 to 10, allowed characters), then email. For example, username "chef1"
     * has 5 characters and gets the length message before the password is read.
     */
    public void DoCreateAccount(View v) {

        String strUserNameInput;
        String strPasswordInput;

//get the input field values

        EditText editUserName = (EditText) _rootView.findViewById(R.id.edit_username);
        strUserNameInput = editUserName.getText().toString();
        if(strUserNameInput.equals("")) {
            DoErrorMessageAlert("Enter your username.", "Input Error");
            ScrollToInput(R.id.edit_username);
        }
        else
        {
            // Length is checked before characters, so "ab!" gets the length message, not the
            // character message.
            if( (strUserNameInput.length() >= 6) && (strUserNameInput.length() <= 15) ){
                if(!IsValidSPUNamePassCharacters(strUserNameInput)) {
                    DoErrorMessageAlert("Only letters, numbers, -, and _ are acceptable characters in the username.", "Input Error");
                    ScrollToInput(R.id.edit_username);
                } else {

                    EditText editPassword = (EditText) _rootView.findViewById(R.id.edit_password);
                    strPasswordInput = editPassword.getText().toString();
                    if(strPasswordInput.equals("")) {
                        DoErrorMessageAlert("Enter your password.", "Input Error");
                        ScrollToInput(R.id.edit_password);
                    }
                    else
                    {
                        if( (strPasswordInput.length() >= 6) && (strPasswordInput.length() <= 10) ){
                            if(!IsValidSPUNamePassCharacters(strPasswordInput)) {
                                DoErrorMessageAlert("Only letters, numbers, -, and _ are acceptable characters in the password.", "Input Error");
                                ScrollToInput(R.id.edit_password);
                            } else {

                                //validate the email address
                                String strEmailInput = GetValidEmailAddress();

                                if(!strEmailInput.trim().equals("")) {

                                    //check the recipe of the day
                                    String strWantsRecipeEmails = "FALSE";
                                    // The toggle's state is sent as the text "TRUE" or "FALSE" for
                                    // the recipe email opt-in.
                                    ToggleButton tbRecipes = (ToggleButton) _rootView.findViewById(R.id.tglRecipeOfDay);
                                    if(tbRecipes.isChecked()) {
                                        strWantsRecipeEmails = "TRUE";
                                    }

                                    //create the account
                                    HideSoftKeyboard();
                                    // The network check comes after validation, so input errors
                                    // are reported even when offline.
                                    if(!HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                                        DoErrorMessageAlert("Please check your internet connection.", "Internet Unavailable");
                                    } else {
                                        SparkRecipesCreateAccount srCreate = new SparkRecipesCreateAccount(getActivity(), _rootView, RegisterFragment.this);
                                        String strSRCreateURL = srCreate.GetSparkRecipesCreateURLSimple(strUserNameInput, strPasswordInput, strEmailInput, strWantsRecipeEmails);
                                        // An empty URL from GetSparkRecipesCreateURLSimple means
                                        // no request is started and no message is shown.
                                        if(!strSRCreateURL.equals("")) {
                                            srCreate.execute(strSRCreateURL);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            DoErrorMessageAlert("Your password should be between 6 and 10 characters.", "Input Error");
                            ScrollToInput(R.id.edit_password);
                        }
                    }

                }
            }
            else
            {
                DoErrorMessageAlert("Your username should be between 6 and 15 characters.", "Input Error");
                ScrollToInput(R.id.edit_username);
            }
        }
    }

    /**
     * Each character must be a letter or digit (Character.isLetterOrDigit, any script), "-" or
     * "_". An empty string returns true, so callers check for emptiness first.
     */
    public boolean IsValidSPUNamePassCharacters(String strValueToBeTested) {
        boolean bReturn = true;

        if(strValueToBeTested.length() > 0) {
            for(int i=0; i < strValueToBeTested.length(); i++) {
                char c = strValueToBeTested.charAt(i);
                // The loop stops at the first character that is not allowed.
                if (!Character.isLetterOrDigit(c) && c != '-' && c != '_') {
                    bReturn = false;
                    break;
                }
            }
        }

        return bReturn;
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty, so both return false before the pattern is
     * used; otherwise the whole text must match the platform email pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The message comes before the title in the parameters, and every caller passes them in that
     * order. When the fragment is detached, getActivity is null and no alert is shown.
     */
    public void DoErrorMessageAlert(String strErrorMessage, String strTitle) {

        if (getActivity() != null) {
            // The OK button has no listener, so it only closes the dialog.
            AlertDialog.Builder LoginAlert = new AlertDialog.Builder(getActivity());

            LoginAlert.setTitle(strTitle);
            LoginAlert.setMessage(strErrorMessage);
            LoginAlert.setPositiveButton("OK", null);

            LoginAlert.show();
        }

    }

    /**
     * Called from the clickable span in the terms text. When online, it opens a dialog holding a
     * WebView that loads the terms page, with the device query elements from HealthyRecipesUtility
     * appended. A progress dialog is shown while the page loads.
     */
    public void DoTerms(View v) {

        if(!HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            DoErrorMessageAlert("Please check your internet connection.", "Internet Unavailable");
        } else {
            _progress = new ProgressDialog(getActivity());

            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Terms & Conditions");

            WebView wv = new WebView(getActivity());
            // The URL is built before the WebView client is set, but loading starts
            // asynchronously, so the client's callbacks still see the first page.
            wv.loadUrl(HealthyRecipesUtility.GetServerURL("https://cookbook.example/iphone_terms_and_conditions.asp?" + HealthyRecipesUtility.HRUGetDeviceAPPQSElements(getActivity())));

            wv.setWebViewClient(new WebViewClientCaptureClicks(getActivity(), "cookbook.example", false) {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                    return true;

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The shared _progress is shown on every page start and dismissed on finish or
                    // error, so each load is paired with one dismiss.
                    _progress.setMessage("Getting data...");
                    _progress.show();
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    if(_progress.isShowing())
                        _progress.dismiss();

                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int ErrorCode, String description, String failingURL) {

                    if(_progress.isShowing())
                        _progress.dismiss();

                    view.loadData(GetHTMLErrorMessage(), "text/html", null);

                    super.onReceivedError(view, ErrorCode, description, failingURL);
                }
            });


            alert.setView(wv);
            alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }

            });
            alert.show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding is needed for the Facebook login result to reach the callback registered in
        // onCreateView; mFBcallbackManager is set there, so this relies on the view having been
        // created.
        super.onActivityResult(requestCode, resultCode, data);

        mFBcallbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
