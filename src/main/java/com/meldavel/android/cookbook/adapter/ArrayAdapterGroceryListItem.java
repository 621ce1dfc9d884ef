package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.model.GroceryListItem;
import com.meldavel.android.cookbook.viewholders.GroceryListItemViewHolder;

import java.util.ArrayList;

/**
 * Adapter for grocery list ingredient rows. Tapping an ingredient name toggles its crossed-off
 * state, writes the change to the database and tells the listener.
 */
public class ArrayAdapterGroceryListItem extends ArrayAdapter<GroceryListItem> {

	Context mContext;
	Activity mActivity;
	int layoutResourceId;
	ArrayList<GroceryListItem> mGroceryListItemData = null;
	ArrayAdapterGroceryListItemCallBack mListener;
	RecipeDBOperations mRecipeDBOperations;
	boolean mbAllIngredients;


	public ArrayAdapterGroceryListItem(Context context, int layoutResourceId, ArrayList<GroceryListItem> data, 
			Activity activityRcv, RecipeDBOperations recipeDBOperationsRcv, ArrayAdapterGroceryListItemCallBack listenerRcv, boolean bAllIngredientsRcv) {
		super(context, layoutResourceId, data);
		this.mContext = context;
		mActivity = activityRcv;
		this.layoutResourceId = layoutResourceId;
		mGroceryListItemData = data;
		mRecipeDBOperations = recipeDBOperationsRcv;
		mListener = listenerRcv;
		mbAllIngredients = bAllIngredientsRcv;
	}

	// place the correct view and assign elements to the grocery item row 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		GroceryListItemViewHolder holder = null;
		if(row == null) {
			// The context passed in must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			holder = new GroceryListItemViewHolder();
			// place the correct row layout
			row = inflater.inflate(layoutResourceId, parent, false);
			// assign elements
			holder.tvIngredientName = (TextView)row.findViewById(R.id.gliIngredientID);
			holder.llIngredientName = (LinearLayout)row.findViewById(R.id.gliLLIngredientID);
			// on click of the name of the ingredient will "cross off" the item from the list
			holder.llIngredientName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are ignored while this view has no tag. A tag that is not a
					// GroceryListItemViewHolder makes the cast throw.
					if(v.getTag() != null){
						DoCrossOffList((GroceryListItemViewHolder) v.getTag(),v);
					}
				}
			});
			// assign the holder to the new row
			row.setTag(holder);
		}
		else
		{
			holder = (GroceryListItemViewHolder)row.getTag();
		}
		// assign the position to the holder
		holder.iPosition = position;
		// iPosition is reassigned on every bind because rows are recycled. The click handler reads
		// the position from the holder, so a stale value would toggle another item.
		GroceryListItem groceryListItem = mGroceryListItemData.get(position);
		// set the item text
		holder.tvIngredientName.setText(groceryListItem.GetIngredientString());
		// The strike-through is cleared as well as set, because a recycled row may still carry the
		// flag from its previous item.
		holder.tvIngredientName.setTag(position);
		// if this item was crossed off, draw the line through the text, otherwise remove it
		if(groceryListItem.miCrossOffList == 0)
			holder.tvIngredientName.setPaintFlags(holder.tvIngredientName.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
		else
			holder.tvIngredientName.setPaintFlags(holder.tvIngredientName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return row;
	}
	// cross off list items on click
	private void DoCrossOffList(GroceryListItemViewHolder v, View vRcv) {
		// -1 stays when there is no holder, and then nothing is toggled or reported.
		int iPosition = -1;
		// At most one of these flags becomes true. Both stay false when there is no database or
		// the database call returns false.
		boolean bItemCrossedOff = false;
		boolean bItemUnCrossedOff = false;
		if(v != null)
			iPosition = v.iPosition;
		if(iPosition > -1){
			// if this item was not crossed off, draw the line through the text and update the database
			if(mGroceryListItemData.get(iPosition).miCrossOffList == 0){
				// The item and the strike-through change before the database write, so the row
				// shows the toggle even if the write fails.
				mGroceryListItemData.get(iPosition).miCrossOffList = 1;
				v.tvIngredientName.setPaintFlags(v.tvIngredientName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				if(mRecipeDBOperations != null){
					bItemCrossedOff = mRecipeDBOperations.CrossItemOffGroceryList(mGroceryListItemData.get(iPosition));
				}
			}
			else{// otherwise, remove the line through the text and update the database
				mGroceryListItemData.get(iPosition).miCrossOffList = 0;
				v.tvIngredientName.setPaintFlags(v.tvIngredientName.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
				if(mRecipeDBOperations != null){
					bItemUnCrossedOff = mRecipeDBOperations.UnCrossItemOffGroceryList(mGroceryListItemData.get(iPosition));
					
				}
			}
			if(mListener != null){
				// The listener is called on every toggle, whether or not the database recorded it.
				mListener.UpdateItemsStillNeeded(bItemCrossedOff,bItemUnCrossedOff);
			}
		}
	}
	// call back interface
	public interface ArrayAdapterGroceryListItemCallBack{
		public void UpdateItemsStillNeeded(boolean bItemCrossedOff, boolean bItemUnCrossedOff);
	}

}
