/*
 * Builds the second calculator form, fills it from data the listener supplies, and checks the
 * input before handing it back. onCreateView inflates the layout and keeps the root in _rootView.
 * It loads the added ingredient list and, when the listener reports a recipe being edited, that
 * recipe's saved fields. It then wires the info text to CalculateNutritionData and the next button
 * to ValidateStep2Inputs. Both handlers read the fields back through _rootView, and
 * ValidateStep2Inputs uses the category list built in onCreateView to turn the spinner position
 * into a category ID. Validation stops at the first bad field, and only a full pass calls
 * SetRequiredRecipeData and then GoToCalculatorStep3.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.adapter.ArrayAdapterSpinnerToSparkRecipeItem;
import com.meldavel.android.cookbook.model.RecipeAddedIngredientItem;
import com.meldavel.android.cookbook.model.RecipeRequiredData;
import com.meldavel.android.cookbook.model.SpinnerToSparkRecipeItem;

import java.util.ArrayList;

/**
 * Step 2 of the recipe calculator. It collects the recipe name, intro, ingredients, serving size,
 * cooking instructions, number of servings and main category, then passes them to the listener and
 * moves on to step 3. The form is set up even when offline, so it works once a later resume finds
 * the network.
 */
public class CalculatorStep2Fragment extends CalculateRecipeFragment {
	/**
	 * Category choices shown in the spinner, where index 0 is a hint entry with ID 0. Validation
	 * maps the selected spinner position back to an ID through this list, so the spinner's
	 * positions must stay in step with it.
	 */
	private ArrayList<SpinnerToSparkRecipeItem> mSpinnerToSparkRecipeItemMainCategory;
	/**
	 * Ingredients taken from the listener in onCreateView. They are written into the ingredient
	 * box as text and summed by CalculateNutritionData. The field stays null when there is no
	 * listener.
	 */
	private ArrayList<RecipeAddedIngredientItem> mStep2RecipeAddedIngredientData;
	/**
	 * Set to true only when the listener reports a recipe ID above 0. It then prefills fields from
	 * the saved data, hides the serving size input and skips the serving size check during
	 * validation.
	 */
	private boolean mbEditingRecipe = false;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View rootView = inflater.inflate(R.layout.fragment_recipe_calculator_step2, container, false);
    	// Kept so the click handlers can find the form fields after this method has returned.
    	this._rootView = rootView;

        Toolbar tb = (Toolbar) _rootView.findViewById(R.id.toolbar);
        // The toolbar is optional in the layout. When it is present it becomes the activity's
        // action bar, which relies on the cast to AppCompatActivity.
        if (tb != null)
        {
	        // Parent must be an AppCompatActivity
	        ((AppCompatActivity)getActivity()).setSupportActionBar(tb);
	        // Hide the action bar title
	        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
	        // Enable the Up button
	        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        // Use a custom navigation icon
	        tb.setNavigationIcon(R.drawable.ic_menu_white_24dp);        
        }
        
        {
        	// Saved recipe data. It stays null unless a recipe is being edited, and every prefill
        	// below checks both mbEditingRecipe and this value.
        	RecipeRequiredData rrd = null;
        	if (this._listener != null)
        	{
        		mStep2RecipeAddedIngredientData = this._listener.GetRecipeList();

        		// An ID above 0 marks edit mode, and 0 or less means a new recipe, so only the
        		// edit case fetches the saved data.
        		if (this._listener.GetRecipeTryingToEdit() > 0)
        		{
        			mbEditingRecipe = true;
        	        rrd = this._listener.GetRecipeRequiredData();
        		}
        	}
        	
        	//Hide nutrition fact layout.
        	_rootView.findViewById(R.id.nutrition_facts_id).setVisibility(LinearLayout.GONE);
        	

            // The nutrition panel hidden just above is revealed only by CalculateNutritionData,
            // once it has filled every value; tapping this text runs that calculation.
            TextView tv = (TextView) _rootView.findViewById(R.id.CalcInfoID);
            if(tv != null)
            {
            	tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        CalculateNutritionData(v);
                    }
                });
            }
            
        	// Builds one line per ingredient: the amount, the amount description and the
        	// ingredient name joined by spaces and ended by a newline, so three ingredients give
        	// three lines. The user may still edit this text, and validation reads the box rather
        	// than the list.
        	if(mStep2RecipeAddedIngredientData != null)
        	{
        		//Fill edit text view with Added list.
            	String strIngredientList = "";
        		for(int iArrayIterator =0; iArrayIterator < mStep2RecipeAddedIngredientData.size(); iArrayIterator++)
        		{
        			strIngredientList += mStep2RecipeAddedIngredientData.get(iArrayIterator).mdblSelectedAmount + " " + mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeAmountItem.mstrAmountDescription + " " + mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeIngredientItem.mstrIngredientName + "\n";
        		}
        		
        		//Fill in text in this view
        		final EditText etIngredients = (EditText) _rootView.findViewById(R.id.recipe_ingredient_et);
        		etIngredients.setText(strIngredientList);
        		// Once the text passes six lines, the box asks its parent not to intercept
        		// touches, so a drag scrolls the text instead of being taken by the parent.
        		// ACTION_UP hands touches back to the parent. Returning false leaves the
        		// EditText's normal touch handling in place. The intro and instructions boxes use
        		// the same pattern.
        		etIngredients.setOnTouchListener( new View.OnTouchListener()
        		{
                    public boolean onTouch(View v, MotionEvent event) 
                    {
                    	if ((v.getId() == R.id.recipe_ingredient_et) && (etIngredients.getLineCount() > 6)) 
                    	{
	                        v.getParent().requestDisallowInterceptTouchEvent(true);
	                        // ACTION_MASK keeps only the action code and drops the pointer index
	                        // bits before the comparison.
	                        switch (event.getAction() & MotionEvent.ACTION_MASK)
	                        {
	                            case MotionEvent.ACTION_UP:
	                                v.getParent().requestDisallowInterceptTouchEvent(false);
	                                break;
	
	                        }
                    	}
                    	return false;
                    }
                });
        	}
        	
        	final EditText etIntro = (EditText) _rootView.findViewById(R.id.recipe_intro_et);
    		etIntro.setOnTouchListener( new View.OnTouchListener()
    		{
                public boolean onTouch(View v, MotionEvent event) 
                {
                	// The intro box switches to inner scrolling sooner, above two lines rather
                	// than six.
                	if ((v.getId() == R.id.recipe_intro_et) && (etIntro.getLineCount() > 2)) 
                	{
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK)
                        {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;

                        }
                	}
                	
                	return false;
                }
            });
    		
    		// In edit mode the serving size input, its wrapping layout and its example text are
    		// hidden. ValidateStep2Inputs skips the same field in edit mode, so the serving size
    		// passed on stays empty.
    		if (mbEditingRecipe && (rrd != null))
    		{
        		etIntro.setText(rrd.mStrRecipeIntro);
        		
        		//Hide serving size textbox
        		TextInputLayout tilServingSize = (TextInputLayout) _rootView.findViewById(R.id.TILServingSize);
        		if(tilServingSize != null)
        			tilServingSize.setVisibility(TextInputLayout.GONE);

        		//Hide serving size example text
        		TextView tvServingSize = (TextView) _rootView.findViewById(R.id.ServingSizeExampleTVID);
        		if(tvServingSize != null)
        			tvServingSize.setVisibility(TextInputLayout.GONE);
        		
        		EditText etServingSize = (EditText) _rootView.findViewById(R.id.recipe_serving_size_et);
        		if (etServingSize != null)
        			etServingSize.setVisibility(EditText.GONE);
    		}

    		final EditText etCookingInstr = (EditText) _rootView.findViewById(R.id.recipe_cooking_instructions_et);
    		etCookingInstr.setOnTouchListener( new View.OnTouchListener()
    		{
                public boolean onTouch(View v, MotionEvent event) 
                {
                    // Same six-line threshold as the ingredients box.
                    if ((v.getId() == R.id.recipe_cooking_instructions_et) && (etCookingInstr.getLineCount() > 6)) 
                    {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) 
                        {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                    return false;
                }
            });
    		
    		if (mbEditingRecipe && (rrd != null))
    		{
    			etCookingInstr.setText(rrd.mStrCookingInstructions);
    		}

    		// The servings count is shown through Double.toString, so a saved 4 appears as "4.0",
    		// which parses back to the same value on validation.
    		if (mbEditingRecipe && (rrd != null))
    		{
		        //Set edit text box with data from recipe required data
				EditText etEdit = (EditText) _rootView.findViewById(R.id.edit_num_servings);
				if (etEdit != null)
					etEdit.setText(Double.toString(rrd.mdblNumberOfServings));
		
				etEdit = (EditText) _rootView.findViewById(R.id.recipe_name_et);
				if (etEdit != null)
					etEdit.setText(rrd.mStrRecipeName);
    		}
    		
    		// The IDs here equal the list positions, 0 through 8. ID 0 is the hint, and validation
    		// rejects any ID below 1.
    		mSpinnerToSparkRecipeItemMainCategory = new ArrayList<SpinnerToSparkRecipeItem>();
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(0, "Main Category"));
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(1, "Poultry"));
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(2, "Beef & Pork"));
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(3, "Fish"));
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(4, "Vegetarian"));
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(5, "Appetizers, Soups & Salads"));
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(6, "Side Items"));
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(7, "Snacks"));
    		mSpinnerToSparkRecipeItemMainCategory.add(new SpinnerToSparkRecipeItem(8, "Desserts"));
    		Spinner spMainCategory = (Spinner) _rootView.findViewById(R.id.spinnerMainCategoryID);

    		//Use hints adapter, this way the first entry is the hint
    		ArrayAdapterSpinnerToSparkRecipeItem spinnerArrayAdapter = new ArrayAdapterSpinnerToSparkRecipeItem(
    		        getActivity(), // Context
    		        R.layout.spinner_to_sparkrecipe_list_item, // Layout
    		        mSpinnerToSparkRecipeItemMainCategory); // Array
    		spinnerArrayAdapter.SetFirstItemIsHint(true);
    		spinnerArrayAdapter.SetUseNotOpenedXML(true);
    		spMainCategory.setAdapter(spinnerArrayAdapter);
    		
    		//Set selection if editing the recipe
	        if (mbEditingRecipe && (rrd != null))
	        {
	    		// Linear search for the saved category ID. Because the IDs equal the positions
	    		// here, a saved ID of 3 stops at index 3 and selects Fish.
	    		int iArrayIterator = 0;
	    		while(iArrayIterator < mSpinnerToSparkRecipeItemMainCategory.size())
	    		{
	    			if(mSpinnerToSparkRecipeItemMainCategory.get(iArrayIterator).mlSparkRecipeID == rrd.mlMainCategory)
	    			{
	    				//Found the match.
	    				break;
	    			}
	    			++iArrayIterator;
	    		}
	    		spMainCategory.setSelection(iArrayIterator);				
	        }

	    	// The next button only runs validation; moving to step 3 happens from inside
	    	// ValidateStep2Inputs when every check passes.
	    	LinearLayout llNext = (LinearLayout) _rootView.findViewById(R.id.idGoToStep3);
	    	if(llNext != null)
	    		llNext.setOnClickListener(new View.OnClickListener()
	            {
	                @Override
	                public void onClick(final View v)
	                {
	                	ValidateStep2Inputs(v);
	                }
	            });
        }
        // The offline message comes after the form is fully built and wired, so the returned view
        // can be used either way.
        if(!HealthyRecipesUtility.isNetworkAvailable(getActivity()))
        	ShowNoInternetMessage();
    
    	return rootView;
    }

    /**
     * Shows the error, then moves focus to the offending field and forces the soft keyboard open,
     * but only if the field accepted the focus. A null field still gets the message.
     */
    private void DoInvalidEditTextInput(EditText et, String strErrorMessageTitle, String strErrorMessage)
    {
    	ShowErrorMessage(strErrorMessageTitle, strErrorMessage);
		if(et != null)
		{
			if(et.requestFocus())
				((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
	                       InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
    }
    
	/**
	 * Checks the fields in a fixed order: servings, name, intro, ingredients, serving size,
	 * cooking instructions, then category. Each later check runs only while bInputError is false,
	 * so at most one message appears and focus lands on the first bad field. Text is trimmed, so
	 * whitespace-only input counts as empty. A field missing from the layout is skipped and keeps
	 * its default value.
	 */
	private void ValidateStep2Inputs(View v)
	{
    	boolean bInputError = false;
    	
    	// The keyboard is hidden first, and an error may reopen it on the failing field.
    	HideSoftKeyboard();
    	
    	//Make sure everything is valid
    	String strRecipeName = "";
    	String strRecipeIntro = "";
    	String strRecipeIngredientList = "";
    	String strServingSize = "";
    	String strCookingInstructions = "";
    	// These defaults stand whenever a view is absent from the layout. The serving size also
    	// stays empty in edit mode.
    	long lMainCategory = -1;
    	double dblNumberOfServings = 0;
    	
    	EditText et = (EditText)_rootView.findViewById(R.id.edit_num_servings);
		if (et != null)
		{
			String strEditText = et.getText().toString().trim();
			if(strEditText.equals(""))
			{
	        	DoInvalidEditTextInput(et, "Oops", "Please enter the number of servings.");
	        	bInputError = true;
			}
			else
			{
		    	try
		    	{
		    		// For example, "2.5" gives 2.5. "abc" becomes 0 in the catch and "-1" stays
		    		// -1, and both then fail the check below.
		    		dblNumberOfServings = Double.parseDouble(strEditText);
		    	}
		    	catch (NumberFormatException e)
		    	{
		    		// Unreadable input is treated as 0 so the check below reports it.
		    		dblNumberOfServings = 0;
		    	}
		    	// Zero and negative counts are rejected with a separate message from the empty
		    	// case.
		    	if(dblNumberOfServings <=0.0)
		    	{
		        	DoInvalidEditTextInput(et, "Oops", "The number of servings must be greater than 0.");
		        	bInputError = true;
		    	}
			}
		}

		if(!bInputError)
		{
			et = (EditText)_rootView.findViewById(R.id.recipe_name_et);
			if (et != null)
			{
		    	strRecipeName = et.getText().toString().trim();
		    	if(strRecipeName.equals(""))
		    	{
		        	DoInvalidEditTextInput(et, "Oops", "Please enter the recipe name.");
		    		bInputError = true;
		    	}
			}
		}

		if(!bInputError)
		{
			et = (EditText)_rootView.findViewById(R.id.recipe_intro_et);
			if (et != null)
			{
		    	strRecipeIntro = et.getText().toString().trim();
		    	if(strRecipeIntro.equals(""))
		    	{
		        	DoInvalidEditTextInput(et, "Oops", "Please enter an introduction for the recipe.");
		        	bInputError = true;
		    	}
	    	}
		}
    	
		if(!bInputError)
		{
			et = (EditText)_rootView.findViewById(R.id.recipe_ingredient_et);
			if (et != null)
			{
		    	strRecipeIngredientList = et.getText().toString().trim();
		    	if(strRecipeIngredientList.equals(""))
		    	{
		        	DoInvalidEditTextInput(et, "Oops", "Please enter the recipe ingredients.");
		        	bInputError = true;
		    	}
			}
		}

		if(!bInputError)
		{
	    	//Do not require serving size if editing recipe.
			if(!mbEditingRecipe)
			{
		    	et = (EditText)_rootView.findViewById(R.id.recipe_serving_size_et);
		    	if (et != null)
		    	{
		        	strServingSize = et.getText().toString().trim();
		        	if(strServingSize.equals(""))
		        	{
		            	DoInvalidEditTextInput(et, "Oops", "Please enter the recipe serving size.");
		        		bInputError = true;
		        	}
		    	}
			}
		}

		if(!bInputError)
		{
			et = (EditText)_rootView.findViewById(R.id.recipe_cooking_instructions_et);
			if (et != null)
			{
		    	strCookingInstructions = et.getText().toString().trim();
		    	if(strCookingInstructions.equals(""))
		    	{
		        	DoInvalidEditTextInput(et, "Oops", "Please enter the cooking instructions.");
		        	bInputError = true;
		    	}
			}
		}
		
		if(!bInputError)
		{
	    	Spinner spMainCategory = (Spinner) _rootView.findViewById(R.id.spinnerMainCategoryID);
	    	if(spMainCategory != null)
	    	{
		    	// getSelectedItemPosition returns AdapterView.INVALID_POSITION (-1) when nothing
		    	// is selected, which the range check sends to the else branch. Position 0 maps to
		    	// the hint's ID 0, which the test below 1 catches.
		    	int iSelectedIndex = spMainCategory.getSelectedItemPosition();
		    	if(iSelectedIndex >= 0 && iSelectedIndex < mSpinnerToSparkRecipeItemMainCategory.size())
		    	{
		    		lMainCategory = mSpinnerToSparkRecipeItemMainCategory.get(iSelectedIndex).mlSparkRecipeID;
		    		if (lMainCategory < 1)
		    		{
		    			// A spinner has no text field to focus with the keyboard, so it only gets
		    			// the message and a focus request.
		    			ShowErrorMessage("Oops", "Please select the category.");
		    			spMainCategory.requestFocus();
		    			bInputError = true;
		    		}
		    	}
		    	else
		    	{
		    		ShowErrorMessage("Oops", "Please select the category.");
	    			spMainCategory.requestFocus();
		        	bInputError = true;
		    	}
	    	}
		}
		
		//If no input error set data.
		if(!bInputError)
		{
			// Without a listener, valid data is dropped and nothing further happens. The data is
			// handed over before the move to step 3.
			if (this._listener != null)
			{
		    	this._listener.SetRequiredRecipeData(strRecipeName, strRecipeIntro, strRecipeIngredientList, strServingSize, strCookingInstructions, lMainCategory, dblNumberOfServings);
			    this._listener.GoToCalculatorStep3();
			}
		}
	}
	
	/**
	 * Writes one value rounded to one decimal with its units appended, so 12.345 with units "g"
	 * becomes "12.3g". String.format uses the default locale, so the decimal separator may be a
	 * comma. A missing view is skipped.
	 */
	private void SetNutritionFactText(View v, int iRID, double dblValue, String strNutritionFactsUnits)
	{
		TextView tv = (TextView)v.findViewById(iRID);
		if(tv != null)
		{
			String strTV =  String.format("%.1f", dblValue);
			strTV += strNutritionFactsUnits;
			tv.setText(strTV);
		}
	}
	
	/**
	 * Sums each nutrient over all added ingredients, then divides by the number of servings
	 * entered. For example, ingredients of 300 and 500 calories over 4 servings give 800 / 4 =
	 * 200.0 calories per serving. The servings field is trimmed before parsing, as in
	 * ValidateStep2Inputs.
	 */
	private void CalculateNutritionData(View v)
	{
		HideSoftKeyboard();
		EditText etNumServings = (EditText)_rootView.findViewById(R.id.edit_num_servings);
		if(etNumServings != null)
		{
			// Blank input gets its own message. Text that fails to parse falls to 0 and gets the
			// "greater than 0" message instead.
			if(!etNumServings.getText().toString().trim().equals(""))
			{
				Double dblServings = 0.0;
				try
				{
					dblServings = Double.parseDouble(etNumServings.getText().toString().trim());
				}
				catch (NumberFormatException e)
				{
					// Unreadable input is treated as 0 so the check below reports it.
				}

				if(dblServings > 0)
    			{
    	    		View vNutritionFacts = _rootView.findViewById(R.id.nutrition_facts_id);
    				// With no added ingredients, the panel stays hidden and no message is shown.
    				if(vNutritionFacts != null && !mStep2RecipeAddedIngredientData.isEmpty())
    	        	{
    	    			//Calculate.
    	    			double dblTotalCalories = 0.0;
    	    			double dblTotalFat = 0.0;
    	    			double dblSaturatedFat = 0.0;
    	    			double dblPolyunsaturatedFat = 0.0;
    	    			double dblMonounsaturatedFat = 0.0;
    	    			double dblCholesterol = 0.0;
    	    			double dblSodium = 0.0;
    	    			double dblPotassium = 0.0;
    	    			double dblTotalCarbohydrate = 0.0;
    	    			double dblDietaryFiber = 0.0;
    	    			double dblSugars = 0.0;
    	    			double dblProtein = 0.0;

    					// Every nutrient is summed over all ingredients before dividing, so
    					// rounding happens only once, at display.
    					for(int iArrayIterator =0; iArrayIterator < mStep2RecipeAddedIngredientData.size(); iArrayIterator++)
    					{
    						dblTotalCalories += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblCalories;
    						dblTotalFat += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblTotalFat;
    						dblSaturatedFat += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblSaturatedFat;
    						dblPolyunsaturatedFat += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblPolyunsaturatedFat;
    						dblMonounsaturatedFat += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblMonounsaturatedFat;
    						dblCholesterol += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblCholesterol;
    						dblSodium += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblSodium;
    						dblPotassium += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblPotassium;
    						dblTotalCarbohydrate += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblTotalCarbohydrate;
    						dblDietaryFiber += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblDietaryFiber;
    						dblSugars += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblSugars;
    						dblProtein += mStep2RecipeAddedIngredientData.get(iArrayIterator).mRecipeNutritionFactsItem.mdblProtein;
    					}
    					
    					// Each total becomes a per-serving value. For example, 12 g of total fat
    					// over 3 servings gives 4.0.
    					dblTotalCalories = dblTotalCalories / dblServings;
    					dblTotalFat = dblTotalFat / dblServings;
    					dblSaturatedFat = dblSaturatedFat / dblServings;
    					dblPolyunsaturatedFat = dblPolyunsaturatedFat / dblServings;
    					dblMonounsaturatedFat = dblMonounsaturatedFat / dblServings;
    					dblCholesterol = dblCholesterol / dblServings;
    					dblSodium = dblSodium / dblServings;
    					dblPotassium = dblPotassium / dblServings;
    					dblTotalCarbohydrate = dblTotalCarbohydrate / dblServings;
    					dblDietaryFiber = dblDietaryFiber / dblServings;
    					dblSugars = dblSugars / dblServings;
    					dblProtein = dblProtein / dblServings;
    	    			
	    				// Calories get no unit suffix.
	    				SetNutritionFactText(vNutritionFacts, R.id.rdnCalories, dblTotalCalories, "");

	        			// The units for every other nutrient come from the first ingredient's
	        			// facts only, whatever units the later ingredients carry.
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnTotalFat, dblTotalFat, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrTotalFatUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnSaturatedFat, dblSaturatedFat, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrSaturatedFatUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnPolyunsaturatedFat, dblPolyunsaturatedFat, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrPolyunsaturatedFatUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnMonounsaturatedFat, dblMonounsaturatedFat, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrMonosaturatedFatUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnCholesterol, dblCholesterol, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrCholesterolUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnSodium, dblSodium, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrSodiumUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnPotassium, dblPotassium, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrPotassiumUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnTotalCarbohydrate, dblTotalCarbohydrate, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrTotalCarbohydrateUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnDietaryFiber, dblDietaryFiber, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrDietaryFiberUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnSugars, dblSugars, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrSugarsUnits);
	        			SetNutritionFactText(vNutritionFacts, R.id.rdnProtein, dblProtein, mStep2RecipeAddedIngredientData.get(0).mRecipeNutritionFactsItem.mstrProteinUnits);
	        			
    					// The panel is revealed only after every value has been written.
    					vNutritionFacts.setVisibility(LinearLayout.VISIBLE);
    	        	}
    			}
				else
    	        {
					ShowErrorMessage("Oops", "The number of servings must be greater than 0.");
    	        }

			}
			else
			{
        		ShowErrorMessage("Oops", "Please enter the number of servings.");
			}
		}
		else
		{
			// Reached only when the servings field is absent from the layout.
			ShowErrorMessage("Oops", "Something went wrong.");
		}

	}
}
