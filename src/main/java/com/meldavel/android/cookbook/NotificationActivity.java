/*
 * Displays a notification page in a WebView. The activity takes the URL from its intent's
 * strNotificationURL extra and passes it to the fragment as an argument, and the fragment loads it
 * with JavaScript enabled.
 */
package com.meldavel.android.cookbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class NotificationActivity extends SparkRecipesBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
		String strNotificationURL = getIntent().getStringExtra("strNotificationURL");
        // The URL is copied into arguments only on first creation. A recreated fragment keeps the
        // arguments it was first given, so the key must match in both places.
        if (savedInstanceState == null) {
            NotificationFragment nFragment = new NotificationFragment();            
            Bundle bundl = new Bundle();
            bundl.putString("strNotificationURL", strNotificationURL);
            nFragment.setArguments(bundl);
            
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, nFragment)
                    .commit();
        }
    }
    
    public static class NotificationFragment extends Fragment {

        private WebView webViewNotification;
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
    		SetupFooter(rootView, R.id.searchbrowse);
    		
            String strWebViewURL = getArguments().getString("strNotificationURL");
            
            webViewNotification = (WebView) rootView.findViewById(R.id.WebViewNotification);
            webViewNotification.getSettings().setJavaScriptEnabled(true);
            webViewNotification.loadUrl(strWebViewURL);
            
            return rootView;
        }
    }
}
