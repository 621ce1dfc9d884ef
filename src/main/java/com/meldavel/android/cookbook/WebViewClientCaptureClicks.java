package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldavel.android.cookbook.activity.LoginActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.activity.RegisterActivity;
import com.meldavel.android.cookbook.activity.SearchForRecipeActivity;

import java.util.Locale;

public class WebViewClientCaptureClicks extends WebViewClient
{
	private boolean bWebViewDataCaptured = false;
	private Context contextForIntent;
	private Activity _activity;
	private boolean _bFromMoreApps = false;
	private boolean _bFromFeaturedRecipes = false;
	/**
	 * Capture mode: only CONSTWVCLICKSACTIVITYFORGET changes behaviour, making GoToLogin and
	 * GoToRegister finish _activity after starting their screen.
	 */
	private int _iActivityCapturingClicks = HealthyRecipesUtility.CONSTWVCLICKSACTIVITYNONE;
	
	public static final String strAcceptableURL = "";

	public boolean WasWebViewDataCaptured()
	{
		return bWebViewDataCaptured;
	}
	
	public WebViewClientCaptureClicks()
	{}

	public WebViewClientCaptureClicks(Context contextCurrentContext, String strURLToAllow)
	{
		contextForIntent = contextCurrentContext;
		_iActivityCapturingClicks = HealthyRecipesUtility.CONSTWVCLICKSACTIVITYNONE;
	}

	public WebViewClientCaptureClicks(Context contextCurrentContext, String strURLToAllow, boolean bFromMoreApps)
	{
		contextForIntent = contextCurrentContext;
		_bFromMoreApps = bFromMoreApps;
		_iActivityCapturingClicks = HealthyRecipesUtility.CONSTWVCLICKSACTIVITYNONE;
	}
	
	public WebViewClientCaptureClicks(Context contextCurrentContext, String strURLToAllow, boolean bFromMoreApps, boolean bFromFeaturedRecipes)
	{
		_bFromMoreApps = bFromMoreApps;
		_bFromFeaturedRecipes = bFromFeaturedRecipes;
		contextForIntent = contextCurrentContext;
		_iActivityCapturingClicks = HealthyRecipesUtility.CONSTWVCLICKSACTIVITYNONE;
	}

	/**
	 * Only constructor that sets the capture mode and host activity; the others leave the mode at
	 * NONE, so login and register never finish anything for them.
	 */
	public WebViewClientCaptureClicks(Context contextCurrentContext, String strURLToAllow, boolean bFromMoreApps, boolean bFromFeaturedRecipes, int iActivityCapturingClicks, Activity activity)
	{
		_bFromMoreApps = bFromMoreApps;
		_bFromFeaturedRecipes = bFromFeaturedRecipes;
		contextForIntent = contextCurrentContext;
		_iActivityCapturingClicks = iActivityCapturingClicks;
		_activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean bHandledURL = false;
		// Matched case-insensitively anywhere in the URL; returning true keeps the WebView from
		// trying to load the pseudo-URL itself.
		if (url.toLowerCase(Locale.US).contains("js-frame:"))
		{
			DoURLOverride(view, url);
			bHandledURL = true;
		}
		else if (url.toLowerCase(Locale.US).contains("market://"))
		{
			try
			{
				// If no app can handle the market link, startActivity throws and the page is
				// replaced with a message instead.
				LoadURLInBrowser(view, url);
			}
			catch (Exception e)
			{
				view.loadData("<html><body style=\"background-color:#FFFFFF\">You do not have Google Marketplace installed.</body></html>", "text/html", null);
			}
			
			bHandledURL = true;
		}
		else
			bHandledURL = super.shouldOverrideUrlLoading(view, url);
		
		return bHandledURL;
	}
	
	@Override
	public void onReceivedError(WebView view, int ErrorCode, String description, String failingURL) {

		// Shows the fixed error page in place of the failed load, then lets the base class run its
		// own handling.
		view.loadData(GetHTMLErrorMessage(), "text/html", null);

		super.onReceivedError(view, ErrorCode, description, failingURL);

	}

	/**
	 * Protected, so a subclass may override the markup that onReceivedError shows.
	 */
	protected String GetHTMLErrorMessage()
	{
		return "<html><body style=\"background-color:#FFFFFF\">There was a problem with your request.  Please check your internet connection.</body></html>";
	}
	private void DoURLOverride(WebView view, String url)
	{
		// The checks below are separate ifs, not else-if, so each later test sees the string as an
		// earlier one left it after cutting its prefix; e.g. "js-frame:appaction_login:" becomes
		// "appaction_login:" and only GoToLogin fires.
		String stringAppAction = RemoveJSFrame(url);
		
		
		if (stringAppAction.toLowerCase(Locale.US).contains("http://"))
		{
			// Plain http links open in the browser only in the more-apps case; otherwise nothing
			// loads, because the click is still reported as handled.
			if (_bFromMoreApps)
			{
				LoadURLInBrowser(view, stringAppAction);
			}
		}
		if (stringAppAction.toLowerCase(Locale.US).contains("appaction_showrecipe:"))
		{
			// substring drops as many characters as the prefix has, which assumes the command
			// starts the string: "appaction_showrecipe:123-3.5" leaves "123-3.5".
			stringAppAction = stringAppAction.substring("appaction_showrecipe:".length());
			DisplayRecipe(view, stringAppAction);
		}
		if (stringAppAction.toLowerCase(Locale.US).contains("appaction_showsearch:"))
		{
			stringAppAction = stringAppAction.substring("appaction_showsearch:".length());
			ShowRecipeSearchResults(view, stringAppAction);
		}
		if (stringAppAction.toLowerCase(Locale.US).contains("appaction_login:"))
			GoToLogin(view);
		if (stringAppAction.toLowerCase(Locale.US).contains("appaction_register:"))
			GoToRegister(view);
		if (stringAppAction.toLowerCase(Locale.US).contains("appaction_loadrecipe:"))
		{
			stringAppAction = stringAppAction.substring("appaction_loadrecipe:".length());
			DisplayRecipe(view, stringAppAction);
		}
	}
	
	private String RemoveJSFrame(String url)
	{
		// Removes the first nine characters, the length of "js-frame:", wherever the match was
		// found.
		return (url.substring("js-frame:".length()));
	}
	
	public void LoadURLInBrowser(View view, String strURL)
	{
		Uri uriUrl = Uri.parse(strURL);
    Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
    // Uses the view's own context rather than contextForIntent; any exception from startActivity
    // reaches the caller.
    view.getContext().startActivity(intent);
	}

	private int GetStarImageInt2(int iStarID, float fStarRating)
	{
		//first check if it is more than a whole number, if it is, add 1 to the rating to find if the current star is less than that
		//if it is not more than the rating after adding one, then it is a half star
		//then check to see if it is full, if not, then make it empty
		int iStarImageInt = 0;
		
		// Rating 3.5: stars 1 to 3 are below it and get 1; star 4 gives 4.5 - 4 = 0.5 > 0 and gets
		// 2; star 5 gives -0.5 and stays 0.
		if (iStarID < fStarRating)
			iStarImageInt = 1;
		else if (((1+fStarRating) - iStarID)>0)
			iStarImageInt = 2;
			
		return iStarImageInt;
	}
	
	public void DisplayRecipe(View view, String strRecipeData)
	{
		Intent intent = new Intent(view.getContext(), RecipeDetailActivity.class);
		int iImageID1 = 0;
		int iImageID2 = 0;
		int iImageID3 = 0;
		int iImageID4 = 0;
		int iImageID5 = 0;
		
		// Data of the form "id-rating", e.g. "123-3.5", gives recipe ID "123" and one star value
		// per position from the rating; a non-numeric rating makes parseFloat throw, and without a
		// dash all five star extras stay 0.
		if (strRecipeData.contains("-"))
		{
			String[] strRecipeValues = strRecipeData.split("-");
			
			iImageID1 = HealthyRecipesUtility.GetStarImageInt(1, Float.parseFloat(strRecipeValues[1]));
			iImageID2 = HealthyRecipesUtility.GetStarImageInt(2, Float.parseFloat(strRecipeValues[1]));
			iImageID3 = HealthyRecipesUtility.GetStarImageInt(3, Float.parseFloat(strRecipeValues[1]));
			iImageID4 = HealthyRecipesUtility.GetStarImageInt(4, Float.parseFloat(strRecipeValues[1]));
			iImageID5 = HealthyRecipesUtility.GetStarImageInt(5, Float.parseFloat(strRecipeValues[1]));
			
			intent.putExtra("strRecipeID", strRecipeValues[0]);
		}
		else
			intent.putExtra("strRecipeID", strRecipeData);

		intent.putExtra("iStarImage1", iImageID1);
		intent.putExtra("iStarImage2", iImageID2);
		intent.putExtra("iStarImage3", iImageID3);
		intent.putExtra("iStarImage4", iImageID4);
		intent.putExtra("iStarImage5", iImageID5);
		contextForIntent.startActivity(intent);	
	}

	public void ShowRecipeSearchResults(View view, String strRecipeQSString)
	{
		// Rewrites every occurrence of the key, so "food=pasta" reaches SearchForRecipeActivity as
		// "search=pasta".
		String s = strRecipeQSString.replace("food=", "search=");
		Intent intent = new Intent(view.getContext(), SearchForRecipeActivity.class);
		intent.putExtra("strRecipeQS", s);
		intent.putExtra("strHeaderReturn", "Featured Recipes");
		contextForIntent.startActivity(intent);	
	}

	public void GoToLogin(View view)
	{
		Intent intent = new Intent(view.getContext(), LoginActivity.class);
		contextForIntent.startActivity(intent);	
		
		// The new screen is started before the host finishes, and only the six-argument
		// constructor supplies _activity.
		if (_iActivityCapturingClicks == HealthyRecipesUtility.CONSTWVCLICKSACTIVITYFORGET && _activity != null)
		{
			_activity.finish();
		}
	}

	public void GoToRegister(View view)
	{
		Intent intent = new Intent(view.getContext(), RegisterActivity.class);
		contextForIntent.startActivity(intent);	
		if (_iActivityCapturingClicks == HealthyRecipesUtility.CONSTWVCLICKSACTIVITYFORGET && _activity != null)
		{
			_activity.finish();
		}
	}
}
