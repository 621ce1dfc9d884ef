/*
 * Loads an existing recipe into the recipe calculator for editing. onCreateView inflates the edit
 * layout and, through GetRecipeToEditInfo, asks SparkRecipesLogin for the recipe's edit info,
 * passing this fragment and the root view. ProcessLogin parses the returned JSON and pushes it to
 * the inherited _listener in a fixed order: required fields, then step 3 fields, then one
 * ingredient at a time with per-ingredient nutrition totals, and finally StartEditingRecipe.
 * SetNutritionFactData routes each computed nutrient value into the matching field of the
 * ingredient's facts item.
 */
package com.meldavel.android.cookbook.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.model.RecipeAmountItem;
import com.meldavel.android.cookbook.model.RecipeNutritionDataItem;
import com.meldavel.android.cookbook.model.RecipeNutritionFactsItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatorEditRecipeFragment extends CalculateRecipeFragment{
	private ArrayList<RecipeNutritionDataItem> mRecipeNutritionData;
	@Override
	public void ProcessLogin(Boolean bLoginError, Boolean bTryUserNumber, String strReturnedData) {
		// A login error shows the login prompt instead of parsing anything, so the listener
		// receives no recipe data.
		if(bLoginError)
		{
			ShowNeedsToLoginView(_rootView);
		}
		else
		{
			//Lets process the return data to see if it was successful or not.
			try {
				// A null or malformed reply throws here and falls to the catch below, which shows
				// the generic message.
				JSONObject jsonReader = new JSONObject(strReturnedData);
				String strEditInfoError;
				//If there is not go through the array of ingredients.
				if(jsonReader.has("edit_info_error"))
				{
					strEditInfoError = jsonReader.getString("edit_info_error");
					// Only the exact text "none" means success; any other value is shown to the
					// user as the error text itself.
					if(strEditInfoError.equals("none"))
					{
						//Get the main data info.
						//Get the recipe name.
						String strRecipeName = "";
						// Every field is optional: a missing key keeps its default, while a key
						// that is present but can't be read as the requested type throws and
						// aborts the whole parse.
						if(jsonReader.has("recipe_name"))
							strRecipeName = jsonReader.getString("recipe_name");
						//Get the recipe description.
						String strIntroduction = "";
						if(jsonReader.has("introduction"))
							strIntroduction = jsonReader.getString("introduction");
						//Get the ingredients list.
						String strIngredients = "";
						if(jsonReader.has("ingredients"))
							strIngredients = jsonReader.getString("ingredients");
						//Get the cooking instructions.
						String strCookingInstructions = "";
						if(jsonReader.has("cooking_instructions"))
							strCookingInstructions = jsonReader.getString("cooking_instructions");
						//Get the main category.
						long lMainCategory = 0;
						if(jsonReader.has("main_category"))
							lMainCategory = jsonReader.getLong("main_category");
						//Get the number of servings.
						double dblNumServings = 0;
						if(jsonReader.has("number_servings"))
							dblNumServings = jsonReader.getDouble("number_servings");		
						
						//Get the remaining values.
						int iCourse = -1;
						if(jsonReader.has("course"))
							iCourse = jsonReader.getInt("course");	
						int iCuisine = -1;
						if(jsonReader.has("cuisine"))
							iCuisine = jsonReader.getInt("cuisine");
						int iDietaryNeeds = -1;
						if(jsonReader.has("dietary_needs"))
							iDietaryNeeds = jsonReader.getInt("dietary_needs");
						int iOccasion = -1;
						if(jsonReader.has("occasion"))
							iOccasion = jsonReader.getInt("occasion");
						int iPrepTime = -1;
						if(jsonReader.has("prep_time"))
							iPrepTime = jsonReader.getInt("prep_time");
						int iCookingTime = -1;
						if(jsonReader.has("cooking_time"))
							iCookingTime = jsonReader.getInt("cooking_time");
						// Sharing and subscribe default to "NO" when the reply omits them.
						String strSharing = "NO";
						if(jsonReader.has("sharing"))
							strSharing = jsonReader.getString("sharing");
						String strSubscribe = "NO";
						if(jsonReader.has("subscribe"))
							strSubscribe = jsonReader.getString("subscribe");
						
						// Both setters run before any ingredient is added, so the listener has the
						// recipe's base data first. With no listener the parsed values are
						// discarded.
						if(_listener != null)
						{
							_listener.SetRequiredRecipeData(strRecipeName, strIntroduction, strIngredients, "", strCookingInstructions, lMainCategory, dblNumServings);
							_listener.SetRecipeStep3Data(iCourse, iCuisine, iDietaryNeeds, iOccasion, iPrepTime, iCookingTime, strSubscribe, strSharing);
						}
						
						//Get the ingredients info.
						if(jsonReader.has("ingredientlist"))
						{
							long lFoodID;
							String strFoodName;
							long lAmountID = 0;
							String strAmountDescription;
							double dblAmount;
							double dblGramWeight;
							RecipeAmountItem rai;
							RecipeNutritionFactsItem rnfiNutritionFacts;
							//Get the array of ingredients.
							JSONArray jsonAmountArray = jsonReader.getJSONArray("ingredientlist");
							// Each ingredient is parsed and handed to the listener inside this
							// loop. If a later element fails to parse, ingredients already added
							// stay added and StartEditingRecipe is never called.
							for(int iArrayIterator = 0; iArrayIterator < jsonAmountArray.length(); iArrayIterator++)
							{
								//Set the local vars back to blank.
								lFoodID = 0;
								strFoodName = "";
								lAmountID = 0;
								strAmountDescription = "";
								dblAmount = 0;
								dblGramWeight = 0;
								
								JSONObject jsonAmountItem = jsonAmountArray.getJSONObject(iArrayIterator);
								
								//Get the food name.
								if(jsonAmountItem.has("food_name"))
									strFoodName = jsonAmountItem.getString("food_name");
								//Get the food ID.
								if(jsonAmountItem.has("food_id"))
									lFoodID = jsonAmountItem.getLong("food_id");
								//Get the amount description.
								if(jsonAmountItem.has("amount_description"))
									strAmountDescription = jsonAmountItem.getString("amount_description");
								//Get the amount ID.
								if(jsonAmountItem.has("amount_id"))
									lAmountID = jsonAmountItem.getLong("amount_id");
								//Get the quantity.
								if(jsonAmountItem.has("quantity"))
									dblAmount = jsonAmountItem.getDouble("quantity");
								//Get the gram weight.
								if(jsonAmountItem.has("gram_weight"))
									dblGramWeight = jsonAmountItem.getDouble("gram_weight");
								//Create the recipe amount item.
								rai = new RecipeAmountItem(lAmountID, strAmountDescription, dblAmount, dblGramWeight);
								//Create the nutrition facts item.
								rnfiNutritionFacts = new RecipeNutritionFactsItem();
								//Get the nutrition facts.
								if(jsonAmountItem.has("nutrition_info"))
								{
									//Go through the for the nutrition facts.
									int iNutrientID;
									double dblNutritionAmount;
									String strNutritionUnits;

									String strNutrientUnit;
									//The nutrition facts are calculated as follows:
									//(nutrition_amount) * (gram weight) * (recipe_amount) / 100.
									double dblNutritionFactValue; 
									//Get the array of nutrition facts for the ingredient.
									JSONArray jsonNutritionArray = jsonAmountItem.getJSONArray("nutrition_info");	
									
									//Move through the nutrition info.
									for(int iArrayNutIterator = 0; iArrayNutIterator < jsonNutritionArray.length(); iArrayNutIterator++)
									{
										//Set local vars back to blank.
										iNutrientID = 0;
										// Reset per nutrient so a missing amount or units key
										// yields 0 or an empty unit rather than the prior
										// nutrient's value.
										dblNutritionAmount = 0;
										strNutritionUnits = "";
										strNutrientUnit = "";
										
										//Get the nutrition item.
										JSONObject jsonNutritionItem = jsonNutritionArray.getJSONObject(iArrayNutIterator);
										
										//Get the nutrient id.
										if(jsonNutritionItem.has("nutrient_id"))
											iNutrientID = jsonNutritionItem.getInt("nutrient_id");
										//Get the should percent.
										if(jsonNutritionItem.has("show_percent"))
											jsonNutritionItem.getInt("show_percent");
										//Get the nutrition amount.
										if(jsonNutritionItem.has("nutrition_amount"))
											dblNutritionAmount = jsonNutritionItem.getDouble("nutrition_amount");
										//Get the nutrition rda.
										if(jsonNutritionItem.has("nutrition_rda"))
											jsonNutritionItem.getDouble("nutrition_rda");
										//Get the nutritions units.
										if(jsonNutritionItem.has("nutrition_units"))
											strNutritionUnits = jsonNutritionItem.getString("nutrition_units");
					
										//Calculate the nutrition fact amount.
										dblNutritionFactValue = dblNutritionAmount * dblGramWeight * dblAmount / 100; 
										
										//Set the units for all nutrition facts except calories.
										if(iNutrientID != HealthyRecipesUtility.CONSTNUTRITIONDATACALORIES)
											strNutrientUnit = " "+strNutritionUnits;
										//Now that we have calculated the value we can set the data item.
										SetNutritionFactData(rnfiNutritionFacts, iNutrientID, dblNutritionFactValue, strNutrientUnit);
									}
								}
								
								// The quantity is passed both inside rai and again on its own.
								if(_listener != null)
									_listener.AddRecipeIngredient(lFoodID, strFoodName, rai, rnfiNutritionFacts, dblAmount, true);
							}		
						}
						// Called only after every ingredient has been added, and only when parsing
						// reached this point without throwing.
						if(_listener != null)
							_listener.StartEditingRecipe();
					}
					else
					{
						ShowErrorMessage("Oops", strEditInfoError);
					}
				}
				else
				{
					// A reply without edit_info_error is treated as malformed.
					ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
				}
			}catch(Exception e) {
				ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
			}
		}
	}
	/**
	 * Writes one computed nutrient into the facts item by nutrient id. Ids not listed here are
	 * ignored, and calories store only a value because they have no units field.
	 */
	private void SetNutritionFactData(RecipeNutritionFactsItem rnfiNutritionFacts, int iNutrient, double dblNutritionFactValue, String strNutritionFactUnits)
	{
		switch(iNutrient)
		{
			case HealthyRecipesUtility.CONSTNUTRITIONDATAPROTEIN:
				rnfiNutritionFacts.mdblProtein = dblNutritionFactValue;
				rnfiNutritionFacts.mstrProteinUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATATOTALFAT:
				rnfiNutritionFacts.mdblTotalFat = dblNutritionFactValue;
				rnfiNutritionFacts.mstrTotalFatUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATATOTALCARBOHYDRATE:
				rnfiNutritionFacts.mdblTotalCarbohydrate = dblNutritionFactValue;
				rnfiNutritionFacts.mstrTotalCarbohydrateUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATACALORIES:
				rnfiNutritionFacts.mdblCalories = dblNutritionFactValue;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATASUGARS:
				rnfiNutritionFacts.mdblSugars = dblNutritionFactValue;
				rnfiNutritionFacts.mstrSugarsUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATADIETARYFIBER:
				rnfiNutritionFacts.mdblDietaryFiber = dblNutritionFactValue;
				rnfiNutritionFacts.mstrDietaryFiberUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATAPOTASSIUM:
				rnfiNutritionFacts.mdblPotassium = dblNutritionFactValue;
				rnfiNutritionFacts.mstrPotassiumUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATASODIUM:
				rnfiNutritionFacts.mdblSodium = dblNutritionFactValue;
				rnfiNutritionFacts.mstrSodiumUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATACHOLESTEROL:
				rnfiNutritionFacts.mdblCholesterol = dblNutritionFactValue;
				rnfiNutritionFacts.mstrCholesterolUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATASATURATEDFAT:
				rnfiNutritionFacts.mdblSaturatedFat = dblNutritionFactValue;
				rnfiNutritionFacts.mstrSaturatedFatUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATAMONOUNSATURATEDFAT:
				rnfiNutritionFacts.mdblMonounsaturatedFat = dblNutritionFactValue;
				rnfiNutritionFacts.mstrMonosaturatedFatUnits = strNutritionFactUnits;
				break;
			case HealthyRecipesUtility.CONSTNUTRITIONDATAPOLYUNSATURATEDFAT:
				rnfiNutritionFacts.mdblPolyunsaturatedFat = dblNutritionFactValue;
				rnfiNutritionFacts.mstrPolyunsaturatedFatUnits = strNutritionFactUnits;
				break;
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_recipe_calculator_edit, container, false);
		// Stored before the request starts because SparkRecipesLogin and the error/login views are
		// given _rootView.
		_rootView = rootView;
		
		GetRecipeToEditInfo();
		
		return rootView;
	}
	/**
	 * Starts the edit-info request for the recipe id the listener reports. Without a listener
	 * nothing is requested, and no network check is made here.
	 */
	private void GetRecipeToEditInfo()
	{
		if(_listener != null)
		{
			long lRecipeID = _listener.GetRecipeTryingToEdit();
			// A new SparkRecipesLogin is created on each call, with this fragment passed in
			// alongside the root view.
			_srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
			String strRecipeToEditInfoURL = _srLogin.GetRecipeToEditInfoURL(lRecipeID);
			_srLogin.execute(strRecipeToEditInfoURL);
		}
	}
}
