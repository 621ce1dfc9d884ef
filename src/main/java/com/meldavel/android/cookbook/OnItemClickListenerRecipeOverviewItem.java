package com.meldavel.android.cookbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail page for a tapped row unless the shared adapter is in delete mode. Adapter
 * items must be RecipeOverviewItem or the casts throw.
 */
public class OnItemClickListenerRecipeOverviewItem implements AdapterView.OnItemClickListener  {

	ArrayAdapterRecipeOverviewItem _listviewAdapter;
	
	public OnItemClickListenerRecipeOverviewItem(ArrayAdapterRecipeOverviewItem listviewAdapter)
	{
		//copy a reference to the custom adapter so we can access its ‘in delete mode’ flag
		_listviewAdapter = listviewAdapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		//only launch the recipe detail page if we are not in delete mode
		if (!_listviewAdapter.bInDeleteMode)
		{		
			Intent intent = new Intent(view.getContext(), RecipeDetailActivity.class);
			
			//add the ID of the selected recipe to the intent extra so the detail page can load it when it opens
			String strRecipeID = ((RecipeOverviewItem)parent.getItemAtPosition(position)).strRecipeID;
			// These extra names are the only link to the detail page, so a key renamed here must
			// be renamed wherever it is read.
			intent.putExtra("strRecipeID", strRecipeID);

			int iImageID = ((RecipeOverviewItem)parent.getItemAtPosition(position)).iStar1ImageName;
			intent.putExtra("iStarImage1", iImageID);
			
			iImageID = ((RecipeOverviewItem)parent.getItemAtPosition(position)).iStar2ImageName;
			intent.putExtra("iStarImage2", iImageID);
			
			iImageID = ((RecipeOverviewItem)parent.getItemAtPosition(position)).iStar3ImageName;
			intent.putExtra("iStarImage3", iImageID);
			
			iImageID = ((RecipeOverviewItem)parent.getItemAtPosition(position)).iStar4ImageName;
			intent.putExtra("iStarImage4", iImageID);
			
			iImageID = ((RecipeOverviewItem)parent.getItemAtPosition(position)).iStar5ImageName;
			intent.putExtra("iStarImage5", iImageID);
			
			// The favorites and cookbooks flags are added only when true, so the receiver sees a
			// missing extra, never "no".
			if (_listviewAdapter.bFromFavorites == true)
				intent.putExtra("strFromFavorites", "yes");
			
			if (_listviewAdapter.bFromCookbooks == true)
				intent.putExtra("strFromCookbooks", "yes");

			view.getContext().startActivity(intent);
		}
	}
}
