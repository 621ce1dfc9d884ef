/*
 * Hosts a fragment that loads the forgotten-login web page, or shows a no-connection view when the
 * network check fails. The activity adds the fragment only on first creation and closes itself on
 * the home action. Inside the nested fragment, one progress dialog is shown when a page starts. It
 * is dismissed when the page finishes, errors or the view is destroyed, and an error also replaces
 * the page with HTML from GetHTMLErrorMessage.
 */
package com.meldavel.android.cookbook;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class ForgetLoginActivity extends SparkRecipesBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetlogin);

		// After recreation the fragment manager restores the existing fragment, so adding one here
		// only on first creation avoids a duplicate.
		if (savedInstanceState == null) {
			// The current fragment; the nested copy below is the older one
			com.meldavel.android.cookbook.fragments.ForgetLoginFragment flFragment = new com.meldavel.android.cookbook.fragments.ForgetLoginFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, flFragment)
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The fragment's back arrow closes the page
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fragment showing the forgotten-login page in a web view.
	 */
	public static class ForgetLoginFragment extends Fragment {
        /**
         * Shared by the page callbacks and onDestroyView; it stays null when there is no network,
         * hence the null check on destroy.
         */
        ProgressDialog progress;
        private WebView webViewFL;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_forgetlogin,
					container, false);

			ForgetLoginActivity.SetupFooter(rootView, R.id.searchfavorites);

            //check to see if network available
            if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {

                //create progress dialog
                progress = new ProgressDialog(getActivity());


                webViewFL = (WebView) rootView.findViewById(R.id.WebViewForgetLogin);

                // Each page callback wraps the superclass behaviour: it shows the progress dialog
                // on page start and dismisses it only if it is showing.
                webViewFL.setWebViewClient(new WebViewClientCaptureClicks(
                        getActivity(), "recipes.example", false, false, HealthyRecipesUtility.CONSTWVCLICKSACTIVITYFORGET, getActivity()) {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Start the progress dialog
                        progress.setMessage("Getting data...");
                        progress.show();
                        super.onPageStarted(view, url, favicon);
                    }


                    @Override
                    public void onPageFinished(WebView view, String url) {
                        //stop the progress dialog
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        super.onPageFinished(view, url);
                    }


                    @Override
                    public void onReceivedError(WebView view, int ErrorCode, String description, String failingURL) {
                        //stop the progress dialog
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }

                        // Show that something went wrong since we may currently be seeing the error page
                        view.loadData(GetHTMLErrorMessage(), "text/html", null);

                        super.onReceivedError(view, ErrorCode, description, failingURL);
                    }
                });


                // JavaScript is enabled before loadUrl so the page's scripts run on the first
                // load.
                webViewFL.getSettings().setJavaScriptEnabled(true);

                //load page
                String strForgotPassURL = "https://recipes.example/iphone_forgot_login.asp?" + HealthyRecipesUtility.HRUGetDeviceAPPQSElements(getActivity());

                // The URL carries device and app query parameters from HealthyRecipesUtility,
                // appended after the '?'.
                webViewFL.loadUrl(strForgotPassURL);
            }
            else {
                // display network not available view
                rootView.findViewById(R.id.flNoInternet).setVisibility(View.VISIBLE);
                // Hides the web view so only the no-connection view shows; progress is never
                // created on this path.
                rootView.findViewById(R.id.WebViewForgetLogin).setVisibility(View.GONE);
            }

			return rootView;
		}


        @Override
        public void onDestroyView() {

            // Dismissing here keeps the dialog from outliving the fragment's view, for example
            // when the user leaves mid-load.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            super.onDestroyView();
        }
	}
}
