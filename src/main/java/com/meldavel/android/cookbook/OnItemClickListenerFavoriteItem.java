/*
 * Opens a screen for a tapped favorites row, unless the adapter is in delete mode. The row's
 * _iFavoritesType picks the target. Recipes go to RecipeDetailActivity with the recipe ID, five
 * star image IDs and flags for where the list came from. Cookbooks go to CookbookActivity with the
 * cookbook ID and title. Any other type matches no case, so the tap does nothing.
 */
package com.meldavel.android.cookbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public class OnItemClickListenerFavoriteItem implements AdapterView.OnItemClickListener {

	ArrayAdapterFavoritesItem _listviewAdapter;
		
	public OnItemClickListenerFavoriteItem(ArrayAdapterFavoritesItem listviewAdapter){
		_listviewAdapter = listviewAdapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		//if we are not in delete mode, process the click
		if (_listviewAdapter.bInDeleteMode == false){	
				
			//now create the new intent based on the type of favorites item
			Intent intent;
			// The same row is fetched again for each field below; every fetch uses the same
			// position.
			int iFavoritesType = ((FavoritesItem)parent.getItemAtPosition(position))._iFavoritesType;
			String strRecipeID;
			int iImageID; 
			
			switch (iFavoritesType){
			case HealthyRecipesUtility.CONSTFAVTYPERECIPE: //recipe
				intent = new Intent(view.getContext(), RecipeDetailActivity.class);
				
				strRecipeID = ((FavoritesItem)parent.getItemAtPosition(position)).strRecipeID;
				intent.putExtra("strRecipeID", strRecipeID);
				
				iImageID = ((FavoritesItem)parent.getItemAtPosition(position)).iStar1ImageName;
				intent.putExtra("iStarImage1",iImageID);
				
				iImageID = ((FavoritesItem)parent.getItemAtPosition(position)).iStar2ImageName;
				intent.putExtra("iStarImage2",iImageID);
				
				iImageID = ((FavoritesItem)parent.getItemAtPosition(position)).iStar3ImageName;
				intent.putExtra("iStarImage3",iImageID);
				
				iImageID = ((FavoritesItem)parent.getItemAtPosition(position)).iStar4ImageName;
				intent.putExtra("iStarImage4",iImageID);
				
				iImageID = ((FavoritesItem)parent.getItemAtPosition(position)).iStar5ImageName;
				intent.putExtra("iStarImage5",iImageID);
				
				// Each flag is sent only when true, as the string "yes". Otherwise the receiver
				// gets no extra at all, and both flags can be sent together.
				if (_listviewAdapter.bFromFavorites){
					intent.putExtra("strFromFavorites", "yes");
				}
				
				if (_listviewAdapter.bFromCookbooks){
					intent.putExtra("strFromCookbooks", "yes");
				}

				view.getContext().startActivity(intent);
				break;
			case HealthyRecipesUtility.CONSTFAVTYPECOOKBOOK: //cookbook
				intent = new Intent(view.getContext(), CookbookActivity.class);
				
				// Only the cookbook ID and title are passed here; the star images and source flags
				// are used only for recipes.
				int iRecipeCookbookID = ((FavoritesItem)parent.getItemAtPosition(position))._iRecipeCookbookID;
				String strCookbookNameForIntent = ((FavoritesItem)parent.getItemAtPosition(position))._strCookbookTitle;
				
				intent.putExtra("iCookbookID",iRecipeCookbookID);
				intent.putExtra("strCookbookName",strCookbookNameForIntent);
				
				view.getContext().startActivity(intent);
				break;
			}			
		}
	}
}
