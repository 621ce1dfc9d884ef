/*
 * Shows one recipe in four action-bar tabs (Recipe, Nutrition, Reviews, Related) and lets the user
 * save it or share it. onCreate copies the recipe ID, app version and five star-image resource IDs
 * from the intent into one Bundle that every tab fragment receives. It then builds a static
 * SparkRecipeDetailData task that the static nested fragments reach without an outer reference.
 * The Recipe and Nutrition tabs either draw data that has already been retrieved, or start that
 * task while it is still PENDING. The Reviews and Related tabs load web pages into WebViews behind
 * a progress dialog. Recipes opened from favorites are read from the local database instead, and
 * onRestart replaces the static task when it can no longer be used for this recipe.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.pinterest.pinit.PinIt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class RecipeDetailActivity extends SparkRecipesBaseActivity implements SparkRecipesLogin.SparkRecipesLoginListener 
{
	/**
	 * Recipe ID from the "strRecipeID" extra. It is used in the fragment tags and in onRestart,
	 * both to reload from the database and to compare against the task's recipe.
	 */
	private String _strRecipeID = "";
	/**
	 * Raw "strFromFavorites" extra, null when the extra is absent. Only the value "yes" makes
	 * onCreate and onRestart read the recipe from the local database.
	 */
	private String _strFavorites = "";
	
	/**
	 * The SparkRecipesLogin started in SaveRecipe reports back here, and its result is not used.
	 */
	@Override
	public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
	}		

	/**
	 * These three are static so that the static fragment classes below can reach them. Each
	 * onCreate and some onRestart paths overwrite them, so fragments always see whatever the
	 * latest assignment left.
	 */
	private static RecipeDetailItem _RecipeDetailItem; 
	private static SparkRecipeDetailData SRDSparkRecipeDetailData;
	private static RecipeDBOperations _RecipeDBOperations;
	
	@Override
    protected void onSaveInstanceState(Bundle outState) 
	{
        super.onSaveInstanceState(outState);
        
        // The selected tab index is stored under "itabindex" and read back at the end of onCreate,
        // after all four tabs exist.
        int i = getSupportActionBar().getSelectedNavigationIndex();
        outState.putInt("itabindex", i);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().show();
		
		// The helper is created before anything else so that onActivityResult can forward Facebook
		// share-dialog results to it.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		// This slide-in is paired with the slide-out in GoToPriorScreen.
		overridePendingTransition(R.anim.sr_slide_in_right, 0);
		
		setContentView(R.layout.activity_recipe_detail);
		
		_RecipeDBOperations = new RecipeDBOperations(this);
		
		Intent intent = getIntent(); 
		String strRecipeID = intent.getStringExtra("strRecipeID");
		_strRecipeID = strRecipeID;
		
		// The version stays empty if the package lookup throws. It is passed to
		// GetIphoneDetailsURL and sent as the "ver" parameter of the Related page.
		String strVersionNumber = "";
		try
		{
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			strVersionNumber = pi.versionName;
		}
		catch(Exception exPackageManger)
		{
			
		}
		
		// One Bundle is shared by all four tab listeners. Each star extra that is missing falls
		// back to det_star_blank, so every iStarImage key always holds a drawable ID.
		Bundle bundl = new Bundle();
		bundl.putString("strRecipeID", strRecipeID);
		bundl.putString("strVersionNumber", strVersionNumber);
		
		int iStarImageID = intent.getIntExtra("iStarImage1", R.drawable.det_star_blank);
		bundl.putInt("iStarImage1", iStarImageID);
		
		iStarImageID = intent.getIntExtra("iStarImage2", R.drawable.det_star_blank);
		bundl.putInt("iStarImage2", iStarImageID);
		
		iStarImageID = intent.getIntExtra("iStarImage3", R.drawable.det_star_blank);
		bundl.putInt("iStarImage3", iStarImageID);
		
		iStarImageID = intent.getIntExtra("iStarImage4", R.drawable.det_star_blank);
		bundl.putInt("iStarImage4", iStarImageID);
		
		iStarImageID = intent.getIntExtra("iStarImage5", R.drawable.det_star_blank);
		bundl.putInt("iStarImage5", iStarImageID);
		
		final ActionBar actionBar = getSupportActionBar();
		
		// Tabs mode with a custom title view. The title, logo and up affordance are all switched
		// off so that only the custom view and the tabs show.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setCustomView(R.layout.recipe_detail_ab_title);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		View v = actionBar.getCustomView();
		
		// The title text in the custom view works as a back control: tapping it closes this
		// screen.
		TextView tv = (TextView)v.findViewById(R.id.SearchRecipesHome);
		tv.setOnClickListener(new View.OnClickListener()
	       {
	         @Override
	         public void onClick(View view) 
	         {
	        	 GoToPriorScreen(view);	        	 
	         }
	       });
		
		// setDisplayOptions(int) replaces every display flag at once, so this line decides the
		// final flags set above: custom view and home on, everything else off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		
		actionBar.setIcon(android.R.color.transparent);
		
		//hide the home icon
		View homeIcon = findViewById(android.R.id.home);
		// The home icon's container is hidden only when both the view and its parent exist.
		// Otherwise nothing is hidden.
		if(homeIcon != null && homeIcon.getParent() != null)
			  ((View) homeIcon.getParent()).setVisibility(View.GONE);
		
		//Create Recipe Tab
		ActionBar.Tab tab1 = actionBar.newTab().setText("Recipe").setTabListener(new SupportFragmentTabListener<RecipeDetailDirectionsFragment>(R.id.container, this, "Directions-"+_strRecipeID, RecipeDetailDirectionsFragment.class, bundl));
		actionBar.addTab(tab1);
		
		//Create Nutrition Tab
		ActionBar.Tab tab2 = actionBar.newTab().setText("Nutrition").setTabListener(new SupportFragmentTabListener<RecipeDetailNutritionFragment>(R.id.container, this, "Nutrition-"+_strRecipeID, RecipeDetailNutritionFragment.class, bundl));		
		actionBar.addTab(tab2);
		
		//Create Ratings Tab
		ActionBar.Tab tab3 = actionBar.newTab().setText("Reviews").setTabListener(new SupportFragmentTabListener<RecipeDetailRatingsFragment>(R.id.container, this, "Reviews-"+_strRecipeID, RecipeDetailRatingsFragment.class, bundl));		
		actionBar.addTab(tab3);
		
		//Create Related Tab
		ActionBar.Tab tab4 = actionBar.newTab().setText("Related").setTabListener(new SupportFragmentTabListener<RecipeDetailRelatedFragment>(R.id.container, this, "Related-"+_strRecipeID, RecipeDetailRelatedFragment.class, bundl));		
		actionBar.addTab(tab4);
		
		// From favorites, the item comes from the local database and is marked saved. The title
		// then reads Favorites and the favorites footer button is selected.
		_strFavorites = intent.getStringExtra("strFromFavorites");
				
		if(_strFavorites != null)
		{
			if(_strFavorites.equals("yes".toString()))
			{
				_RecipeDBOperations.open();
				_RecipeDetailItem = _RecipeDBOperations.GetRecipeDetail(strRecipeID);
				_RecipeDBOperations.close();
				// The item read from the database is marked saved.
				_RecipeDetailItem.strRecipeSaved = "yes";
				//now, set title text to Favorites
				TextView tvF = (TextView)findViewById(R.id.SearchRecipesHome);
				tvF.setText(R.string.Favorites);
				
				SetupFooter(findViewById(R.id.footer), R.id.searchfavorites);
			}
			else
			{
				SetupFooter(findViewById(R.id.footer), R.id.searchbrowse);
			}
		}
		else
		{
			// From cookbooks only the title text changes. In every non-favorites case an empty
			// item is handed to the task created below.
			String strFromCookbooks = intent.getStringExtra("strFromCookbooks");
			if(strFromCookbooks != null && strFromCookbooks.equals("yes"))
			{
				//now, set title text to Cookbook
				TextView tvC = (TextView)findViewById(R.id.SearchRecipesHome);
				tvC.setText(R.string.recipe_collections);
			}
			
			_RecipeDetailItem = new RecipeDetailItem();
			SetupFooter(findViewById(R.id.footer), R.id.searchbrowse);
		}

		// The saved tab is selected only after all four tabs have been added, so the stored index
		// refers to an existing tab.
		if(savedInstanceState != null)
		{
			int index = savedInstanceState.getInt("itabindex");
			getSupportActionBar().setSelectedNavigationItem(index);
		}		
		
		// A new task is created on every onCreate and starts out PENDING. The first fragment that
		// finds it PENDING executes it.
		SRDSparkRecipeDetailData = new SparkRecipeDetailData(this, _RecipeDetailItem, _RecipeDBOperations);
		
		PinIt.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns true without inflating any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
	    // The settings item is consumed and does nothing.
	    case R.id.action_settings:
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Recipe tab. It registers itself as the task's listener so that ProcessNewData receives the
	 * image path once data arrives.
	 */
	public static class RecipeDetailDirectionsFragment extends Fragment  implements SparkRecipeRecipeDataListener
	{
		private View _rootView;
		private String _strVersionNumber;
		
		public RecipeDetailDirectionsFragment() 
		{
		}

		@Override
		public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(R.layout.fragment_recipe_detail_directions, container, false);
			// Registered on every view creation so that the listener is the fragment instance
			// currently showing.
			SRDSparkRecipeDetailData.srddSetListner(this);
			
			// When data is already retrieved, the view is filled straight away with no network
			// call.
			if(SparkRecipeDetailData.hasDataBeenRetrieved())
			{
				SparkRecipeDetailData.DisplayRecipeDirections(rootView);
			}
			else
			{
				//If internet connection isn't available, tell user
				if(!HealthyRecipesUtility.isNetworkAvailable(getActivity()))
				{
					rootView.findViewById(R.id.rdNoInternet).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.rdDataRetrieved).setVisibility(View.GONE);
				}
				else
				{
					// An AsyncTask can be executed only once. A task that is running or finished
					// is left alone; for example, returning to this tab mid-download simply lets
					// that download continue.
					if(SRDSparkRecipeDetailData.getStatus() == AsyncTask.Status.PENDING)
					{
						Bundle bundl = this.getArguments();
						String strRecipeID = bundl.getString("strRecipeID");
						_strVersionNumber = bundl.getString("strVersionNumber");
						int iStarImage1 = bundl.getInt("iStarImage1");
						int iStarImage2 = bundl.getInt("iStarImage2");
						int iStarImage3 = bundl.getInt("iStarImage3");
						int iStarImage4 = bundl.getInt("iStarImage4");
						int iStarImage5 = bundl.getInt("iStarImage5");
						// The task is given this tab's view to fill and the star images to show
						// before it starts.
						SparkRecipeDetailData.SetView(rootView);
						SRDSparkRecipeDetailData.SetStarImages(iStarImage1, iStarImage2, iStarImage3, iStarImage4, iStarImage5);
						SRDSparkRecipeDetailData.execute(SRDSparkRecipeDetailData.GetIphoneDetailsURL(strRecipeID, _strVersionNumber));  //Kick off the Async processing
					}
				}
			}
			
			// Kept so that onDestroyView can reach the image view.
			_rootView = rootView;
			return rootView;
		}
		
		@Override
		public void onDestroyView()
		{
			// The task's progress dialog is dismissed before the view goes away, so it does not
			// stay on screen after the tab.
			if((SRDSparkRecipeDetailData != null) && (SRDSparkRecipeDetailData.GetProgressDialog() != null))
			{
				if(SRDSparkRecipeDetailData.GetProgressDialog().isShowing()) SRDSparkRecipeDetailData.GetProgressDialog().dismiss();
			}
			
			super.onDestroyView();
			
			// The downloaded bitmap is recycled to free its memory. The drawable is then cleared
			// so the ImageView never draws a recycled bitmap.
			ImageView iv = (ImageView)_rootView.findViewById(R.id.rdRecipeImage);
			if(iv != null)
			{
				BitmapDrawable bd =  (BitmapDrawable)iv.getDrawable();
				
				if(bd != null && bd.getBitmap() != null)
				{
					bd.getBitmap().recycle();
					
					//Then let's release the memory...
					iv.setImageDrawable(null);
				}
			}
			
		}

		@Override
		public void ProcessNewData(View currentView, String strImagePath) {
			// A download starts only for a non-empty path while online. strImagePath must not be
			// null here, because equals is called on it.
			if(!strImagePath.equals("") && HealthyRecipesUtility.isNetworkAvailable(getActivity()))
			{
				ImageView iv = (ImageView)currentView.findViewById(R.id.rdRecipeImage);				
				if(iv != null)
				{
					DownloadSparkRecipeImageTask dlsritImageTask = new DownloadSparkRecipeImageTask(iv, getActivity());
					dlsritImageTask.execute(strImagePath);
				}
			}
		}
		
		/**
		 * Static, so it holds only the target ImageView and the activity, never the fragment
		 * itself.
		 */
		private static class DownloadSparkRecipeImageTask extends AsyncTask<String, Void, Bitmap> {
		    protected ImageView bmImage;
		    protected Activity _activity;

		    public DownloadSparkRecipeImageTask(ImageView bmImage, Activity activity) {
		        this.bmImage = bmImage;
		        _activity = activity;
		    }

		    @Override
		    protected Bitmap doInBackground(String... urls) {
		        // Only the first URL is used.
		        String strURLToDisplay = urls[0];
		        Bitmap bmDecodedImage = null;
		        try {
		            // The stream is closed only on success. Any failure is logged, and
		            // doInBackground returns null.
		            InputStream in = new URL(strURLToDisplay).openStream();
		            bmDecodedImage = BitmapFactory.decodeStream(in);
		            in.close();
		        } catch (Exception caughtException) {
		        	String strCatchError = "";
		        	
		        	if(caughtException.getMessage() != null)
		        	{
		        		strCatchError = caughtException.getMessage();
		        	}
		        	else
		        	{
		        		strCatchError = "No message passed.";
		        	}
		        	
		            Log.e("Error", strCatchError);
		            caughtException.printStackTrace();
		        }
		        return bmDecodedImage;
		    }

		    @Override
		    protected void onPostExecute(Bitmap result) 
		    {
		    	boolean bBitmapDisplayed = false;
		    	
		    	//If the ImageView control has been set up already in the XML...
		    	if(bmImage.getWidth() > 0 && result != null && _activity.getResources().getDisplayMetrics().density > 0) 
		    	{
		    		try
					{
		    			// The factor is the view's pixel width divided by the screen dpi. With a
		    			// 720-pixel view at 320 dpi the factor is 2.25, so a 400x300 bitmap
		    			// becomes 900x675.
		    			float dp = (float) bmImage.getWidth() / _activity.getResources().getDisplayMetrics().densityDpi;
		    			int iScaledWidth = (int) (result.getWidth() * dp);
		    			int iScaledHeight = (int) (result.getHeight() * dp);
		    			Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, iScaledWidth, iScaledHeight, true);
		    			
			    		bmImage.setImageBitmap(scaledBitmap);
			    		
			    		//only recycle this result if it's in a different bitmap than the scaled one
			    		if(scaledBitmap != result) result.recycle();
			    		
			    		bBitmapDisplayed = true;
					}
					catch(Exception exImageScale)
					{
						//If we encounter an error, we'll use the original attempt below.						
					}
		    	}
		    	// Fallback: the unscaled bitmap is shown when scaling was skipped or threw. A null
		    	// result leaves the view as it was.
		    	if(!bBitmapDisplayed)
		    	{
		    		if(result != null) bmImage.setImageBitmap(result);
		    	}
		    }
		}
	}
	
	/**
	 * Nutrition tab. It uses the same retrieve-or-start flow as the Recipe tab, but has no
	 * listener and no image.
	 */
	public static class RecipeDetailNutritionFragment extends Fragment 
	{
		private String _strVersionNumber;
		
		public RecipeDetailNutritionFragment() 
		{
		}

		@Override
		public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View rootView = inflater.inflate(R.layout.fragment_recipe_detail_nutrition, container, false);
			
			// Data that is already retrieved is drawn straight into this tab's view.
			if(SparkRecipeDetailData.hasDataBeenRetrieved())
			{
				SparkRecipeDetailData.DisplayRecipeNutrition(rootView);
			}
			else
			{
				if(!HealthyRecipesUtility.isNetworkAvailable(getActivity()))
				{
					rootView.findViewById(R.id.rnNoInternet).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.rnDataRetrieved).setVisibility(View.GONE);
				}
				else
				{	
					Bundle bundl = this.getArguments();
					String strRecipeID = bundl.getString("strRecipeID");
					_strVersionNumber = bundl.getString("strVersionNumber");
					int iStarImage1 = bundl.getInt("iStarImage1");
					int iStarImage2 = bundl.getInt("iStarImage2");
					int iStarImage3 = bundl.getInt("iStarImage3");
					int iStarImage4 = bundl.getInt("iStarImage4");
					int iStarImage5 = bundl.getInt("iStarImage5");
					SparkRecipeDetailData.SetView(rootView);
					SRDSparkRecipeDetailData.SetStarImages(iStarImage1, iStarImage2, iStarImage3, iStarImage4, iStarImage5);
					// As in the Recipe tab, execute is called only on a PENDING instance; one
					// already running or finished is left alone.
					if(SRDSparkRecipeDetailData.getStatus() == AsyncTask.Status.PENDING)
						SRDSparkRecipeDetailData.execute(SRDSparkRecipeDetailData.GetIphoneDetailsURL(strRecipeID, _strVersionNumber));  //Kick off the Async processing
				}
			}
			
			return rootView;
		}
		
		@Override
		public void onDestroyView()
		{
			// Dismisses the shared task's progress dialog so it does not outlive this tab's view.
			if((SRDSparkRecipeDetailData != null) && (SRDSparkRecipeDetailData.GetProgressDialog() != null))
			{
				if(SRDSparkRecipeDetailData.GetProgressDialog().isShowing()) SRDSparkRecipeDetailData.GetProgressDialog().dismiss();
			}
			
			super.onDestroyView();
		}
	}
	
	/**
	 * Reviews tab. It builds on LoginFragment with the ratings constant, and the three login
	 * callbacks below do nothing. _rootView and _srLogin are fields not declared in this class.
	 */
	public static class RecipeDetailRatingsFragment extends LoginFragment
	{
		private String _strRecipeID;
		private WebView webViewRecipeDetailRating;
		ProgressDialog progress;
		
		public RecipeDetailRatingsFragment() 
		{
			super(HealthyRecipesUtility.CONSTLOGINRATINGS);
	    }
		
		@Override
		public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData)
		{
			//Don't need to do anything.
    	}
		
		@Override
		protected void ShowNeedsToLoginView(View v)
		{
			//Don't need to do anything.
    	}

		@Override
		protected void ShowAlreadyLoggedInView(View v, String strReturnedData) 
		{
			//Don't need to do anything.
		}
		
		@Override
		public void onResume()
		{
			super.onResume();
			
			// _rootView is null until onCreateView has run. The page is loaded on every resume, so
			// it reloads each time the tab comes back.
			if(_rootView != null)
			{
				if(HealthyRecipesUtility.isNetworkAvailable(getActivity()))
				{
					// A new login object is created on each resume, and the ratings URL for this
					// recipe is built from it.
					_srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
					progress=new ProgressDialog(getActivity());
					
			        webViewRecipeDetailRating = (WebView)_rootView.findViewById(R.id.WebViewRecipeDetailRatings);
					
					// The two overrides show the progress dialog when each page starts and dismiss
					// it when that page finishes.
					webViewRecipeDetailRating.setWebViewClient(new WebViewClientCaptureClicks(getActivity(), "app.nutrio.example", false, false)
					{
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon)
						{
							progress.setMessage("Getting data...");
			                progress.show();
						}

						@Override
						public void onPageFinished(WebView view, String url) 
						{
			                if(progress.isShowing())
			                {			    
			                	progress.dismiss();
			                }
						}
			        });
					
					// JavaScript is switched on for the ratings page. The WebChromeClient handles
					// the page's browser-side events.
					webViewRecipeDetailRating.getSettings().setJavaScriptEnabled(true);	
					webViewRecipeDetailRating.setWebChromeClient(new WebChromeClient());
					webViewRecipeDetailRating.loadUrl(_srLogin.GetSparkRecipesRatingsURL(_strRecipeID));			
				}
				else
				{
					_rootView.findViewById(R.id.rrNoInternet).setVisibility(View.VISIBLE);
					_rootView.findViewById(R.id.WebViewRecipeDetailRatings).setVisibility(View.GONE);
				}
			}
		}

		@Override
		public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(R.layout.fragment_recipe_detail_ratings, container, false);
			
			// Only the recipe ID is taken from the shared Bundle.
			Bundle bundl = getArguments();
			_strRecipeID = bundl.getString("strRecipeID");
			
			_rootView = rootView;
			
			// The offline check happens here once; onResume checks again and either loads the page
			// or shows the same no-internet state.
			if(!HealthyRecipesUtility.isNetworkAvailable(getActivity()))
			{
				_rootView.findViewById(R.id.rrNoInternet).setVisibility(View.VISIBLE);
				_rootView.findViewById(R.id.WebViewRecipeDetailRatings).setVisibility(View.GONE);
			}
			
			return rootView;
		}
		
		@Override
		public void onDestroyView()
		{
			// progress stays null if the view is destroyed before any online resume.
			if(progress != null)
			{
				if(progress.isShowing()) progress.dismiss();
			}
			
			super.onDestroyView();
		}
	}
	
	/**
	 * Related tab. Unlike the Reviews tab, its page is loaded once in onCreateView, from a URL
	 * built here with the encoded ID, the encoded version and related=true.
	 */
	public static class RecipeDetailRelatedFragment extends Fragment 
	{		
		private String _strVersionNumber;
		private String _strRecipeID;
		private WebView _webViewRelatedRecipes;
		
		ProgressDialog progress;
		
		public RecipeDetailRelatedFragment() 
		{
		}

		@Override
		public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(R.layout.fragment_recipe_detail_related, container, false);
			
			Bundle bundl = getArguments();
			_strRecipeID = bundl.getString("strRecipeID");
			_strVersionNumber = bundl.getString("strVersionNumber");
			
			if(HealthyRecipesUtility.isNetworkAvailable(getActivity()))
			{
				// The dialog is created before the WebView client that shows and dismisses it.
				progress=new ProgressDialog(getActivity());
				
		        _webViewRelatedRecipes = (WebView)rootView.findViewById(R.id.WebViewRecipeDetailRelated);
				
				_webViewRelatedRecipes.setWebViewClient(new WebViewClientCaptureClicks(getActivity(), "app.nutrio.example", false, false)
				{
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon)
					{
						progress.setMessage("Getting data...");
		                progress.show();
					}

					@Override
					public void onPageFinished(WebView view, String url) 
					{
		                if(progress.isShowing())
		                {
		                	progress.dismiss();
		                }
					}
		        });
				
				_webViewRelatedRecipes.getSettings().setJavaScriptEnabled(true);	
				_webViewRelatedRecipes.setWebChromeClient(new WebChromeClient());
				// Both values pass through GetURLEncodedString before being placed in the query
				// string.
				_webViewRelatedRecipes.loadUrl("http://app.nutrio.example/recipe-ratings.asp?id=" + GetURLEncodedString(_strRecipeID) + "&did=android&src=android&app_name=recipe&ver=" + GetURLEncodedString(_strVersionNumber) + "&related=true");
			}
			else
			{
				rootView.findViewById(R.id.rrelNoInternet).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.WebViewRecipeDetailRelated).setVisibility(View.GONE);
			}
			
			return rootView;
		}
		
		@Override
		public void onDestroyView()
		{
			// Dismisses the page-loading dialog if it is still showing when the view goes away.
			if(progress != null)
			{
				if(progress.isShowing()) progress.dismiss();
			}
			
			super.onDestroyView();
		}

	}
	
	/**
	 * The static task and item may have been replaced by another detail screen's onCreate, and a
	 * finished AsyncTask cannot run again. This method therefore rebuilds them when needed.
	 */
	@Override
	public void onRestart()
	{
		super.onRestart();

		boolean bDataAlreadyRetrieved = false;
		
		if(_strFavorites != null)
		{
			// For favorites, the item is re-read from the database and marked as retrieved, so the
			// tabs draw it without any network call.
			if(_strFavorites.equals("yes".toString()))
			{
				_RecipeDBOperations.open();
				_RecipeDetailItem = _RecipeDBOperations.GetRecipeDetail(_strRecipeID);
				_RecipeDBOperations.close();
				_RecipeDetailItem.strRecipeSaved = "yes";
				bDataAlreadyRetrieved = true;
				
				SRDSparkRecipeDetailData = new SparkRecipeDetailData(this, _RecipeDetailItem, _RecipeDBOperations);
				SparkRecipeDetailData.SetDataHasBeenRetrieved(true);
			}
		}
		
		if(HealthyRecipesUtility.isNetworkAvailable(this))
		{
			if(!bDataAlreadyRetrieved)
			{
				// A task that has started is replaced only if it belongs to another recipe. For
				// example, if the task holds recipe 77 while this screen shows 42, a new task is
				// made; if it holds 42, it is kept.
				if(SRDSparkRecipeDetailData.getStatus() != AsyncTask.Status.PENDING)
				{
			 		if(!SRDSparkRecipeDetailData.GetRecipeID().equals(_strRecipeID)) //We only want set up and execute it again, if it isn't already done for this recipe.
			 		{
			 			SRDSparkRecipeDetailData = new SparkRecipeDetailData(this, _RecipeDetailItem, _RecipeDBOperations);
			 			SparkRecipeDetailData.SetDataHasBeenRetrieved(false);
			 		}
				}
				else
				{
					// A PENDING task is also replaced, and the retrieved flag is cleared so that
					// tabs will start the download.
					SRDSparkRecipeDetailData = new SparkRecipeDetailData(this, _RecipeDetailItem, _RecipeDBOperations);
		 			SparkRecipeDetailData.SetDataHasBeenRetrieved(false);
				}
			}
		}
	}
	
	/**
	 * The save button is swapped for the saved indicator, and the item is written to the local
	 * database first. Only when online, with stored credentials and a non-empty ID, is a
	 * server-side save also sent through the login task.
	 */
	public void SaveRecipe(View view)
	{
		view.setVisibility(View.GONE);
		findViewById(R.id.RecipeSaved).setVisibility(View.VISIBLE);
		
		//Save the desired recipe info in the database
		_RecipeDBOperations.open();
		_RecipeDBOperations.SaveRecipe(_RecipeDetailItem);
		_RecipeDBOperations.close();
		_RecipeDetailItem.strRecipeSaved = "yes";
		
		if(HealthyRecipesUtility.isNetworkAvailable(this))
		{
			SparkRecipesLogin srSaveLogin = new SparkRecipesLogin(this, findViewById(R.id.container), this);
			if(srSaveLogin.areCredentialsSet())
			{
				if(!_RecipeDetailItem.strRecipeID.equals(""))
				{
					// The login session URL is extended with the favorites parameters for this
					// recipe. Nothing is sent if the resulting URL is empty.
					String strSRLoginURL = srSaveLogin.GetSparkRecipesLoginSessionURL(HealthyRecipesUtility.CONSTLOGINFAVORITES);
					strSRLoginURL = srSaveLogin.GetSparkRecipesSaveFavoritesQSElements(strSRLoginURL, _RecipeDetailItem.strRecipeID);
					
					if(!strSRLoginURL.equals(""))
					{
						try
						{
							// Any exception thrown by execute is caught and ignored; the local
							// save has already happened.
							srSaveLogin.execute(strSRLoginURL);
						}
						catch(Exception exRecipeDetail)
						{
							
						}
					}
				}
			}
		}
	}
	
	public void GoToPriorScreen(View view) 
	{
		// finish comes first, and the exit animation is then set for the transition it starts.
		finish();
		
		overridePendingTransition(0, R.anim.sr_slide_out_right);
	}
	
	public void GoToShareRow(View v) 
	{		
		// When the Recipe tab's scroll view is present, it is scrolled so the sharing row sits 5
		// pixels below the top. Otherwise the Recipe tab is selected.
		if(findViewById(R.id.rdDataRetrieved) != null)
		{
			ScrollView sv = (ScrollView)findViewById(R.id.rdDataRetrieved); 
			sv.scrollTo(0, findViewById(R.id.SharingRow).getTop() - 5);
		}
		else
		{
			final ActionBar actionBar = getSupportActionBar();
			ActionBar.Tab tab1 = actionBar.getTabAt(0);
			actionBar.selectTab(tab1);
		}
	}
	
	public void DoFacebook(View v) 
	{
		// A generic HTML share through the system chooser, with fixed text.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	sharingIntent.setType("text/html");
    	
    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<p> Here is the shared text</p>"));
    	  
    	startActivity(Intent.createChooser(sharingIntent, "share using"));
	}
	
	/**
	 * Shows a message that can be closed only with its ok button, because the dialog is not
	 * cancelable; the button's listener does nothing beyond closing.
	 */
	private void DoMissingAppAlert(String strMissingAppMessage)
	{
		AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
		adBuilder.setMessage(strMissingAppMessage);
		adBuilder.setCancelable(false);
	    
		adBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int id) 
		    {
	        }
	    });
				
		AlertDialog ad = adBuilder.create();
		ad.show();
	}
	
	/**
	 * Looks for the first activity whose lowercased package name contains strAppName and pins the
	 * intent to it. strAppName must be lowercase for the match to work. When nothing matches, the
	 * missing-app alert is shown and false is returned.
	 */
	private boolean IsAppInstalled(Intent sharingIntent, String strAppName, String strMissingAppMessage)
	{
		boolean bPackageFound = false;
    	
    	List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, 0);  
		
		for(int i = 0; i < resInfo.size(); i++) 
		{
			ResolveInfo ri = resInfo.get(i);
			String strPackageName = ri.activityInfo.packageName;
			String strClassName = ri.activityInfo.name;
			
			if(strPackageName.toLowerCase().contains(strAppName))
			{
				  sharingIntent.setClassName(strPackageName, strClassName);
				  bPackageFound = true;
				  break;
			} 
		}	
		
		if(!bPackageFound)
		{
			DoMissingAppAlert(strMissingAppMessage);
		}
		
		return bPackageFound;
	}
	
	public void ShareViaPinterest(View v) 
	{
		boolean bTryToPin = true;
		if(bTryToPin)
		{
			PinIt pi = new PinIt();
			// An empty image path falls back to a generic image URL.
			if(_RecipeDetailItem.strImagePath.equals(""))
			{
				pi.setImageUrl("http://cdn.dishly.example/images/generic_735x735.jpg");
			}
			else
			{
				pi.setImageUrl(_RecipeDetailItem.strImagePath);
			}
			// The pin links to the recipe page through its encoded ID and uses the recipe name as
			// the description.
			pi.setUrl("http://app.nutrio.example/recipe-detail.asp?recipe=" + GetURLEncodedString(_RecipeDetailItem.strRecipeID));
			pi.setDescription(_RecipeDetailItem.strRecipeName + " via @Nutrio");
			pi.doPinIt(this);
		}
	}
	
	public void ShareViaTwitter(View v) 
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	sharingIntent.setType("image/*");
    	
    	String strAppName = "twitter";
		String strMissingAppMessage = "In order to post on Twitter,  you need to install the Twitter app.";
		boolean bTryToTweet = IsAppInstalled(sharingIntent, strAppName, strMissingAppMessage);

		if(bTryToTweet)
		{
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I just found this great @Nutrio recipe, " + _RecipeDetailItem.strRecipeName + " http://app.nutrio.example/recipe-detail.asp?recipe=" + GetURLEncodedString(_RecipeDetailItem.strRecipeID));
			
			// An image is attached only when the recipe has an image path and getFileForTwitter
			// managed to write a file.
			if(!_RecipeDetailItem.strImagePath.equals(""))
			{
				ImageView ivImage = (ImageView)findViewById(R.id.rdRecipeImage);  
				File file = getFileForTwitter(ivImage);
				
				if(file != null)
				{
				  sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				}
			}
			
			startActivity(sharingIntent);
	   }
	}
	
	/**
	 * Writes the ImageView's bitmap to share_image.png in the app's external files folder,
	 * overwriting any earlier copy. It returns null when the drawable is not a BitmapDrawable,
	 * when storage is not mounted, or when writing fails.
	 */
	public File getFileForTwitter(ImageView imageView) 
	{
		File file = null;
	    Drawable drawable = imageView.getDrawable();

	    if (drawable instanceof BitmapDrawable) {
	        Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

	        try
	        {
		        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		        {
			        file = new File(this.getExternalFilesDir(null), "share_image" + ".png"); 
		            file.getParentFile().mkdirs();
		            FileOutputStream out = new FileOutputStream(file);
		            // PNG is lossless, so the quality value 90 has no effect on the output.
		            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
		            out.close();
		        }
	        } catch (IOException e) 
			{
		  		return null;
			}
	    }
	    
	    return file;
	}
	
	/**
	 * Tracks the Facebook share dialog's pending call across the activity lifecycle.
	 */
	private UiLifecycleHelper uiHelper;
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // Results are forwarded so that the Facebook SDK can close out a tracked share call. Both
        // callbacks only log.
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
    }
	
	public void ShareViaFacebook(View v) 
	{
		//If Facebook is installed, use the Facebook dialog:
		if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            String strFaceBookImage = null; 
			// An empty image path falls back to the generic image URL.
			if(_RecipeDetailItem.strImagePath.equals(""))
			{
				strFaceBookImage = "http://cdn.dishly.example/images/generic_735x735.jpg";
			}
			else
			{
				strFaceBookImage = _RecipeDetailItem.strImagePath;
			}			
			
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setLink("http://app.nutrio.example/recipe-detail.asp?recipe=" + GetURLEncodedString(_RecipeDetailItem.strRecipeID))
                    .setName("Dishly")
                    .setCaption("I just found this great recipe, " + _RecipeDetailItem.strRecipeName + ", on the Healthy Recipes by Dishly Android app.  Find this and more healthy recipes on Dishly.example")
                    .setPicture(strFaceBookImage)
                    .build();
            
            // present() returns a pending call, and it is tracked so that its result can be
            // matched in onActivityResult.
            uiHelper.trackPendingDialogCall(shareDialog.present());
            
        //Otherwise:        
        } else {
            DoMissingAppAlert("You must install the Facebook app to share on Facebook.");
        }
    }
	
	public void ShareViaEmail(View v) 
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	// The message/rfc822 type makes the query below match email apps only.
    	sharingIntent.setType("message/rfc822");
    	
    	// strImagePart stays empty, so the body never includes an image.
    	String strImagePart = "";
    	
    	if(!_RecipeDetailItem.strImagePath.equals(""))
		{
			//The email body does not embed the recipe image.
		}
    	
    	// The HTML body is turned into styled text with Html.fromHtml before it is sent. It links
    	// the recipe name and the recipe URL, both built from the encoded ID.
    	String strBody = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head><body dir=\"auto\">" + strImagePart + 
 	         "<p>I think you'll like this recipe I discovered on <a href=\"http://www.dishly.example\">Dishly.example</a>!</p><p><a style=\"color:#006600;font-weight:bold;font-size:14pt\" href=\"http://app.nutrio.example/recipe-detail.asp?recipe=" + 
 	         GetURLEncodedString(_RecipeDetailItem.strRecipeID) + "\""+ ">" + _RecipeDetailItem.strRecipeName + "</a><br>(<a style=\"color:#444444;font-weight:normal;font-size:11pt\" href=\"http://app.nutrio.example/recipe-detail.asp?recipe=" + 
 	         GetURLEncodedString(_RecipeDetailItem.strRecipeID) + "\""+ ">" + "http://app.nutrio.example/recipe-detail.asp?recipe=" + GetURLEncodedString(_RecipeDetailItem.strRecipeID) + "</a>)</p><p><a href=\"http://www.nutrio.example/app/healthy-recipes.asp\">Download the FREE Nutrio Healthy Recipes app</a></p>" + 
 	         "</body></html>";
    	
    	String strSubject = "Try this great recipe from Dishly.example";
    	
    	List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, 0); 
    	// If no email app is found, the alert is shown instead of an empty chooser.
    	if(resInfo.size() > 0) //then a mail program is installed on the client device.
    	{
    		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
    		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(strBody));
    		  
        	startActivity(Intent.createChooser(sharingIntent, "share using"));
    	}
    	else
    	{
    		DoMissingAppAlert("You must install an email client to share via email.");
    	}
	}
}
