/*
 * Feeds a ListView of home-screen entries that mixes recipe rows, curated rows and, when enabled,
 * ad rows placed among them. A ListView position is mapped by getRealArrayPosition to an index
 * into the backing item list, skipping ad slots, and getCount adds enough slots to reach the last
 * item. getView inflates or reuses a row by view type and binds item text, star images and a
 * cached or downloaded image. It tags each clickable view with the item index so its click handler
 * can pass that index to the hosting activity's callback. Ad rows reuse SRGoogleAd objects held in
 * a shared list, two of which the constructor can prepare up front.
 */
package com.meldavel.android.cookbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.custom_views.FlyOutContainer;
import com.meldavel.android.cookbook.model.HomeScreenListItem;
import com.meldavel.android.cookbook.retrievers.DownloadHomeScreenListImage;
import com.meldavel.android.cookbook.viewholders.HomeScreenListItemGoogleAdViewHolder;
import com.meldavel.android.cookbook.viewholders.HomeScreenListItemViewHolder;

import java.util.ArrayList;

public class ArrayAdapterHomeScreenListItem extends ArrayAdapter<HomeScreenListItem> {
	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
	 * 1, which is why TYPE_GOOGLE is only returned while ads are shown.
	 */
	private static final int TYPE_ITEM = 0;
    private static final int TYPE_GOOGLE = 1;
	
	Context mContext;
	private Activity mActivity;
	private int layoutResourceId;
	/**
	 * Same list handed to the superclass; the slide click handler edits its items in place
	 * (bMenuClosed), so each item's menu state survives row recycling.
	 */
	private ArrayList<HomeScreenListItem> mHomeScreenListItemData = null;
	private ArrayList<SRGoogleAd> mGoogleAds = null;
	
	private SRImageCache mSRImageCache = null;
	/**
	 * Set once in the constructor; if the network is down then, no item images are loaded for the
	 * life of this adapter.
	 */
	private boolean mbInternetAvailable;
	private int miContainerHeight = 0;
	private int miContainerWidth = 0;
	private int miFlyOutContainrMargin = 0;
	private boolean mbShowGoogleAd = false;
	
	/**
	 * With 2 and 5, ad slots fall where (2 + position) % 5 == 0 and position > 0, which gives
	 * positions 3, 8, 13 and so on: the first ad follows three rows and the rest come every fifth
	 * row.
	 */
	private int miFirstAdPositioningHelper = 2;
	private int miAddEveryXPosition = 5;
	
	//CAllBack to the hosting activity:
	private ArrayAdapterHomeScreenListItemCallBack mCallBack = null;
    /**
     * Implemented by the hosting activity; each method receives the index into the item list, not
     * the ListView position, because the tags set in getView already hold the mapped index.
     */
    public interface ArrayAdapterHomeScreenListItemCallBack {
        public void ViewRecipe(int iArrayPosition);
        public void AAHSLAddRecipeToFavorites(int iArrayPosition);
        public void AAHSLFindMoreRecipes(int iArrayPosition);
        public void AAHSLFindMoreChefRecipes(int iArrayPosition);
        public void AAHSLAddRecipeToShoppingList(int iArrayPosition);
    }
	/**
	 * Stores the layout, sizing and ad settings. Only when an activity is given, the network is up
	 * and ads are on does it queue two ads into googleAds, so the first two ad slots can show
	 * ready-made ad views.
	 */
	public ArrayAdapterHomeScreenListItem(Context context, int layoutResourceId, ArrayList<HomeScreenListItem> HomeScreenListItems, Activity activity,
												ArrayAdapterHomeScreenListItemCallBack callBack, SRImageCache srImageCache, int iContainerWidth, int iContainerHeight, int flyOutContainrMargin, boolean bShowGoogleAd, ArrayList<SRGoogleAd> googleAds) {
		super(context, layoutResourceId, HomeScreenListItems);
		
		mContext = context;
		mActivity = activity;
		this.layoutResourceId = layoutResourceId;
		mHomeScreenListItemData = HomeScreenListItems;
		
		this.mCallBack = callBack;
		
		mSRImageCache = srImageCache;
		miContainerHeight = iContainerHeight;
		miContainerWidth = iContainerWidth;
		miFlyOutContainrMargin = flyOutContainrMargin;
		mbShowGoogleAd = bShowGoogleAd;
		
		mbInternetAvailable = false;
		mGoogleAds = googleAds;
		
		if (mActivity != null) {
			if (HealthyRecipesUtility.isNetworkAvailable(mActivity)) {
				mbInternetAvailable = true;
				
				if (mbShowGoogleAd) {
					//These add's need to be added only on a network connection and if we are showing google ads
					AddNewGoogleAd();
					AddNewGoogleAd();
					
					
				}
				
			}
		}
	}
	
	/**
	 * Builds a medium-rectangle ad for the "home" placement and appends it; nothing happens when
	 * no ad list was supplied.
	 */
	private void AddNewGoogleAd() {
		if (mGoogleAds != null) {
			SRGoogleAd srGoogleAd = new SRGoogleAd(mActivity, null);
			srGoogleAd.GetListViewMediumRectangleAd("home");
			mGoogleAds.add(srGoogleAd);
		}
	}
	
	/**
	 * Example: position 3 gives (2+3) % 5 == 0, so it is an ad; position 0 is excluded by the
	 * position > 0 check.
	 */
	@Override
    public int getItemViewType(int position) {
        return (mbShowGoogleAd && position > 0 && ((miFirstAdPositioningHelper + position) % miAddEveryXPosition == 0) ) ? TYPE_GOOGLE : TYPE_ITEM;
    }

    /**
     * The items plus the ad rows among them: the fewest positions that hold every item.
     */
    @Override
    public int getCount() {
        int iItems = super.getCount();
        int iPositions = iItems;
        // Grows the count until the last position maps to the last item. For 5 items, position 4
        // maps to 3, so the count rises to 6, where position 5 maps to 4 and the loop stops. An
        // empty list stays at 0 because position -1 maps to -1, which is not below -1. For 3 items
        // the count stays at 3, so no ad is added after the last item.
        while (mbShowGoogleAd && getRealArrayPosition(iPositions - 1) < iItems - 1) {
            iPositions++;
        }
        return iPositions;
    }

    /**
     * Tells the ListView how many recycle pools to keep, so a convertView handed to getView comes
     * from the pool for that position's type.
     */
    @Override
    public int getViewTypeCount() {
        return (mbShowGoogleAd) ? 2 : 1;
    }

    public int getRealArrayPosition(int iPosition) {
    	//This needs to be calculated to offset the iPosition for all inserted google ad's.
    	int iReturnPosition = iPosition;
    	if (mbShowGoogleAd) {
    		// Counts the ad slots at or before iPosition. Position 9 gives (2+9)/5 = 2 ads, so
    		// index 7; position 4 gives 1, so index 3. For an ad slot the result equals the index
    		// of the item just before it, e.g. position 3 gives 2.
    		int iNumberOfDisplayedAds = ((miFirstAdPositioningHelper + iPosition) / miAddEveryXPosition);
    		iReturnPosition = iPosition - iNumberOfDisplayedAds;
    	}
    	return iReturnPosition;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
        HomeScreenListItemViewHolder holder = null;
        HomeScreenListItemGoogleAdViewHolder adHolder = null;
        int iViewType = getItemViewType(position);
        
		if(convertView == null) {
			// mContext must be an Activity; any other Context makes this cast throw.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			holder = new HomeScreenListItemViewHolder();
			adHolder = new HomeScreenListItemGoogleAdViewHolder();
			
		    switch (iViewType) {
		    	case TYPE_ITEM:
		    		row = inflater.inflate(layoutResourceId, parent, false);
					
					holder.foc = (FlyOutContainer) row.findViewById(R.id.focID);
					
					//If we have a margin for the fly out containter then 
					//set it:
					if (miFlyOutContainrMargin > 0) {
						holder.foc.SetFlyOutContainerMenuMargin(miFlyOutContainrMargin);
					}
					
					holder.tvName = (TextView)row.findViewById(R.id.lvHSRecipeNameID);
					holder.tvChef = (TextView)row.findViewById(R.id.lvHSRecipeChefID);
					holder.llRatings = (LinearLayout)row.findViewById(R.id.lvHSRatingsID);
					holder.ivMainImage = (ImageView)row.findViewById(R.id.lvHSImageID);
					// Tags hold the item index and are set during binding below; a null tag makes
					// the click do nothing.
					holder.ivMainImage.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (v.getTag() != null) {
								//Open the recipe activity!
								GoToRecipe(Integer.parseInt(v.getTag().toString()));
							}
						}
					});
					holder.ivImageSlide = (ImageView)row.findViewById(R.id.lvIVSlideID);
					// Final copy so the click listener can reach this row's fly-out container and
					// slide icon.
					final HomeScreenListItemViewHolder holder2 = holder;
					holder.ivImageSlide.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (v.getTag() != null) {
								int iPosition = Integer.parseInt(v.getTag().toString());
								//Only recipe items (type 1) have a slide out menu
								if (mHomeScreenListItemData.get(iPosition).miType == 1) {
									if (mHomeScreenListItemData.get(iPosition).bMenuClosed) {
										holder2.foc.toggleMenu();
										mHomeScreenListItemData.get(iPosition).bMenuClosed = false;
    									holder2.ivImageSlide.setImageResource(R.drawable.slide_out_back_32dp);
									} else {
										holder2.foc.toggleMenu();
										mHomeScreenListItemData.get(iPosition).bMenuClosed = true;
    									holder2.ivImageSlide.setImageResource(R.drawable.slide_out_32dp);
									}
								
									// Redraws the list so visible rows are rebound from the
									// updated bMenuClosed flags.
									notifyDataSetChanged();
								}
							}
						}
					});
					holder.ivStar1 = (ImageView)row.findViewById(R.id.lvHSStar1);
					holder.ivStar2 = (ImageView)row.findViewById(R.id.lvHSStar2);
					holder.ivStar3 = (ImageView)row.findViewById(R.id.lvHSStar3);
					holder.ivStar4 = (ImageView)row.findViewById(R.id.lvHSStar4);
					holder.ivStar5 = (ImageView)row.findViewById(R.id.lvHSStar5);
					holder.tvTime = (TextView)row.findViewById(R.id.lvHSTVTimeID);
					holder.tvCals = (TextView)row.findViewById(R.id.lvHSTVCalsID);
					
					holder.llAddToFavorites = (LinearLayout)row.findViewById(R.id.menu_favorites_id);
					holder.llAddToFavorites.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								DoAddToFavorites(Integer.parseInt(v.getTag().toString()));
							}
						}
					});
					
					holder.llMoreRecipes = (LinearLayout)row.findViewById(R.id.menu_more_recipes_id);
					holder.llMoreRecipes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								DoFindMoreRecipes(Integer.parseInt(v.getTag().toString()));
							}
						}
					});
					
					holder.llMoreChef = (LinearLayout)row.findViewById(R.id.menu_more_chef_id);
					holder.llMoreChef.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								DoFindMoreChefRecipes(Integer.parseInt(v.getTag().toString()));
							}
						}
					});
					
					holder.llShoppingList = (LinearLayout)row.findViewById(R.id.menu_shopping_list_id);
					holder.llShoppingList.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								DoAddToShoppingList(Integer.parseInt(v.getTag().toString()));
							}
						}
					});
					
					holder.tvSaveToFavorites = (TextView)row.findViewById(R.id.menu_save_to_favorites);
						// The holder is kept as the row's tag so a recycled row skips the
						// findViewById lookups.
						row.setTag(holder);
		    		break;
		    	case TYPE_GOOGLE:
		    		row = inflater.inflate(R.layout.home_screen_listview_footer, parent, false);
		    		adHolder.vgGoogleAd = (ViewGroup) row.findViewById(R.id.google_mr_ad);
		    		row.setTag(adHolder);
		    		break;
		    }
        } else {
            // A recycled row was built for this same view type, so its tag is the matching holder.
            if (iViewType == TYPE_ITEM) {
                holder = (HomeScreenListItemViewHolder)row.getTag();
            } else {
                adHolder = (HomeScreenListItemGoogleAdViewHolder)row.getTag();
            }
        }

		//Populate the HomeScreenListItem
		if (iViewType == TYPE_ITEM && holder != null) {
			//This needs to be calculated to offset the position for all inserted google ad's.
			//so we will decrement by one for each google ad to the left of position.
			holder.iPosition = getRealArrayPosition(position);
			// Reached only for item positions, so the index skips every ad slot before it.
			HomeScreenListItem hsliHomeScreenListItem = mHomeScreenListItemData.get(getRealArrayPosition(position));
			
			// Each clickable view carries the index as a boxed Integer; the click handlers read it
			// back through toString and parseInt.
			holder.ivMainImage.setTag(getRealArrayPosition(position));
			holder.ivImageSlide.setTag(getRealArrayPosition(position));
			holder.llAddToFavorites.setTag(getRealArrayPosition(position));
			holder.llMoreRecipes.setTag(getRealArrayPosition(position));
			holder.llMoreChef.setTag(getRealArrayPosition(position));
			holder.llShoppingList.setTag(getRealArrayPosition(position));
			
			String strImageName = "";
			//Type 1 is a featured recipe, type 2 a curated item
			if (hsliHomeScreenListItem.miType == 1) {
				// Restores this item's own menu state, since the recycled row may have been left
				// open by another item.
				holder.foc.ShowCorrectMenuState(hsliHomeScreenListItem.bMenuClosed);
				if (hsliHomeScreenListItem.bMenuClosed) {
					holder.ivImageSlide.setImageResource(R.drawable.slide_out_32dp);
				} else {
					holder.ivImageSlide.setImageResource(R.drawable.slide_out_back_32dp);
				}
				// The chef menu entry only shows when the recipe has a positive chef user number.
				if (hsliHomeScreenListItem.mFeaturedRecipeItem.mlChefUserNumber > 0) {
					holder.llMoreChef.setVisibility(View.VISIBLE);
				} else {
					holder.llMoreChef.setVisibility(View.GONE);
				}
				
				holder.tvName.setText(hsliHomeScreenListItem.mFeaturedRecipeItem.mstrRecipeName);
				holder.tvChef.setText(hsliHomeScreenListItem.mFeaturedRecipeItem.mstrChefName);
				
				holder.tvChef.setVisibility(View.VISIBLE);	
				
				strImageName = hsliHomeScreenListItem.mFeaturedRecipeItem.mstrRecipeImage;
				
				// A rating of zero or less hides the whole star row; otherwise each star takes the
				// drawable id stored on the item.
				if (hsliHomeScreenListItem.mFeaturedRecipeItem.mdblRating > 0) {
					holder.llRatings.setVisibility(View.VISIBLE);
					holder.ivStar1.setImageResource(hsliHomeScreenListItem.mFeaturedRecipeItem.miStar1ImageName);
					holder.ivStar2.setImageResource(hsliHomeScreenListItem.mFeaturedRecipeItem.miStar2ImageName);
					holder.ivStar3.setImageResource(hsliHomeScreenListItem.mFeaturedRecipeItem.miStar3ImageName);
					holder.ivStar4.setImageResource(hsliHomeScreenListItem.mFeaturedRecipeItem.miStar4ImageName);
					holder.ivStar5.setImageResource(hsliHomeScreenListItem.mFeaturedRecipeItem.miStar5ImageName);
				} else {
					holder.llRatings.setVisibility(View.GONE);
				}
				holder.tvCals.setVisibility(View.VISIBLE);
				// Calories are rounded to the nearest whole number, so 249.6 shows as 250; zero or
				// less shows NA.
				if (hsliHomeScreenListItem.mFeaturedRecipeItem.mdblCalories > 0) {
					holder.tvCals.setText(Long.toString(Math.round(hsliHomeScreenListItem.mFeaturedRecipeItem.mdblCalories)));
				} else {
					holder.tvCals.setText("NA");
				}
				holder.tvTime.setVisibility(View.VISIBLE);
				if (hsliHomeScreenListItem.mFeaturedRecipeItem.miTime > 0) {
					holder.tvTime.setText(Integer.toString(hsliHomeScreenListItem.mFeaturedRecipeItem.miTime));
				} else {
					holder.tvTime.setText("NA");	
				}
				
				if (hsliHomeScreenListItem.mFeaturedRecipeItem.mbRecipeSavedToFavorites) {
					holder.tvSaveToFavorites.setText("Recipe Saved");
				} else {
					holder.tvSaveToFavorites.setText("Save to Favorites");
				}
				
				holder.ivImageSlide.setVisibility(View.VISIBLE);
			} else if (hsliHomeScreenListItem.miType == 2) {
				holder.foc.ShowCorrectMenuState(true);
				strImageName = hsliHomeScreenListItem.mCuratedItem.mstrCuratedImage;
				holder.tvName.setText(hsliHomeScreenListItem.mCuratedItem.mstrCuratedName);
				
				holder.tvChef.setVisibility(View.GONE);	
				holder.llRatings.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.GONE);
				holder.tvCals.setVisibility(View.GONE);
				
				holder.ivImageSlide.setVisibility(View.GONE);
			}
			
			// Items of any type other than 1 or 2 leave strImageName empty and get no image; a
			// name of only spaces counts as empty after trim.
			if (!strImageName.trim().equals("") && mbInternetAvailable) {
	    		holder.ivMainImage.setVisibility(View.VISIBLE);
	    		Bitmap bmMain = mSRImageCache.getBitmapFromMemCache(strImageName.trim());
	    		if (bmMain == null) {
	    			// Clears the recycled row's old bitmap so it does not show while the download
	    			// runs; the task receives the holder, the item index and the container size.
	    			holder.ivMainImage.setImageBitmap(null);
	    			//Call AsyncTask to retrieve image from the server!
	    			DownloadHomeScreenListImage dlitTask = new DownloadHomeScreenListImage(holder, mActivity, getRealArrayPosition(position), mSRImageCache, miContainerWidth, miContainerHeight);
	    			dlitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strImageName.trim());
	    		} else {
	    			// Scales to the cached bitmap's aspect ratio. Portrait 600x800 with container
	    			// width 600 gives height 600 and width 600 * 0.75 = 450. Landscape 800x600
	    			// gives width 600 and height 600 / 1.333 = 450.
	    			float fWidthHeightRatio = (float)bmMain.getWidth() / (float)bmMain.getHeight();
					if (bmMain.getHeight() > bmMain.getWidth()) {
						if (miContainerWidth > 0) {
							holder.ivMainImage.getLayoutParams().height = miContainerWidth;
							holder.ivMainImage.getLayoutParams().width = (int)((float)miContainerWidth * fWidthHeightRatio);
						}
					} else {
						holder.ivMainImage.getLayoutParams().width = miContainerWidth;
	    				holder.ivMainImage.getLayoutParams().height = (int)((float)miContainerWidth / fWidthHeightRatio);
					}
	    			holder.ivMainImage.setImageBitmap(bmMain);
	    		}
	    	} else {
	    		holder.ivMainImage.setImageBitmap(null);
	    	}
		} else {
			//This is an ad position
			if (mGoogleAds != null) {
				// When the list already holds the ad for this slot and its view exists, that view
				// replaces whatever the recycled row showed.
				if (mGoogleAds.size() > GetGoogleAdPositionFromPosition(position)) {
					if (mGoogleAds.get(GetGoogleAdPositionFromPosition(position)).GetAdView() != null) {
						adHolder.vgGoogleAd.removeAllViews();
						//use a cached add
						adHolder.vgGoogleAd.addView(mGoogleAds.get(GetGoogleAdPositionFromPosition(position)).GetAdView());
					}
				} else {
					// When the list is shorter than the slot's index, a new ad is created into
					// this row's container and appended to the list for reuse.
					adHolder.vgGoogleAd.removeAllViews();
					
					//create a new cached add
					SRGoogleAd srGARectangle = new SRGoogleAd(mActivity, null, adHolder.vgGoogleAd);
					srGARectangle.GetListViewMediumRectangleAd("home");
					mGoogleAds.add(srGARectangle);
				}
			}
		}
		    	
        
		return row;				
	}

	/**
	 * Maps an ad-slot position to its index in googleAds: position 3 gives (5/5) - 1 = 0, position
	 * 8 gives 1, position 13 gives 2. Non-ad positions and a null ad list give 0.
	 */
	private int GetGoogleAdPositionFromPosition(int iPosition) {
		int iReturnAdPosition = 0;
		if (mGoogleAds != null) {
			//we need to replace the position of the ad
			if ((miFirstAdPositioningHelper + iPosition) % miAddEveryXPosition == 0) {
				iReturnAdPosition = ((miFirstAdPositioningHelper + iPosition) / miAddEveryXPosition) - 1;
			}
			if (iReturnAdPosition < 0) {
				iReturnAdPosition = 0;
			}
		}
		return iReturnAdPosition;
	}
	
	/**
	 * Each of these helpers forwards an item index to the callback and does nothing when no
	 * callback was given.
	 */
	private void GoToRecipe(int iPosition) {
		if (mCallBack != null) {
			mCallBack.ViewRecipe(iPosition);
		}
	}
	
    private void DoAddToFavorites(int iPosition) {
    	if (mCallBack != null) {
    		mCallBack.AAHSLAddRecipeToFavorites(iPosition);
    	}
    }
    
    private void DoFindMoreRecipes(int iPosition) {
    	if (mCallBack != null) {
    		mCallBack.AAHSLFindMoreRecipes(iPosition);
    	}
    }
    
    private void DoFindMoreChefRecipes(int iPosition) {
    	if (mCallBack != null) {
    		mCallBack.AAHSLFindMoreChefRecipes(iPosition);
    	}
    }
    
    private void DoAddToShoppingList(int iPosition) {
    	if (mCallBack != null) {
    		mCallBack.AAHSLAddRecipeToShoppingList(iPosition);
    	}
    }
}
