/*
 * Supplies the views for the widget's recipe flipper from a list of recipe items. When the widget
 * asks for fresh data, onDataSetChanged checks whether 15 minutes have passed since the last good
 * reply and, if so, runs DownloadWidgetData. The reply reaches ProcessNewData through the listener
 * interface. ProcessNewData rebuilds the list from the "recipes" JSON array and starts one image
 * task per kept item. Each image task stores its bitmap in the item at the index it was given,
 * then asks AppWidgetManager to refresh the flipper so getViewAt rebuilds that item with its
 * picture. mWidgetItems is the state these callbacks share.
 */
package com.meldavel.android.cookbook.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.meldavel.android.cookbook.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class RecipeRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory, WidgetRecipeListener {

    /**
     * Position in getViewAt and the index held by each pending image task both point into this
     * list, so its order must not change while those tasks run.
     */
    private ArrayList<WidgetRecipeItem> mWidgetItems = new ArrayList<WidgetRecipeItem>();
    private Context mContext;
    private int mAppWidgetId;
    
    /**
     * Set when a reply contains "recipes"; only read when the time check in onDataSetChanged
     * throws.
     */
    private boolean _bRetrievedData = false;
    /**
     * Time of the last reply holding "recipes", in ms since the epoch. 0 means there was none or
     * the last parse failed, so the next refresh downloads again.
     */
    private long _lMSecondsSince1970 = 0;
    
    
    public RecipeRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        // Falls back to INVALID_APPWIDGET_ID when the extra is absent; the value is copied into
        // every fill-in intent.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Old items and their bitmaps are dropped first, even if the new text then fails to parse.
     */
    public void ProcessNewData(String strSparkRecipeData)
    {
    	int iCount = getCount();
    	if (iCount > 0)
    	{
    		ClearWidget();
    	}
			
		try
		{
			JSONObject jsonReader;
			jsonReader = new JSONObject(strSparkRecipeData);
		
			if(jsonReader.has("recipes"))
			{
				// The timestamp is set before any entry is read, so a reply whose entries are all
				// skipped still counts as fresh for the next 15 minutes.
				_bRetrievedData = true;
				Date dt = new Date();
				_lMSecondsSince1970 = dt.getTime();
				
				
				JSONArray jaRecipes = jsonReader.getJSONArray("recipes");
										
				int iRecipes = 0;    		
				
				for(iRecipes = 0; iRecipes < jaRecipes.length(); iRecipes++)
				{
					// These defaults mark a missing field for the check below.
					String strDSRDRecipeName = "";
					int iDSRDRecipeID = 0;
					String strDSRDImagePath = "";
					double dblRecipeRating = 0.0;
					
				
					JSONObject jsonRecipesObject = jaRecipes.getJSONObject(iRecipes);
					if (jsonRecipesObject.has("recipe_id"))
					{
						iDSRDRecipeID = jsonRecipesObject.getInt("recipe_id");
					}
					if (jsonRecipesObject.has("recipe_title"))
					{
						strDSRDRecipeName = jsonRecipesObject.getString("recipe_title");
					}
					if (jsonRecipesObject.has("image_path"))
					{
						strDSRDImagePath = jsonRecipesObject.getString("image_path");
					}
					if (jsonRecipesObject.has("recipe_rating"))
					{
						dblRecipeRating = jsonRecipesObject.getDouble("recipe_rating");
					}

					// Keeps only entries with a title, a positive id and an image path; e.g. an
					// entry with recipe_id 0 is dropped. The rating may be missing and then stays
					// 0.0.
					if (!(strDSRDRecipeName.equals("")) && iDSRDRecipeID > 0 && !(strDSRDImagePath.equals("")))
					{
						this.mWidgetItems.add(new WidgetRecipeItem(iDSRDRecipeID, strDSRDRecipeName, strDSRDImagePath, dblRecipeRating));
	            		AppWidgetManager mgr = AppWidgetManager.getInstance(mContext);
	            		
						// size() - 1 is the slot just added; e.g. the third kept entry gets index
						// 2.
						DownloadSparkRecipeImageTask dlsritImageTask = new DownloadSparkRecipeImageTask(this.mWidgetItems.size() - 1, mgr);
						dlsritImageTask.execute(strDSRDImagePath);	
					}
			    
				}    		    	
			}
		}catch (Exception e) {
			// Items added before the error stay in the list, but the zero timestamp makes the next
			// refresh download again.
			_lMSecondsSince1970 = 0;
		}
    	
        
    }
    
    /**
     * Downloads one recipe image off the main thread and stores it in the list item at the index
     * given to the constructor.
     */
    private class DownloadSparkRecipeImageTask extends AsyncTask<String, Void, Bitmap> {

    	private int _iWidgetID = 0;
    	private AppWidgetManager _AppWidgetManager;
    	
    	public DownloadSparkRecipeImageTask(int iWidgetID, AppWidgetManager awmWidgetManager)
    	{
    		_iWidgetID = iWidgetID;
    		_AppWidgetManager = awmWidgetManager;
    	}
    	
    	
         /**
          * Only urls[0] is used, turned into a full address by HealthyRecipesUtility.GetServerURL.
          * Any failure is logged and yields null.
          */
         protected Bitmap doInBackground(String... urls) {
             String strURLToDisplay = urls[0];
             Bitmap bmDecodedImage = null;
             InputStream in;
			try {
				in = new URL(com.meldavel.android.cookbook.HealthyRecipesUtility.GetServerURL(strURLToDisplay)).openStream();
				bmDecodedImage = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				String strCatchError = "";
				if (e.getMessage() != null)
				{
					strCatchError = e.getMessage();
				}
				else
				{
					strCatchError = "No message passed.";
				}
				Log.e("Error", strCatchError);
				e.printStackTrace();
			}
                
             return bmDecodedImage;
         }
        
         @Override
         protected void onPostExecute(Bitmap result) {
        	 // A null bitmap makes getWidth throw, so the catch skips the update and the item
        	 // keeps no image.
        	 try {
        		 int iScaledWidth =  result.getWidth();
        		 int iScaledHeight =  result.getHeight();
        		 
        		 // With the same width and height this call can return the source bitmap itself;
        		 // the identity check below keeps the stored bitmap from being recycled in that
        		 // case.
        		 Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, iScaledWidth, iScaledHeight, true);
        		 Bitmap oldBitmap = result;
        		 
        		 // If the list was cleared or shortened since the task started, this lookup throws
        		 // and the update is dropped.
        		 WidgetRecipeItem widgetRecipeItem = mWidgetItems.get(this._iWidgetID);
        		 widgetRecipeItem._ImageBitmap = scaledBitmap;
        		 
        		 int[] appWidgetIds = _AppWidgetManager.getAppWidgetIds(new ComponentName(mContext,
                         WidgetRecipeProvider.class));
        		 // Tells every instance of this widget that the flipper data changed, so getViewAt
        		 // runs again and picks up the new bitmap.
        		 _AppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recipeflipper);
        		 if(scaledBitmap != oldBitmap) {
        			 oldBitmap.recycle();
        			 oldBitmap = null;
        		 }
        		
        	} catch(Exception e)
        	{
        		// empty on purpose
        	}
             
         }
        
    }    

    @Override
    public void onCreate() {
    }
    
    /**
     * Recycles each stored bitmap before emptying the list. Called from ProcessNewData before a
     * rebuild and from onDestroy.
     */
    public void ClearWidget()
    {
        for (int widgetId = 0; widgetId < mWidgetItems.size(); widgetId++)
        {
        	if (mWidgetItems.get(widgetId)._ImageBitmap != null)
        	{
        		mWidgetItems.get(widgetId)._ImageBitmap.recycle();
        	}
        	
        }
        mWidgetItems.clear();
    }
    
    @Override
    public void onDestroy() {
    	ClearWidget();
    }

    @Override
    public int getCount() {
        // 0 until a reply has been parsed, and again after ClearWidget.
        return mWidgetItems.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        RemoteViews rvLoading = new RemoteViews(mContext.getPackageName(),
            R.layout.widget_recipe_item);
        // Only the name text is set; the image stays as the layout defines it.
        rvLoading.setTextViewText(R.id.txtWidgetRName, "Loading the recipes");
        return rvLoading;
    }

    @Override
    public int getViewTypeCount() {
        return 1; // Treat all items the same
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which hasStableIds reports as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Position is the index of the current view being requested. Construct a RemoteViews item 
        // based on your widget item xml file and return it.
    	RemoteViews rv;
    	
    	// True only when the list is empty and position is 0 or less; any other empty-list
    	// position, or one past the end, throws on the list lookup below.
    	if (getCount() <= 0 && position <= getCount())
    	{
    		rv = new RemoteViews(mContext.getPackageName(),
                            R.layout.widget_populate_data);
    	}
    	else
    	{
	        rv = new RemoteViews(mContext.getPackageName(),
	                             R.layout.widget_recipe_item);
	        rv.setTextViewText(R.id.txtWidgetRName, mWidgetItems.get(position)._strRecipeName);
	        
	    	if (mWidgetItems.get(position)._ImageBitmap != null)
	    	{
	    		rv.setImageViewBitmap(R.id.bmWidgetImage, mWidgetItems.get(position)._ImageBitmap);	    	
	    	}
	    	
	        // Each fill-in intent is merged into the click template the provider sets on the
	        // flipper. CLICK_REQUEST names the action. "goto" carries the recipe id and rating for
	        // opening the recipe. "previous" and "next" carry the name and widget id for moving
	        // the flipper.
	        Bundle extras1 = new Bundle();
	        extras1.putString(WidgetRecipeProvider.CLICK_REQUEST, "goto");
	        extras1.putInt(WidgetRecipeProvider.EXTRA_ITEM, position);
	        extras1.putInt(WidgetRecipeProvider.RECIPE_ID, mWidgetItems.get(position)._iRecipeID);
	        extras1.putDouble(WidgetRecipeProvider.RECIPE_RATING, mWidgetItems.get(position)._dblRecipeRating);
	        extras1.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId); 

	        Intent fillInIntent1 = new Intent();
	        fillInIntent1.putExtras(extras1);
	        rv.setOnClickFillInIntent(R.id.txtWidgetRName, fillInIntent1);
	        rv.setOnClickFillInIntent(R.id.bmWidgetImage, fillInIntent1);
	        
	        Bundle extras2 = new Bundle();
	        extras2.putString(WidgetRecipeProvider.CLICK_REQUEST, "previous");
	        extras2.putInt(WidgetRecipeProvider.EXTRA_ITEM, position); 
	        extras2.putString(WidgetRecipeProvider.RECIPE_NAME, mWidgetItems.get(position)._strRecipeName);
	        extras2.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId); 

	        Intent fillInIntent2 = new Intent();
	        fillInIntent2.putExtras(extras2);
	        rv.setOnClickFillInIntent(R.id.btnPrevRecipe, fillInIntent2);

	        Bundle extras3 = new Bundle();
	        extras3.putString(WidgetRecipeProvider.CLICK_REQUEST, "next");
	        extras3.putInt(WidgetRecipeProvider.EXTRA_ITEM, position); 
	        extras3.putString(WidgetRecipeProvider.RECIPE_NAME, mWidgetItems.get(position)._strRecipeName);
	        extras3.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId); 

	        Intent fillInIntent3 = new Intent();
	        fillInIntent3.putExtras(extras3);
	        rv.setOnClickFillInIntent(R.id.btnNextRecipe, fillInIntent3);
    	}

        return rv;
    }

    @Override
    public void onDataSetChanged() {
    	
    	// Example of the 15 minute (900000 ms) rule: last reply at time T, now T + 600000 gives no
    	// download, and T + 900001 gives one. With the timestamp still 0, the first call
    	// downloads.
    	boolean bGetNewDataFromSP = false;

    	try
    	{
        	Date dt = new Date();
        	long lCurrentMSSince1970 = dt.getTime();
        	// refresh at most every 15 minutes
        	if (lCurrentMSSince1970 > 900000)
        	{
        		if (_lMSecondsSince1970 + 900000 < lCurrentMSSince1970)
        		{
        			bGetNewDataFromSP = true;
        		}
        	}
    	}
		catch(Exception e)
		{
			// If the time check fails, a download happens only when no reply has ever been parsed.
			if (!_bRetrievedData)
			{
				bGetNewDataFromSP = true;
			}
			else
			{
				bGetNewDataFromSP = false;
			}
			
		}

		if (bGetNewDataFromSP)
		{
			DownloadWidgetData dlspdSPData = new DownloadWidgetData(this);
			try {
		    	// get() makes this thread wait for the download's background result. Any failure
		    	// is ignored, so the current items stay shown.
		    	dlspdSPData.execute("http://recipes.example/iphone_widget_recipes.asp").get();
		    	
			} catch (Exception e1) {
			}
		}
    }

}
