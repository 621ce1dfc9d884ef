/*
 * Base fragment for the recipe calculator screens. On resume, when a view exists and the fragment
 * is visible to the user, it shows either the main data panel or the no-internet panel, depending
 * on network availability. Between attach and detach it holds the host activity as a
 * RecipeInformation listener, through which subclasses ask for the user number or the login
 * fragment. ProcessLogin is an empty hook that subclasses override to handle the login retriever's
 * result. Subclasses set _rootView, and until then the panel helpers do nothing.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.RecipeCalculatorActivity;
import com.meldavel.android.cookbook.callbacks.RecipeInformation;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

public class CalculateRecipeFragment  extends Fragment implements SparkRecipesLogin.SparkRecipesLoginListener {
    protected View _rootView;
    protected SparkRecipesLogin _srLogin;

    /**
     * Empty default, so subclasses that don't fetch data need not handle the retriever's result.
     */
    public void ProcessLogin(final Boolean bLoginError, final Boolean bTryUserNumber, final String strReturnedData) { };


    @Override
    public void onResume()
    {
        super.onResume();
        // _rootView is only assigned by subclasses, so without it there are no panels to toggle.
        if (_rootView!=null) {
            if (getUserVisibleHint()) {
                //Check to see if we are connected to the internet
                if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                    ShowAlreadyLoggedInView(null, "");
                } else {
                    ShowNoInternetMessage();
                }

            }
        }
    }

    protected RecipeInformation _listener;

    protected long GetLoggedInUserNumber()
    {
        // Stays 0 when no listener is held, that is, before onAttach or after onDetach.
        long lReturnUserNumber=0;
        if (_listener!=null) {
            lReturnUserNumber = _listener.RIGetUserNumber();
        }
        return lReturnUserNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host is not a RecipeCalculatorActivity the cast fails and the exception is
        // swallowed, so _listener stays null and every listener call in these classes is skipped.
        try {
            _listener = (RecipeCalculatorActivity) getActivity();
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no call reaches the activity once the fragment has left it.
        _listener =null;
    }

    protected String GetClassNameForDebug()
    {
        return "Calculate Recipe Fragment";
    }

    /**
     * Both arguments are ignored; it only shows rcMainData and hides rcNoInternet.
     */
    protected void ShowAlreadyLoggedInView(View v, String strReturnedData)
    {
        if (_rootView!=null) {
            _rootView.findViewById(R.id.rcMainData).setVisibility(View.VISIBLE);
            _rootView.findViewById(R.id.rcNoInternet).setVisibility(View.GONE);
        }
    }

    protected void ShowNeedsToLoginView(View v)
    {
        //Tell the main activity to show the login fragment
        if (_listener!=null) {
            _listener.RIShowLoginFragment();
        }
    }

    /**
     * The reverse of ShowAlreadyLoggedInView: shows rcNoInternet and hides rcMainData.
     */
    protected void ShowNoInternetMessage()
    {
        if (_rootView!=null) {
            _rootView.findViewById(R.id.rcNoInternet).setVisibility(View.VISIBLE);
            _rootView.findViewById(R.id.rcMainData).setVisibility(View.GONE);
        }

    }

    protected void ShowErrorMessage (String MessageTitle, String Message)
    {
        android.app.AlertDialog.Builder LoginAlert = new android.app.AlertDialog.Builder(getActivity());
        LoginAlert.setTitle(MessageTitle);
        LoginAlert.setMessage(Message);
        LoginAlert.setPositiveButton("OK", null);
        LoginAlert.show();
    }

    protected void HideSoftKeyboard(){
        // With no focused view there is no window token to pass, so nothing is hidden.
        if(getActivity().getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
}
