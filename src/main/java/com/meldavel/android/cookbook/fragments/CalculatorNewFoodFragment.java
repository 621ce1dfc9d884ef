/*
 * Builds a form for adding a new food with a name, a serving measure, a serving size and optional
 * nutrition values, and sends it to the server through the login retriever. On save, DoAddFood
 * reads each field into URL-encoded query parameters. While doing so it copies each numeric value
 * into mrnfiNutritionFacts, then starts _srLogin with the resulting URL. The retriever's JSON
 * reply comes back through ProcessLogin. On success, ProcessLogin updates the amount item chosen
 * in the spinner and passes the food, amount and nutrition facts to _listener. DoAddFood must run
 * before the reply arrives, because it sets the selected position and serving size that
 * ProcessLogin reads.
 */
package com.meldavel.android.cookbook.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.adapter.ArrayAdapterAmountItem;
import com.meldavel.android.cookbook.model.RecipeAmountItem;
import com.meldavel.android.cookbook.model.RecipeNutritionFactsItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.ArrayList;

import org.json.JSONObject;

public class CalculatorNewFoodFragment extends CalculateRecipeFragment {
	/**
	 * Built in onCreateView; its indexes match the spinner positions, so a spinner position picks
	 * an item directly.
	 */
	private ArrayList<RecipeAmountItem> mRecipeAmountData;
	/**
	 * Captured in DoAddFood and read back in ProcessLogin to choose which amount item receives the
	 * server's amount ID.
	 */
	private int miAmountSelectedPosition = 0;
	/**
	 * Stays 1 until a non-empty serving size is parsed.
	 */
	private double mdblServingSize = 1;

	/**
	 * Filled field by field by SetNutritionFactData while the query string is built, then handed
	 * whole to the listener on success.
	 */
	private RecipeNutritionFactsItem mrnfiNutritionFacts = new RecipeNutritionFactsItem();

	@Override
	public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
		// A login error sends the user to the login screen and skips any parsing of the reply.
		if (bLoginError) {
			ShowNeedsToLoginView(_rootView);
		}
		else {
			try {
				JSONObject jsonReader = new JSONObject(strReturnedData);
				// The reply must carry new_food_error: the literal "none" means success, and any
				// other text is shown to the user as the message itself.
				if (jsonReader.has("new_food_error")) {
					String strNewFoodError = jsonReader.getString("new_food_error");
					if (strNewFoodError.equals("none")) {
						// Get info and send back to main activity to deal with
						if (jsonReader.has("new_food_id") && 
								jsonReader.has("new_amount_id") && 
								jsonReader.has("new_food_name")) {
							long lNewFoodID = jsonReader.getLong("new_food_id");
							long lNewFoodAmountID = jsonReader.getLong("new_amount_id");
							// Changes the item inside mRecipeAmountData in place, so the spinner's
							// adapter list sees the new amount ID, amount and gram weight too.
							mRecipeAmountData.get(miAmountSelectedPosition).mlAmountID = lNewFoodAmountID;
							mRecipeAmountData.get(miAmountSelectedPosition).mdblAmount = mdblServingSize;
							mRecipeAmountData.get(miAmountSelectedPosition).mdblGramWeight = 100;
							String strNewFoodName = jsonReader.getString("new_food_name");
							// With no attached listener, the successful result is dropped without
							// any message.
							if (_listener != null) {
								_listener.AddRecipeIngredient(lNewFoodID,
										strNewFoodName,
										mRecipeAmountData.get(miAmountSelectedPosition),
										mrnfiNutritionFacts,
										mdblServingSize,
										false);
							}
						}
						else { // Problem with returned data, can only treat as a connection issue
							ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
						}
					}
					else { // Show user error message
						ShowErrorMessage("Oops", strNewFoodError);
					}
				}
				else { // Problem with returned data, can only treat as a connection issue
					ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
				}
			}
			catch (Exception e) {
				ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
			}
		}
	}

	/**
	 * Maps an EditText resource ID to the matching nutrition field and also sets its unit.
	 * Calories gets no unit; cholesterol, sodium and potassium get "mg"; the others get "g". IDs
	 * not listed, such as the serving-size field, fall to default and change nothing.
	 */
	private void SetNutritionFactData(int iNutrient, double dblNutritionFactValue) {
		switch (iNutrient) {
		case R.id.rcaETCalories:
			mrnfiNutritionFacts.mdblCalories = dblNutritionFactValue;
			break;
		case R.id.rcaETTotalFat:
			mrnfiNutritionFacts.mdblTotalFat = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrTotalFatUnits = "g";
			break;
		case R.id.rcaETSaturatedFat:
			mrnfiNutritionFacts.mdblSaturatedFat = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrSaturatedFatUnits = "g";
			break;
		case R.id.rcaETPolyUnsaturatedFat:
			mrnfiNutritionFacts.mdblPolyunsaturatedFat = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrPolyunsaturatedFatUnits = "g";
			break;
		case R.id.rcaETMonoUnsaturatedFat:
			mrnfiNutritionFacts.mdblMonounsaturatedFat = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrMonosaturatedFatUnits = "g";
			break;
		case R.id.rcaETCholesterol:
			mrnfiNutritionFacts.mdblCholesterol = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrCholesterolUnits = "mg";
			break;
		case R.id.rcaETSodium:
			mrnfiNutritionFacts.mdblSodium = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrSodiumUnits = "mg";
			break;
		case R.id.rcaETPotassium:
			mrnfiNutritionFacts.mdblPotassium = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrPotassiumUnits = "mg";
			break;
		case R.id.rcaETTotalCarbohydrate:
			mrnfiNutritionFacts.mdblTotalCarbohydrate = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrTotalCarbohydrateUnits = "g";
			break;
		case R.id.rcaETDietaryFiber:
			mrnfiNutritionFacts.mdblDietaryFiber = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrDietaryFiberUnits = "g";
			break;
		case R.id.rcaETSugars:
			mrnfiNutritionFacts.mdblSugars = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrSugarsUnits = "g";
			break;
		case R.id.rcaETProtein:
			mrnfiNutritionFacts.mdblProtein = dblNutritionFactValue;
			mrnfiNutritionFacts.mstrProteinUnits = "g";
			break;
		default:
			break;
		}
	}

	public void DoAddFood(View view) {
		String strNewFoodName = "";
		EditText etFoodName = (EditText)_rootView.findViewById(R.id.edit_foodname);
		if (etFoodName != null) {
			strNewFoodName = etFoodName.getText().toString();
		}

		// An empty name stops here, before any parsing or network work.
		if (!strNewFoodName.equals("")) {
			// Food Name
			String strAddFoodQSParameters = "&food_name=" + HealthyRecipesUtility.GetURLEncodedString(strNewFoodName);
			
			// Measure 
			String strMeasure = "";
			Spinner spinner = (Spinner)_rootView.findViewById(R.id.id_servingspinner);
			if (spinner != null) {
				miAmountSelectedPosition = spinner.getSelectedItemPosition();
				// Sends the upload form of the measure, for example "serving" for the item shown
				// as "serving(s)".
				strMeasure = mRecipeAmountData.get(miAmountSelectedPosition).mstrAmountDescriptionToUpload;
			}
			if (!strMeasure.equals("")) {
				strAddFoodQSParameters = strAddFoodQSParameters + "&measure=" + HealthyRecipesUtility.GetURLEncodedString(strMeasure);
			}
			
			// Every Double.parseDouble below, including those inside
			// GetDoubleQStringValueFromEditText, throws NumberFormatException on text like "abc".
			// The catch shows an input error and returns before any request is made.
			try {
			EditText etServingSize = (EditText)_rootView.findViewById(R.id.edit_servingsize);
			if (etServingSize != null) {
				if (!etServingSize.getText().toString().equals("")) {
					// An empty serving-size field leaves mdblServingSize at its earlier value, so
					// the first attempt uses 1.
					mdblServingSize = Double.parseDouble(etServingSize.getText().toString());
				}
			}
			// Each parameter is appended only when its field is non-empty, so blank nutrition
			// fields are simply left out of the query.
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.edit_servingsize, "qty");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETCalories, "nn208");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETTotalFat, "nn204");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETSaturatedFat, "nn606");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETPolyUnsaturatedFat, "nn646");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETMonoUnsaturatedFat, "nn645");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETCholesterol, "nn601");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETSodium, "nn307");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETPotassium, "nn306");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETTotalCarbohydrate, "nn205");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETDietaryFiber, "nn291");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETSugars, "nn269");
			strAddFoodQSParameters = strAddFoodQSParameters + GetDoubleQStringValueFromEditText(R.id.rcaETProtein, "nn203");
			}
			catch (NumberFormatException e) {
				ShowErrorMessage("Input Error", "Please enter only numbers for serving size and nutrition values.");
				return;
			}

			if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
				_srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
				if (_srLogin.areCredentialsSet()) {
					// A request is built and sent only when the saved session is not trusted;
					// otherwise the already-logged-in view is shown and no request goes out.
					if (!_srLogin.getTrustSavedSessionData()) {
						String strSRAddNewFoodURL = _srLogin.GetSparkRecipesNewFoodURL(strAddFoodQSParameters);
						// An empty URL from the retriever means no usable login, so the login
						// screen is shown instead.
						if (!strSRAddNewFoodURL.equals("")) {
							HideSoftKeyboard();
							_srLogin.execute(strSRAddNewFoodURL);
						}
						else { // This is the needs to login screen
							ShowNeedsToLoginView(_rootView);
						}
					}
					else { // Already logged in
						ShowAlreadyLoggedInView(_rootView, "");
					}
				}
				else { // This is the needs to login screen
					ShowNeedsToLoginView(_rootView);
				}
			}
			else {
				ShowNoInternetMessage();
			}
		}
		else {
			ShowErrorMessage("Input Error", "Please enter a name for your food.");
		}
	}

	/**
	 * Returns "&name=value" with the value URL-encoded, or "" when the field is missing or blank.
	 * For example, calories "250" gives "&nn208=250" and sets mdblCalories to 250. The string is
	 * built before parsing, but a parse failure throws, so nothing is returned for that field.
	 */
	private String GetDoubleQStringValueFromEditText(int iEditTextFieldID, String strQSVarName) {
		String strGetDoubleQStringValueReturn = "";
		EditText et = (EditText)_rootView.findViewById(iEditTextFieldID);
		if (et != null) {
			String strETValue = et.getText().toString();
			if (!strETValue.equals("")) {
				strGetDoubleQStringValueReturn = "&" + strQSVarName + "=" + HealthyRecipesUtility.GetURLEncodedString(strETValue);
				SetNutritionFactData(iEditTextFieldID, Double.parseDouble(strETValue));
			}
		}
		return strGetDoubleQStringValueReturn;
	}

	// The onCreateView method is called when Fragment should create its View object hierarchy,
	// either dynamically or via XML layout inflation.  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_recipe_calculator_new_food, container, false); 
		// Stored for DoAddFood and GetDoubleQStringValueFromEditText, which look up every field
		// through _rootView.
		_rootView = rootView; 

		// Find Toolbar and make it like ActionBar for this activity with Navigation 
		// drawer.
		Toolbar tb = (Toolbar) _rootView.findViewById(R.id.toolbar); 
		if (tb != null) {
			((AppCompatActivity)getActivity()).setSupportActionBar(tb);
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			tb.setNavigationIcon(R.drawable.ic_menu_white_24dp);
		}

		// The amounts and the save button's click handler are set up even when offline, so the form
		// works once a later resume finds the network.
		{

			// The order of these items sets the spinner positions; "serving(s)" at index 0 is the
			// default selection.
			mRecipeAmountData = new ArrayList<>();
			mRecipeAmountData.add(new RecipeAmountItem("serving(s)", "serving"));
			mRecipeAmountData.add(new RecipeAmountItem("cup", "cup"));
			mRecipeAmountData.add(new RecipeAmountItem("tbsp", "tbsp"));
			mRecipeAmountData.add(new RecipeAmountItem("tsp", "tsp"));
			mRecipeAmountData.add(new RecipeAmountItem("oz", "oz"));
			mRecipeAmountData.add(new RecipeAmountItem("gram(s)", "gram"));

			Spinner spinner = (Spinner)_rootView.findViewById(R.id.id_servingspinner);

			Bundle bundl = getArguments(); 
			// A name passed in the arguments pre-fills the food name field.
			if (bundl != null) {
				String strNewFoodName = bundl.getString("new_food_name", "");
				EditText et = (EditText)_rootView.findViewById(R.id.edit_foodname); 
				if (et != null) {
					et.setText(strNewFoodName); 
				}
			}

			ArrayAdapterAmountItem spinnerArrayAdapter = new ArrayAdapterAmountItem(getActivity(), 
					R.layout.recipe_ingredient_amount_spinner_item, 
					mRecipeAmountData, 
					null);
			spinner.setAdapter(spinnerArrayAdapter); 

			TextView tvAddFood = (TextView) _rootView.findViewById(R.id.food_save); 
			if (tvAddFood != null) { 
				tvAddFood.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DoAddFood(v); 
					}
				});
			}

		}
		if (!HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
			ShowNoInternetMessage();  
		}

		return rootView;  

	}

}
