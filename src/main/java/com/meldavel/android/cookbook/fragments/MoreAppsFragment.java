/*
 * Shows a web page listing more apps in a WebView below a toolbar whose up indicator is a white
 * drawer-arrow icon. When the network is reachable, the page loads with JavaScript on, and a
 * progress dialog shows from each page start until that page finishes or fails. Without a
 * connection, a no-internet view takes the WebView's place. Any dialog still showing is dismissed
 * when the view is destroyed.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import com.meldavel.android.cookbook.WebViewClientCaptureClicks;

public class MoreAppsFragment extends Fragment {

    /**
     * Created only when the network is available, so it stays null otherwise; onDestroyView checks
     * for that.
     */
    private ProgressDialog progress; //used to display while waiting to display webpage
    private WebView webViewSearch;
    private DrawerArrowDrawable mDAD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_apps, container, false);

        Toolbar tb = (Toolbar)rootView.findViewById(R.id.toolbar);
        // If the layout has no toolbar, the activity's action bar is left as it is.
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

        if (HealthyRecipesUtility.isNetworkAvailable(getActivity())){
            progress = new ProgressDialog(getActivity());

            webViewSearch = (WebView) rootView.findViewById(R.id.WebViewMoreApps);

            // The client also overrides the page callbacks so the progress dialog follows each
            // load.
            webViewSearch.setWebViewClient(new WebViewClientCaptureClicks(getActivity(), "recipes.cookbook.example", true) {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Shown on every page start, so each new page load shows the dialog again.
                    progress.setMessage("Getting data...");
                    progress.show();
                    super.onPageStarted(view, url, favicon);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Guarded because a failed load may already have dismissed the dialog.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    super.onPageFinished(view, url);
                }
                @Override
                public void onReceivedError(WebView view, int ErrorCode, String description,String failingURL){
                    if (progress.isShowing()){
                        progress.dismiss();
                    }
                    // Replaces the failed page with the HTML error message returned by
                    // GetHTMLErrorMessage.
                    view.loadData(GetHTMLErrorMessage(),"text/html", null);
                    super.onReceivedError(view, ErrorCode, description, failingURL);
                }
            });
            webViewSearch.getSettings().setJavaScriptEnabled(true);
            // The device query elements are appended to the page address, and the result goes
            // through GetServerURL before loading.
            webViewSearch.loadUrl(HealthyRecipesUtility.GetServerURL("https://recipes.cookbook.example/iphone_more_apps.asp?platform=android&" + HealthyRecipesUtility.HRUGetDeviceAPPQSElements(getActivity())));
        }else{
            // Nothing is loaded here; the no-internet message is shown and the WebView is hidden.
            rootView.findViewById(R.id.maNoInternet).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.WebViewMoreApps).setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving its view; progress is null when no page
        // was loaded.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroyView();
    }
}
