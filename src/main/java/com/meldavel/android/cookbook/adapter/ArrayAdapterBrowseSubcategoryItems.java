/*
 * Shows browse subcategory names in a list and reports a tap on a name to a callback. A tap
 * reports the position, the tapped view and the transition name that was set on that view. getView
 * keeps a view holder in each row's tag. The click listener is attached once, at inflation, and
 * reads the position from the TextView's tag, which every bind rewrites. On Lollipop and later the
 * TextView's transition name is derived from the same position, so the name sent to the callback
 * matches the one on the view.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.callbacks.RecipeBrowseSubCategoryAdapterCallback;
import com.meldavel.android.cookbook.model.BrowseSubcategoryItem;
import com.meldavel.android.cookbook.viewholders.BrowseSubcategoryItemViewHolder;

import java.util.ArrayList;

public class ArrayAdapterBrowseSubcategoryItems extends ArrayAdapter<BrowseSubcategoryItem> {
    private Context mContext;
    private int miLayoutResourceId;
    /**
     * This is the same list given to the superclass, and it is read by position when binding.
     */
    private ArrayList<BrowseSubcategoryItem> mBrowseSubcategoryItemData;
    /**
     * May be null; a tap then does nothing.
     */
    private RecipeBrowseSubCategoryAdapterCallback mCallBack;

    public ArrayAdapterBrowseSubcategoryItems(Context inContext, int inLayoutResourceId, ArrayList<BrowseSubcategoryItem> inBrowseSubcategoryItem, RecipeBrowseSubCategoryAdapterCallback callBack)
    {
        super(inContext, inLayoutResourceId, inBrowseSubcategoryItem);

        mContext = inContext;
        miLayoutResourceId = inLayoutResourceId;
        mBrowseSubcategoryItemData = inBrowseSubcategoryItem;
        mCallBack = callBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        BrowseSubcategoryItemViewHolder browseSubcategoryItemViewHolder = null;

        if (row == null)
        {
            // Requires an Activity context, or the cast fails.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(miLayoutResourceId, parent, false);

            browseSubcategoryItemViewHolder = new BrowseSubcategoryItemViewHolder();
            browseSubcategoryItemViewHolder.tvSubcategoryName = (TextView)row.findViewById(R.id.scSubcategoryName);

            // Transition names are set only on Lollipop and later, when the row is first inflated
            // and again on every bind. The name is "texttran" plus the position, for example position 3 gives
            // "texttran3".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setTransitionName(browseSubcategoryItemViewHolder.tvSubcategoryName, "texttran" + Integer.toString(position));
            }

            browseSubcategoryItemViewHolder.tvSubcategoryName.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A row that has not been bound yet has no tag, and a tap on it is
                            // ignored.
                            if (view.getTag() != null) {
                                if (mCallBack != null) {
                                    // The transition name is rebuilt from the tag; for example,
                                    // tag 3 gives "texttran3", the same name set for position 3
                                    // during the bind.
                                    mCallBack.RBSCACRecipeBrowseSubCategorySelected(Integer.parseInt(view.getTag().toString()),view, "texttran" + Integer.toString(Integer.parseInt(view.getTag().toString())));
                                }
                            }
                        }
                    }
            );


            // Keeping the holder in the row's tag lets a recycled row skip findViewById.
            row.setTag(browseSubcategoryItemViewHolder);
        }
        else
        {
            browseSubcategoryItemViewHolder = (BrowseSubcategoryItemViewHolder)row.getTag();
        }

        browseSubcategoryItemViewHolder.iPosition = position;
        // The tag must be rewritten on each bind, because the click listener depends on it for the
        // position.
        browseSubcategoryItemViewHolder.tvSubcategoryName.setTag(position);
        // A recycled row may have been inflated for another position, so the transition name is
        // set again to match the current one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setTransitionName(browseSubcategoryItemViewHolder.tvSubcategoryName, "texttran" + Integer.toString(position));
        }
        // The position must be within the data list, or get throws.
        browseSubcategoryItemViewHolder.tvSubcategoryName.setText(mBrowseSubcategoryItemData.get(position).mstrSubcategoryName);

        return row;
    }

}
