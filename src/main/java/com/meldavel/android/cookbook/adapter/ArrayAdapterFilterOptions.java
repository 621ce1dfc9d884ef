/*
 * Adapter for a drop-down of filter options, such as a Spinner. Each open-list row shows an
 * option's GetOption text using the layout given to the constructor. The closed view always
 * inflates R.layout.filter_selected_item and ends up showing the item's GetSelectedFilterText.
 * Both views use a FilterOptionsViewHolder kept in the row's tag and record the position on the
 * description TextView. The selected and unselected colors are resolved from resources once, in
 * the constructor.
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
import com.meldavel.android.cookbook.model.FilterOptionItem;
import com.meldavel.android.cookbook.viewholders.FilterOptionsViewHolder;

import java.util.ArrayList;

public class ArrayAdapterFilterOptions extends ArrayAdapter<FilterOptionItem> {
    private Context mContext;
    private int miLayoutResourceId;
    /**
     * The selected position and the filter string are stored as given at construction.
     */
    private int miSelectedPosition;
    private ArrayList<FilterOptionItem> mFilterOptionItemData;
    private ArrayAdapterFilterOptionsItemCallBack mCallBack;
    private String mstrFilter;
    private int miSelectedColor;
    /**
     * Both colors are resolved once through ContextCompat, which reads color resources in the same
     * way on every API level.
     */
    private int miNotSelectedColor;

    public ArrayAdapterFilterOptions(Context inContext, int inLayoutResourceId, ArrayList<FilterOptionItem> inFilterOptionItem, ArrayAdapterFilterOptionsItemCallBack callBack, int iSelectedPosition, String strFilter)
    {
        super(inContext, inLayoutResourceId, inFilterOptionItem);

        mContext = inContext;
        miLayoutResourceId = inLayoutResourceId;
        mFilterOptionItemData = inFilterOptionItem;
        mCallBack = callBack;
        miSelectedPosition = iSelectedPosition;
        mstrFilter = strFilter;

        miSelectedColor = ContextCompat.getColor(mContext,R.color.filter_selected);
        miNotSelectedColor = ContextCompat.getColor(mContext,R.color.white);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        FilterOptionsViewHolder filterOptionsViewHolder = null;

        if (row == null)
        {
            // Requires an Activity context for the cast.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(miLayoutResourceId, parent, false);

            filterOptionsViewHolder = new FilterOptionsViewHolder();

            filterOptionsViewHolder.tvDescription = (TextView)row.findViewById(R.id.frDescription);

            row.setTag(filterOptionsViewHolder);
        }
        else
        {
            filterOptionsViewHolder = (FilterOptionsViewHolder)row.getTag();
        }

        filterOptionsViewHolder.iPosition = position;

        // The position must index the data list, or get throws.
        filterOptionsViewHolder.tvDescription.setText(mFilterOptionItemData.get(position).GetOption());
        filterOptionsViewHolder.tvDescription.setTag(position);

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        FilterOptionsViewHolder filterOptionsViewHolder = null;

        if (row == null)
        {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            // The closed view uses this fixed layout instead of miLayoutResourceId. Both layouts
            // must contain R.id.frDescription for the lookup below to find the TextView.
            row = inflater.inflate(R.layout.filter_selected_item, parent, false);

            filterOptionsViewHolder = new FilterOptionsViewHolder();
            filterOptionsViewHolder.tvDescription = (TextView)row.findViewById(R.id.frDescription);

            row.setTag(filterOptionsViewHolder);
        }
        else
        {
            filterOptionsViewHolder = (FilterOptionsViewHolder)row.getTag();
        }

        filterOptionsViewHolder.iPosition = position;

        filterOptionsViewHolder.tvDescription.setTag(position);

        filterOptionsViewHolder.tvDescription.setText(mFilterOptionItemData.get(position).GetQueryStringValue());

        // This call runs last, so the closed view displays GetSelectedFilterText.
        filterOptionsViewHolder.tvDescription.setText(mFilterOptionItemData.get(position).GetSelectedFilterText());

        return row;
    }

    /**
     * Passes the chosen option's position along with a filter string.
     */
    public interface ArrayAdapterFilterOptionsItemCallBack
    {
        public void FilterItemSelected(int iPosition, String strFilter);
    }
}
