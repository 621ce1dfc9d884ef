/*
 * Creates a views factory for each request, passing the application context and the request intent
 * that carries the widget id.
 */
package com.meldavel.android.cookbook.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class RecipeWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
    	
        return new RecipeRemoteViewsFactory(this.getApplicationContext(), intent);
        
    }
}
