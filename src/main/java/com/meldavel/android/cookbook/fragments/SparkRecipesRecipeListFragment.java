/*
 * Abstract base for screens that show a paged recipe list as a two-column staggered grid with
 * three filter spinners. A server JSON response arrives through ProcessRecipeListData and is
 * parsed into RecipeListItem objects, which are appended to RecipeListItemData. On the first
 * response the grid and spinners are then created; on later responses they are refreshed.
 * Scrolling near the end calls the subclass's GetMoreData, and mbGettingMoreRecipeData blocks
 * further calls until the next response; a spinner change that alters a filter index calls
 * GetNewRecipeData. RecipeItemClicked, or a shake once SetupShakeSensor has run, opens
 * RecipeDetailActivity for one loaded recipe and passes every loaded ID as the related list.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.ShakeDetector;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.adapter.ArrayAdapterFilterOptions;
import com.meldavel.android.cookbook.adapter.ArrayAdapterRecipeRecyclerViewListItem;
import com.meldavel.android.cookbook.listeners.SparkRecipeRecipeListListener;
import com.meldavel.android.cookbook.model.FilterOptionItem;
import com.meldavel.android.cookbook.model.RecipeListItem;
import com.meldavel.android.cookbook.model.RecipeListListViewRow;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements three callback interfaces: one receives server responses, and the other two receive
 * recipe item clicks and filter option selections from the adapters.
 */
public abstract class SparkRecipesRecipeListFragment extends SparkRecipesBaseFragment implements SparkRecipeRecipeListListener, ArrayAdapterRecipeRecyclerViewListItem.ArrayAdapterRecipeRecyclerViewListItemCallBack, ArrayAdapterFilterOptions.ArrayAdapterFilterOptionsItemCallBack {

    protected ArrayList<RecipeListListViewRow> mRecipeListListViewItemData;
    protected ArrayAdapterRecipeRecyclerViewListItem mListViewAdapter;
    protected RecyclerView mRecyclerView;
    /**
     * Passed to the recipe adapter only when that adapter is built on the first successful
     * response, so a later change does not reach the grid.
     */
    protected boolean _bShowBrowseYieldmoAd = false;

    /**
     * Options shown by the calorie spinner, copied from the master list by
     * GetAvailableFilterOptions; a spinner position is mapped back to a master index by option
     * text. The dietary and time groups below follow the same pattern.
     */
    protected ArrayList<FilterOptionItem> mCalorieFilterOptionItems;
    protected ArrayAdapterFilterOptions mArrayAdapterCalorieFilterOption;
    protected Spinner mSpinnerCaloriesFilter;

    protected ArrayList<FilterOptionItem> mDietaryFilterOptionItems;
    protected ArrayAdapterFilterOptions mArrayAdapterDietaryFilterOption;
    protected Spinner mSpinnerDietaryFilter;

    protected ArrayList<FilterOptionItem> mTimeFilterOptionItems;
    protected ArrayAdapterFilterOptions mArrayAdapterTimeFilterOption;
    protected Spinner mSpinnerTimeFilter;

    protected RelativeLayout mrlFilterCalories;
    protected RelativeLayout mrlFilterDietary;
    protected RelativeLayout mrlFilterTime;

    /**
     * Image cache handed to the recipe adapter, sized from the heap limit in the constructor.
     */
    protected SRImageCache mSRImageCache;
    /**
     * Every recipe parsed so far across pages. Parsing only appends to it and never clears it, so
     * it must exist before the first response arrives.
     */
    protected ArrayList<RecipeListItem> RecipeListItemData;

    /**
     * These stay null unless SetupShakeSensor finds an accelerometer, and onResume and onPause do
     * nothing while the manager is null.
     */
    protected SensorManager mSensorManager = null;
    protected Sensor mAccelerometer = null;
    protected ShakeDetector mShakeDetector = null;

    /**
     * True while a next-page request is in flight. The scroll listener sets it just before
     * GetMoreData, and each processed response clears it.
     */
    protected boolean mbGettingMoreRecipeData = false;

    /**
     * Replaced by recipes_per_page when a response carries that key; this class does not read it
     * afterwards.
     */
    protected int miRecipesPerPage = 40;

    /**
     * Indexes into the master option lists, not the displayed lists; 0 until a selection changes
     * them.
     */
    protected int miCurrentSelectedCalories = 0;
    protected int miCurrentSelectedDietary = 0;
    protected int miCurrentSelectedTime = 0;
    /**
     * Key of the spinner that last reported a selection: "calories", "dietary" or "time".
     */
    protected String mstrCurrentFilter = "";

    /**
     * Full option lists that the spinner lists are copied from; nothing here adds to them. Each
     * needs an entry at its current index before the first response is processed, because the
     * spinner setup reads that entry directly.
     */
    protected ArrayList<FilterOptionItem> mMasterCalorieFilterOptionItems = new ArrayList<FilterOptionItem>();
    protected ArrayList<FilterOptionItem> mMasterDietaryFilterOptionItems = new ArrayList<FilterOptionItem>();
    protected ArrayList<FilterOptionItem> mMasterTimeFilterOptionItems = new ArrayList<FilterOptionItem>();

    public SparkRecipesRecipeListFragment() {
        super();

        // Heap limit converted to kilobytes, of which a quarter goes to the image cache. For
        // example, a 256 MB limit gives 262144 KB and a 65536 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        mSRImageCache = new SRImageCache(cacheSize);

        mSensorManager = null;
        mAccelerometer = null;
        mShakeDetector = null;
    }


    @Override
    public void FilterItemSelected(int iPosition, String strFilter) {
        // Ignored until the root view exists. Each branch turns the spinner position into option
        // text, finds the master index with the same text, and refetches only when that index
        // differs, so a report of the option already chosen loads nothing.
        if (mRootView != null) {
            mstrCurrentFilter = strFilter;
            switch (strFilter) {
                case "calories":
                    // A position outside the displayed list is ignored without changing any state.
                    if (mCalorieFilterOptionItems != null && iPosition < mCalorieFilterOptionItems.size()) {
                        String strCurrentOption = mCalorieFilterOptionItems.get(iPosition).GetOption();
                        int iNewSelectedCalories = GetMasterSelectedFilterOptionIndex(mMasterCalorieFilterOptionItems, strCurrentOption);
                        if (miCurrentSelectedCalories != iNewSelectedCalories) {
                            miCurrentSelectedCalories = iNewSelectedCalories;
                            GetNewRecipeData();
                        }
                    }
                    break;
                case "dietary":
                    if (mDietaryFilterOptionItems != null && iPosition < mDietaryFilterOptionItems.size()) {
                        String strCurrentOption = mDietaryFilterOptionItems.get(iPosition).GetOption();
                        int iNewSelectedDietary = GetMasterSelectedFilterOptionIndex(mMasterDietaryFilterOptionItems, strCurrentOption);
                        if (miCurrentSelectedDietary != iNewSelectedDietary) {
                            miCurrentSelectedDietary = iNewSelectedDietary;
                            GetNewRecipeData();
                        }
                    }
                    break;
                case "time":
                    if (mTimeFilterOptionItems != null && iPosition < mTimeFilterOptionItems.size()) {
                        String strCurrentOption = mTimeFilterOptionItems.get(iPosition).GetOption();
                        int iNewSelectedTime = GetMasterSelectedFilterOptionIndex(mMasterTimeFilterOptionItems, strCurrentOption);
                        if (miCurrentSelectedTime != iNewSelectedTime) {
                            miCurrentSelectedTime = iNewSelectedTime;
                            GetNewRecipeData();
                        }
                    }
                    break;
            }
        }
    }

    protected void SetupShakeSensor() {
        // Devices without an accelerometer get no detector, so the sensor fields stay null and
        // onResume registers nothing. This must run before onResume for the detector to be
        // registered on that resume.
        if (getActivity() != null && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mShakeDetector = new ShakeDetector();
            mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

                @Override
                public void onShake(int count) {
                    HandleShakeEvent(count);
                }
            });
        }
    }

    /**
     * Opens a randomly chosen recipe from those loaded so far; the shake count is not used. With
     * 40 recipes loaded, nextInt returns a position from 0 to 39.
     */
    protected void HandleShakeEvent(int count) {
        if (RecipeListItemData != null) {
            Random r = new Random();
            if (RecipeListItemData.size() > 0) {
                int iRandom = r.nextInt(RecipeListItemData.size());
                if (iRandom < RecipeListItemData.size()) {
                    if (iRandom < 0) iRandom = 0;
                    SRRlViewRecipe(iRandom);
                }
            }
        }
    }

    /**
     * Hook run just after the detail screen starts, for both taps and shakes; empty here.
     */
    protected void SRRLRecipeChosen() {
    }

    /**
     * The recipe ID is sent as a string extra and the five star drawable IDs as separate extras.
     * Every loaded recipe ID is sent in list order as the related list, with the chosen ID named
     * as the first to show. A negative or too-large position, or a fragment with no activity, does
     * nothing.
     */
    private void SRRlViewRecipe(int iRecipePosition) {
        if (RecipeListItemData != null && iRecipePosition >= 0 && iRecipePosition < RecipeListItemData.size() && getActivity() != null) {
            Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
            long lRecipeID = RecipeListItemData.get(iRecipePosition).mlRecipeID;
            String strRecipeID = Long.toString(lRecipeID);
            intent.putExtra("strRecipeID", strRecipeID);
            int iImageID = RecipeListItemData.get(iRecipePosition).miStar1ImageName;
            intent.putExtra("iStarImage1", iImageID);
            iImageID = RecipeListItemData.get(iRecipePosition).miStar2ImageName;
            intent.putExtra("iStarImage2", iImageID);
            iImageID = RecipeListItemData.get(iRecipePosition).miStar3ImageName;
            intent.putExtra("iStarImage3", iImageID);
            iImageID = RecipeListItemData.get(iRecipePosition).miStar4ImageName;
            intent.putExtra("iStarImage4", iImageID);
            iImageID = RecipeListItemData.get(iRecipePosition).miStar5ImageName;
            intent.putExtra("iStarImage5", iImageID);
            if (RecipeListItemData.size() > 0) {
                long[] arrayRelatedRecipes = new long[RecipeListItemData.size()];
                for (int iRecipeIterator = 0; iRecipeIterator < RecipeListItemData.size(); iRecipeIterator++) {
                    arrayRelatedRecipes[iRecipeIterator] = RecipeListItemData.get(iRecipeIterator).mlRecipeID;
                }
                intent.putExtra("arrayRelatedRecipes", arrayRelatedRecipes);
                intent.putExtra("lFirstRecipeInRelatedList", lRecipeID);
            }
            getActivity().startActivity(intent);

            SRRLRecipeChosen();
        }
    }

    /**
     * Subclass hooks. Of these, this class itself calls only ShowNoDataFound, ShowRecipeListError
     * and GetMoreData.
     */
    protected abstract void AddHeader(ListView lv);

    /**
     * Called when the body fails to parse, has no error key, or has no recipelist key.
     */
    protected abstract void ShowNoDataFound();

    /**
     * Receives the server's error text whenever that text is anything other than none.
     */
    protected abstract void ShowRecipeListError(String strRecipeListError);

    /**
     * Paging stays blocked until ProcessRecipeListData runs again, because only that path clears
     * the flag that is set just before this call.
     */
    protected abstract void GetMoreData();

    protected abstract boolean ShouldWeShowMoreButton(long lRecipeID);

    @Override
    public void RecipeItemClicked(int iPosition) {
        // The position goes straight through, so it must index RecipeListItemData.
        SRRlViewRecipe(iPosition);
    }

    @Override
    public void ProcessRecipeListData(boolean bValidationIssueString, String strSparkRecipeData) {
        mbGettingMoreRecipeData = false;
        ParseRecipeListData(strSparkRecipeData);
    }

    /**
     * Appends one RecipeListItem for each recipelist entry, then builds or refreshes the views. An
     * unparsable body, a missing error key or a missing recipelist shows no data, and an error
     * other than none shows that error; all of these return before any view work. An empty
     * recipelist is not treated as no data: it adds nothing and still refreshes the views.
     */
    protected void ParseRecipeListData(String strSparkRecipeData) {
        // RecipeListItemData must be non-null. This read sits outside the try, so a null list
        // throws to the caller instead of reaching the no-data path.
        RecipeListItemData.size();
        try {
            JSONObject jsonReader = new JSONObject(strSparkRecipeData);

            if (jsonReader.has("error")) {
                String strRecipeListError = jsonReader.getString("error");
                if (strRecipeListError.equals("none")) {
                    if (jsonReader.has("recipes_per_page")) {
                        miRecipesPerPage = jsonReader.getInt("recipes_per_page");
                    }
                    if (jsonReader.has("recipelist")) {
                        JSONArray jsonRecipeListArray = jsonReader.getJSONArray("recipelist");
                        int iArrayIterator;
                        for (iArrayIterator = 0; iArrayIterator < jsonRecipeListArray.length(); iArrayIterator++) {
                            // Every field starts at 0, empty text or five blank stars, so a
                            // missing key keeps that default.
                            long lRecipeID = 0;
                            double dblCalories = 0;
                            double dblFat = 0;
                            double dblProtein = 0;
                            double dblCarbs = 0;
                            double dblFiber = 0;
                            long lRatingsCount = 0;
                            int iTime = 0;

                            String strDSRDRecipeName = "";
                            String strRecipeIntro = "";
                            String strRecipeImage = "";

                            int[] iStarImages = new int[5];
                            for (int iStarImageBuilder = 0; iStarImageBuilder < iStarImages.length; iStarImageBuilder++) {
                                iStarImages[iStarImageBuilder] = R.drawable.det_star_blank;
                            }
                            boolean bHalfStarRating = false;
                            int iIntergerPartofRating = 0;
                            int iStarImageBuilder;

                            JSONObject jsonRecipeItem = jsonRecipeListArray.getJSONObject(iArrayIterator);

                            if (jsonRecipeItem.has("recipe_id")) {
                                lRecipeID = jsonRecipeItem.getLong("recipe_id");
                            }
                            if (jsonRecipeItem.has("recipe_name")) {
                                strDSRDRecipeName = jsonRecipeItem.getString("recipe_name");
                            }
                            if (jsonRecipeItem.has("recipe_intro")) {
                                strRecipeIntro = jsonRecipeItem.getString("recipe_intro");
                            }
                            if (jsonRecipeItem.has("recipe_image")) {
                                strRecipeImage = jsonRecipeItem.getString("recipe_image");
                            }
                            if (jsonRecipeItem.has("calories")) {
                                dblCalories = jsonRecipeItem.getDouble("calories");
                            }
                            if (jsonRecipeItem.has("fat")) {
                                dblFat = jsonRecipeItem.getDouble("fat");
                            }
                            if (jsonRecipeItem.has("protein")) {
                                dblProtein = jsonRecipeItem.getDouble("protein");
                            }
                            if (jsonRecipeItem.has("carbs")) {
                                dblCarbs = jsonRecipeItem.getDouble("carbs");
                            }
                            if (jsonRecipeItem.has("fiber")) {
                                dblFiber = jsonRecipeItem.getDouble("fiber");
                            }
                            if (jsonRecipeItem.has("stars")) {
                                // The stars value is read as text, and its whole and fractional
                                // parts set the images. For "3.5" the split gives 3 and 5, so
                                // slots 0 to 2 are full, slot 3 is half and slot 4 stays blank. A
                                // plain "4" gives four full stars and no half.
                                if (jsonRecipeItem.getString("stars").trim().toString().contains(".")) {
                                    String[] StarRatingNumericParts = jsonRecipeItem.getString("stars").trim().toString().split("\\.");
                                    if (StarRatingNumericParts.length == 1) {
                                        try {
                                            // A trailing dot, as in "3.", splits into a single
                                            // part and counts as a whole rating. A failed parse
                                            // leaves the whole part at 0 and all stars blank.
                                            iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
                                            bHalfStarRating = false;
                                        } catch (Exception e) {
                                        }
                                    } else if (StarRatingNumericParts.length == 2) {
                                        try {
                                            iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
                                            // A half star is drawn only when the fractional digits
                                            // parse to exactly 5.
                                            if (Integer.parseInt(StarRatingNumericParts[1]) == 5) {
                                                bHalfStarRating = true;
                                            } else {
                                                bHalfStarRating = false;
                                            }
                                        } catch (Exception e) {
                                            iIntergerPartofRating = 0;
                                        }
                                    }
                                } else {
                                    try {
                                        iIntergerPartofRating = Integer.parseInt(jsonRecipeItem.getString("stars").trim().toString());
                                        bHalfStarRating = false;
                                    } catch (Exception e) {
                                    }
                                }

                                // Fills one full star per whole point, so the five slots cover
                                // ratings up to 5. The loop index is kept for the half-star slot;
                                // after a rating of 5 it equals 5, so no half star is drawn.
                                for (iStarImageBuilder = 0; iStarImageBuilder < iIntergerPartofRating; iStarImageBuilder++) {
                                    iStarImages[iStarImageBuilder] = R.drawable.det_star;
                                }
                                if (iStarImageBuilder < iStarImages.length && bHalfStarRating) {
                                    iStarImages[iStarImageBuilder] = R.drawable.det_star_half;
                                }
                            }
                            if (jsonRecipeItem.has("ratings_count")) {
                                lRatingsCount = jsonRecipeItem.getLong("ratings_count");
                            }
                            if (jsonRecipeItem.has("time")) {
                                // The value's text is compared with "0" first. Any other value
                                // goes through getInt, which accepts a number or numeric text;
                                // anything else throws into the outer catch and shows no data for
                                // the whole response.
                                if (jsonRecipeItem.getString("time").toString().equals("0")) {
                                    iTime = 0;
                                } else {
                                    iTime = jsonRecipeItem.getInt("time");
                                }
                            }
                            // Appended rather than replaced, so later pages extend the same list
                            // that the adapter was built on.
                            RecipeListItemData.add(new RecipeListItem(lRecipeID, strDSRDRecipeName, strRecipeIntro, strRecipeImage, iStarImages, lRatingsCount, dblCalories, dblFat, dblProtein, dblCarbs, dblFiber, iTime));
                        }
                        if (jsonReader.has("total_recipes")) {
                            jsonReader.getLong("total_recipes");
                        }
                    } else {
                        ShowNoDataFound();
                        return;
                    }
                } else {
                    ShowRecipeListError(strRecipeListError);
                    return;
                }
            } else {
                ShowNoDataFound();
                return;
            }

        } catch (Exception e) {
            //parsing error...
            ShowNoDataFound();
            return;
        }

        // Everything below runs only after a successful parse. Each ProcessRecipeListData clears
        // mbGettingMoreRecipeData first, so an error or empty response does not leave it set, and
        // the screen's error path steps its page back so the next scroll asks for it again.
        if (mRecyclerView == null) {
            // Looked up once and then kept for later responses.
            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.lvlistview);
        }

        // The first successful response builds the grid; later ones only refresh it.
        if (mRecyclerView.getAdapter() == null) {
            // A view that has not been laid out yet reports width 0, so the screen width is used
            // instead.
            int iListViewWidth =  mRecyclerView.getWidth();
            if (iListViewWidth == 0) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                iListViewWidth = metrics.widthPixels;
            }
            mListViewAdapter = new ArrayAdapterRecipeRecyclerViewListItem(mRootView.getContext(), R.layout.rv_list_item, RecipeListItemData, this, _bShowBrowseYieldmoAd, getActivity(), mSRImageCache, iListViewWidth, 0);
            // Set after construction; IsThisListFromCookbooks returns false unless a subclass
            // overrides it.
            mListViewAdapter.bFromCookbooks = IsThisListFromCookbooks();

            //MULTIPLE ROWS
            final StaggeredGridLayoutManager glManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            glManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(glManager);

            mRecyclerView.setAdapter(mListViewAdapter);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int iTotalItemCount = glManager.getItemCount();
                    // Returns one position per column, or NO_POSITION for a column that shows
                    // nothing.
                    final int iLastItemsOnScreen[] = glManager.findLastVisibleItemPositions(null);
                    if (iLastItemsOnScreen[0] != RecyclerView.NO_POSITION) {
                        final int iLastItemOnScreen = iLastItemsOnScreen[0];
                        // Loads the next page when the last visible item in the first column is
                        // within four of the end: with 40 items this fires at position 36. The
                        // flag blocks further calls until the next response arrives.
                        if (!mbGettingMoreRecipeData && iLastItemOnScreen >= iTotalItemCount - 4) {
                            mbGettingMoreRecipeData = true;
                            GetMoreData();
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).invalidateSpanAssignments();
                    }
                }
            });

        } else {
            // Later pages were appended to the list this adapter was built on, so a full refresh
            // shows them.
            mListViewAdapter.notifyDataSetChanged();
        }

        // The same setup runs in turn for calories, dietary and time. On the first pass the
        // displayed options are copied from the master list, and the adapter receives the current
        // master index. On later passes the adapter is refreshed and the spinner reselects that
        // index. Because every master option is copied in order, a displayed position equals its
        // master index.
        if (mSpinnerCaloriesFilter == null) {
            mSpinnerCaloriesFilter = (Spinner) mRootView.findViewById(R.id.id_FilterCaloriesSpinner);
        }
        if (mSpinnerCaloriesFilter != null) {
            if (mSpinnerCaloriesFilter.getAdapter() == null) {
                String strCurrentFilterOption = "Any";
                if (mMasterCalorieFilterOptionItems != null) {
                    // The master list is created at construction, so it is non-null here, but it
                    // must already hold an entry at the current index for this read to succeed.
                    strCurrentFilterOption = mMasterCalorieFilterOptionItems.get(miCurrentSelectedCalories).GetOption();
                }
                mCalorieFilterOptionItems = GetAvailableFilterOptions(mMasterCalorieFilterOptionItems, strCurrentFilterOption);
                mArrayAdapterCalorieFilterOption = new ArrayAdapterFilterOptions(getActivity(), R.layout.filter_option_listview_item, mCalorieFilterOptionItems, this, miCurrentSelectedCalories, "calories");
                mSpinnerCaloriesFilter.setAdapter(mArrayAdapterCalorieFilterOption);
                // A reported selection goes through FilterItemSelected, which refetches only when
                // the mapped master index changes.
                mSpinnerCaloriesFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        FilterItemSelected(i, "calories");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                if (mArrayAdapterCalorieFilterOption != null) {
                    mArrayAdapterCalorieFilterOption.notifyDataSetChanged();
                    mSpinnerCaloriesFilter.setSelection(miCurrentSelectedCalories);
                }
            }
        }
        if (mSpinnerDietaryFilter == null) {
            // Same setup as the calorie spinner, using the dietary lists, index and key.
            mSpinnerDietaryFilter = (Spinner) mRootView.findViewById(R.id.id_FilterDietarySpinner);
        }
        if (mSpinnerDietaryFilter != null) {
            if (mSpinnerDietaryFilter.getAdapter() == null) {
                String strCurrentFilterOption = "Any";
                if (mMasterDietaryFilterOptionItems != null) {
                    strCurrentFilterOption = mMasterDietaryFilterOptionItems.get(miCurrentSelectedDietary).GetOption();
                }
                mDietaryFilterOptionItems = GetAvailableFilterOptions(mMasterDietaryFilterOptionItems, strCurrentFilterOption);
                mArrayAdapterDietaryFilterOption = new ArrayAdapterFilterOptions(getActivity(), R.layout.filter_option_listview_item, mDietaryFilterOptionItems, this, miCurrentSelectedDietary, "dietary");
                mSpinnerDietaryFilter.setAdapter(mArrayAdapterDietaryFilterOption);
                mSpinnerDietaryFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        FilterItemSelected(i, "dietary");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                if (mArrayAdapterDietaryFilterOption != null) {
                    mArrayAdapterDietaryFilterOption.notifyDataSetChanged();
                    mSpinnerDietaryFilter.setSelection(miCurrentSelectedDietary);
                }
            }
        }
        if (mSpinnerTimeFilter == null) {
            // Same setup as the calorie spinner, using the time lists, index and key.
            mSpinnerTimeFilter = (Spinner) mRootView.findViewById(R.id.id_FilterTimeSpinner);
        }
        if (mSpinnerTimeFilter != null) {
            if (mSpinnerTimeFilter.getAdapter() == null) {
                String strCurrentFilterOption = "Any";
                if (mMasterTimeFilterOptionItems != null) {
                    strCurrentFilterOption = mMasterTimeFilterOptionItems.get(miCurrentSelectedTime).GetOption();
                }
                mTimeFilterOptionItems = GetAvailableFilterOptions(mMasterTimeFilterOptionItems, strCurrentFilterOption);
                mArrayAdapterTimeFilterOption = new ArrayAdapterFilterOptions(getActivity(), R.layout.filter_option_listview_item, mTimeFilterOptionItems, this, miCurrentSelectedTime, "time");
                mSpinnerTimeFilter.setAdapter(mArrayAdapterTimeFilterOption);
                mSpinnerTimeFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        FilterItemSelected(i, "time");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                if (mArrayAdapterTimeFilterOption != null) {
                    mArrayAdapterTimeFilterOption.notifyDataSetChanged();
                    mSpinnerTimeFilter.setSelection(miCurrentSelectedTime);
                }
            }
        }

        // Cleared again once the views are set up. GetAdZones is a hook that runs after the grid
        // and spinners exist, and it is empty here.
        mbGettingMoreRecipeData = false;
        GetAdZones();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSensorManager != null) {
            // Registers only if SetupShakeSensor found an accelerometer earlier, delivering
            // readings at the UI delay rate.
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        if (mSensorManager != null) {
            // Unregistered before the superclass pause, so a shake cannot open a recipe while the
            // fragment is paused.
            mSensorManager.unregisterListener(mShakeDetector);
        }
        super.onPause();
    }

    protected void GetAdZones() {
    }

    protected boolean IsThisListFromCookbooks() {
        return false;
    }

    /**
     * Returns the first master index whose option text equals the given text, or 0 when nothing
     * matches or the list is null. For example, options A, B, C with text "C" give 2, and text "D"
     * gives 0.
     */
    protected int GetMasterSelectedFilterOptionIndex(ArrayList<FilterOptionItem> allFilterOptions, String strCurrentOption) {
        int iMasterSelectedIndex = 0;
        if (allFilterOptions != null) {
            for (int iFilterOptionIterator = 0; iFilterOptionIterator < allFilterOptions.size(); iFilterOptionIterator++) {
                if (allFilterOptions.get(iFilterOptionIterator).GetOption().equals(strCurrentOption)) {
                    iMasterSelectedIndex = iFilterOptionIterator;
                    break;
                }
            }
        }

        return iMasterSelectedIndex;
    }

    /**
     * Returns a new list holding every master option in the same order, sharing the same option
     * objects. The given current option is not consulted, and a null master list gives an empty
     * list.
     */
    protected ArrayList<FilterOptionItem> GetAvailableFilterOptions(ArrayList<FilterOptionItem> allFilterOptions, String strCurrentOption) {
        ArrayList<FilterOptionItem> availableFilterOptions = new ArrayList<>();

        if (allFilterOptions != null) {
            for (int iFilterOptionIterator = 0; iFilterOptionIterator < allFilterOptions.size(); iFilterOptionIterator++) {
                availableFilterOptions.add(allFilterOptions.get(iFilterOptionIterator));
            }
        }

        return availableFilterOptions;
    }

    /**
     * Called when a filter index changes. It is empty here, so reloading happens only in a
     * subclass that overrides it.
     */
    protected void GetNewRecipeData() {
    }

}
