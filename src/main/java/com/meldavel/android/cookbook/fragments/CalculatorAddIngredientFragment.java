/*
 * Lets the user choose an amount of one ingredient, shows that ingredient's nutrition scaled to
 * the amount, and then hands the choice to the host activity. onCreateView reads the ingredient
 * name and id, and any edit data, from the arguments, and wires up the amount field and the add
 * button. onResume creates a login retriever. When the network is up and credentials are saved but
 * the saved session is not trusted, the retriever requests the ingredient data, and the JSON reply
 * arrives in ProcessLogin. ProcessLogin fills the amount and nutrient lists, binds the spinner and
 * sets the amount field. Spinner selection, the Done key and the add button all recompute the
 * nutrients through UpdateNutritionInfo, which also records them for DoAddIngredient to pass to
 * the listener.
 */
package com.meldavel.android.cookbook.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.adapter.ArrayAdapterAmountItem;
import com.meldavel.android.cookbook.model.RecipeAmountItem;
import com.meldavel.android.cookbook.model.RecipeNutritionDataItem;
import com.meldavel.android.cookbook.model.RecipeNutritionFactsItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatorAddIngredientFragment  extends CalculateRecipeFragment implements ArrayAdapterAmountItem.ArrayAdapterRecipeAmountItemCallBack,
        AdapterView.OnItemSelectedListener
{
    String mstrIngredientName="";
    /**
     * The ingredient id from the arguments, used both to build the request URL and in the add or
     * edit call.
     */
    long mlIngredientID=0;
    /**
     * Index of the selected spinner item in mRecipeAmountData; UpdateNutritionInfo computes only
     * while it is below the list size.
     */
    private int miCurrentRecipeAmountPosition =0;
    /**
     * A positive value from the arguments switches the fragment into edit mode and picks which
     * spinner item to select.
     */
    long mlEditAmountID=0;
    boolean mbEditingIngredient=false;
    /**
     * Position in the activity's ingredient list, passed back unchanged on edit.
     */
    int miActivityListEditPosition=0;

    private ArrayList<RecipeAmountItem> mRecipeAmountData;
    private ArrayList<RecipeNutritionDataItem> mRecipeNutritionData;

    /**
     * A single facts object, overwritten field by field on each recompute and handed to the
     * listener as is; a nutrient missing from the data leaves its field as it was.
     */
    private RecipeNutritionFactsItem mrnfiNutritionFacts = new RecipeNutritionFactsItem();

    /**
     * The amount last used for a calculation; in edit mode it starts as the saved selected_amount,
     * and it is the fallback when the field text does not parse.
     */
    private double mdblSelectedIngredientAmount = 0;

    @Override
    public void RecipeAmountPressed(int iPosition) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // In edit mode the field keeps the current amount, so changing units keeps the quantity;
        // in add mode it resets to the chosen item's own amount.
        miCurrentRecipeAmountPosition = pos;
        EditText etAmount = (EditText) _rootView.findViewById(R.id.edit_howmuch);
        if (mbEditingIngredient) {
            etAmount.setText(Double.toString(mdblSelectedIngredientAmount));
        } else {
            etAmount.setText(Double.toString(mRecipeAmountData.get(pos).mdblAmount));
        }
        UpdateNutritionInfo();
    }

    /**
     * An empty field counts as 1, and a missing field gives 0. Text that is not a number gives
     * the last amount entered.
     */
    private double GetIngredientSelectedAmount()
    {
        double dblReturnHowMuch=0;
        EditText etAmount = (EditText) _rootView.findViewById(R.id.edit_howmuch);
        if (etAmount!=null) {
            String strHowMuch = etAmount.getText().toString();
            if (strHowMuch.equals("")) {
                dblReturnHowMuch = 1;
            } else {
                try {
                    dblReturnHowMuch = Double.parseDouble(strHowMuch);
                } catch (NumberFormatException e) {
                    dblReturnHowMuch = mdblSelectedIngredientAmount;
                }
            }
        }
        return dblReturnHowMuch;
    }

    /**
     * Converts the entered quantity to grams through the selected amount item, then fills each
     * nutrient view from its per-100 g value.
     */
    private void UpdateNutritionInfo () {
        double dblHowMuch = GetIngredientSelectedAmount();
        double dblWeight=0;

        // Stored before the list check, so the amount is kept even when no amounts have been
        // loaded yet.
        mdblSelectedIngredientAmount = dblHowMuch;

        if (mRecipeAmountData!=null) {
            if (miCurrentRecipeAmountPosition < mRecipeAmountData.size()) {
                //Calculate the weight
                //(Ingredient Amount selected) / (Spinner Amount) * (Gram Weight)
                //Ex: if the Amount is 1 and gram weight is 28, if the user enters 2, the weight calculation will be:
                // 2/1 * 28 = 56
                dblWeight = (dblHowMuch/mRecipeAmountData.get(miCurrentRecipeAmountPosition).mdblAmount) * mRecipeAmountData.get(miCurrentRecipeAmountPosition).mdblGramWeight;
                //Now calculate the nutritional data
                //(Nutritional Amount)*(Ingredient Weight)/100
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATACALORIES, dblWeight);//Calories
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATATOTALFAT, dblWeight);//Total Fat
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATASATURATEDFAT, dblWeight); //Sat Fat
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATAPOLYUNSATURATEDFAT, dblWeight);//Poly Sat Fat
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATAMONOUNSATURATEDFAT, dblWeight);//Mon Fat
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATACHOLESTEROL, dblWeight);//Cholesterol
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATASODIUM, dblWeight);//Salt
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATAPOTASSIUM, dblWeight);//Potassium
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATATOTALCARBOHYDRATE, dblWeight);//Total Carbs
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATADIETARYFIBER, dblWeight);//Fiber
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATASUGARS, dblWeight);//Sugars
                DisplayNutrientValue (HealthyRecipesUtility.CONSTNUTRITIONDATAPROTEIN, dblWeight);//Protein
            }
        }
    }

    /**
     * Copies one computed value and its unit string into the shared facts object; calories store
     * only the value, and unknown codes change nothing.
     */
    private void SetNutritionFactData(int iNutrient, double dblNutritionFactValue, String strNutritionFactUnits) {
        //Save each value for the nutrition facts label

        switch (iNutrient) {
            case HealthyRecipesUtility.CONSTNUTRITIONDATACALORIES://Calories
                mrnfiNutritionFacts.mdblCalories = dblNutritionFactValue;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATATOTALFAT:
                //Total Fat
                mrnfiNutritionFacts.mdblTotalFat = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrTotalFatUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATASATURATEDFAT:
                //Sat Fat
                mrnfiNutritionFacts.mdblSaturatedFat = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrSaturatedFatUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATAPOLYUNSATURATEDFAT:
                //Poly Sat Fat
                mrnfiNutritionFacts.mdblPolyunsaturatedFat = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrPolyunsaturatedFatUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATAMONOUNSATURATEDFAT:
                //Mon Fat
                mrnfiNutritionFacts.mdblMonounsaturatedFat = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrMonosaturatedFatUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATACHOLESTEROL:
                //Cholesterol
                mrnfiNutritionFacts.mdblCholesterol = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrCholesterolUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATASODIUM:
                //Salt
                mrnfiNutritionFacts.mdblSodium = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrSodiumUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATAPOTASSIUM:
                //Potassium
                mrnfiNutritionFacts.mdblPotassium = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrPotassiumUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATATOTALCARBOHYDRATE:
                //Total Carbs
                mrnfiNutritionFacts.mdblTotalCarbohydrate= dblNutritionFactValue;
                mrnfiNutritionFacts.mstrTotalCarbohydrateUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATADIETARYFIBER:
                //Fiber
                mrnfiNutritionFacts.mdblDietaryFiber = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrDietaryFiberUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATASUGARS:
                //Sugars
                mrnfiNutritionFacts.mdblSugars = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrSugarsUnits = strNutritionFactUnits;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATAPROTEIN:
                //Protein
                mrnfiNutritionFacts.mdblProtein = dblNutritionFactValue;
                mrnfiNutritionFacts.mstrProteinUnits = strNutritionFactUnits;
                break;
        }
    }

    /**
     * Looks up the nutrient row and its view. If the nutrient is present, it computes amount times
     * weight over 100, records it in the facts object and shows it with one decimal plus the unit;
     * otherwise it blanks the view.
     */
    private void DisplayNutrientValue (int iNutrient, double dblWeight) {
        int iNutritionDataPos = FindNutritionData(iNutrient);
        int iTextViewID = GetNutritionTextViewID(iNutrient);
        TextView tvNutritionData = (TextView) _rootView.findViewById(iTextViewID);
        // A nutrient code with no layout view is skipped entirely, facts included.
        if (tvNutritionData!=null) {
            //Check to see if we have this nutrient
            if (iNutritionDataPos>-1) {
                // Example: nutrition_amount 9 with a weight of 56 g gives 9*56/100 = 5.04, shown
                // as "5.0" followed by a space and the unit.
                double dblTVText = (mRecipeNutritionData.get(iNutritionDataPos).mdblNutritionAmount*dblWeight)/100;

                SetNutritionFactData(iNutrient, dblTVText, GetNutrientUnit(iNutrient,iNutritionDataPos));

                String strTV;
                try {
                    // String.format uses the default locale, so the decimal separator follows the
                    // device settings.
                    strTV = String.format("%.1f",dblTVText);
                    strTV += GetNutrientUnit(iNutrient, iNutritionDataPos); //Add the nutrient unit (we don't add for calories)
                } catch (Exception e) {
                    strTV = "";
                }
                tvNutritionData.setText(strTV);
            } else {
                // A missing nutrient blanks its view and leaves its value in mrnfiNutritionFacts
                // untouched.
                tvNutritionData.setText("");
            }
        }
    }

    /**
     * Needs a valid row index; returns "" for calories and otherwise a space followed by the row's
     * unit text.
     */
    private String GetNutrientUnit (int iNutrient, int iNutritionDataPos) {
        String strReturnNutrientUnit="";

        if (iNutrient!=HealthyRecipesUtility.CONSTNUTRITIONDATACALORIES) {
            //Don't show the unit for calories
            strReturnNutrientUnit = " "+mRecipeNutritionData.get(iNutritionDataPos).mstrNutritionUnits;
        }
        return strReturnNutrientUnit;
    }

    /**
     * Maps a nutrient code to its TextView id; codes outside the twelve listed give 0.
     */
    private int GetNutritionTextViewID (int iNutrient) {
        int iReturnNutritionTextViewID=0;

        switch (iNutrient) {
            case HealthyRecipesUtility.CONSTNUTRITIONDATACALORIES://Calories
                iReturnNutritionTextViewID = R.id.rdnCalories;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATATOTALFAT:
                //Total Fat
                iReturnNutritionTextViewID = R.id.rdnTotalFat;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATASATURATEDFAT:
                //Sat Fat
                iReturnNutritionTextViewID = R.id.rdnSaturatedFat;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATAPOLYUNSATURATEDFAT:
                //Poly Sat Fat
                iReturnNutritionTextViewID = R.id.rdnPolyunsaturatedFat;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATAMONOUNSATURATEDFAT:
                //Mon Fat
                iReturnNutritionTextViewID = R.id.rdnMonounsaturatedFat;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATACHOLESTEROL:
                //Cholesterol
                iReturnNutritionTextViewID = R.id.rdnCholesterol;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATASODIUM:
                //Salt
                iReturnNutritionTextViewID = R.id.rdnSodium;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATAPOTASSIUM:
                //Potassium
                iReturnNutritionTextViewID = R.id.rdnPotassium;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATATOTALCARBOHYDRATE:
                //Total Carbs
                iReturnNutritionTextViewID = R.id.rdnTotalCarbohydrate;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATADIETARYFIBER:
                //Fiber
                iReturnNutritionTextViewID = R.id.rdnDietaryFiber;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATASUGARS:
                //Sugars
                iReturnNutritionTextViewID = R.id.rdnSugars;
                break;
            case HealthyRecipesUtility.CONSTNUTRITIONDATAPROTEIN:
                //Protein
                iReturnNutritionTextViewID = R.id.rdnProtein;
                break;
        }
        return iReturnNutritionTextViewID;
    }

    /**
     * Linear search by nutrient id that returns the first matching index, or -1 when none matches;
     * the int code widens to long for the comparison.
     */
    private int FindNutritionData (long lNutrientID) {
        int iReturnNutritionPosition=-1;

        int iArrayIterator=0;
        boolean bNutritionDataFound=false;
        while (iArrayIterator<mRecipeNutritionData.size() && !bNutritionDataFound) {

            if (mRecipeNutritionData.get(iArrayIterator).mlNutrientID==lNutrientID) {
                iReturnNutritionPosition=iArrayIterator;
                bNutritionDataFound=true;
            }
            iArrayIterator++;
        }

        return  iReturnNutritionPosition;
    }

    /**
     * Finds the amount item whose id equals mlEditAmountID; with no match it falls back to index
     * 0, the first item.
     */
    private int FindSpinnerPosition () {
        int iReturnSpinnerPosition=0;

        int iArrayIterator=0;
        boolean bSpinnerDataFound=false;
        while (iArrayIterator<mRecipeAmountData.size() && !bSpinnerDataFound) {
            if (mRecipeAmountData.get(iArrayIterator).mlAmountID==mlEditAmountID) {
                iReturnSpinnerPosition=iArrayIterator;
                bSpinnerDataFound=true;
            }
            iArrayIterator++;
        }

        return  iReturnSpinnerPosition;
    }

    /**
     * Expects a reply shaped as an object with amount_error, an amountlist array and a
     * nutrition_info array; any exception while parsing or updating views shows the generic
     * message.
     */
    @Override
    public void ProcessLogin(final Boolean bLoginError, final Boolean bTryUserNumber, final String strReturnedData){

        // A failed login sends the user to the login fragment instead of parsing.
        if (bLoginError) {
            //Need to show the login view
            ShowNeedsToLoginView(_rootView);
        } else {
            //Going to read through the data

            int iArrayIterator;
            try {
                JSONObject jsonReader = new JSONObject(strReturnedData);
                if (jsonReader.has("amount_error")) {
                    //Retrieve the error
                    String strAmountsError = jsonReader.getString("amount_error");
                    // Only the exact text "none" counts as success; any other value is shown to
                    // the user as the error message.
                    if (strAmountsError.equals("none")) {
                        // Every resume asks again, so the rows of an earlier answer are dropped first
                        mRecipeAmountData.clear();
                        mRecipeNutritionData.clear();
                        //We have read through the data without errors
                        //Look to see if we have a amountlist array (yes, we should)
                        if (jsonReader.has("amountlist")) {
                            JSONArray jsonAmountArray = jsonReader.getJSONArray("amountlist");
                            for (iArrayIterator = 0; iArrayIterator<jsonAmountArray.length(); iArrayIterator++) {
                                // Fields missing from an item keep these defaults of 0 or "".
                                long lAmountID = 0;
                                String strAmountDescription="";
                                double dblAmount=0;
                                double dblGramWeight=0;

                                JSONObject jsonAmountItem = jsonAmountArray.getJSONObject(iArrayIterator);
                                //Retrieve Each Value
                                if (jsonAmountItem.has("amount_description")) {
                                    strAmountDescription = jsonAmountItem.getString("amount_description");
                                }

                                if (jsonAmountItem.has("amount_id")) {
                                    lAmountID = jsonAmountItem.getLong("amount_id");
                                }

                                if (jsonAmountItem.has("amount")) {
                                    dblAmount = jsonAmountItem.getDouble("amount");
                                }

                                if (jsonAmountItem.has("gram_weight")) {
                                    dblGramWeight = jsonAmountItem.getDouble("gram_weight");
                                }

                                //Create the new RecipeAmountItem object and add it to the array
                                mRecipeAmountData.add(new RecipeAmountItem(lAmountID, strAmountDescription, dblAmount
                                        , dblGramWeight));
                            }
                            //Now read through the nutrition info
                            if (jsonReader.has("nutrition_info")) {
                                // Each row gives a nutrient id and its amount per 100 g; rows
                                // missing a field keep 0 or "".
                                JSONArray jsonNutritionArray = jsonReader.getJSONArray("nutrition_info");
                                for (iArrayIterator = 0; iArrayIterator<jsonNutritionArray.length(); iArrayIterator++) {
                                    long lNutrientID = 0;
                                    int iShowPercent=0;
                                    double dblNutritionAmount=0;
                                    double dblNutritionRDA=0;
                                    String strNutritionUnits="";


                                    JSONObject jsonNutritionItem = jsonNutritionArray.getJSONObject(iArrayIterator);
                                    //Read through each json item in the array
                                    if (jsonNutritionItem.has("nutrient_id")) {
                                        lNutrientID = jsonNutritionItem.getLong("nutrient_id");
                                    }
                                    if (jsonNutritionItem.has("show_percent")) {
                                        iShowPercent = jsonNutritionItem.getInt("show_percent");
                                    }
                                    if (jsonNutritionItem.has("nutrition_amount")) {
                                        dblNutritionAmount = jsonNutritionItem.getDouble("nutrition_amount");
                                    }
                                    if (jsonNutritionItem.has("nutrition_rda")) {
                                        dblNutritionRDA = jsonNutritionItem.getDouble("nutrition_rda");
                                    }
                                    if (jsonNutritionItem.has("nutrition_units")) {
                                        strNutritionUnits = jsonNutritionItem.getString("nutrition_units");
                                    }
                                    //Create the new Recipe Nutrition Data Item and add it to the list
                                    mRecipeNutritionData.add(new RecipeNutritionDataItem(lNutrientID, iShowPercent,
                                            dblNutritionAmount, dblNutritionRDA, strNutritionUnits));
                                }
                            }
                            //have amount lists, now we can setup the spinner
                            Spinner spinner = (Spinner) _rootView.findViewById(R.id.id_howmuchspinner);

                            // The adapter uses the same list instance, so later clear and add
                            // calls on mRecipeAmountData affect what it shows.
                            ArrayAdapterAmountItem spinnerArrayAdapter = new ArrayAdapterAmountItem(getActivity(), R.layout.recipe_ingredient_amount_spinner_item
                                    , mRecipeAmountData, this);
                            spinner.setAdapter(spinnerArrayAdapter);
                            spinner.setOnItemSelectedListener(this);
                            //Set the spinner position if necessary
                            int iCurrentAmountPosition=0;
                            // In edit mode the spinner selects the saved amount id, or the first
                            // item if that id is not found.
                            if (mbEditingIngredient) {
                                iCurrentAmountPosition = FindSpinnerPosition();
                                if (iCurrentAmountPosition > spinner.getCount()) {
                                    iCurrentAmountPosition =0;
                                }
                                spinner.setSelection(iCurrentAmountPosition);
                            }

                            // When the list is empty and not editing, the get call throws, and the
                            // catch below shows the generic message.
                            EditText etAmount = (EditText) _rootView.findViewById(R.id.edit_howmuch);
                            if (mbEditingIngredient) {
                                etAmount.setText(Double.toString(mdblSelectedIngredientAmount));
                            } else {
                                etAmount.setText(Double.toString(mRecipeAmountData.get(iCurrentAmountPosition).mdblAmount));
                            }

                        }
                        //Show the main data
                        ShowAlreadyLoggedInView(_rootView, "");

                    } else {
                        //We picked up an error in parsing the recipes
                        ShowErrorMessage("Oops", strAmountsError);
                    }
                } else {
                    //Show some generic error message
                    ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
                }
            } catch (final Exception e) {
                //Show some generic error message
                ShowErrorMessage("Oops", "Some information was not passed correctly.  Try again.");
            }
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        if (_rootView!=null) {
            // A new retriever is made on each resume, with this fragment as its listener, so its
            // reply comes back to ProcessLogin.
            _srLogin = new SparkRecipesLogin(getActivity(), _rootView, this);
            CheckToSeeIfUserIsLoggedIn (_rootView);
        }
    }

    /**
     * Chooses among four outcomes: no internet panel, login fragment, a fresh data request, or the
     * main panel without a request when the saved session is trusted.
     */
    private void CheckToSeeIfUserIsLoggedIn(View v){
        //Check to see if we are connected to the internet
        if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            //Check to see if credentials have been set
            if (_srLogin.areCredentialsSet()) {
                //Need to make sure that the session data hasn't expired
                if (!_srLogin.getTrustSavedSessionData()) {
                    //Re-log in
                    String strSRAddIngredientURL = _srLogin.GetSparkRecipesAddIngredientURL(mlIngredientID);
                    // An empty URL is treated as a login problem, so the login fragment is shown
                    // instead of an error.
                    if (!strSRAddIngredientURL.equals("")) {
                        //Run the URL Task
                        _srLogin.execute(strSRAddIngredientURL);
                    } else {
                        //Display login screen instead of throwing an error
                        ShowNeedsToLoginView(_rootView);
                    }
                } else {
                    //User doesn't need to login
                    ShowAlreadyLoggedInView(_rootView, "");
                }
            } else {
                //Need to log in.  Show the login screen
                ShowNeedsToLoginView(_rootView);
            }
        } else {
            ShowNoInternetMessage();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recipe_calculator_add, container, false);
        _rootView = rootView;

        //Look for a toolbar
        Toolbar tb = (Toolbar) _rootView.findViewById(R.id.toolbar);
        // The toolbar is optional; when present, the host must be an AppCompatActivity or the cast
        // throws.
        if (tb!=null) {
            ((AppCompatActivity)getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tb.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        }


        {
            // The lists, arguments and listeners are set up even when offline, so a later resume
            // can request the amounts.
            mRecipeAmountData = new ArrayList<RecipeAmountItem>();
            mRecipeNutritionData = new ArrayList<RecipeNutritionDataItem>();

            // Arguments are required; without them the getString call below throws
            // NullPointerException.
            Bundle bundl = getArguments();
            mstrIngredientName = bundl.getString("ingredient_name");
            mlIngredientID = bundl.getLong("ingredient_id", 0);


            mlEditAmountID = bundl.getLong("amount_id", 0);
            // Edit mode starts only for a positive amount_id, and selected_amount is read only in
            // that case.
            if (mlEditAmountID > 0) {
                mbEditingIngredient = true;
                mdblSelectedIngredientAmount = bundl.getDouble("selected_amount", 0);
            }
            miActivityListEditPosition = bundl.getInt("list_edit_position", 0);


            TextView tvName = (TextView) _rootView.findViewById(R.id.rca_ingredient_name);
            tvName.setText(mstrIngredientName);

            EditText et = (EditText)rootView.findViewById(R.id.edit_howmuch);
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action recomputes; returning false leaves the event unconsumed
                    // so default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        UpdateNutritionInfo();
                    }
                    return false;
                }
            });

            TextView tvAddIngredient = (TextView) _rootView.findViewById(R.id.ingredient_add);
            tvAddIngredient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoAddIngredient(v);
                }
            });

        }
        //Check to see if we are connected to the internet
        if (!HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
            ShowNoInternetMessage();
        }

        return rootView;
    }

    /**
     * Hides the keyboard, brings the facts up to date with the field, then calls the listener's
     * edit or add method with the selected amount item.
     */
    private void DoAddIngredient (View v) {
        HideSoftKeyboard();

        if (_listener!=null) {
            //Need to make sure that we've gotten the most current value
            double dblHowMuch = GetIngredientSelectedAmount();
            // Example: the last computed amount is 1.0 and the field now reads 2, so it recomputes
            // and the facts passed on match 2.
            if (dblHowMuch!=mdblSelectedIngredientAmount) {
                UpdateNutritionInfo();
            }
            // Edit passes the list position back so the activity can replace that entry; add
            // passes false as its final flag.
            if (mbEditingIngredient) {
                _listener.EditRecipeIngredient(mlIngredientID,mstrIngredientName,
                    mRecipeAmountData.get(miCurrentRecipeAmountPosition), mrnfiNutritionFacts,
                    miActivityListEditPosition, mdblSelectedIngredientAmount);
            } else {
                _listener.AddRecipeIngredient(mlIngredientID, mstrIngredientName,
                        mRecipeAmountData.get(miCurrentRecipeAmountPosition), mrnfiNutritionFacts,
                        mdblSelectedIngredientAmount, false);
            }
        }
    }
}
