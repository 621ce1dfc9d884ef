/*
 * Base for fragments that list recipe summaries. ProcessNewData turns a delimited text reply into
 * RecipeOverviewItem rows appended to RecipeOverviewItemData, rebinds the list view found under
 * _rootView, and adds or removes a "more" footer. Subclasses supply the header, the no-data view,
 * an extra rule for showing the footer, and GetMoreData, which runs when the footer is clicked.
 * Subclasses must create RecipeOverviewItemData and set _rootView before the first call.
 */
package com.meldavel.android.cookbook;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class SparkRecipesRecipeListFragment extends Fragment implements SparkRecipeRecipeListListener {
	/**
	 * Grows across calls; each ProcessNewData appends to it and rebinds the whole list.
	 */
	protected ArrayList<RecipeOverviewItem> RecipeOverviewItemData;
	protected View _rootView;
	protected abstract void AddHeader(ListView lvList);
	protected abstract boolean ShouldWeShowMoreButton(long lTotalRecipesDisplayed);
	protected abstract void GetMoreData();
	protected abstract void ShowNoDataFound();
	
	@Override
	public void ProcessNewData(String strSparkRecipeData) {		
			// Records are separated by "||" and fields within a record by commas, so neither may
			// appear inside a field value.
			String[] IndividualRecords = strSparkRecipeData.split("\\|\\|");
			// The no-data view is shown only while the list is still empty; once items exist, an
			// empty or error reply goes on to normal processing.
			if(RecipeOverviewItemData.size()==0 && (IndividualRecords.length == 0 ||
		    	strSparkRecipeData.indexOf("ERROR:") > -1 ||
		    	strSparkRecipeData.equals(""))){
				ShowNoDataFound();
				return;
			 }
			 // Kept so the list can scroll to the first newly added row afterwards.
			 int iPreviousRecordCountForScrolling = RecipeOverviewItemData.size();
			 
			 String strDSRDRecipeID = "";
			 long lTotalRecipesInListFromSparkRecipes = 0;
			 // The loop stops before the last segment of the split, so that segment never becomes
			 // an item.
			 for(int i =0;i<IndividualRecords.length-1;i++)
			 {	
				 String strDSRDRecipeName = "";
				 int[] iStarImages = new int[5];
				 String strDSRDRatingsCount = "";
				 String strDSRDRecipeInList = "";
				 String strDSRDCalories = "";
				 String strDSRDTime = "";
				 int iStarImageBuilder = 0;
				 
				 
				 
				 // Every star starts blank, so a record without a usable rating shows five blank
				 // stars.
				 for(iStarImageBuilder=0; iStarImageBuilder<iStarImages.length;iStarImageBuilder++)
				 {
					 iStarImages[iStarImageBuilder] = R.drawable.det_star_blank;
				 }
				 
				 boolean bHalfStarRating = false;
				 int iIntergerPartofRating = 0;
				 
				 // Field order: 0 ID, 1 name, 2 calories, 3 rating, 4 ratings count, 5 in-list
				 // count, 6 minutes. Fields past 6 are ignored, and missing trailing fields keep
				 // their defaults.
				 String[] IndividualRecordData = IndividualRecords[i].toString().split(",");		
				 for(int iDataIterator=0; iDataIterator<IndividualRecordData.length;iDataIterator++)
				 {
				     switch(iDataIterator)
				     {
					     case 0://Recipe ID
					    	strDSRDRecipeID = IndividualRecordData[iDataIterator]; 
					     break;	
					     case 1://Recipe Name
							strDSRDRecipeName = IndividualRecordData[iDataIterator];
					    break;					     
					    case 2://RecipeCalorie count per serving
					    			strDSRDCalories = "Cals: " +  IndividualRecordData[iDataIterator];
					    break;
					    case 3://Recipe Rating
								if(IndividualRecordData[iDataIterator].trim()!="")
						        {
									if(IndividualRecordData[iDataIterator].trim().toString().contains("."))
									{
										// Example: "3.5" splits into "3" and "5", giving three
										// full stars, a half star at index 3 and a blank last
										// star. "3.2" gives three full stars and no half star. A
										// part that cannot be parsed falls back to zero full
										// stars.
										String[] StarRatingNumericParts = IndividualRecordData[iDataIterator].trim().toString().split("\\.");
										if(StarRatingNumericParts.length == 1)
										{
											bHalfStarRating = false;
											try
											{
												iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
												bHalfStarRating = false;
											}
											catch(Exception e)
											{
												iIntergerPartofRating = 0;	
											}
										}
										else if(StarRatingNumericParts.length == 2)
										{
											bHalfStarRating = false;
											try
											{
												iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
												if(Integer.parseInt(StarRatingNumericParts[1])==5)
												{
													bHalfStarRating = true;
												}
												else
												{
													bHalfStarRating = false;
												}
											}
											catch(Exception e)
											{
												iIntergerPartofRating = 0;	
											}
										}
									}
									else
									{
										bHalfStarRating = false;
										try
										{
											iIntergerPartofRating = Integer.parseInt(IndividualRecordData[iDataIterator].trim().toString());
											bHalfStarRating = false;
										}
										catch(Exception e)
										{
											iIntergerPartofRating = 0;
										}
									}
									
								
								// The array-length bound caps ratings above 5 at five full stars;
								// the half star is drawn only if a slot is still free.
								for(iStarImageBuilder=0;iStarImageBuilder< iIntergerPartofRating && iStarImageBuilder<iStarImages.length; iStarImageBuilder++)
								{
									iStarImages[iStarImageBuilder] = R.drawable.det_star;
								}
								if((iStarImageBuilder<iStarImages.length) && (bHalfStarRating))
								{
									iStarImages[iStarImageBuilder] = R.drawable.det_star_half;
								}
						        }
					    break;
					    case 4://Ratings count
							strDSRDRatingsCount = IndividualRecordData[iDataIterator];
					    break;
					    case 5://Recipe in list count
							strDSRDRecipeInList = IndividualRecordData[iDataIterator];
							// The last record with a numeric sixth field sets the total that decides the
							// "more" button.
							try
							{
								lTotalRecipesInListFromSparkRecipes = Long.parseLong(strDSRDRecipeInList);
							}
							catch(NumberFormatException e)
							{
							}
					    break;
					    case 6://Minutes count...
					    	// A time of "0" or an empty field leaves the time label empty.
					    	if(IndividualRecordData[iDataIterator].toString().equals("0") ||
					    			IndividualRecordData[iDataIterator].toString().equals(""))
					    	{
					    		strDSRDTime = "";
					    	}
					    	else
					    	{
					    		strDSRDTime = "Time: " + IndividualRecordData[iDataIterator];
					    	}
				        break;				    
				     }				  
				 } 

				 RecipeOverviewItemData.add(new RecipeOverviewItem(strDSRDRecipeID, strDSRDRecipeName, iStarImages, strDSRDRatingsCount, 
						 strDSRDRecipeInList, strDSRDCalories, strDSRDTime)); 
			 }
			 // A new adapter over the whole accumulated list is built on every call.
			 ArrayAdapterRecipeOverviewItem listviewAdapter = new ArrayAdapterRecipeOverviewItem(_rootView.getContext(), R.layout.recipe_search_list_item, RecipeOverviewItemData);
			 listviewAdapter.bFromCookbooks = this.IsThisListFromCookbooks();
			 
			 ListView listview = (ListView) _rootView.findViewById(R.id.lvlistview);
			 // AddHeader runs before setAdapter, which matters if it adds header views: older
			 // ListView versions reject headers added after an adapter is set.
			 AddHeader(listview);			 
			 listview.setAdapter(listviewAdapter);

			 //Event for Click of Listview Item
			 listview.setOnItemClickListener(new OnItemClickListenerRecipeOverviewItem(listviewAdapter));
			 
             // Subtracting header and footer rows leaves the number of recipe rows; for example,
             // 22 rows with one header and one footer gives 20.
             long lTotalRecipesDisplayed = listview.getCount();
             lTotalRecipesDisplayed -= listview.getHeaderViewsCount();
             lTotalRecipesDisplayed -= listview.getFooterViewsCount();
			 
			 // The footer is shown when the server's total exceeds the rows shown (for example, 50
			 // against 20) or when the subclass asks for it.
			 if(lTotalRecipesInListFromSparkRecipes > lTotalRecipesDisplayed || 
					 ShouldWeShowMoreButton(lTotalRecipesDisplayed)){
				// The footer is added only once; on later batches it already exists, so the list
				// scrolls to the first new row instead.
				if(listview.getFooterViewsCount()==0){
					LinearLayout ll = (LinearLayout) View.inflate(_rootView.getContext(), R.layout.more_recipes, null);
					TextView tvMoreOption =  (TextView)ll.findViewById(R.id.lvMoreButton);
					
					tvMoreOption.setText("more");
					tvMoreOption.setGravity(Gravity.CENTER);
					tvMoreOption.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GetMoreData();
						}
					});
					
					listview.addFooterView(ll);
				}else{
					listview.setSelection(iPreviousRecordCountForScrolling); 
				}
			}else{
				if(listview.getFooterViewsCount()>0){
					// The footer is looked up by this ID in the root view and removed only if it
					// is found.
					LinearLayout ll = (LinearLayout)_rootView.findViewById(R.id.llMoreButtonList);
					if(ll!=null){
						listview.removeFooterView(ll);
						listview.setSelection(iPreviousRecordCountForScrolling);
					}
			  	}		
		  }	
	} 
	
	/**
	 * Defaults to false; the value is copied to the adapter's bFromCookbooks on every
	 * ProcessNewData call.
	 */
	protected boolean IsThisListFromCookbooks(){
		return false;
	}

}
