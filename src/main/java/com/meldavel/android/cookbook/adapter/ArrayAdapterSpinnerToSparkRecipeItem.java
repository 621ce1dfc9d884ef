/*
 * Supplies the rows of a spinner whose items are SpinnerToSparkRecipeItem objects, for both the
 * closed spinner and its dropdown list. Both getView and getDropDownView inflate a row only when
 * none is offered for reuse, keep its spDescription TextView in a view holder stored as the row's
 * tag, and then fill it from the item at that position. The two setters change shared flags that
 * the next rendering reads, so they should be called before the spinner first draws its rows.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.model.SpinnerToSparkRecipeItem;
import com.meldavel.android.cookbook.viewholders.SpinnerToSparkRecipeViewHolder;

import java.util.ArrayList;

public class ArrayAdapterSpinnerToSparkRecipeItem extends ArrayAdapter<SpinnerToSparkRecipeItem> {
	private Context mContext;
	private int miLayoutResourceId;
	/**
	 * Same list given to the superclass; rows read mStrSpinnerDescription from it by position, so
	 * each requested position must be a valid index.
	 */
	private ArrayList<SpinnerToSparkRecipeItem> mSpinnerToSparkRecipeItemData=null;

	/**
	 * When true, position 0 is drawn in light_black and all others in regular_black; when false
	 * the text color is left as the layout set it.
	 */
	private boolean mbFirstItemIsHint;
	/**
	 * Read only when getView inflates a new row, so rows already created keep the layout they were
	 * inflated with.
	 */
	private boolean mbUseNotOpenedXML;
	
	public ArrayAdapterSpinnerToSparkRecipeItem(Context inContext, int inLayoutResourceId, ArrayList<SpinnerToSparkRecipeItem> inSpinnerToSparkRecipeItem) {
		super(inContext, inLayoutResourceId, inSpinnerToSparkRecipeItem);

		this.mContext = inContext;
		this.miLayoutResourceId = inLayoutResourceId;
        this.mSpinnerToSparkRecipeItemData = inSpinnerToSparkRecipeItem;
		
		mbFirstItemIsHint=false;
		mbUseNotOpenedXML=false;
	}
	
	public void SetUseNotOpenedXML(boolean bUseNotOpenedXML) {
		mbUseNotOpenedXML=bUseNotOpenedXML;
	}
	
	public void SetFirstItemIsHint(boolean bFirstItemIsHint) {
		mbFirstItemIsHint=bFirstItemIsHint;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SpinnerToSparkRecipeViewHolder holder = null;
		
		if(row == null) {
			// The context is cast to Activity, so passing any other Context throws
			// ClassCastException.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			row = inflater.inflate(miLayoutResourceId, parent, false);
			
			holder = new SpinnerToSparkRecipeViewHolder();
			holder.tvDescription = (TextView)(row.findViewById(R.id.spDescription));
			
	        row.setTag(holder);
		} 
		else 
			holder = (SpinnerToSparkRecipeViewHolder)row.getTag();

		// Both branches set a color because a recycled row may have shown another position; a row
		// first used for position 0 (light) and reused for position 3 must be reset to
		// regular_black.
		if(mbFirstItemIsHint==true) {
			if(position==0) {
				holder.tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.light_black));
			}
			else
				holder.tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.regular_black));
		}
		
		holder.iPosition=position;
		holder.tvDescription.setText(mSpinnerToSparkRecipeItemData.get(position).mStrSpinnerDescription);
		// The index is also kept on the holder and as the TextView's tag, so either can map the
		// view back to its item.
		holder.tvDescription.setTag((Integer) position);
		
		return row;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
		View row = convertView;
		SpinnerToSparkRecipeViewHolder holder = null;
		
		if(row == null) {
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			
			// The not-opened layout applies only to the closed spinner view, never to dropdown
			// rows, and it must also contain spDescription.
			if(mbUseNotOpenedXML==true)
				row = inflater.inflate(R.layout.spinner_to_sparkrecipe_list_item_not_opened, parent, false);
			else
				row = inflater.inflate(miLayoutResourceId, parent, false);
			
			holder = new SpinnerToSparkRecipeViewHolder();
			holder.tvDescription = (TextView)(row.findViewById(R.id.spDescription));
			
	        row.setTag(holder);
		} 
		else 
			holder = (SpinnerToSparkRecipeViewHolder)row.getTag();

		if(mbFirstItemIsHint==true) {
			if(position==0) {
				holder.tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.light_black));
			}
			else
				holder.tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.regular_black));
		}
		
		holder.iPosition=position;
		holder.tvDescription.setText(mSpinnerToSparkRecipeItemData.get(position).mStrSpinnerDescription);
		holder.tvDescription.setTag((Integer) position);
		
		return row;
	}
}
