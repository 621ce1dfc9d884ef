/*
 * Shows a recipe's reviews in a paged list and lets a logged-in user rate and comment on the
 * recipe. onCreateView inflates the layout and reads the recipe ID from the fragment arguments.
 * onResume clears the list and starts a retriever for page 1, which reports back through
 * ProcessNewData with a JSON string. ProcessNewData appends the parsed reviews to a list shared
 * with the adapter. On the first page it also builds the adapter, header and scroll listener;
 * later pages only notify the adapter, and scrolling to the end requests the next page while the
 * total count allows. Saving a review goes through a second retriever whose success callback
 * clears and reloads the list, while errors replace the list with a message.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesApplication;
import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.adapter.ArrayAdapterRecipeReviewItem;
import com.meldavel.android.cookbook.ads.SRGoogleAd;
import com.meldavel.android.cookbook.callbacks.RecipeDetailsActivityCallback;
import com.meldavel.android.cookbook.listeners.SparkRecipesReviewListListener;
import com.meldavel.android.cookbook.listeners.SparkRecipesSaveReviewListener;
import com.meldavel.android.cookbook.model.RecipeDetailItem;
import com.meldavel.android.cookbook.model.RecipeReviewItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesReviewList;
import com.meldavel.android.cookbook.retrievers.SparkRecipesSaveReview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both retriever listener interfaces so the review list task and the save review task
 * report their results back to this fragment.
 */
public class RecipeDetailRatingsFragment extends Fragment implements SparkRecipesReviewListListener, SparkRecipesSaveReviewListener
{
	/**
	 * Root view from onCreateView; it is null before that, and the methods that touch views check
	 * it first.
	 */
	private View mRootView;
	/**
	 * The user's own review text as sent by the server; it is prefilled into the header's comment
	 * box.
	 */
	private String mstrUserReview = "";
	/**
	 * Current star rating, 0 to 5. It is set from the server response and from star taps, and it
	 * is sent unchanged when the review is saved.
	 */
	private int miUserRating = 0;
	/**
	 * Total review count reported by the server; together with the page size it decides whether
	 * another page exists.
	 */
	private int miTotalReviews = 0;
	/**
	 * Reviews per page as reported by the server; while it stays 0, no further page is ever
	 * requested.
	 */
	private int miReviewsPerPage = 0;
    /**
     * Backing list handed to the adapter; ProcessNewData appends each page to it, so the adapter
     * only needs a notify for later pages.
     */
    private ArrayList<RecipeReviewItem> mRecipeReviewItemData;
    private ArrayAdapterRecipeReviewItem mListviewAdapter;
    private ListView mListview;
    /**
     * Stops the scroll listener from firing several page requests at once; ProcessNewData clears
     * it. When no further page exists the flag stays set, so the listener stops asking until new
     * data arrives.
     */
    private boolean mbGettingMoreReviewData = false;
    /**
     * One-based page number for the next request; ClearTheReviewList resets it to 1.
     */
    private int miReviewPage = 1;
    /**
     * List header: the rating header when the user is logged in, otherwise the login header. It is
     * inflated at most once per adapter build.
     */
    private View mVHeader;
    /**
     * Footer shown only when the first page has no reviews.
     */
    private View mVFooter;
    private RecipeDetailsActivityCallback mRDACallback;
    private RecipeDetailItem mRecipeDetailItem;

    /**
     * Set once the banner has been requested, so later pages and reloads of the same view do not
     * build another banner; onCreateView resets it.
     */
    private boolean _mbReviewBannerAdAlreadyDisplayed;
    /**
     * Whether the application's ad zones enable the review banner; GetAdZones refreshes it on
     * every data arrival.
     */
    private boolean _mbRecipeReviewBanner;
    private SRGoogleAd mGABanner;
    /**
     * Recipe ID string from the fragment arguments; it is parsed to a long when URLs and the
     * adapter are built.
     */
    private String _strRecipeID;
    
	/**
	 * Most recently started review list task, kept so onResume can cancel it and onDestroyView can
	 * dismiss its progress dialog.
	 */
	private SparkRecipesReviewList mSparkRecipesReviewList;

    /**
     * Image cache handed to each adapter this fragment builds.
     */
    private SRImageCache mSRImageCache;

    public RecipeDetailRatingsFragment()
    {
        // maxMemory returns bytes, so dividing by 1024 gives kilobytes: a 256 MB heap gives
        // 262144, and the cache size becomes 65536 in the same unit.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;

        mSRImageCache = new SRImageCache(cacheSize);
    }

    /**
     * Scrolls back to position 0, which is the header once one is attached. It does nothing until
     * the list is fully set up and holds at least one review.
     */
    public void GoToTopOfReviewList()
    {
        if ((mRecipeReviewItemData != null) && (mListviewAdapter != null ) && (mListview != null) && (mVHeader != null ))
        {
            if (mRecipeReviewItemData.size() > 0)
            {
                mListview.setSelection(0);
            }
        }
    }

    /**
     * Makes the ad container visible and asks SRGoogleAd to fill it. The ad unit is "review"
     * unless the recipe supplies a non-empty ad category.
     */
    private void GetBannerAd()
    {
        if (mRootView != null)
        {
            ((LinearLayout)mRootView.findViewById(R.id.google_rd_ad)).setVisibility(View.VISIBLE);
            mGABanner = new SRGoogleAd(getActivity(), mRootView);
            String strGBAAdUnit = "review";
            // The recipe detail item can be null when the activity callback was unavailable in
            // onCreateView.
            if ((mRecipeDetailItem != null) && (!mRecipeDetailItem.strAdCategory.equals("")))
            {
                strGBAAdUnit = mRecipeDetailItem.strAdCategory;
            }
            mGABanner.DisplayBannerAd(strGBAAdUnit,R.id.google_rd_ad);
        }
    }

    /**
     * Requests the banner at most once per view while the ad zone allows it. When the zone is off,
     * the container is hidden instead.
     */
    private void DisplayBannerAd()
    {
        if (_mbRecipeReviewBanner)
        {
            if (!_mbReviewBannerAdAlreadyDisplayed)
            {
                GetBannerAd();
                _mbReviewBannerAdAlreadyDisplayed = true;
            }
        }
        else
        {
            if (mRootView != null)
            {
                ((LinearLayout)mRootView.findViewById(R.id.google_rd_ad)).setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Resets paging to page 1, empties both the data list and the adapter, removes header and
	 * footer, and detaches the adapter. It returns false and changes nothing if any piece is not
	 * built yet; for example, before the first data arrives the adapter is null.
	 */
	private boolean ClearTheReviewList()
    {
        boolean bFinishedOK = true;

        if ((mRecipeReviewItemData != null) && (mListviewAdapter != null ) && (mListview != null) && (mVHeader != null ))
        {
            miReviewPage = 1;
             mRecipeReviewItemData.clear();
            mListviewAdapter.clear();
            if (mListview.getHeaderViewsCount() > 0)
            {
                mListview.removeHeaderView(mVHeader);
            }
            if ((mVFooter != null ) && (mListview.getFooterViewsCount() > 0))
            {
                mListview.removeFooterView(mVFooter);
            }
            // The null adapter is the signal ProcessNewData uses to rebuild the adapter, header,
            // footer and scroll listener from scratch.
            mListview.setAdapter(null);
        }
        else
        {
            bFinishedOK = false;
        }
        return bFinishedOK;
    }


    @Override
    public void ProcessSaveReviewSuccess()
    {
        // After a save, the list reloads from page 1 so the header and the list reflect the stored
        // review.
        if (ClearTheReviewList())
        {
            // Only reload the reviews if the clear worked.
            GetSparkRecipesReviewData();
        }
    }

    @Override
    public void ProcessSaveReviewError(String strErrorReason)
    {
        // An empty reason from the save task gets a generic message; any other reason is shown as
        // given.
        if (strErrorReason.equals(""))
        {
            ShowReviewsErrorMessage("There was a problem saving your review.");
        }
        else
        {
            ShowReviewsErrorMessage(strErrorReason);
        }
    }

    /**
     * Called by the review list task with the raw response. Row colours are resolved first; when
     * the fragment has no context, 0 is passed instead.
     */
    @Override
	public void ProcessNewData(String strSparkRecipeData)
	{
        int iReviewTextColor;
        int iReviewDateColor;
        boolean bUserLoggedIn = false;

        if (getContext() != null)
        {
            iReviewTextColor = ContextCompat.getColor(getContext(),R.color.black1);
            iReviewDateColor = ContextCompat.getColor(getContext(),R.color.light_grey);
        }
        else
        {
            iReviewTextColor = 0;
            iReviewDateColor = 0;
        }
        try
        {
            // A parse or type failure anywhere below lands in the catch block, which shows the
            // no-reviews message and leaves the list untouched.
            JSONObject jsonReader = new JSONObject(strSparkRecipeData);  // Parse the response.
            // The "error" value carries login state: "none" means logged in. Any other value still
            // goes on to read the reviews, but as logged out.
            if (jsonReader.has("error"))
            {
                String strRecipeReviewLoginError = jsonReader.getString("error");
                if (strRecipeReviewLoginError.equals("none"))
                {
                    bUserLoggedIn = true;
                }
                // A review_error of "none" means success; any other value is shown as the error
                // text.
                if (jsonReader.has("review_error"))
                {
                    String strRecipeReviewError= jsonReader.getString("review_error");
                    if (strRecipeReviewError.equals("none"))
                    {
                        // Each top-level field is optional, and a missing one keeps its earlier
                        // value. So, for example, the total from page 1 still holds if page 2
                        // omits it.
                        if (jsonReader.has("user_review"))
                        {
                            mstrUserReview = jsonReader.getString("user_review");
                        }
                        if (jsonReader.has("user_rating"))
                        {
                            miUserRating = jsonReader.getInt("user_rating");
                        }
                        if (jsonReader.has("total_reviews"))
                        {
                            miTotalReviews = jsonReader.getInt("total_reviews");
                        }
                        if (jsonReader.has("reviews_per_page"))
                        {
                            miReviewsPerPage = jsonReader.getInt("reviews_per_page");
                        }
                        if (jsonReader.has("reviewlist"))
                        {
                            JSONArray ReviewListArray=jsonReader.getJSONArray("reviewlist");
                            for (int iArrayIterator = 0; iArrayIterator < ReviewListArray.length(); iArrayIterator++)
                            {
                                long lReviewID = 0;
                                String strReview = "";
                                int iPeopleFoundHelpful = 0;
                                int iPeopleFoundUnHelpful = 0;
                                int iRating = 0;
                                String strRatingDescription = "";
                                int iHelpfulToUser = 2;
                                String strRaterUserName = "";
                                boolean bUserReportedThisReview = false;
                                String strRaterUserImage = "";
                                String strReviewDate = "";

                                // Per-review fields are also optional and fall back to the
                                // defaults set just above; the values pass unchanged to
                                // RecipeReviewItem.
                                JSONObject reviewItem = ReviewListArray.getJSONObject(iArrayIterator);
                                if (reviewItem.has("review_id"))
                                {
                                    lReviewID = reviewItem.getLong("review_id");
                                }
                                if (reviewItem.has("rating"))
                                {
                                    iRating = reviewItem.getInt("rating");
                                }
                                if (reviewItem.has("rating_description"))
                                {
                                    strRatingDescription = reviewItem.getString("rating_description");
                                }
                                if (reviewItem.has("helpful_count"))
                                {
                                    iPeopleFoundHelpful = reviewItem.getInt("helpful_count");
                                }
                                if (reviewItem.has("unhelpful_count"))
                                {
                                    iPeopleFoundUnHelpful = reviewItem.getInt("unhelpful_count");
                                }
                                if (reviewItem.has("review"))
                                {
                                    strReview = reviewItem.getString("review");
                                }
                                if (reviewItem.has("helpful_to_user"))
                                {
                                    iHelpfulToUser = reviewItem.getInt("helpful_to_user");
                                }
                                if (reviewItem.has("username"))
                                {
                                    strRaterUserName = reviewItem.getString("username");
                                }
                                if (reviewItem.has("user_reported"))
                                {
                                    // Only the exact string "yes" marks the review as reported by
                                    // this user.
                                    if (reviewItem.getString("user_reported").equals("yes"))
                                    {
                                        bUserReportedThisReview = true;
                                    }
                                }
                                if (reviewItem.has("user_image"))
                                {
                                    strRaterUserImage = reviewItem.getString("user_image");
                                }
                                if (reviewItem.has("review_date"))
                                {
                                    strReviewDate = reviewItem.getString("review_date");
                                }

                                // Entries with a missing or non-positive review_id are dropped; an
                                // item with id 0 never reaches the list.
                                if (lReviewID > 0)
                                {
                                    mRecipeReviewItemData.add(new RecipeReviewItem(lReviewID, strReview, iPeopleFoundHelpful, iPeopleFoundUnHelpful, iRating, strRatingDescription, iHelpfulToUser, strRaterUserName, bUserReportedThisReview, strRaterUserImage, strReviewDate, iReviewTextColor, iReviewDateColor));
                                }
                            }
                        }
                    }
                    else
                    {
                        ShowReviewsErrorMessage(strRecipeReviewError);
                        return;
                    }
                }
                else
                {
                    ShowReviewsErrorMessage("There are no reviews for this recipe.");
                    return;
                }
            }
            else
            {
                ShowReviewsErrorMessage("There are no reviews for this recipe.");
                return;
            }
        }
        catch (Exception e)
        {
            ShowReviewsErrorMessage("There are no reviews for this recipe.");
            return;
        }
        // A null adapter means this is the first page after a clear, so the whole list machinery
        // is built. Otherwise the new items are already in the shared list and a notify is enough.
        if (mListview.getAdapter() == null)
        {
            // The login state is fixed into the adapter at build time and only changes when the
            // list is cleared and rebuilt.
            mListviewAdapter = new ArrayAdapterRecipeReviewItem(mRootView.getContext(), R.layout.recipe_review_item, mRecipeReviewItemData, getActivity(), bUserLoggedIn, Long.parseLong(_strRecipeID), mSRImageCache);

            // The footer appears only when the very first page has no reviews.
            if (mRecipeReviewItemData.size() == 0)   // No reviews to list.
            {
                AddListViewFooter();
            }

            // The header is added before setAdapter because ListView on older platform versions
            // accepts headers only before an adapter is set.
            AddListViewHeader(bUserLoggedIn);

            mListview.setAdapter(mListviewAdapter);

            mListview.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // totalItemCount counts the header and footer too. With first visible 3 and 5
                    // visible rows, lastInScreen is 8; if the list holds 8 items, the last row is
                    // on screen and the next page is requested.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    if ((lastInScreen == totalItemCount) && !(mbGettingMoreReviewData))
                    {
                        mbGettingMoreReviewData = true;
                        GetMoreSparkRecipesReviewData();
                    }
                }
            });
        }
        else
        {
            mListviewAdapter.notifyDataSetChanged();
        }
        // Cleared only after the new page is in place, so the scroll listener may ask for the
        // following page.
        mbGettingMoreReviewData = false;
        // Ad zone flags are re-read on each data arrival; DisplayBannerAd then shows the banner
        // only once.
        GetAdZones();
        DisplayBannerAd();
 	}

    /**
     * Adds the no-reviews footer unless a footer is already attached.
     */
    private void AddListViewFooter()
    {
        // Shown when there are no reviews to list.
        if ((mListview != null) && (mListview.getFooterViewsCount() == 0))
        {
            mVFooter = View.inflate(getActivity(), R.layout.reviews_no_reviews_footer, null);
            mListview.addFooterView(mVFooter);
        }
    }

    /**
     * Wires a tap handler to one image in the header. The image's tag holds the rating that the
     * tap selects.
     */
    private void AddRatingOnclickListeners(int iLayoutID)
    {
        if (mVHeader != null)
        {
            ImageView iv = (ImageView) mVHeader.findViewById(iLayoutID);
            if (iv != null)
            {
                iv.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UpdateRating(v);
                    }
                });
            }
        }
    }

    /**
     * Parses the tapped view's tag as the new rating and accepts only 0 to 5. A tag of "3" sets
     * the rating to 3 and colours three stars, and "0" turns all five gray.
     */
    private void UpdateRating(View v)
    {
        if ((v != null) && (v.getTag() != null))
        {
            // A tag that is not an integer throws NumberFormatException here.
            int iNewRating = Integer.parseInt(v.getTag().toString());
            if ((iNewRating >=0) && (iNewRating < 6))
            {
                miUserRating = iNewRating;
                ShowCorrectRatingStars();
            }
        }
    }

    /**
     * Swaps one header star image; a missing view in the header is skipped.
     */
    private void ShowCorrectRatingStarImage(int iLayoutID, int iDrawableResourceID)
    {
        if (mVHeader != null)
        {
            ImageView iv = (ImageView) mVHeader.findViewById(iLayoutID);
            if (iv != null)
            {
                iv.setImageResource(iDrawableResourceID);
            }
        }
    }

    /**
     * Rating n colours the first n stars orange and the rest gray. A value outside 0 to 5 leaves
     * the images as they are.
     */
    private void ShowCorrectRatingStars()
    {
        if (mVHeader != null)
        {
            switch (miUserRating)
            {
                case 0:
                    ShowCorrectRatingStarImage(R.id.reviews_star1,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star2,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star3,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star4,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star5,R.drawable.reviews_star_gray);
                    break;
                case 1:
                    ShowCorrectRatingStarImage(R.id.reviews_star1,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star2,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star3,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star4,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star5,R.drawable.reviews_star_gray);
                    break;
                case 2:
                    ShowCorrectRatingStarImage(R.id.reviews_star1,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star2,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star3,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star4,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star5,R.drawable.reviews_star_gray);
                    break;
                case 3:
                    ShowCorrectRatingStarImage(R.id.reviews_star1,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star2,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star3,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star4,R.drawable.reviews_star_gray);
                    ShowCorrectRatingStarImage(R.id.reviews_star5,R.drawable.reviews_star_gray);
                    break;
                case 4:
                    ShowCorrectRatingStarImage(R.id.reviews_star1,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star2,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star3,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star4,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star5,R.drawable.reviews_star_gray);
                    break;
                case 5:
                    ShowCorrectRatingStarImage(R.id.reviews_star1,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star2,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star3,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star4,R.drawable.reviews_star_orange);
                    ShowCorrectRatingStarImage(R.id.reviews_star5,R.drawable.reviews_star_orange);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the header once per list, only while none is attached and the fragment has an
     * activity. Logged-in users get the rating header with star handlers, their earlier review
     * text and stars, and a Save handler; everyone else gets the login header.
     */
    private void AddListViewHeader(boolean bUserLoggedIn)
    {
        if ((mListview != null) && (getActivity() != null) && (mListview.getHeaderViewsCount() == 0))
        {
            if (bUserLoggedIn)
            {
                mVHeader = View.inflate(getActivity(), R.layout.reviews_rate_header, null);
                // mVHeader has to be assigned before these calls, because each lookup runs against
                // the header view.
                AddRatingOnclickListeners(R.id.reviews_dont_rateID);
                AddRatingOnclickListeners(R.id.reviews_star1);
                AddRatingOnclickListeners(R.id.reviews_star2);
                AddRatingOnclickListeners(R.id.reviews_star3);
                AddRatingOnclickListeners(R.id.reviews_star4);
                AddRatingOnclickListeners(R.id.reviews_star5);
                if (!mstrUserReview.trim().equals(""))   // User already posted a review.
                {
                    EditText etComments = (EditText) mVHeader.findViewById(R.id.review_comment_et);
                    etComments.setText(mstrUserReview);
                }
                // A rating of 0 leaves the layout's own star images in place.
                if (miUserRating > 0)
                {
                    ShowCorrectRatingStars();
                }
                // Add a click handler to the Save button.
                TextView tvSave = (TextView) mVHeader.findViewById(R.id.tvrhSaveID);
                tvSave.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mVHeader != null)
                        {
                            DoSaveRecipeReview();
                        }
                    }
                });
            }
            else
            {
                // Not logged in, so show the login header.
                mVHeader = View.inflate(getActivity(), R.layout.reviews_login_header, null);
            }
            // As the first header, the view takes list position 0, which GoToTopOfReviewList
            // scrolls to.
            mListview.addHeaderView(mVHeader);
        }
    }

    /**
     * An error message replaces the list, and the list is hidden until onResume shows it again.
     */
    private void ShowReviewsErrorMessage(String strErrorMessage)
    {
        if (mRootView != null)
        {
            TextView tvError = (TextView) mRootView.findViewById(R.id.rrTVError);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(strErrorMessage);
            // The list is only hidden, so its adapter and rows stay in place for when onResume
            // makes it visible again.
            mRootView.findViewById(R.id.rrlistview).setVisibility(View.GONE);
        }
    }

    private void ShowNoInternetMessage()
    {
        // Uses the string resource so the no-connection text shows in both onCreateView and
        // onResume.
        ShowReviewsErrorMessage(getResources().getString(R.string.NoInternetConnection));
    }

    /**
     * The banner is enabled only when the application's ad zones exist, have been retrieved and
     * allow the review banner. Null zones, unretrieved zones or any exception, such as a missing
     * activity, turn it off.
     */
    private void GetAdZones()
    {
        try
        {
            if (((HealthyRecipesApplication) getActivity().getApplication()).mADZones != null)
            {
                if (!((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbAdZonesRetrieved)
                {
                    _mbRecipeReviewBanner = false;
                }
                else
                {
                    _mbRecipeReviewBanner = ((HealthyRecipesApplication) getActivity().getApplication()).mADZones.mbRecipeReviewBanner;
                }
            }
            else
            {
                _mbRecipeReviewBanner = false;
            }
        }
        catch (Exception e)
        {
            _mbRecipeReviewBanner = false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (mRootView != null)
        {
            // Without a network connection, the message is shown and nothing is requested.
            if (!HealthyRecipesUtility.isNetworkAvailable(getActivity()))
            {
                ShowNoInternetMessage();
            }
            else
            {
                // Every resume reloads from page 1, including the first showing after
                // onCreateView, which only checks connectivity. An earlier error message gives
                // way to the list again.
                mRootView.findViewById(R.id.rrTVError).setVisibility(View.GONE);
                mRootView.findViewById(R.id.rrlistview).setVisibility(View.VISIBLE);
                if (mSparkRecipesReviewList != null)
                {
                    // Any pending list request is cancelled before the list is cleared and page 1
                    // is requested again.
                    mSparkRecipesReviewList.cancel(false);
                }
                // On the first resume the adapter is still null, so the clear returns false. That
                // is harmless, because the null adapter already makes ProcessNewData build
                // everything.
                ClearTheReviewList();
                GetSparkRecipesReviewData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
        // The layout must contain rrlistview and rrTVError, which the other methods look up by ID.
        View rootView = inflater.inflate(R.layout.fragment_recipe_detail_ratings, container, false);
        // Requires arguments with a "strRecipeID" string; an empty ID turns off both loading and
        // saving.
        _strRecipeID = getArguments().getString("strRecipeID");
		mRootView = rootView;

        if (mRDACallback != null)
        {
            // The recipe detail item supplies the toolbar title and the ad category; without the
            // callback it stays null.
            mRecipeDetailItem = mRDACallback.RDACGetRecipeDetailItem();
        }

        Toolbar tb = (Toolbar) mRootView.findViewById(R.id.toolbar);
        if (tb != null)
        {
            ((AppCompatActivity) getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (mRecipeDetailItem != null)
            {
                tb.setTitle(mRecipeDetailItem.strRecipeName);
            }
            else
            {
                // A single space keeps the toolbar title blank when no recipe detail is available.
                tb.setTitle(" ");
            }
            tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        // A new view starts with the banner not yet shown and a fresh, empty data list.
        _mbReviewBannerAdAlreadyDisplayed = false;
        mRecipeReviewItemData = new ArrayList<>();
        mListview = (ListView) mRootView.findViewById( R.id.rrlistview);
		// The message only covers the first frame; onResume checks connectivity again before
		// loading.
		if (!(HealthyRecipesUtility.isNetworkAvailable(getActivity())))
        {
            ShowNoInternetMessage();
        }
		return rootView;
	}
	
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // A cast failure leaves the callback null, and onCreateView then skips reading the
            // recipe detail.
            mRDACallback = (RecipeDetailActivity) getActivity();
        }
        catch (ClassCastException e)
        {
            // The Activity is not a RecipeDetailActivity.
        }
    }
	
	@Override
    public void onDetach()
    {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to the activity.
        mRDACallback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when leaving, since the header's comment box may have focus.
        HideSoftKeyboard();
    }

    @Override
    public void onDestroyView()
    {
        // A progress dialog left showing by the list task is dismissed before the view goes away.
        if ((mSparkRecipesReviewList != null ) && (mSparkRecipesReviewList.GetProgressDialog() != null ) && (mSparkRecipesReviewList.GetProgressDialog().isShowing()))
        {
            mSparkRecipesReviewList.GetProgressDialog().dismiss();
        }
        if (mGABanner != null )
        {
            // The ad view is destroyed along with the fragment's view.
            mGABanner.DestroyAdView();
        }
        super.onDestroyView();
    }

    public void GetMoreSparkRecipesReviewData()
    {
        // Another page exists while pages loaded times page size is below the total. With 25
        // reviews at 10 per page: page 1 gives 10, so page 2 loads; page 2 gives 20, so page 3
        // loads; page 3 gives 30, so loading stops.
        if ((miReviewPage * miReviewsPerPage) < miTotalReviews)
        {
            miReviewPage++;
            GetSparkRecipesReviewData();
        }
    }

	/**
	 * Starts a new list task for the current page and replaces the stored task. The result arrives
	 * in ProcessNewData, and nothing is requested for an empty recipe ID.
	 */
	public void GetSparkRecipesReviewData()
	{
        if (!_strRecipeID.equals(""))
        {
            mSparkRecipesReviewList = new SparkRecipesReviewList(getActivity(), mRootView, this);
            String strRecipeReviewsURL = mSparkRecipesReviewList.GetSparkRecipesReviewsURL(Long.parseLong(_strRecipeID), miReviewPage);
            mSparkRecipesReviewList.execute(new String[]{strRecipeReviewsURL});
        }
	}

    protected void HideSoftKeyboard()
    {
        // Needs a focused view, because its window token is what the input method manager hides
        // the keyboard for.
        if ((getActivity() != null) && (getActivity().getCurrentFocus() != null))
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Reads the comment from the header and sends it with the current rating; a rating of 0 is
     * sent as is. An empty comment stops the save with a dialog, and otherwise the outcome comes
     * back through ProcessSaveReviewSuccess or ProcessSaveReviewError.
     */
    public void DoSaveRecipeReview()
    {
        HideSoftKeyboard();

        if (mVHeader != null)
        {
            if (!_strRecipeID.equals(""))
            {
                boolean bInputError = false;
                SparkRecipesSaveReview sparkRecipesSaveReview = new SparkRecipesSaveReview(getActivity(), mRootView, null, this);
                String strReview = "";

                EditText et = (EditText) mVHeader.findViewById(R.id.review_comment_et);
                if (et != null)
                {
                    // Surrounding whitespace is trimmed, so a comment of only spaces counts as
                    // empty.
                    strReview = et.getText().toString().trim();
                }
                int iRating = miUserRating;
                if (strReview.equals(""))
                {
                    bInputError = true;
                }
                if (!bInputError)
                {
                    String strRecipeSaveURL = sparkRecipesSaveReview.GetSparkRecipesSaveReviewURL(Long.parseLong(_strRecipeID), iRating, strReview);
                    sparkRecipesSaveReview.execute(new String[]{strRecipeSaveURL});
                }
                else
                {
                    ShowErrorMessage("Oops", "Please leave a comment with your review.");
                }
            }
        }
    }

    /**
     * Shows a simple dialog whose OK button only closes it.
     */
    protected void ShowErrorMessage(String strMessageTitle, String strMessage)
    {
        AlertDialog.Builder ErrorAlert = new AlertDialog.Builder(getActivity());
        ErrorAlert.setTitle(strMessageTitle);
        ErrorAlert.setMessage(strMessage);
        ErrorAlert.setPositiveButton("OK",null);
        ErrorAlert.show();
    }

}
