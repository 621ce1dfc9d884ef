/*
 * Shows a web page inside a fragment. onCreate reads the "stringURL" and "strShowZoom" intent
 * extras and hands them to a new FeaturedRecipesFragment as the "strFeaturedRecipesURL" and
 * "strShowZoom" arguments. The fragment checks the network and then either loads the URL in a
 * JavaScript-enabled WebView or shows the no-internet view instead. Zoom and overview settings are
 * applied only when strShowZoom is "yes".
 */
package com.meldavel.android.cookbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class FeaturedRecipesActivity extends SparkRecipesBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_featured_recipes);
		Intent intent = getIntent(); 
		String strFeatureRecipesURL = intent.getStringExtra("stringURL");
		String strShowZoom = intent.getStringExtra("strShowZoom");
		// A missing extra becomes "", so the fragment always receives a non-null zoom flag from
		// this activity.
		if(strShowZoom == null)
		{
			strShowZoom = "";
		}
		// On recreation the fragment manager restores the existing fragment with its arguments, so
		// adding another here would stack a duplicate.
		if (savedInstanceState == null) {
			FeaturedRecipesFragment frFragment = new FeaturedRecipesFragment();
            Bundle bundl = new Bundle();
			bundl.putString("strFeaturedRecipesURL", strFeatureRecipesURL);
			bundl.putString("strShowZoom", strShowZoom);
			frFragment.setArguments(bundl);
			getSupportFragmentManager().beginTransaction().add(R.id.container, frFragment).commit();
		}
	}
	
	/**
	 * Fragment showing the featured recipes page in a web view.
	 */
	public static class FeaturedRecipesFragment extends Fragment {
		private WebView webViewFeaturedRecipe;
		public FeaturedRecipesFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_featured_recipes, container, false);
			SetupFooter(rootView, R.id.searchbrowse);
			
			Bundle bundl = getArguments();
			String strWebViewURL = bundl.getString("strFeaturedRecipesURL");
			String strShowZoom = bundl.getString("strShowZoom");
			if(strShowZoom == null)
			{
				strShowZoom = "";
			}
            if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
				webViewFeaturedRecipe = (WebView) rootView.findViewById(R.id.WebViewFeaturedRecipes);
				// The client is set before loadUrl, so even the first page load goes through
				// WebViewClientCaptureClicks.
				webViewFeaturedRecipe.setWebViewClient(new WebViewClientCaptureClicks(getActivity(), "recipes.cookbook.example", false, true));
				webViewFeaturedRecipe.getSettings().setJavaScriptEnabled(true);
				// Only the exact string "yes" turns on the wide viewport, fit-to-screen overview
				// and pinch zoom; "" or any other value keeps the defaults.
				if(strShowZoom.equals("yes")) {
					webViewFeaturedRecipe.getSettings().setLoadWithOverviewMode(true);
					webViewFeaturedRecipe.getSettings().setUseWideViewPort(true);
					webViewFeaturedRecipe.getSettings().setBuiltInZoomControls(true);
				}
				webViewFeaturedRecipe.loadUrl(strWebViewURL);
      } else {
        // When offline, nothing is loaded; the message is shown and the WebView is hidden for the
        // life of this view.
        rootView.findViewById(R.id.frNoInternet).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.WebViewFeaturedRecipes).setVisibility(View.GONE);
      }
			return rootView;
		}
	}

}
