/*
 * Adapts a list of FavoritesItem objects to a ListView that mixes three row layouts: recipe rows,
 * a collections header, and cookbook rows. getItemViewType maps each item's favorites type to a
 * view type from 0 to 2. getView inflates the layout for that view type only when it is given no
 * recycled row, then fills in the fields that type needs. The public bInDeleteMode flag is read on
 * every getView call, so a change to it shows on each row the next time that row is bound.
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

public class ArrayAdapterFavoritesItem extends ArrayAdapter<FavoritesItem> {
    Context mContext;
    int layoutResourceId;
    /**
     * Keeps the same list that is passed to the ArrayAdapter superclass, so position lookups here
     * match the adapter's own items.
     */
    ArrayList<FavoritesItem> FavoritesItemData = null;
    /**
     * When true, recipe rows show their delete icon tagged with the row position; when false the
     * icon is hidden.
     */
    public boolean bInDeleteMode;
    public boolean bFromFavorites;
    public boolean bFromCookbooks;

    public ArrayAdapterFavoritesItem(Context context, int resource, ArrayList<FavoritesItem> FavoriteItems) {
        super(context, resource, FavoriteItems);
        mContext = context;
        layoutResourceId = resource;
        FavoritesItemData = FavoriteItems;
        bInDeleteMode = false;
        bFromFavorites = false;
        bFromCookbooks = false;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0, 1, 2), because the ListView keeps a
        // separate pool of recycled rows for each view type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        FavoritesItem fiFavoriteItem = FavoritesItemData.get(position);

        // Starts at 0, so an item whose favorites type matches no case is drawn with the recipe
        // layout.
        int iItemViewTypeReturn = 0;

        // Favorites type 1 is a recipe, 2 a cookbook, 3 the collections header.
        switch(fiFavoriteItem._iFavoritesType) {
            case HealthyRecipesUtility.CONSTFAVTYPERECIPE:
                iItemViewTypeReturn = 0;
                break;
            case HealthyRecipesUtility.CONSTFAVTYPESEPARATOR:
                iItemViewTypeReturn = 1;
                break;
            case HealthyRecipesUtility.CONSTFAVTYPECOOKBOOK:
                iItemViewTypeReturn = 2;
                break;
        }

        return iItemViewTypeReturn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        FavoritesItem fiFavoriteItem = FavoritesItemData.get(position);

        // A recycled convertView always comes from the pool for this position's view type, so it
        // already has the right layout and only needs its fields rebound.
        if(row == null) {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();

            int iItemViewTypeReturn = getItemViewType(position);
            switch(iItemViewTypeReturn) {
                case 0:
                    row = inflater.inflate(layoutResourceId, parent, false);
                    break;
                case 1:
                    row = inflater.inflate(R.layout.recipe_collections_header, parent, false);
                    break;
                case 2:
                    row = inflater.inflate(R.layout.cookbook_list_item, parent, false);
                    break;
            }
        }

        // The separator type has no case here, so a header row keeps whatever its inflated layout
        // shows.
        switch(fiFavoriteItem._iFavoritesType) {
            case HealthyRecipesUtility.CONSTFAVTYPERECIPE:
                TextView textViewItemRecipeName = (TextView)row.findViewById(R.id.lirsName);
                textViewItemRecipeName.setText(fiFavoriteItem.strRecipeName);

                // The position tag lets a click handler on the icon find which item to delete.
                if(bInDeleteMode) {
                    ImageView iVDelete = (ImageView)row.findViewById(R.id.lirsDelete);
                    iVDelete.setVisibility(View.VISIBLE);
                    iVDelete.setTag(position);
                }
                else {
                    // The icon has to be hidden explicitly, because a recycled row may have been
                    // shown earlier with its delete icon visible.
                    ImageView iVDelete = (ImageView)row.findViewById(R.id.lirsDelete);
                    iVDelete.setVisibility(View.GONE);
                }

                TextView textViewItemCalories = (TextView)row.findViewById(R.id.lirsCals);
                textViewItemCalories.setText(fiFavoriteItem.strCalories);

                TextView textViewItemTime = (TextView)row.findViewById(R.id.lirsTime);
                textViewItemTime.setText(fiFavoriteItem.strTime);

                // The five star images come straight from resource ids stored on the item; this
                // adapter does no rating math.
                ImageView imageViewStar1 = (ImageView)row.findViewById(R.id.lirsStar1);
                imageViewStar1.setImageResource(fiFavoriteItem.iStar1ImageName);

                ImageView imageViewStar2 = (ImageView)row.findViewById(R.id.lirsStar2);
                imageViewStar2.setImageResource(fiFavoriteItem.iStar2ImageName);

                ImageView imageViewStar3 = (ImageView)row.findViewById(R.id.lirsStar3);
                imageViewStar3.setImageResource(fiFavoriteItem.iStar3ImageName);

                ImageView imageViewStar4 = (ImageView)row.findViewById(R.id.lirsStar4);
                imageViewStar4.setImageResource(fiFavoriteItem.iStar4ImageName);

                ImageView imageViewStar5 = (ImageView)row.findViewById(R.id.lirsStar5);
                imageViewStar5.setImageResource(fiFavoriteItem.iStar5ImageName);
                break;
            case HealthyRecipesUtility.CONSTFAVTYPECOOKBOOK:
                TextView textViewItemRecipeNameCB = (TextView)row.findViewById(R.id.licbName);
                textViewItemRecipeNameCB.setText(fiFavoriteItem._strCookbookTitle);
                break;
        }

        return row;
    }
}
