package com.meldavel.android.cookbook.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.MainActivity;
import com.meldavel.android.cookbook.R;

public class WidgetRecipeProvider extends AppWidgetProvider {
	public static final String UPDATE_FLIPPER = "UPDATE_FLIPPER";
	public static final String GET_RECIPES = "com.example.widgetapp.learning.GET_RECIPES";
	public static final String CLICK_ACTION = "com.example.widgetapp.learning.CLICK_ACTION";
	public static final String CLICK_REQUEST = "CLICK_REQUEST";
	public static final String EXTRA_ITEM = "EXTRA_ITEM";
	public static final String RECIPE_NAME = "RECIPE_NAME";
	public static final String RECIPE_ID = "RECIPE_ID";
	public static final String RECIPE_RATING = "RECIPE_RATING";
	private static final String ACTION_CLICK = "ACTION_CLICK";
		
	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		
		// check if it comes from inside of the application and if it does then update our widget
		if (intent.getAction().equals(UPDATE_FLIPPER))
		{
			updateRecipeFlipper(context);
		}
		
		if (intent.getAction().equals(CLICK_ACTION)) 
		{
		     // where we handle the clicks from the top (back, next, goto),
			 // and from the middle (goto app) portions of the widget
			if (intent.getStringExtra(CLICK_REQUEST).equals("goto"))
			{
				intent.getIntExtra(EXTRA_ITEM, 0);
				int iRecipeID = intent.getIntExtra(RECIPE_ID, 0);
				double dblRecipeRating = intent.getDoubleExtra(RECIPE_RATING, 0);
				
				Bundle extras = new Bundle();
				extras.putString("goto_recipe", "yes");
				extras.putString("strRecipeID", Integer.toString(iRecipeID));
				extras.putDouble("recipe_rating", dblRecipeRating);
				Intent learningIntent = new Intent(context, MainActivity.class);
				learningIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				learningIntent.putExtras(extras);
				context.startActivity(learningIntent);
			}
			else if (intent.getStringExtra(CLICK_REQUEST).equals("previous"))
			{
				// display previous recipe
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout);
				remoteViews.showPrevious(R.id.recipeflipper);
				final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				mgr.partiallyUpdateAppWidget(appWidgetId, remoteViews);
			}
			else if (intent.getStringExtra(CLICK_REQUEST).equals("next"))
			{
				// display next recipe
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout);
				remoteViews.showNext(R.id.recipeflipper);
				final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				mgr.partiallyUpdateAppWidget(appWidgetId, remoteViews);
			}
		}
		else if(intent.getAction().equals(GET_RECIPES))
		{
			ComponentName thisWidget = new ComponentName(context,
					WidgetRecipeProvider.class);
			int[] allWidgetIds = mgr.getAppWidgetIds(thisWidget);
			onUpdate(context, mgr, allWidgetIds);
		}
		
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		ComponentName thisWidget = new ComponentName(context,
				WidgetRecipeProvider.class);
		appWidgetManager.getAppWidgetIds(thisWidget);

		for (int widgetId = 0; widgetId < appWidgetIds.length; widgetId++) {
			RemoteViews remoteViews;
			
			if (HealthyRecipesUtility.isNetworkAvailable(context))
			{
				// act normal as if we have a working network
				// Set up the intent that starts the RecipeWidgetService, which will
				// provide the views for this collection.
				
				remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout);
				Intent srvIntent = new Intent(context, RecipeWidgetService.class);
				// Add the app widget ID to the intent extras.
				srvIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[widgetId]);
				srvIntent.setData(Uri.parse(srvIntent.toUri(Intent.URI_INTENT_SCHEME)));
				
				// Set up the RemoteViews object to use a RemoteViews adapter. 
				// This adapter connects
				// to a RemoteViewsService through the specified intent.
				// This is how you populate the data.
				if (Build.VERSION.SDK_INT >= 14){
					remoteViews.setRemoteAdapter(R.id.recipeflipper, srvIntent);
				} else {
					remoteViews.setRemoteAdapter(appWidgetIds[widgetId], R.id.recipeflipper, srvIntent);
				}				
				// The empty view is displayed when the collection has no items. It should be a sibling of the collection view.
			    remoteViews.setEmptyView(R.id.recipeflipper, R.id.emptyflipperview);
						
				Intent clickIntent = new Intent(context, WidgetRecipeProvider.class);
				clickIntent.setAction(CLICK_ACTION);

				PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0,
						clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setPendingIntentTemplate(R.id.recipeflipper, clickPendingIntent);
				
				updateRecipeFlipper(context);
			}
			else
			{
				// network connection is not working
				remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout_not_set);
				
				Intent intent = new Intent(context, WidgetRecipeProvider.class);                                                       

				intent.setAction(GET_RECIPES);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.btnGetRecipes, pendingIntent);
				
			}
			
			appWidgetManager.updateAppWidget(appWidgetIds[widgetId], remoteViews);
		}
	}
	
	public void updateRecipeFlipper(Context context)
	{
		AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                WidgetRecipeProvider.class));
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recipeflipper);
	}
	
}
