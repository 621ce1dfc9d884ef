/*
 * Shows the forgotten-login web page in a WebView when the network is available, and otherwise
 * reveals a no-internet panel in its place. The WebView client drives a ProgressDialog. Each page
 * start shows the dialog, and a page finish or a load error dismisses it. On an error, the client
 * replaces the page with the HTML from GetHTMLErrorMessage. onDestroyView dismisses the dialog as
 * well, so it is not left open after the view is gone.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.WebViewClientCaptureClicks;

public class ForgetLoginFragment extends Fragment {

	private WebView webViewFL;
	/**
	 * Only created when the network is available, so it stays null offline; onDestroyView checks
	 * for that before dismissing.
	 */
	private ProgressDialog progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_forgetlogin, container, false);
		
		Toolbar tb = (Toolbar) rootView.findViewById(R.id.toolbar);
		// When the layout has a toolbar it becomes the activity's action bar, with the title
		// hidden and an up arrow shown; the casts require the host activity to be an
		// AppCompatActivity.
		if (tb != null) {
			((AppCompatActivity)getActivity()).setSupportActionBar(tb);
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		}

		if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
			progress = new ProgressDialog(getActivity());

			webViewFL = (WebView) rootView.findViewById(R.id.WebViewForgetLogin);
			// The anonymous subclass wraps three page callbacks to drive the dialog, then still
			// runs the superclass behaviour for each.
			webViewFL.setWebViewClient(new WebViewClientCaptureClicks(getActivity(),
					"site.example", false, false , HealthyRecipesUtility.CONSTWVCLICKSACTIVITYFORGET, getActivity()) {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Show the dialog before the page starts loading.
					progress.setMessage("Getting data...");
					progress.show();

					super.onPageStarted(view, url, favicon);

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Hide the dialog when page finished loading.
					if (progress.isShowing()) {
						progress.dismiss();
					}
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int ErrorCode,
						String description, String failingURL) {
					if (progress.isShowing()) {
						progress.dismiss();
					}
					// The failed page is replaced in the same WebView by the error HTML, after the
					// dialog has been dismissed.
					view.loadData(GetHTMLErrorMessage(), "text/html", null);
					super.onReceivedError(view, ErrorCode, description, failingURL);
				}

			});
			webViewFL.getSettings().setJavaScriptEnabled(true);
			// The device and app query-string elements are appended to the page address, and the
			// result passes through GetServerURL before loading.
			String strForgotPassURL = "https://site.example/iphone_forgot_login.asp?"
					+ HealthyRecipesUtility.HRUGetDeviceAPPQSElements(getActivity());
			webViewFL.loadUrl(HealthyRecipesUtility.GetServerURL(strForgotPassURL));
		}
		else {
			// Offline, no WebView client or dialog is created; the no-internet view is shown and
			// the WebView hidden.
			rootView.findViewById(R.id.flNoInternet).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.WebViewForgetLogin).setVisibility(View.GONE);
		}

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroyView();
	}

	public void BackArrowPressed() {
	}
}
