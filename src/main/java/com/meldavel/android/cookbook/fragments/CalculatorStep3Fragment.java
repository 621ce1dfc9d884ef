/*
 * Collects the last details of a recipe and starts its upload: course, cuisine, dietary-need and
 * occasion categories, prep and cook minutes, the share and notify choices, and an optional photo.
 * When the inherited listener reports a recipe being edited, the saved step-three values are put
 * back into the form and the photo chooser is hidden. The photo is kept in a private app file,
 * which GetWorkingBitmap reads and DoRotate marks for rewriting. DoSave rewrites that file if
 * needed, merges the form with the earlier steps' data and ingredient list from the listener, and
 * starts the upload task. ProcessLogin reads the JSON reply and either opens the saved recipe or
 * shows an error.
 */
package com.meldavel.android.cookbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.WebViewClientCaptureClicks;
import com.meldavel.android.cookbook.adapter.ArrayAdapterSpinnerToSparkRecipeItem;
import com.meldavel.android.cookbook.model.RecipeAddedIngredientItem;
import com.meldavel.android.cookbook.model.RecipeRequiredData;
import com.meldavel.android.cookbook.model.RecipeStep3Data;
import com.meldavel.android.cookbook.model.RecipeToUploadData;
import com.meldavel.android.cookbook.model.SpinnerToSparkRecipeItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesRecipeUpload;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment relies on _rootView and _listener, which it inherits, so methods that use views
 * only work after onCreateView has stored the inflated layout.
 */
public class CalculatorStep3Fragment extends CalculateRecipeFragment {
	/**
	 * Each category list pairs a stored category ID with its label, in the order shown in the
	 * spinner, and list position is not always equal to ID. The same list is used to restore the
	 * selection and to read it back, so both must stay in step with the adapter.
	 */
	private ArrayList<SpinnerToSparkRecipeItem> mSpinnerToSparkRecipeItemCourse;
	private ArrayList<SpinnerToSparkRecipeItem> mSpinnerToSparkRecipeItemCuisine;
	private ArrayList<SpinnerToSparkRecipeItem> mSpinnerToSparkRecipeItemDietaryNeeds;
	private ArrayList<SpinnerToSparkRecipeItem> mSpinnerToSparkRecipeItemOccasion;
	
	/**
	 * Shows the working photo; it stays null if the layout has no such view, and UpdateRecipeImage
	 * then does nothing.
	 */
	ImageView mNewRecipeImageIV;
	/**
	 * The bitmap on screen; DoRotate replaces it with a rotated copy, and DoSave writes it back to
	 * the working file.
	 */
	Bitmap mNewRecipeImageBitmap;
	/**
	 * Set by DoRotate and cleared only after DoSave has written the rotated bitmap successfully,
	 * so a failed write is tried again on the next save.
	 */
	boolean mbNeedToReSaveImage = false;
	/**
	 * Becomes true once UpdateRecipeImage has loaded a photo, and it decides whether the upload
	 * claims to include a picture.
	 */
	boolean mbImageNeedsToBeUploaded = false;
	/**
	 * True only when the listener reported a positive recipe ID while the view was created; DoSave
	 * then sends that ID instead of 0.
	 */
	boolean mbEditingRecipe = false;
	
	/**
	 * Kept as a field so that CleanUpProgressDialog can reach the dialog of the running upload
	 * later.
	 */
	SparkRecipesRecipeUpload mSparkRecipesRecipeUpload;
	
	/**
	 * Builds the form and fills it in. The network check comes after all setup, so the form is
	 * complete even when only a message about the missing connection is shown.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
            
    	    View rootView = inflater.inflate(R.layout.fragment_recipe_calculator_step3,
                 container, false);
            _rootView = rootView;
            
            // The toolbar is optional in this layout; when present it becomes the action bar, with
            // the title hidden and the up arrow replaced by a menu icon.
            Toolbar tb = (Toolbar) _rootView.findViewById(R.id.toolbar);
    	    if (tb != null) {
    	    	((AppCompatActivity) getActivity()).setSupportActionBar(tb);
    	    	((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    	    	((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	    	tb.setNavigationIcon(R.drawable.ic_menu_white_24dp);
    	    }

            // Stays 0 when there is no listener, and the calories line below is then left as the
            // layout defines it.
            double dblTotalCalsPerServing = 0;
            
            // Set up even when offline, so the form works once a later resume finds the network.
            { 
	      		//get the saved data of the recipe being edited
	      		RecipeStep3Data rs3d = null;
	      		Boolean bFromSaved = false;
	      		if (_listener != null) {
	      			// Only a positive ID counts as editing; for a new recipe the saved step-three
	      			// data is never read.
	      			if (_listener.GetRecipeTryingToEdit() > 0) {
	      				rs3d = _listener.GetRecipeStep3Data();
	      				mbEditingRecipe = true;
	      			}
	      			// The per-serving total comes from earlier steps through the listener; this
	      			// screen does not compute it.
	      			dblTotalCalsPerServing = _listener.RIGetTotalCalsPerServing();
	      		}
	      		
	      		//make the terms text clickable
	      		SpannableString ss = new SpannableString (getResources().getString(R.string.optional_share_more));
	      		// The span calls DoTerms, so tapping the terms words opens the terms dialog
	      		// instead of following a link.
	      		ClickableSpan clickableSpan = new ClickableSpan() {
	      			@Override
	      			public void onClick(View v) {
	      				DoTerms(v);
	      			}
	      		};
	      		String strTermsLink = "Recipe Sharing Terms";
	      		// Only the first occurrence of the phrase in the string resource becomes
	      		// clickable, from its start index to start plus the phrase length.
	      		ss.setSpan(clickableSpan, ss.toString().indexOf(strTermsLink), ss.toString().indexOf(strTermsLink)+strTermsLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	      		
	      		TextView tvShareTerms = (TextView) _rootView.findViewById(R.id.ShareTermsID);
	            tvShareTerms.setText(ss);
	            // Without LinkMovementMethod the TextView would not pass taps to the
	            // ClickableSpan.
	            tvShareTerms.setMovementMethod(LinkMovementMethod.getInstance());

	            //setup the course spinner
	            mSpinnerToSparkRecipeItemCourse = new ArrayList<SpinnerToSparkRecipeItem>();
	    		// Entry 0 is the hint shown before a choice is made; SetFirstItemIsHint tells the
	    		// adapter to treat it that way, and choosing nothing is read back as ID 0.
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(0, "Course"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(1, "Breakfast"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(2, "Lunch"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(3, "Dinner"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(4, "Dessert"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(5, "Side Dish"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(6, "Snack"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(7, "Drink"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(8, "Sandwich"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(9, "Soup"));
	    		mSpinnerToSparkRecipeItemCourse.add(new SpinnerToSparkRecipeItem(10, "Salad"));

	            Spinner spMainCourse = (Spinner) _rootView.findViewById(R.id.spinnerCourseCategoryID);
	    		ArrayAdapterSpinnerToSparkRecipeItem spinnerArrayAdapterCourse = new ArrayAdapterSpinnerToSparkRecipeItem(this.getActivity(),
	    				R.layout.spinner_to_sparkrecipe_list_item, mSpinnerToSparkRecipeItemCourse);
	    		
	    		// The same adapter setup is repeated for all four spinners; only the item list and
	    		// the view ID differ.
	    		spinnerArrayAdapterCourse.SetFirstItemIsHint(true);
	    		spinnerArrayAdapterCourse.SetUseNotOpenedXML(true);
	    		
	    		spMainCourse.setAdapter(spinnerArrayAdapterCourse);
	    		// Restores by ID rather than by position, using GetSelectedSpinnerPosition, so a
	    		// saved ID that is not in the list falls back to the hint.
	    		if (mbEditingRecipe && rs3d != null) {
	    			spMainCourse.setSelection(GetSelectedSpinnerPosition(mSpinnerToSparkRecipeItemCourse, rs3d.miCourseCategory));
	    		}

	            //setup the cuisine spinner
	            mSpinnerToSparkRecipeItemCuisine = new ArrayList<SpinnerToSparkRecipeItem>();
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(0, "Cuisine"));
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(1, "Asian"));
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(2, "Italian"));
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(3, "Mexican"));
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(4, "French"));
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(5, "German"));
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(6, "Indian"));
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(7, "Spanish"));
	    		mSpinnerToSparkRecipeItemCuisine.add(new SpinnerToSparkRecipeItem(8, "Other"));

	            Spinner spMainCuisine = (Spinner) _rootView.findViewById(R.id.spinnerCuisineCategoryID);
	    		ArrayAdapterSpinnerToSparkRecipeItem spinnerArrayAdapterCuisine = new ArrayAdapterSpinnerToSparkRecipeItem(this.getActivity(),
	    				R.layout.spinner_to_sparkrecipe_list_item, mSpinnerToSparkRecipeItemCuisine);
	    		
	    		spinnerArrayAdapterCuisine.SetFirstItemIsHint(true);
	    		spinnerArrayAdapterCuisine.SetUseNotOpenedXML(true);
	    		
	    		spMainCuisine.setAdapter(spinnerArrayAdapterCuisine);
	    		if (mbEditingRecipe && rs3d != null) {
	    			spMainCuisine.setSelection(GetSelectedSpinnerPosition(mSpinnerToSparkRecipeItemCuisine, rs3d.miCuisineCategory));
	    		}

	            //setup the dietary needs spinner
	            mSpinnerToSparkRecipeItemDietaryNeeds = new ArrayList<SpinnerToSparkRecipeItem>();
	    		mSpinnerToSparkRecipeItemDietaryNeeds.add(new SpinnerToSparkRecipeItem(0, "Dietary Needs"));
	    		mSpinnerToSparkRecipeItemDietaryNeeds.add(new SpinnerToSparkRecipeItem(1, "Vegetarian"));
	    		mSpinnerToSparkRecipeItemDietaryNeeds.add(new SpinnerToSparkRecipeItem(2, "Vegan"));
	    		mSpinnerToSparkRecipeItemDietaryNeeds.add(new SpinnerToSparkRecipeItem(3, "Lactose Free"));
	    		mSpinnerToSparkRecipeItemDietaryNeeds.add(new SpinnerToSparkRecipeItem(4, "Gluten Free"));
	    		mSpinnerToSparkRecipeItemDietaryNeeds.add(new SpinnerToSparkRecipeItem(5, "Low Fat"));
	    		mSpinnerToSparkRecipeItemDietaryNeeds.add(new SpinnerToSparkRecipeItem(6, "Low Carb"));
	    		mSpinnerToSparkRecipeItemDietaryNeeds.add(new SpinnerToSparkRecipeItem(7, "Sugar Free"));

	            Spinner spMainDietaryNeeds = (Spinner) _rootView.findViewById(R.id.spinnerDietaryNeedsCategoryID);
	    		ArrayAdapterSpinnerToSparkRecipeItem spinnerArrayAdapterDietaryNeeds = new ArrayAdapterSpinnerToSparkRecipeItem(this.getActivity(),
	    				R.layout.spinner_to_sparkrecipe_list_item, mSpinnerToSparkRecipeItemDietaryNeeds);
	    		
	    		spinnerArrayAdapterDietaryNeeds.SetFirstItemIsHint(true);
	    		spinnerArrayAdapterDietaryNeeds.SetUseNotOpenedXML(true);
	    		
	    		spMainDietaryNeeds.setAdapter(spinnerArrayAdapterDietaryNeeds);
	    		if (mbEditingRecipe && rs3d != null) {
	    			spMainDietaryNeeds.setSelection(GetSelectedSpinnerPosition(mSpinnerToSparkRecipeItemDietaryNeeds, rs3d.miDietaryNeedsCategory));
	    		}

	            //setup the occasion spinner
	            mSpinnerToSparkRecipeItemOccasion = new ArrayList<SpinnerToSparkRecipeItem>();
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(0, "Occasion"));
	    		// Here list order and IDs differ: "Slow Cooker" has ID 9 but sits at position 1.
	    		// Restoring ID 9 must therefore search the list, which returns position 1, and
	    		// GetSpinnerValue maps position 1 back to ID 9.
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(9, "Slow Cooker"));
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(1, "Brunch"));
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(2, "Thanksgiving"));
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(3, "Christmas"));
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(4, "Cookout"));
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(5, "Party"));
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(6, "Kids"));
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(7, "Birthday"));
	    		mSpinnerToSparkRecipeItemOccasion.add(new SpinnerToSparkRecipeItem(8, "Picnic"));
	
	            Spinner spMainOccasion = (Spinner) _rootView.findViewById(R.id.spinnerOccasionCategoryID);
	    		ArrayAdapterSpinnerToSparkRecipeItem spinnerArrayAdapterOccasion = new ArrayAdapterSpinnerToSparkRecipeItem(this.getActivity(),
	    				R.layout.spinner_to_sparkrecipe_list_item, mSpinnerToSparkRecipeItemOccasion);
	    		
	    		spinnerArrayAdapterOccasion.SetFirstItemIsHint(true);
	    		spinnerArrayAdapterOccasion.SetUseNotOpenedXML(true);
	    		
	    		spMainOccasion.setAdapter(spinnerArrayAdapterOccasion);
	    		if (mbEditingRecipe && rs3d != null) {
	    			spMainOccasion.setSelection(GetSelectedSpinnerPosition(mSpinnerToSparkRecipeItemOccasion, rs3d.miOccasionCategory));
	    		}
	    		
	    		if (mbEditingRecipe) {
	    			if (rs3d != null) {
		    			//prep and cook minutes
		    			if (rs3d.miPrepTime > -1) {
			    			EditText etEdit = (EditText) _rootView.findViewById(R.id.edit_prep_minutes);
			    			etEdit.setText(Integer.toString(rs3d.miPrepTime));
		    			}
		    			if (rs3d.miCookTime > -1) {
			    			EditText etEdit = (EditText) _rootView.findViewById(R.id.edit_cook_minutes);
			    			etEdit.setText(Integer.toString(rs3d.miCookTime));
		    			}
		    			// Only the exact string "YES" checks the box; any other value leaves it as
		    			// the layout sets it. DoSave writes the same "YES"/"NO" values.
		    			if (rs3d.mstrShare.equals("YES")) {
		    				CheckBox cbShare = (CheckBox) _rootView.findViewById(R.id.cbShareRecipeID);
		    				cbShare.setChecked(true);
		    			}
		    			if (rs3d.mstrSubscribe.equals("YES")) {
		    				CheckBox cbSubscribe = (CheckBox) _rootView.findViewById(R.id.cbNotifiedID);
		    				cbSubscribe.setChecked(true);
		    			}
	    			}
	    			// While editing, the photo chooser is hidden, so no new picture is picked here
	    			// and the upload flag stays false unless UpdateRecipeImage is called.
	    			LinearLayout llChoose = (LinearLayout) _rootView.findViewById(R.id.ChoosePhotoID);
	    			if (llChoose != null)
	    				llChoose.setVisibility(View.GONE);
	    		}

	    		mNewRecipeImageIV = (ImageView) _rootView.findViewById(R.id.NewRecipeImageID);
	    		
	    		TextView tvRotate = (TextView) _rootView.findViewById(R.id.RotateImageID);
	    		if (tvRotate != null) {
	    			tvRotate.setOnClickListener(new View.OnClickListener() {
			            @Override 
			            public void onClick(View v){
			            	DoRotate();
			            }
			    	}); 
	    		}
	    		
	    		TextView tvSave = (TextView) _rootView.findViewById(R.id.idSaveRecipe);
	    		if (tvSave != null) {
	    			tvSave.setOnClickListener(new View.OnClickListener() {
			            @Override 
			            public void onClick(View v){
			            	DoSave();
			            }
			    	}); 
	    		}
	    		
	    		//save the recipe
	    		LinearLayout llSave = (LinearLayout) _rootView.findViewById(R.id.idGoToStep3);
	    		if (llSave != null) {
	    			llSave.setOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View view) {
	    					DoSave();
	    				}
	    			});
	    		}
	    		
	    		//add the total calories per serving
	    		TextView tvTotalCalsPerServing = (TextView) _rootView.findViewById(R.id.step_3_total_cals_id);
	    		// Only totals of at least 1 are shown, rounded to the nearest whole number: 249.6
	    		// becomes "250 calories per serving".
	    		if (tvTotalCalsPerServing != null && dblTotalCalsPerServing >= 1) {
	    			tvTotalCalsPerServing.setText(Integer.toString((int)(Math.round(dblTotalCalsPerServing))) + " calories per serving");
	    		}
            }
            // Only a notice is shown; the view is still returned, and DoSave and DoTerms check the
            // network again on their own.
            if (!HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            	ShowNoInternetMessage();
            }
    		
            return rootView;
    }
    
	/**
	 * A linear search for the first item whose ID equals the saved category, returning its
	 * position. Example with the occasion list: ID 9 is found at position 1. An ID that is
	 * missing, such as 42, runs past the end and yields 0, the hint.
	 */
	private int GetSelectedSpinnerPosition(ArrayList<SpinnerToSparkRecipeItem> spinnerArray, int iSavedCategory) {
		int iArrayIterator = 0;
		while (iArrayIterator < spinnerArray.size()) {
			if (spinnerArray.get(iArrayIterator).mlSparkRecipeID == iSavedCategory)
				break;
			
			iArrayIterator++;
		}
		
		//not found, fall back to the first item
		if (iArrayIterator >= spinnerArray.size()) 
			iArrayIterator = 0;

		// Never returns an index outside the list, so setSelection always gets a valid position.
		return iArrayIterator;
	}
    
	/**
	 * Shows the terms page in a WebView inside an alert dialog. Without a network it shows an
	 * error message and builds no dialog.
	 */
	public void DoTerms(View v) {
  		if (!HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
  			ShowErrorMessage("Internet Unavailable", "Please check your internet connection.");
  		} else {
    		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
      		alert.setTitle("Recipe Sharing Terms & Conditions");
      		
      		WebView wv = new WebView(getActivity());
      		// The request adds the device and app query values from HealthyRecipesUtility to the
      		// terms page address.
      		wv.loadUrl(HealthyRecipesUtility.GetServerURL("https://recipes.meldavel.com/recipe_sharing_terms.asp?" + HealthyRecipesUtility.HRUGetDeviceAPPQSElements(getActivity())));
      		wv.setWebViewClient(new WebViewClientCaptureClicks(getActivity(),"recipes.meldavel.com",false) {
      			@Override
      			public boolean shouldOverrideUrlLoading(WebView view, String url) {
      				// Every navigation the page starts opens in an outside viewer through
      				// ACTION_VIEW. Returning true stops the WebView from loading it too, so the
      				// dialog keeps showing the terms.
      				Intent i = new Intent(Intent.ACTION_VIEW);
      				i.setData(Uri.parse(url));
      				startActivity(i);
      				return true;
      			}
      			
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}		
						
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
						}
						
						@Override
						public void onReceivedError(WebView view, int ErrorCode, String description, String failingURL) {
							// When loading fails, the page content is replaced with the app's HTML
							// error message before the base class handles the error.
							view.loadData(GetHTMLErrorMessage(), "text/html", null);
							
							super.onReceivedError(view, ErrorCode, description, failingURL);
						}
						
      		});
      		// The dialog only closes through the positive button, which dismisses it without
      		// further action.
      		alert.setView(wv);
      		
      		alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
  				@Override
  				public void onClick(DialogInterface dialog, int id) {
  					dialog.dismiss();
  				}
  			}); 
      		alert.show();
  		}
	}

	/**
	 * Loads the photo from the working file rather than from the argument, sets the upload flag
	 * and shows the rotate control. Nothing happens when the image view was not found.
	 */
	public void UpdateRecipeImage(String strWorkingImage) {
		if (mNewRecipeImageIV != null) {
			mbImageNeedsToBeUploaded = true;
			mNewRecipeImageBitmap = GetWorkingBitmap();
			mNewRecipeImageIV.setImageBitmap(mNewRecipeImageBitmap);
			_rootView.findViewById(R.id.RotateImageID).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null when the file is missing, unreadable or not a decodable image, because every
	 * exception is caught and the initial null is kept.
	 */
	public Bitmap GetWorkingBitmap() {
		Bitmap b = null;
		
		try {
			// The file name matches the one DoSave rewrites and sends as the photo path, so all
			// three methods share one private file.
			FileInputStream ins = getActivity().openFileInput("srworkingimage");
			
			b = BitmapFactory.decodeStream(ins);
			ins.close();
			
		} catch (Exception e) {			
		}
		
		return b;
	}
	
	/**
	 * Rotates the shown bitmap a further 90 degrees on each call, so four taps bring it back to
	 * the start. The file itself is not touched until DoSave.
	 */
	public void DoRotate() {
	    if (mNewRecipeImageBitmap == null) {
	    	return;
	    }
	    Matrix matrix = new Matrix();
	    // A 90-degree turn swaps the sides: a 400x300 bitmap becomes 300x400 through createBitmap
	    // with this matrix, and the true flag asks for filtered sampling.
	    matrix.preRotate(90);
	    mNewRecipeImageBitmap = Bitmap.createBitmap(mNewRecipeImageBitmap, 0, 0, mNewRecipeImageBitmap.getWidth(), mNewRecipeImageBitmap.getHeight(), matrix, true);
	    mNewRecipeImageIV.setImageBitmap(mNewRecipeImageBitmap);
	    
	    // Marks that the bitmap on screen no longer matches the working file.
	    mbNeedToReSaveImage = true;
	}
	
	/**
	 * Builds the upload record from the form and listener data and starts the upload. Without a
	 * network it only shows an error. If the rotated photo cannot be written it stops before
	 * uploading.
	 */
	public void DoSave() {
  		if (!HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
  			ShowErrorMessage("Internet Unavailable", "Please check your internet connection.");
  		} else {
			//first re-save the pic (if rotated)
			if (mbNeedToReSaveImage) {
				// Writing must finish before the upload starts, because the upload refers to the
				// photo by file name and not by bitmap.
				try {
					FileOutputStream out = getActivity().openFileOutput("srworkingimage", Context.MODE_PRIVATE);
					try {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// Compresses at JPEG quality 100 into memory and then writes all the
						// bytes; the finally block closes the file stream even when the write
						// fails.
						mNewRecipeImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
						out.write(bytes.toByteArray());
					} finally {
						out.close();
					}
					
					// Cleared only after a successful write, so a failed write keeps the flag set
					// for the next save.
					mbNeedToReSaveImage = false;
				} catch (Exception e) {
					//the rotated image could not be written, so do not upload the old file
					ShowErrorMessage("Oops", "The rotated image could not be saved.  Try again.");
					return;
				}
			}
			
			// The photo path is always the working file name; whether it is sent depends only on
			// mbImageNeedsToBeUploaded.
			RecipeToUploadData rtud = new RecipeToUploadData();
			// Reflects whether a photo was loaded with UpdateRecipeImage during this view, not
			// whether the file exists.
			rtud.mbHasPictureToUpload = mbImageNeedsToBeUploaded;
			rtud.mstrRecipePhotoPath = "srworkingimage";
			
			//get the cook and prep minutes
			EditText et = (EditText)_rootView.findViewById(R.id.edit_cook_minutes);
			if(et != null) {
				String strEditText = et.getText().toString().trim();
				// Blank text becomes 0 minutes; entered text is parsed as a double, and negative
				// values are clamped to 0. "12.5" gives 12.5, "-5" gives 0 and "" gives 0. The
				// prep field below follows the same rules.
				if (strEditText.equals("")) {
					rtud.mdblCooking_time = 0;
				} else {
					double dblEditText = Double.parseDouble(strEditText);
					if (dblEditText < 0) {
						rtud.mdblCooking_time = 0;
					} else {
						rtud.mdblCooking_time = dblEditText;
					}
				}
			} else {
				rtud.mdblCooking_time = 0;
			}
	 
			EditText et1 = (EditText)_rootView.findViewById(R.id.edit_prep_minutes);
			if(et1 != null) {
				String strEditText = et1.getText().toString().trim();
				if (strEditText.equals("")) {
					rtud.mdblPrep_time = 0;
				} else {
					double dblEditText = Double.parseDouble(strEditText);
					if (dblEditText < 0) {
						rtud.mdblPrep_time = 0;
					} else {
						rtud.mdblPrep_time = dblEditText;
					}
				}
			} else {
				rtud.mdblPrep_time = 0;
			}
			
			// Each category ID is read back through the list that fed its spinner; -1 means the
			// spinner view was not found, and 0 means the hint is still selected.
			rtud.mlCourse_ind = GetSpinnerValue(mSpinnerToSparkRecipeItemCourse,R.id.spinnerCourseCategoryID);
			rtud.mlEthnicity_ind = GetSpinnerValue(mSpinnerToSparkRecipeItemCuisine,R.id.spinnerCuisineCategoryID);
			rtud.mlDietary_needs_ind = GetSpinnerValue(mSpinnerToSparkRecipeItemDietaryNeeds,R.id.spinnerDietaryNeedsCategoryID);
			rtud.mlOccasion_ind = GetSpinnerValue(mSpinnerToSparkRecipeItemOccasion,R.id.spinnerOccasionCategoryID);

			CheckBox cb = (CheckBox) _rootView.findViewById(R.id.cbShareRecipeID);
			if (cb != null) {
				// Stores "YES" or "NO" in the form that onCreateView checks when it restores a
				// saved recipe; a missing checkbox counts as "NO".
				if (cb.isChecked()) {
					rtud.mstrShare_recipe = "YES";
				} else {
					rtud.mstrShare_recipe = "NO";
				}
			} else {
				rtud.mstrShare_recipe = "NO";
			}

			CheckBox cb1 = (CheckBox) _rootView.findViewById(R.id.cbNotifiedID);
			if (cb1 != null) {
				if (cb1.isChecked()) {
					rtud.mstrSubscribe_ind = "YES";
				} else {
					rtud.mstrSubscribe_ind = "NO";
				}
			} else {
				rtud.mstrSubscribe_ind = "NO";
			}
	
			//mlRecipeID
			if (_listener != null) {
				long lRecipeID = 0;
				// The edit ID is sent only when this view started in edit mode; otherwise 0 is
				// sent.
				if (mbEditingRecipe) {
					lRecipeID = _listener.GetRecipeTryingToEdit();
				}
				// Any result of 0 or less is stored as 0.
				if (lRecipeID > 0) {
					rtud.mlRecipeID = lRecipeID;
				} else {
					rtud.mlRecipeID = 0;
				}

				//get the required recipe data
				RecipeRequiredData recipeRequiredData = _listener.GetRecipeRequiredData();
				// Without the required data from the earlier steps, or without an ingredient list,
				// nothing is uploaded and no message is shown.
				if (recipeRequiredData != null) {			
					rtud.mstrTitle = recipeRequiredData.mStrRecipeName;
					rtud.mstrIntro = recipeRequiredData.mStrRecipeIntro;
					rtud.mstrIngredients = recipeRequiredData.mStrRecipeIngredientList;
					rtud.mstrServingsize = recipeRequiredData.mStrServingSize;
					rtud.mstrRecipe = recipeRequiredData.mStrCookingInstructions;						
					rtud.mdblServings = recipeRequiredData.mdblNumberOfServings;
					rtud.mlCategory = recipeRequiredData.mlMainCategory;
	
					//get the added ingredients
					ArrayList<RecipeAddedIngredientItem> recipeAddedIngredientData = _listener.GetRecipeList();
					// The three strings are built side by side, one entry per ingredient in list
					// order, so the nth ID, amount ID and quantity belong together.
					if (recipeAddedIngredientData != null) {
						String strIngredientIDs = "";
						String strQuantityIDs = "";
						String strAmountIDs = "";
	
						// Commas go only between entries. Two ingredients with IDs 12 and 40,
						// amount IDs 3 and 7 and quantities 1.5 and 2 give "12,40", "3,7" and
						// "1.5,2.0". An empty list gives three empty strings.
						for (int iArrayIterator = 0; iArrayIterator < recipeAddedIngredientData.size(); iArrayIterator++) {
							if(!strIngredientIDs.equals("")) { strIngredientIDs += ","; }
							strIngredientIDs += Long.toString(recipeAddedIngredientData.get(iArrayIterator).mRecipeIngredientItem.mlIngredientID);
							
							if(!strAmountIDs.equals("")) { strAmountIDs += ","; }
							strAmountIDs += Long.toString(recipeAddedIngredientData.get(iArrayIterator).mRecipeAmountItem.mlAmountID);
							
							if(!strQuantityIDs.equals("")) { strQuantityIDs += ","; }
							strQuantityIDs += Double.toString(recipeAddedIngredientData.get(iArrayIterator).mdblSelectedAmount);
						}
					
						rtud.mstrIngredientIDs = strIngredientIDs;
						rtud.mstrQtys = strQuantityIDs;
						rtud.mstrAmounts = strAmountIDs;
	
						// The upload object is kept in the field so its progress dialog can be
						// closed later by CleanUpProgressDialog.
						mSparkRecipesRecipeUpload = new SparkRecipesRecipeUpload(getActivity(), _rootView, this, getActivity(), rtud);
	
						String strFileUploaded = "NO";
						// "YES" needs both the upload flag and a non-empty path; the path is
						// always set above, so in practice the flag decides.
						if (rtud.mbHasPictureToUpload && !rtud.mstrRecipePhotoPath.equals("")) {
							strFileUploaded = "YES";
						}
	
						String strSaveFoodURL = mSparkRecipesRecipeUpload.GetSaveRecipeURL(strFileUploaded);
						
						// The URL built from the "YES"/"NO" flag is the only argument given to the
						// task's execute call.
						mSparkRecipesRecipeUpload.execute(strSaveFoodURL);
					}
				}
			}
  		}
	}

	/**
	 * Dismisses the upload's progress dialog only when an upload exists and its dialog is
	 * currently showing, so it is safe to call before any save.
	 */
	private void CleanUpProgressDialog() {
		if (mSparkRecipesRecipeUpload != null && mSparkRecipesRecipeUpload.GetProgressDialog() != null && mSparkRecipesRecipeUpload.GetProgressDialog().isShowing()) {
			mSparkRecipesRecipeUpload.GetProgressDialog().dismiss();
		}
	}

	/**
	 * The dialog is closed before the view is destroyed so that it does not stay attached to a
	 * window that is going away.
	 */
	@Override
	public void onDestroyView() {
		CleanUpProgressDialog();

		super.onDestroyView();
	}
	
	/**
	 * Handles a reply string. A login error shows the login view; otherwise the reply is read as
	 * JSON and either opens the saved recipe or shows an error.
	 */
	@Override
	public void  ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
		
		CleanUpProgressDialog();

		// When a login error is reported, the reply data is not parsed at all.
		if (bLoginError) {
			ShowNeedsToLoginView(_rootView);
		} else {
			JSONObject jsonReader;
			try {
				jsonReader = new JSONObject(strReturnedData);
	
				// "save_error" must be present; its value "none" means success, and any other
				// value is shown to the user as the error text.
				if (jsonReader.has("save_error")) {
					String strSaveError = jsonReader.getString("save_error");
					if (strSaveError.equals("none")) {
						if (jsonReader.has("save_recipe_id")) {
							// Example: a reply of {"save_error":"none","save_recipe_id":123} opens
							// recipe 123 through the listener. If the ID is missing, a generic
							// error is shown instead.
							long lNewRecipeID = jsonReader.getLong("save_recipe_id");
							
							if (_listener != null) {
								_listener.GoToRecipe(lNewRecipeID);
							}
							
						} else {
							ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
						}
					} else {
						ShowErrorMessage("Oops", strSaveError);
					}
				}
				else {
					ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
				}
			} catch (Exception e1) {
				// Invalid JSON, or a save_recipe_id that is not numeric, ends here with the same
				// generic message.
				ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
			}
		}
	}
	
	/**
	 * Reverses the spinner setup: it turns the selected position into the stored category ID of
	 * the list entry at that position.
	 */
	private long GetSpinnerValue(ArrayList<SpinnerToSparkRecipeItem> STSRI, int iSpinnerViewID) {
		long lSpinnerSparkRecipeID = -1;
		
		Spinner spinner = (Spinner) _rootView.findViewById(iSpinnerViewID);

		if (spinner != null) {
			int iSelectedIndex = spinner.getSelectedItemPosition();
			
			// The range check against the list returns -1 when nothing is selected, for example
			// when getSelectedItemPosition is -1, or when the position is past the list.
			if (iSelectedIndex >= 0 && iSelectedIndex < STSRI.size()) {
				lSpinnerSparkRecipeID = STSRI.get(iSelectedIndex).mlSparkRecipeID;
			}
		}
		
		return lSpinnerSparkRecipeID;
	}
}
