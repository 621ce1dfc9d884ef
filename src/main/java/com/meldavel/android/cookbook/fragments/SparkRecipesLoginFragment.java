/*
 * Adds a login check to the search-bar fragment base. CheckToSeeIfUserIsLoggedIn either starts a
 * session request through _srLogin or picks a view at once. ProcessLogin handles the request's
 * result: on error it may retry once with user-number credentials before showing the login-needed
 * view. Subclasses decide how the logged-in view looks.
 */
package com.meldavel.android.cookbook.fragments;

import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

public abstract class SparkRecipesLoginFragment extends SparkRecipesBaseFragment
                                                implements
                                                    SparkRecipesLogin.SparkRecipesLoginListener
{
    /**
     * Must be set before CheckToSeeIfUserIsLoggedIn is called; ProcessLogin replaces it with a
     * fresh instance when retrying.
     */
    protected SparkRecipesLogin _srLogin;
    private int _iLoginType;
    protected boolean _bAlreadyGrabbedLoggedInData;
    /**
     * Set false while a login request is in flight and back to true once ProcessLogin receives an
     * answer.
     */
    protected boolean _bShouldWeCheckLoginStatus;

    /**
     * The login type selects which session and user-number URLs are built.
     */
    public SparkRecipesLoginFragment(int iLoginType)
    {
        super();

        mRootView = null;
        _bShouldWeCheckLoginStatus = true;
        _iLoginType = iLoginType;
        _bAlreadyGrabbedLoggedInData = false;
    }

    @Override
    public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData)
    {
        _bShouldWeCheckLoginStatus = true;

        if(bLoginError == true)
        {
            boolean bShowLoginView = true;

            // Retries only when the caller allows it, the network is up, user-number credentials
            // exist and a non-empty URL is produced. Otherwise it falls through to the
            // login-needed view.
            if(bTryUserNumber == true)
            {
                if(HealthyRecipesUtility.isNetworkAvailable(getActivity()) == true)
                {
                    // A new login object is built for this request instead of reusing the old one.
                    _srLogin = new SparkRecipesLogin(getActivity(), mRootView, this);

                    if (_srLogin.areUserNumberCredentialsSet() == true)
                    {
                        String strSRLoginURL = "";
                        strSRLoginURL = _srLogin.GetSparkRecipesLoginUserNumberURL(_iLoginType);
                        if (!strSRLoginURL.equals(""))
                        {
                            _bShouldWeCheckLoginStatus = false;
                            bShowLoginView = false;
                            _srLogin.execute(strSRLoginURL);
                        }
                    }
                }
            }

            if(bShowLoginView == true)
            {
                ShowNeedsToLoginView(mRootView);
            }
        }
        else
        {
            // On success the returned data goes straight to the subclass view.
            ShowAlreadyLoggedInView(mRootView, strReturnedData);
        }
    }

    /**
     * Hides the logged-in panel and shows the login prompt; the view passed in must contain both
     * IDs.
     */
    protected void ShowNeedsToLoginView(View v)
    {
        v.findViewById(R.id.AlreadyLoggedIn).setVisibility(View.GONE);
        v.findViewById(R.id.NeedToLogin).setVisibility(View.VISIBLE);
    }

    protected abstract void ShowAlreadyLoggedInView(View v, String strReturnedData);

    protected void CheckToSeeIfUserIsLoggedIn(View view)
    {
        if (HealthyRecipesUtility.isNetworkAvailable(getActivity()) == true)
        {
            // Any offline case, missing credentials or empty URL shows the login prompt.
            if (_srLogin.areCredentialsSet() == true)
            {
                // A trusted saved session skips the network request and shows the logged-in view
                // with no returned data.
                if (_srLogin.getTrustSavedSessionData() != true)
                {
                    String strSRLoginURL = "";
                    strSRLoginURL = _srLogin.GetSparkRecipesLoginSessionURL(_iLoginType);
                    if (!strSRLoginURL.equals(""))
                    {
                        _bShouldWeCheckLoginStatus = false;
                        _srLogin.execute(strSRLoginURL);
                    }
                    else
                    {
                        ShowNeedsToLoginView(view);
                    }
                }
                else
                {
                    ShowAlreadyLoggedInView(view, "");
                }
            }
            else
            {
                ShowNeedsToLoginView(view);
            }
        }
        else
        {
            ShowNeedsToLoginView(view);
        }
    }



}
