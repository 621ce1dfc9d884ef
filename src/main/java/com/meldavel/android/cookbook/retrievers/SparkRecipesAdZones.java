/*
 * Turns a server JSON reply into the on/off flags of a shared AdZones object, then tells a
 * listener whether parsing failed. When the task finishes, onPostExecute hands the inherited
 * strSRData to ProcessAdZonesJSON. That method writes straight into the AdZones instance given to
 * the constructor, so the caller sees the new flags through its own reference. A key missing from
 * the reply leaves its flag at whatever value it already had. The listener is called last, after
 * every write.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.util.Log;

import com.meldavel.android.cookbook.model.AdZones;

import org.json.JSONObject;

public class SparkRecipesAdZones extends SparkRecipesLogin
{
	/**
	 * Shared with the caller and written in place; only the constructor assigns this reference.
	 */
	private AdZones mAdZones;
	private SparkRecipesAddZoneListener mListener;
	
	public SparkRecipesAdZones(AdZones adZones, SparkRecipesAddZoneListener rListener, Activity activity)
	{
		// Passes null for the view and for the login listener, so this task reports only through
		// mListener.
		super(activity,null,null);
		this.mAdZones = adZones;
		this.mListener = rListener;
	}
	
	/**
	 * Empty override with no super call, so any pre-execute step of the parent class does not run
	 * for this task.
	 */
	@Override
    protected void onPreExecute()
	{
    }
	
	/**
	 * Public, so it can also be called directly with a JSON string. Each key is read as an int,
	 * and only the value 1 sets the flag true; any other integer, such as 0 or 2, sets it false.
	 */
	public void ProcessAdZonesJSON(String strAdZonesJSON)
	{
		boolean bSRAdZoneIssue = false;
		try
		{
			// Set before parsing, so it stays true even when the string is not valid JSON or a
			// later read throws.
			mAdZones.mbAdZonesRetrieved = true;
			JSONObject jsonReader = new JSONObject(strAdZonesJSON);
			
			// Keys are read one after another, and a throw stops the rest. For
			// {"bHomeFooter":1,"bSearchBanner":"x"}, bHomeFooter is already true when getInt on
			// "x" throws. bSearchBanner and every later flag keep their old values, and the
			// listener gets true.
			if (jsonReader.has("bHomeInterstitial"))
			{
				int iHomeInterstitial = jsonReader.getInt("bHomeInterstitial");
				if (iHomeInterstitial == 1)
				{
					mAdZones.mbHomeInterstitial = true;
				}
				else
				{
					mAdZones.mbHomeInterstitial = false;
				}
			}
			
			if (jsonReader.has("bHomeFooter"))
			{
				int iHomeFooter = jsonReader.getInt("bHomeFooter");
				if (iHomeFooter == 1)
				{
					mAdZones.mbHomeFooter = true;
				}
				else
				{
					mAdZones.mbHomeFooter = false;
				}
			}
			
			if (jsonReader.has("bSearchBanner"))
			{
				int iSearchBanner = jsonReader.getInt("bSearchBanner");
				if (iSearchBanner == 1)
				{
					mAdZones.mbSearchBanner = true;
				}
				else
				{
					mAdZones.mbSearchBanner = false;
				}
			}
			
			if (jsonReader.has("bSearchInterstitial"))
			{
				int iSearchInterstitial = jsonReader.getInt("bSearchInterstitial");
				if (iSearchInterstitial == 1)
				{
					mAdZones.mbSearchInterstitial = true;
				}
				else
				{
					mAdZones.mbSearchInterstitial = false;
				}
			}
			
			// These two search-content keys set separate flags, and nothing here stops both from
			// being 1 at once.
			if (jsonReader.has("bSearchContentYieldMo"))
			{
				int iSearchContentYieldMo = jsonReader.getInt("bSearchContentYieldMo");
				if (iSearchContentYieldMo == 1)
				{
					mAdZones.mbSearchContentYieldMo = true;
				}
				else
				{
					mAdZones.mbSearchContentYieldMo = false;
				}
			}
			
			if (jsonReader.has("bSearchContentDFP"))
			{
				int iSearchContentDFP = jsonReader.getInt("bSearchContentDFP");
				if (iSearchContentDFP == 1)
				{
					mAdZones.mbSearchContentDFP = true;
				}
				else
				{
					mAdZones.mbSearchContentDFP = false;
				}
			}
			
			if (jsonReader.has("bRecipeInterstitial"))
			{
				int iRecipeInterstitial = jsonReader.getInt("bRecipeInterstitial");
				if (iRecipeInterstitial == 1)
				{
					mAdZones.mbRecipeInterstitial = true;
				}
				else
				{
					mAdZones.mbRecipeInterstitial = false;
				}
			}
			
			if (jsonReader.has("bRecipeDetailContentYieldMo"))
			{
				int iRecipeDetailContentYieldMo = jsonReader.getInt("bRecipeDetailContentYieldMo");
				if (iRecipeDetailContentYieldMo == 1)
				{
					mAdZones.mbRecipeDetailContentYieldMo = true;
				}
				else
				{
					mAdZones.mbRecipeDetailContentYieldMo = false;
				}
			}
			
			if (jsonReader.has("bRecipeDetailContentDFP"))
			{
				int iRecipeDetailContentDFP = jsonReader.getInt("bRecipeDetailContentDFP");
				if (iRecipeDetailContentDFP == 1)
				{
					mAdZones.mbRecipeDetailContentDFP = true;
				}
				else
				{
					mAdZones.mbRecipeDetailContentDFP = false;
				}
			}
			
			if (jsonReader.has("bRecipeDetailFooter"))
			{
				int iRecipeDetailFooter = jsonReader.getInt("bRecipeDetailFooter");
				if (iRecipeDetailFooter == 1)
				{
					mAdZones.mbRecipeDetailFooter = true;
				}
				else
				{
					mAdZones.mbRecipeDetailFooter = false;
				}
			}
			
			if (jsonReader.has("bRecipeDetailBanner"))
			{
				int iRecipeDetailBanner = jsonReader.getInt("bRecipeDetailBanner");
				if (iRecipeDetailBanner == 1)
				{
					mAdZones.mbRecipeDetailBanner = true;
				}
				else
				{
					mAdZones.mbRecipeDetailBanner = false;
				}
			}
			
			// The JSON key and the flag name have no Detail part, unlike the local variable; the
			// key string is what must match the reply.
			if (jsonReader.has("bRecipeNutritionBanner"))
			{
				int iRecipeDetailNutritionBanner = jsonReader.getInt("bRecipeNutritionBanner");
				if (iRecipeDetailNutritionBanner == 1)
				{
					mAdZones.mbRecipeNutritionBanner = true;
				}
				else
				{
					mAdZones.mbRecipeNutritionBanner = false;
				}
			}
			
			if (jsonReader.has("bRecipeReviewBanner"))
			{
				int iRecipeDetailReviewBanner = jsonReader.getInt("bRecipeReviewBanner");
				if (iRecipeDetailReviewBanner == 1)
				{
					mAdZones.mbRecipeReviewBanner = true;
				}
				else
				{
					mAdZones.mbRecipeReviewBanner = false;
				}
			}
			
			if (jsonReader.has("bRecipeRelatedBanner"))
			{
				int iRecipeDetailRelatedBanner = jsonReader.getInt("bRecipeRelatedBanner");
				if (iRecipeDetailRelatedBanner == 1)
				{
					mAdZones.mbRecipeRelatedBanner = true;
				}
				else
				{
					mAdZones.mbRecipeRelatedBanner = false;
				}
			}
			
			if (jsonReader.has("bBrowseCategoriesBanner"))
			{
				int iBrowseCategoriesBanner = jsonReader.getInt("bBrowseCategoriesBanner");
				if (iBrowseCategoriesBanner == 1)
				{
					mAdZones.mbBrowseCategoriesBanner = true;
				}
				else
				{
					mAdZones.mbBrowseCategoriesBanner = false;
				}
			}
			
			if (jsonReader.has("bFavoritesBanner"))
			{
				int iFavoritesBanner = jsonReader.getInt("bFavoritesBanner");
				if (iFavoritesBanner == 1)
				{
					mAdZones.mbFavoritesBanner = true;
				}
				else
				{
					mAdZones.mbFavoritesBanner = false;
				}
			}
			
			if (jsonReader.has("bCalculatorBanner"))
			{
				int iCalculatorBanner = jsonReader.getInt("bCalculatorBanner");
				if (iCalculatorBanner == 1)
				{
					mAdZones.mbCalculatorBanner = true;
				}
				else
				{
					mAdZones.mbCalculatorBanner = false;
				}
			}
			
			if (jsonReader.has("bGroceryListBanner"))
			{
				int iGroceryListBanner = jsonReader.getInt("bGroceryListBanner");
				if (iGroceryListBanner == 1)
				{
					mAdZones.mbGroceryListBanner = true;
				}
				else
				{
					mAdZones.mbGroceryListBanner = false;
				}
			}
			
			if (jsonReader.has("bRecipeDetailMediumRectangle"))
			{
				int iRecipeDetailMediumRectangle = jsonReader.getInt("bRecipeDetailMediumRectangle");
				if (iRecipeDetailMediumRectangle == 1)
				{
					mAdZones.mbRecipeDetailMediumRectangle = true;
				}
				else
				{
					mAdZones.mbRecipeDetailMediumRectangle = false;
				}
			}
		}
		catch(Exception SparkException)
		{
			// Any parse failure, such as malformed JSON or a non-integer value, is logged at debug
			// level and reported as an issue instead of being thrown.
			String strErrorMessage = SparkException.toString();
			Log.d("Ad Zones Error:",strErrorMessage);
			
			bSRAdZoneIssue = true;
		}
		
		// The listener is optional; with null, the flags are still written but no one is told.
		if (mListener != null)
		{
			mListener.ProcessAdZones(bSRAdZoneIssue);
		}
    }
	
    @Override
    protected void onPostExecute(String result)
    {
    	// Ignores the result argument and parses the inherited strSRData instead.
    	ProcessAdZonesJSON(strSRData);
    }
    
    /**
     * The callback gets true when parsing threw and false when every key present was read.
     */
    public interface SparkRecipesAddZoneListener
    {
    	void ProcessAdZones(boolean bAdZoneIssue);
    }
}
