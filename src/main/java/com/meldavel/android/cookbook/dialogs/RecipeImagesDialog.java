/*
 * Shows a recipe's photos as a list inside a full-width, untitled dialog. newInstance stores the
 * recipe ID and name as arguments, and onCreateView reads them and decorates the list with a name
 * header and close rows. It then sends a SparkRecipesLogin request whose reply is handled in
 * ProcessLogin, which parses the JSON into mRecipeEditImageItemData and attaches the adapter. A
 * report tap from the adapter asks for confirmation, then sends a SparkRecipesReportRecipe request
 * whose reply is handled in ProcessReportRecipeResponse. Each problem, and a successful report, is
 * shown by hiding the list behind an error panel with its own close link.
 */
package com.meldavel.android.cookbook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SRImageCache;
import com.meldavel.android.cookbook.adapter.ArrayAdapterRecipeEditImageItem;
import com.meldavel.android.cookbook.listeners.SparkRecipesReportRecipeListener;
import com.meldavel.android.cookbook.model.RecipeEditImageItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;
import com.meldavel.android.cookbook.retrievers.SparkRecipesReportRecipe;
import com.meldavel.android.cookbook.viewholders.RecipeEditImageHeaderViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipeImagesDialog extends DialogFragment implements SparkRecipesLogin.SparkRecipesLoginListener, View.OnClickListener, ArrayAdapterRecipeEditImageItem.ArrayAdapterRecipeEditImageItemCallBack, SparkRecipesReportRecipeListener {

	private SRImageCache mSRImageCache;
	private ListView mListview;
	private RecipeEditImageHeaderViewHolder mRecipeEditImageHeaderViewHolder;

	private View mRootView;
	private ArrayAdapterRecipeEditImageItem mListviewAdapter;
	private ArrayList<RecipeEditImageItem> mRecipeEditImageItemData;

	private long mlRecipeID = 0;
	private String mstrRecipeName = "";

	public RecipeImagesDialog() {
		// The maximum heap is converted to kilobytes and a quarter of it goes to the image cache;
		// a 256 MB heap gives 262144 KB and a cacheSize of 65536.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 4;
		mSRImageCache = new SRImageCache(cacheSize); 
	}	

	/**
	 * Does nothing until the view and list exist. The panel only appears if both the error layout
	 * and its text view are found. Clearing the adapter first keeps the hidden list from holding
	 * rows.
	 */
	private void ShowImagesDialogErrorMessage (String strErrorMessage) {
		if ((mRootView != null) && (mListview != null)) {
			mListview.setAdapter(null);
			LinearLayout llError = (LinearLayout)mRootView.findViewById(R.id.ImagesErrorLLID);
			if (llError != null) {

				TextView tvError = (TextView)mRootView.findViewById(R.id.ImagesErrorID);
				if (tvError != null) {
					tvError.setText(strErrorMessage);

					TextView tvClose = (TextView) mRootView.findViewById(R.id.ClosePhotosErrorTVID);
					if (tvClose != null) {

						tvClose.setOnClickListener(new View.OnClickListener(){
							public void onClick(View view) {
								dismiss();
							}
						});
					}
					llError.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
				}
			}
		}
	}
	
    public void ProcessReportRecipeResponse(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
    	
        // A login failure takes precedence and skips parsing the reply.
        if (bLoginError) {
        	ShowImagesDialogErrorMessage("You must log in to report a photo.");
        } else {
        	try {
                JSONObject jsonReader = new JSONObject(strReturnedData);

                if (jsonReader.has("report_photo_error")) {
                	String strReportPhotoError = jsonReader.getString("report_photo_error");
                	// The server signals success with the literal "none"; any other value is its
                	// own message and is shown as is. Success is reported through the same panel,
                	// so the list is replaced.
                	if (strReportPhotoError.equals("none")) {
                		ShowImagesDialogErrorMessage("The image has been reported.");
                	} else {
                		ShowImagesDialogErrorMessage(strReportPhotoError);
                	}
                } else {
            		ShowImagesDialogErrorMessage("There was a problem reporting the photo.");
                }
        	} catch (Exception e) {
        		ShowImagesDialogErrorMessage("There was a problem reporting the photo.");
        	}
        }
    }
    
	@Override
	public void ReportPhotoPressed(final int iPosition) {

		AlertDialog.Builder ReportAlert = new AlertDialog.Builder(this.getActivity());
		ReportAlert.setTitle("Report Photo:");
		ReportAlert.setMessage("Are you sure?");

		ReportAlert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				DoReportPhotoPressed(iPosition);
			}
		});

		ReportAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) { 
				// Do nothing
			}
		});
		ReportAlert.show();
	}

	public void DoReportPhotoPressed(int iPosition) {

		if (mRecipeEditImageItemData != null) {
			// iPosition must index mRecipeEditImageItemData; an out-of-range value makes get throw
			// IndexOutOfBoundsException.
			long lPhotoID = mRecipeEditImageItemData.get(iPosition).mlImageId;

			// The dialog is passed as the report listener, so the reply comes back through
			// ProcessReportRecipeResponse. The URL built from the recipe and photo IDs is the
			// single argument to execute.
			SparkRecipesReportRecipe sparkRecipesReportRecipe = new SparkRecipesReportRecipe(this.getActivity(), mRootView, this, getActivity(), mlRecipeID, lPhotoID, this);
			String strReportPhotoURL = sparkRecipesReportRecipe.GetReportRecipePhotoURL(mlRecipeID, lPhotoID);
			sparkRecipesReportRecipe.execute(new String[] { strReportPhotoURL });
		}
	}
	
	@Override
	public void EditPhotoSetMainPressed(int iPosition) {

	}

	@Override
	public void EditPhotoDeletePressed(int iPosition) {

	}

	/**
	 * Values go through setArguments rather than fields, because a fragment's arguments bundle is
	 * kept when the framework recreates it, while constructor state is not.
	 */
	public static RecipeImagesDialog newInstance (long lRecipeID, String strRecipeName) {

		Bundle bundl = new Bundle();
		bundl.putLong("lRecipeID", lRecipeID);		
		bundl.putString("strRecipeName", strRecipeName);
		RecipeImagesDialog riFrag = new RecipeImagesDialog();
		riFrag.setArguments(bundl);
		return riFrag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View rootView;

		rootView = inflater.inflate(R.layout.recipe_images_dialog, container, false);
		// Removes the dialog's title bar; requestFeature has to be called before the window's
		// content is added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mRootView = rootView;

		// Get the data that was passed in

		Bundle bundl = getArguments();
		// A missing ID falls back to 0, which still gets sent in the photos request.
		mlRecipeID = bundl.getLong("lRecipeID", 0);
		mstrRecipeName = bundl.getString("strRecipeName");		

		mRecipeEditImageItemData = new ArrayList<RecipeEditImageItem>();

		mListview = (ListView)mRootView.findViewById(R.id.imageslistview);

		mRecipeEditImageHeaderViewHolder = null;

		// Header and footer views are added here, before ProcessLogin sets the adapter, which
		// older ListView versions require.
		AddListViewHeader();
		AddListViewFooter();

		GetRecipePhotos();

		return mRootView;
	}

	private void AddListViewHeader() {

		// The count check keeps a second call from stacking duplicate header rows.
		if (mListview.getHeaderViewsCount() == 0) 
		{
			View headerView = View.inflate(this.getActivity(), R.layout.view_photos_header, null);
			LinearLayout llHeaderView = (LinearLayout)headerView.findViewById(R.id.lvLLViewPhotoHeader);

			TextView tvRecipeName = (TextView)llHeaderView.findViewById(R.id.ViewPhotoNameID);
			if (tvRecipeName != null) {
				tvRecipeName.setText(mstrRecipeName);
			}
			// A second close row follows the name header, so the photos have a close control both
			// above them and, via the footer, below them.
			mListview.addHeaderView(llHeaderView);

			LinearLayout llClose = GetCloseButtonLL();
			if (llClose != null) {
				mListview.addHeaderView(llClose);
			}
		}
	}

	private LinearLayout GetCloseButtonLL() {
		// Each call inflates a fresh layout, so the header and footer get separate close rows; one
		// view cannot be added to two places.
		View footerView = View.inflate(this.getActivity(), R.layout.view_photos_footer, null);
		LinearLayout llCloseButtonLL = (LinearLayout)footerView.findViewById(R.id.lvLLViewPhotoFooter);
		if (llCloseButtonLL != null) {
			TextView tvClose = (TextView) llCloseButtonLL.findViewById(R.id.ClosePhotosID);
			if (tvClose != null) {

				tvClose.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view) {
						dismiss();
					}
				});
			}
		}
		return llCloseButtonLL;
	}

	private void AddListViewFooter() {

		if (mListview.getFooterViewsCount() == 0) 
		{
			LinearLayout llFooterView = GetCloseButtonLL();
			if (llFooterView != null) {
				mListview.addFooterView(llFooterView);
			}
		}
	}

	private void GetRecipePhotos() {

		// Clearing first keeps a new request's results from being appended to older items.
		mRecipeEditImageItemData.clear();

		SparkRecipesLogin srLogin = new SparkRecipesLogin(this.getActivity(), mRootView, this);
		String strRecipePhotosURL = srLogin.GetRecipePhotosURL(mlRecipeID);
		srLogin.execute(new String[] { strRecipePhotosURL });
	}

	public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {

		int iTotalPhotos = 0;
		
		try {
			JSONObject jsonReader = new JSONObject(strReturnedData);

			if (jsonReader.has("get_photo_error")) {
				String strGetPhotoError = jsonReader.getString("get_photo_error");

				// Parsing proceeds only when get_photo_error is "none", image_count is positive
				// and imagelist exists; otherwise a message is shown instead of the list.
				if (strGetPhotoError.equals("none")) {

					if (jsonReader.has("image_count")) {
						iTotalPhotos = jsonReader.getInt("image_count");
					}
					if (iTotalPhotos > 0) {

						if (jsonReader.has("imagelist")) {
							JSONArray jsonImageArray = jsonReader.getJSONArray("imagelist");
							for (int iArrayIterator = 0; iArrayIterator < jsonImageArray.length(); iArrayIterator++) {
								// Each image starts from these defaults, so a field missing from
								// one item does not inherit the previous item's value.
								long lImageID = 0;
								String strImageURL = "";
								String strFirstImage =  "NO";
								boolean bFirstImage = false;
								
								JSONObject jsonImageItem = jsonImageArray.getJSONObject(iArrayIterator);
								if (jsonImageItem.has("image_id"))
									lImageID = jsonImageItem.getLong("image_id");
								if (jsonImageItem.has("image_url"))
									strImageURL = jsonImageItem.getString("image_url");
								
								if (jsonImageItem.has("first_image"))
									strFirstImage = jsonImageItem.getString("first_image");
								
								// Only the exact string "YES" marks the main image; "yes" or a
								// missing field leaves it false.
								if (strFirstImage.equals("YES"))
									bFirstImage = true;
								
								// Items without a positive image_id or a non-empty URL are
								// skipped; {"image_id":5,"image_url":""} is dropped.
								if ((lImageID > 0) && (!strImageURL.equals("")))
									mRecipeEditImageItemData.add(new RecipeEditImageItem(lImageID, strImageURL, bFirstImage));
							}

							
							int iListViewWidth = 0;
							
							// An unmeasured list reports width 0, and 0 is passed through
							// unchanged. Otherwise the result of SRDPToPx(10) is subtracted; a
							// 1080 px list with a returned 30 gives 1050.
							if (mListview.getWidth() > 0) {
								iListViewWidth = mListview.getWidth() - HealthyRecipesUtility.SRDPToPx(10, this.getActivity());
							}
							// Passing this as the callback routes the adapter's report, set-main
							// and delete presses to the methods above.
							mListviewAdapter = new ArrayAdapterRecipeEditImageItem(getActivity(), 
									R.layout.edit_image_item, 
									mRecipeEditImageItemData, 
									getActivity(),
									mSRImageCache,
									iListViewWidth,
									0,									
									this,
									false);
							mListview.setAdapter(mListviewAdapter);
						} else {
							ShowImagesDialogErrorMessage("There are currently no photos for this recipe.");
						}
					} else {
						ShowImagesDialogErrorMessage("There are currently no photos for this recipe.");
					}
				} else {
					ShowImagesDialogErrorMessage(strGetPhotoError);
				}
			} else {
				ShowImagesDialogErrorMessage("Some information was not passed correctly.  Try again.");
			}
		} catch (Exception e) {
			// Any JSON exception, such as a malformed reply or a field of the wrong type, ends
			// here with the generic message.
			ShowImagesDialogErrorMessage("Some information was not passed correctly.  Try again.");
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onStart()
	{
		// Sizing happens after super.onStart, which shows the dialog, so full width and content
		// height override the dialog's default window size.
		super.onStart();    

		Dialog dialog = getDialog();
		if (dialog != null)
		{
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setLayout(width, height);
		}
	}
}
