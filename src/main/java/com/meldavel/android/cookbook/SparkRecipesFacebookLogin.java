/*
 * Runs a login request like its parent, but reports the result itself. The parent gets a null
 * listener, and onPostExecute checks IsSRUserNotValid to pick the failure or success callback of
 * the Facebook listener, passing strSRData to either.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.meldavel.android.cookbook.listeners.SparkRecipesFacebookLoginListener;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

public class SparkRecipesFacebookLogin extends SparkRecipesLogin {

    SparkRecipesFacebookLoginListener mSparkRecipesFacebookLoginListener;

    Context mContext;

    public SparkRecipesFacebookLogin(Activity activity, View view, Context context, SparkRecipesFacebookLoginListener sparkRecipesFacebookLoginListener ) {


        //use null listener because I'll handle the actual onPostExecute and call the listener after onPostExecute
        super(activity, view, null);
        mContext = context;

        mSparkRecipesFacebookLoginListener = sparkRecipesFacebookLoginListener;
    }

    @Override
    protected void onPostExecute(String result) {

        boolean bSparkRecipeFacebookLoginIssue;

        // The outcome is decided from inherited state before any callback runs.
        bSparkRecipeFacebookLoginIssue = IsSRUserNotValid();

        // Any exception thrown by the listener is caught and dropped, so the caller gets no
        // signal.
        try {

            //Call the interface only if we know the listener exists, otherwise skip this
            if (mSparkRecipesFacebookLoginListener != null ){

                if (bSparkRecipeFacebookLoginIssue) {
                    mSparkRecipesFacebookLoginListener.ProcessFacebookLoginFailure(strSRData);
                }else {
                    mSparkRecipesFacebookLoginListener.ProcessFacebookLoginSuccess(strSRData);
                }
            }

        } catch (Exception e) {

        }
    }
}
