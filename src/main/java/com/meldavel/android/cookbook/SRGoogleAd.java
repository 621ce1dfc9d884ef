/*
 * Builds a banner-size publisher ad and adds it to the google_ad layout inside the given footer
 * view, using either the fixed search unit or a recipe unit named by category.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class SRGoogleAd {
	private Activity _activity;
	private View _adViewFooter;
	
	public SRGoogleAd(Activity activity, View adViewFooter){
		_activity = activity;
		_adViewFooter = adViewFooter;
	}
	
	public void DisplaySearchAd () {
		//display the search ads
		DisplayAd(GetSearchAdId());
	}
	
	public void DisplayRecipeAd(String strAdCategory){
		String strAdUnit = "/YOUR_AD_NETWORK_CODE/YOUR_AD_UNIT/recipes/";
		// An empty category selects the general unit, so "" gives the path ending in
		// "recipes/general"; a null category throws here.
		if (strAdCategory.equals("")){
			strAdUnit += "general";
		} else {
			strAdUnit += strAdCategory;
		}
		DisplayAd(strAdUnit);
	}
	
	private void DisplayAd(String strAdUnitId){
		PublisherAdView adView = new PublisherAdView(_activity);
		// An empty unit id falls back to the search unit.
		adView.setAdUnitId(strAdUnitId.equals("")?GetSearchAdId():strAdUnitId);
		adView.setAdSizes(AdSize.BANNER);
		// Each call appends one more ad view to this layout.
		LinearLayout layout = (LinearLayout) _adViewFooter.findViewById(R.id.google_ad);
		layout.addView(adView);		
		adView.loadAd(new PublisherAdRequest.Builder().build());		
	}
	
	public String GetSearchAdId(){
		return "/YOUR_AD_NETWORK_CODE/YOUR_AD_UNIT/recipes/search";
	}		
	
}
