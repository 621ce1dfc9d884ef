/*
 * Shows each ingredient's name in a reusable list row and reports taps on the name to a callback.
 * The click listener is attached once, when a row is inflated. It reads the row position from the
 * name view's tag, which is rewritten on every bind, so a reused row always reports the position
 * it currently shows.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.model.RecipeIngredientItem;
import com.meldavel.android.cookbook.viewholders.IngredientViewHolder;

import java.util.ArrayList;

public class ArrayAdapterRecipeIngredientItem extends ArrayAdapter<RecipeIngredientItem> {
	
	
	/**
	 * Receives the position of the tapped ingredient, parsed from the name view's tag.
	 */
	public interface ArrayAdapterRecipeIngredientItemCallBack {
		void RecipeIngredientPressed(int iPosition);
	}
	private ArrayAdapterRecipeIngredientItemCallBack mCallBack;
	private Context mContext;
    private int miLayoutResourceId;
    private ArrayList<RecipeIngredientItem> mRecipeIngredientItemData;

    public ArrayAdapterRecipeIngredientItem (Context inContext, int inLayoutResourceId, ArrayList<RecipeIngredientItem> inRecipeIngredientItemData, ArrayAdapterRecipeIngredientItemCallBack callBack) {
        super(inContext, inLayoutResourceId, inRecipeIngredientItemData);
        mContext = inContext;
        miLayoutResourceId = inLayoutResourceId;
        mRecipeIngredientItemData = inRecipeIngredientItemData;
        mCallBack = callBack;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
    	
    	IngredientViewHolder ingredientViewHolder;
        if (convertView == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(miLayoutResourceId, parent, false);
            ingredientViewHolder = new IngredientViewHolder();
            ingredientViewHolder.tvIngredientName = (TextView) convertView.findViewById(R.id.lvIngredientName);    		
            
            // A single listener serves every bind of this view, because it reads the position at
            // click time and does not capture it.
            ingredientViewHolder.tvIngredientName.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
            		// The tag is null only before the first bind. The callback may be null, in
            		// which case taps are ignored.
            		if (v.getTag() != null && mCallBack != null) {
            			mCallBack.RecipeIngredientPressed(Integer.parseInt(v.getTag().toString()));
            		}	            			
        		}
        	});
           	
            convertView.setTag(ingredientViewHolder);
        }
        else {
        	ingredientViewHolder = (IngredientViewHolder) convertView.getTag();
        }
        ingredientViewHolder.iPosition = position;        
        ingredientViewHolder.tvIngredientName.setText(mRecipeIngredientItemData.get (position).mstrIngredientName);
        // This is set on every bind so that a reused row reports its current position rather than
        // the position of the row it last showed.
        ingredientViewHolder.tvIngredientName.setTag(position);
    	return (convertView);
    }
}
