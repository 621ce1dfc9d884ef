/*
 * Binds RecipeOverviewItem objects to list rows that all use the single layout passed to the
 * constructor. Each row shows the recipe name, calories, time and five star images. When
 * bInDeleteMode is set it also shows a delete icon tagged with the row's position.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ArrayAdapterRecipeOverviewItem extends ArrayAdapter<RecipeOverviewItem> {
    Context mContext;
    int layoutResourceId;
    ArrayList<RecipeOverviewItem> RecipeOverviewItemData = null;
    public boolean bInDeleteMode;
    public boolean bFromFavorites;
    public boolean bFromCookbooks;

    public ArrayAdapterRecipeOverviewItem(Context context, int resource, ArrayList<RecipeOverviewItem> RecipeOverviewItems) {
        super(context, resource, RecipeOverviewItems);
        mContext = context;
        layoutResourceId = resource;
        RecipeOverviewItemData = RecipeOverviewItems;
        bInDeleteMode = false;
        bFromFavorites = false;
        bFromCookbooks = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A row is inflated only when the ListView has none to recycle; otherwise the recycled row
        // is rebound in place.
        if(row == null) {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        RecipeOverviewItem roiRecipeOverviewItem = RecipeOverviewItemData.get(position);

        TextView textViewItemRecipeName = (TextView)row.findViewById(R.id.lirsName);
        textViewItemRecipeName.setText(roiRecipeOverviewItem.strRecipeName);

        // With delete mode on, the icon's tag holds the row position so a click handler can map
        // the icon back to its item.
        if(bInDeleteMode) {
            ImageView iVDelete = (ImageView)row.findViewById(R.id.lirsDelete);
            iVDelete.setVisibility(View.VISIBLE);
            iVDelete.setTag(position);
        }
        else {
            // Hiding the icon explicitly matters because a recycled row may still have it visible
            // from a delete-mode pass.
            ImageView iVDelete = (ImageView)row.findViewById(R.id.lirsDelete);
            iVDelete.setVisibility(View.GONE);
        }

        TextView textViewItemCalories = (TextView)row.findViewById(R.id.lirsCals);
        textViewItemCalories.setText(roiRecipeOverviewItem.strCalories);

        TextView textViewItemTime = (TextView)row.findViewById(R.id.lirsTime);
        textViewItemTime.setText(roiRecipeOverviewItem.strTime);

        // The stars are set from resource ids held on the item, one per star.
        ImageView imageViewStar1 = (ImageView)row.findViewById(R.id.lirsStar1);
        imageViewStar1.setImageResource(roiRecipeOverviewItem.iStar1ImageName);

        ImageView imageViewStar2 = (ImageView)row.findViewById(R.id.lirsStar2);
        imageViewStar2.setImageResource(roiRecipeOverviewItem.iStar2ImageName);

        ImageView imageViewStar3 = (ImageView)row.findViewById(R.id.lirsStar3);
        imageViewStar3.setImageResource(roiRecipeOverviewItem.iStar3ImageName);

        ImageView imageViewStar4 = (ImageView)row.findViewById(R.id.lirsStar4);
        imageViewStar4.setImageResource(roiRecipeOverviewItem.iStar4ImageName);

        ImageView imageViewStar5 = (ImageView)row.findViewById(R.id.lirsStar5);
        imageViewStar5.setImageResource(roiRecipeOverviewItem.iStar5ImageName);

        return row;
    }
}
