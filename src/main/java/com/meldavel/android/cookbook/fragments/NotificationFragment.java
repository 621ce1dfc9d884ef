/*
 * Inflates the notification layout and makes its toolbar the activity's action bar, with a white
 * arrow as the home indicator. It then loads the page named in the fragment arguments into a
 * WebView with JavaScript on. The URL goes through HealthyRecipesUtility.GetServerURL before
 * loading. When the argument is missing, the WebView stays empty.
 */
package com.meldavel.android.cookbook.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;

/**
 * Shows the page of an in-app notification (argument "strNotificationURL") in a WebView.
 */
public class NotificationFragment extends Fragment
{
	private WebView webViewNotification;
	private DrawerArrowDrawable mDAD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_notification, container, false);

		// The up arrow; NotificationActivity finishes on it
		Toolbar tb = (Toolbar) rootView.findViewById(R.id.toolbar);
		// Without a toolbar in the layout the page still loads; only the up arrow is missing.
		if (tb != null)
		{
			mDAD = new DrawerArrowDrawable(getContext());
			// A progress of 1 draws the drawable fully as an arrow, not as the three bar menu
			// icon.
			mDAD.setProgress(1f);
			mDAD.setColor(ContextCompat.getColor(getActivity(), R.color.white));
			((AppCompatActivity) getActivity()).setSupportActionBar(tb);
			((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(mDAD);
		}

		// Read from the arguments, so the page survives recreation
		String strWebViewURL = null;
		if (getArguments() != null)
		{
			strWebViewURL = getArguments().getString("strNotificationURL");
		}

		webViewNotification = (WebView) rootView.findViewById(R.id.WebViewNotification);
		webViewNotification.getSettings().setJavaScriptEnabled(true);
		// Skipping a null URL leaves a blank page rather than passing null to loadUrl.
		if (strWebViewURL != null)
		{
			webViewNotification.loadUrl(HealthyRecipesUtility.GetServerURL(strWebViewURL));
		}

		return rootView;
	}
}
