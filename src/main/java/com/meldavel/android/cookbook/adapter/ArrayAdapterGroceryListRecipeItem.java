/*
 * Binds grocery-list recipe rows, each showing a recipe name and its items-still-needed text, and
 * forwards clicks to a callback as the row's position. getView inflates a row once, wires three
 * click listeners and stores the view holder as the row's tag. On every call, for new or recycled
 * rows, it refreshes the text and writes the current position into the clickable views' tags.
 * Listeners read that tag back when clicked, so a recycled row reports the position it currently
 * shows.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.model.GroceryListRecipeItem;
import com.meldavel.android.cookbook.viewholders.GroceryListRecipeItemViewHolder;

import java.util.ArrayList;

public class ArrayAdapterGroceryListRecipeItem extends ArrayAdapter<GroceryListRecipeItem> {

	Context mContext;
	Activity mActivity;
	int layoutResourceId;
	ArrayList<GroceryListRecipeItem> mGroceryListRecipeItemData = null;
	ArrayAdapterGroceryListRecipeItemCallBack mListener;


	public ArrayAdapterGroceryListRecipeItem(Context context, int layoutResourceId, ArrayList<GroceryListRecipeItem> data, 
			Activity activityRcv, ArrayAdapterGroceryListRecipeItemCallBack listenerRcv) {
		super(context, layoutResourceId, data);
		this.mContext = context;
		mActivity = activityRcv;
		this.layoutResourceId = layoutResourceId;
		mGroceryListRecipeItemData = data;
		mListener = listenerRcv;
	}

	// place the correct view and assign elements to recipe row 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		GroceryListRecipeItemViewHolder holder = null;
		if(row == null) {
			// The cast requires the context passed to the constructor to be an Activity; any other
			// Context throws ClassCastException when the first row is built.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			holder = new GroceryListRecipeItemViewHolder();
			// place the correct row layout
			row = inflater.inflate(layoutResourceId, parent, false);
			// assign elements
			holder.tvRecipeName = (TextView)row.findViewById(R.id.glrRecipeNameID);
			holder.tvRecipeName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the Integer position written further down in getView, so parsing
					// its string form gives the position; a view with no tag yet is ignored.
					if(v.getTag() != null){
				    	ShowRecipeIngredients(Integer.parseInt(v.getTag().toString()));
				    }
				}
			});
			
			holder.rlItemsStillNeeded = (RelativeLayout)row.findViewById(R.id.glr_rl_items_still_needed_id);
			holder.rlItemsStillNeeded.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag() != null){
				    	ShowRecipeIngredients(Integer.parseInt(v.getTag().toString()));
				    }
				}
			});
			
			holder.tvItemsStillNeeded = (TextView)row.findViewById(R.id.glr_items_still_needed_id);
			holder.ivRemove = (ImageView)row.findViewById(R.id.glrRemoveRecipeID);
			// The anonymous listener can only capture an effectively final local, and holder is
			// assigned more than once, so it is copied here.
			GroceryListRecipeItemViewHolder holderFinal;
			holderFinal  = holder;
			// remove recipe from grocery list
			holder.ivRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag() != null){
						RemoveRecipeFromList(Integer.parseInt(v.getTag().toString()),holderFinal,v);
					}
				}
			});
			// assign the holder to the new row
			row.setTag(holder);
		}
		else
		{
			holder = (GroceryListRecipeItemViewHolder)row.getTag();
		}
		holder.iPosition = position;
		holder.tvRecipeName.setText(mGroceryListRecipeItemData.get(position).mstrRecipeName);
		
		holder.tvItemsStillNeeded.setText(mGroceryListRecipeItemData.get(position).GetItemsStillNeeded());
		// Tags are rewritten on each bind: a row first shown at position 2 and reused for position
		// 7 reports 7 when clicked.
		holder.tvRecipeName.setTag(position);
		holder.ivRemove.setTag(position);
		holder.rlItemsStillNeeded.setTag(position);
		return row;
	}

	// show all ingredients that are on the grocery list for the recipe that was clicked
	public void ShowRecipeIngredients(int iPosition) {
		if(mListener != null){
			mListener.ShowAllIngredientsForRecipe(iPosition);
		}
	}
	public void RemoveRecipeFromList(int iPosition, GroceryListRecipeItemViewHolder v, View vRcv) {
		if(mListener != null){
			mListener.RemoveRecipeFromList(iPosition);
		}
	}
	// call back interface
	public interface ArrayAdapterGroceryListRecipeItemCallBack{
		/**
		 * iPosition is an index into the data list given to the constructor.
		 */
		public void ShowAllIngredientsForRecipe(int iPosition);
		public void RemoveRecipeFromList(int iPosition);
	}

}
