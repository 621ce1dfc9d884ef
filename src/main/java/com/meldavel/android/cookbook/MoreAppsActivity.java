/*
 * Shows a page listing other apps in a WebView, with a progress dialog while each page loads. The
 * page is loaded only when the network is available; otherwise the WebView is hidden and a
 * no-internet view is shown. The WebViewClientCaptureClicks subclass ties the dialog to page
 * start, finish and error. onDestroyView dismisses a dialog that is still showing so it does not
 * outlive the view.
 */
package com.meldavel.android.cookbook;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class MoreAppsActivity extends SparkRecipesBaseActivity {

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MoreAppsFragment())
                    .commit();
        }
        
        // Sets the inherited _activityType to 2 on every creation, including after recreation, not
        // only when the fragment is first added.
        _activityType = 2;
    }

    public static class MoreAppsFragment extends Fragment {
    	
    	private WebView webViewSearch;
    	/**
    	 * Created only on the network path, so it can be null in onDestroyView; that is why the
    	 * check there tests for null.
    	 */
    	ProgressDialog progress;
    	
        public MoreAppsFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_more_apps, container, false);
            SetupFooter(rootView, R.id.moreapps);

            if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {

        		progress = new ProgressDialog(getActivity());
                
            	webViewSearch = (WebView) rootView.findViewById(R.id.WebViewMoreApps);
            	webViewSearch.setWebViewClient(new WebViewClientCaptureClicks(getActivity(), "recipes.cookbookvendor.example", true) {
            	    @Override
            	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	    	progress.setMessage("Getting data...");
            	    	// The dialog is shown again at each page start. The finish and error
            	    	// handlers dismiss it only if it is showing.
            	    	progress.show();
            	        super.onPageStarted(view, url, favicon);
            	    }

            	    @Override
            	    public void onPageFinished(WebView view, String url) {
            	    	if (progress.isShowing()){ progress.dismiss(); }
            	        super.onPageFinished(view, url);
            	    }
            	    
            	    @Override
            	    public void onReceivedError(WebView view, int ErrorCode, String description, String failingURL) {
            	    	if (progress.isShowing()){ progress.dismiss(); }
            	    	// Replaces the failed page with the HTML from GetHTMLErrorMessage before
            	    	// the base handler runs.
            	    	view.loadData( GetHTMLErrorMessage(), "text/html", null);
            	    	super.onReceivedError(view, ErrorCode, description, failingURL);
            	    }
            	});

            	// JavaScript is enabled before loadUrl, so the first page already runs with it.
            	webViewSearch.getSettings().setJavaScriptEnabled(true);
            	webViewSearch.loadUrl("http://recipes.cookbookvendor.example/iphone_more_apps.asp?platform=android");
            } else {
            	//Set internet error settings
            	rootView.findViewById(R.id.maNoInternet).setVisibility(View.VISIBLE);
            	rootView.findViewById(R.id.WebViewMoreApps).setVisibility(View.GONE);
            }
            
            return rootView;
        }
        
        @Override
        public void onDestroyView() {
        	if (progress != null && progress.isShowing()){ progress.dismiss(); }
        	super.onDestroyView();
        }
    }
}
