/*
 * Supplies the rows for a drop-down list of recipe amounts, such as a Spinner, showing each
 * amount's description. getView builds the closed view and getDropDownView builds each open-list
 * row. Both inflate the same layout resource and fill the same kind of view holder, so their
 * binding is identical. Each recycled row keeps its holder in its tag, and each bind records the
 * position in the holder and on the TextView.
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
import com.meldavel.android.cookbook.model.RecipeAmountItem;
import com.meldavel.android.cookbook.viewholders.AmountViewHolder;

import java.util.ArrayList;

public class ArrayAdapterAmountItem extends ArrayAdapter<RecipeAmountItem> {
    private Context mContext;
    private int miLayoutResourceId;
    /**
     * This is the same list passed to the superclass, and both views index it by position.
     */
    private ArrayList<RecipeAmountItem> mRecipeAmountItemData;
    private ArrayAdapterRecipeAmountItemCallBack mCallBack;

    public ArrayAdapterAmountItem(Context inContext, int inLayoutResourceId, ArrayList<RecipeAmountItem> inRecipeAmountItemData, ArrayAdapterRecipeAmountItemCallBack callBack)
    {
        super(inContext, inLayoutResourceId, inRecipeAmountItemData);

        mContext = inContext;
        miLayoutResourceId = inLayoutResourceId;
        mRecipeAmountItemData = inRecipeAmountItemData;
        mCallBack = callBack;
    }

    /**
     * Builds each row of the open list. It shares the layout and AmountViewHolder with getView, so
     * the cast in the else branch holds for any row this adapter inflated.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AmountViewHolder amountViewHolder = null;

        if (row == null)
        {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(miLayoutResourceId, parent, false);

            amountViewHolder = new AmountViewHolder();
            amountViewHolder.tvAmountName = (TextView)row.findViewById(R.id.spAmountName);


            // Later calls get the holder back from the tag instead of calling findViewById again.
            row.setTag(amountViewHolder);
        }
        else
        {
            amountViewHolder = (AmountViewHolder)row.getTag();
        }

        amountViewHolder.iPosition = position;

        // The position must be a valid index in the list; an out-of-range value throws from get.
        amountViewHolder.tvAmountName.setText(mRecipeAmountItemData.get(position).mstrAmountDescription);
        amountViewHolder.tvAmountName.setTag(position);

        return row;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AmountViewHolder amountViewHolder = null;

        if (row == null)
        {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(miLayoutResourceId, parent, false);

            amountViewHolder = new AmountViewHolder();
            amountViewHolder.tvAmountName = (TextView)row.findViewById(R.id.spAmountName);


            row.setTag(amountViewHolder);
        }
        else
        {
            amountViewHolder = (AmountViewHolder)row.getTag();
        }

        amountViewHolder.iPosition = position;

        amountViewHolder.tvAmountName.setText(mRecipeAmountItemData.get(position).mstrAmountDescription);
        amountViewHolder.tvAmountName.setTag(position);

        return row;
    }

    /**
     * The parameter is an index into the amount list.
     */
    public interface ArrayAdapterRecipeAmountItemCallBack
    {
        public void RecipeAmountPressed(int iPosition);
    }



}
