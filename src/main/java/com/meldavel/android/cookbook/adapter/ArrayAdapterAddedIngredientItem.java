/*
 * Binds a list of added recipe ingredients to rows that show the ingredient name, plus the amount
 * and its description when an amount item is set. Taps on the name or on the remove icon are
 * passed to the callback as the row's position. getView keeps a view holder in each row's tag, so
 * a recycled row skips the view lookups. The click listeners are attached once, when a row is
 * inflated. They read the position from the clicked view's tag, which each bind rewrites, so a
 * reused row reports the position it currently shows.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.model.RecipeAddedIngredientItem;
import com.meldavel.android.cookbook.viewholders.AddedIngredientViewHolder;

import java.util.ArrayList;

public class ArrayAdapterAddedIngredientItem extends ArrayAdapter<RecipeAddedIngredientItem> {
    private Context mContext;
    private int miLayoutResourceId;
    /**
     * This is the same list handed to the ArrayAdapter superclass, and getView reads it by
     * position.
     */
    private ArrayList<RecipeAddedIngredientItem> mAddedIngredientItemData;
    /**
     * The callback may be null; taps are then ignored.
     */
    private ArrayAdapterAddedIngredientItemCallBack mCallBack;

    public ArrayAdapterAddedIngredientItem(Context inContext, int inLayoutResourceId, ArrayList<RecipeAddedIngredientItem> inAddedIngredientItemData, ArrayAdapterAddedIngredientItemCallBack callBack)
    {
        super(inContext, inLayoutResourceId, inAddedIngredientItemData);

        mContext = inContext;
        miLayoutResourceId = inLayoutResourceId;
        mAddedIngredientItemData = inAddedIngredientItemData;
        mCallBack = callBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AddedIngredientViewHolder addedIngredientViewHolder = null;

        if (row == null)
        {
            // The cast requires the adapter to be built with an Activity as its context; any other
            // Context throws a ClassCastException here.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(miLayoutResourceId, parent, false);

            addedIngredientViewHolder = new AddedIngredientViewHolder();

            addedIngredientViewHolder.tvIngredientName = (TextView)row.findViewById(R.id.lvAddedIngredientName);
            // The listener takes its position from the view's tag when the tap happens, not from a
            // value captured here, because this row may later be rebound to another position.
            addedIngredientViewHolder.tvIngredientName.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                if (mCallBack != null) {
                                    mCallBack.RecipeIngredientPressed(Integer.parseInt(v.getTag().toString()));
                                }
                            }
                        }
                    }
            );


            addedIngredientViewHolder.ivRemoveIngredient = (ImageView) row.findViewById(R.id.ivRemoveIngredient);
            addedIngredientViewHolder.ivRemoveIngredient.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                if (mCallBack != null) {
                                    mCallBack.RecipeIngredientRemovePressed(Integer.parseInt(v.getTag().toString()));
                                }
                            }
                        }
                    }
            );

            // Storing the holder in the row's tag is what lets the else branch recover it when
            // convertView is recycled.
            row.setTag(addedIngredientViewHolder);
        }
        else
        {
            addedIngredientViewHolder = (AddedIngredientViewHolder)row.getTag();
        }

        // For example, name "Flour" with amount 2.0 and description "cups" gives "Flour, 2.0
        // cups". Double.toString always prints a fraction part, so 2 appears as "2.0". With no
        // amount item, only the name is shown.
        String strIngredientText = mAddedIngredientItemData.get(position).mRecipeIngredientItem.mstrIngredientName;

        if (mAddedIngredientItemData.get(position).mRecipeAmountItem != null) {
            strIngredientText += ", " + Double.toString(mAddedIngredientItemData.get(position).mdblSelectedAmount) + " " + mAddedIngredientItemData.get(position).mRecipeAmountItem.mstrAmountDescription;
        }

        addedIngredientViewHolder.iPosition = position;

        addedIngredientViewHolder.tvIngredientName.setText(strIngredientText);
        // Both tags are rewritten on every bind, so the click listeners report this position.
        addedIngredientViewHolder.tvIngredientName.setTag(position);

        addedIngredientViewHolder.ivRemoveIngredient.setTag(position);

        return row;
    }

    /**
     * Both methods receive the index of the row within the adapter's data list.
     */
    public interface ArrayAdapterAddedIngredientItemCallBack {
        void RecipeIngredientPressed(int iPosition);
        void RecipeIngredientRemovePressed(int iPosition);
    }
}
