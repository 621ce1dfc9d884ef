/*
 * Fills a shared recipe detail item from the JSON response text and then either renders it into
 * one of two recipe screens or hands it to a listener for saving to favorites or a shopping list.
 * The constructor stores the activity, item and database helper in static fields, so the static
 * display methods and every instance work on whichever item was passed last. onPostExecute parses
 * the inherited strSRData text and marks success or failure through the recipe ID. It then
 * branches on the reason set by GettingDataToSaveToFavorites, GettingDataForShoppingList or the
 * DISPLAY default, so those setters must run before the result arrives to change the branch.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.listeners.SparkRecipeRecipeDataListener;
import com.meldavel.android.cookbook.model.GroceryListItem;
import com.meldavel.android.cookbook.model.RecipeDetailItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses progress, strSRData, currentView and IsSRUserNotValid from SparkRecipesLogin, none of which
 * are declared here; this subclass supplies the handling of the fetched text and its display.
 */
public class SparkRecipeDetailData extends SparkRecipesLogin {

    /**
     * Chooses what onPostExecute does once parsing ends: render the current view (DISPLAY) or call
     * the listener's favorites or shopping-list callback with miPosition.
     */
    private enum DetailReason {
        DISPLAY, FAVORITES, SHOPPING
    }

    /**
     * These static fields are shared by every instance and by the static display methods;
     * constructing another instance or setting another listener replaces them for all callers.
     */
    private static SparkRecipeRecipeDataListener _listener;
    private static RecipeDetailItem _rcdRecipeDetail;
    private static Activity _activity;
    private static RecipeDBOperations _RecipeDBOperations;
    /**
     * Per instance, unlike the static fields, so two instances can wait on different reasons while
     * still writing into the same shared item.
     */
    private DetailReason mDetailReason;
    /**
     * Shared flag read through hasDataBeenRetrieved; the constructor resets it and onPostExecute
     * sets it true whether the parse succeeded or not.
     */
    private static Boolean bDataHasBeenRetrieved;
    /**
     * Position handed back to the listener's favorites or shopping-list callback; it stays -1 for
     * plain display.
     */
    private int miPosition;

    /**
     * Stores the arguments in the shared static fields and starts in DISPLAY mode. The item passed
     * in is the one that onPostExecute fills in place.
     */
    public SparkRecipeDetailData(Activity activity, RecipeDetailItem rcdRecipeDetail,
                                 RecipeDBOperations rdoRecipeDBOperations) {
        super(activity, null, null);

        _activity = activity;
        // Runs before the ID check so that a reused item with an empty ID leaves the flag false
        // instead of keeping a true value from an earlier instance.
        InitializeData();
        _rcdRecipeDetail = rcdRecipeDetail;
        _RecipeDBOperations = rdoRecipeDBOperations;

        // A non-empty recipe ID counts as data already present, so hasDataBeenRetrieved reports
        // true before any fetch completes.
        if (!(_rcdRecipeDetail.strRecipeID.equals(""))) {
            bDataHasBeenRetrieved = true;
        }
        mDetailReason = DetailReason.DISPLAY;
        miPosition = -1; // default position
    }

    /**
     * Replaces the listener for every instance because the field is static; the display methods
     * call it as well.
     */
    public void srddSetListener(SparkRecipeRecipeDataListener listener) {
        _listener = listener;
    }

    /**
     * Switches this instance to the favorites branch; once onPostExecute has parsed the response
     * it calls ProcessRecipeDataForFavorites with iPosition.
     */
    public void GettingDataToSaveToFavorites(int iPosition, SparkRecipeRecipeDataListener listener) {
        miPosition = iPosition;
        _listener = listener;
        mDetailReason = DetailReason.FAVORITES;
    }

    /**
     * Same as the favorites setter but routes the finished item to
     * ProcessRecipeDataForShoppingList.
     */
    public void GettingDataForShoppingList(int iPosition, SparkRecipeRecipeDataListener listener) {
        miPosition = iPosition;
        _listener = listener;
        mDetailReason = DetailReason.SHOPPING;
    }

    private void InitializeData() {
        bDataHasBeenRetrieved = false;
    }

    /**
     * Copies each field that the JSON object carries into the shared item, leaving absent string
     * fields at their previous values, then dispatches on mDetailReason. Success is signalled only
     * by a non-empty strRecipeID; any failure clears it.
     */
    @Override
    protected void onPostExecute(String result) {
        // Dismisses the progress dialog first so it goes away even when parsing later fails.
        if (progress.isShowing()) {
            progress.dismiss();
        }

        try {
            JSONObject jsonObject = new JSONObject(strSRData);
            IsSRUserNotValid();
            // getString throws when "details_error" is missing, which lands in the outer catch and
            // clears the recipe ID.
            String strRecipeDetailsError = jsonObject.getString("details_error");

            if (strRecipeDetailsError.equals("none")) {
                if (jsonObject.has("recipe_name")) {
                    _rcdRecipeDetail.strRecipeName = jsonObject.getString("recipe_name");
                }
                if (jsonObject.has("introduction")) {
                    _rcdRecipeDetail.strRecipeIntro = jsonObject.getString("introduction");
                }
                // Numeric values are stored as text; for example a ratings_count of 12 becomes
                // "12", while doubles keep a decimal part, so calories of 250 become "250.0".
                if (jsonObject.has("ratings_count")) {
                    _rcdRecipeDetail.strRatingsCount = Integer
                            .toString(jsonObject.getInt("ratings_count"));
                }
                if (jsonObject.has("ingredients")) {
                    _rcdRecipeDetail.strRecipeIngredients = jsonObject.getString("ingredients");
                }
                if (jsonObject.has("recipe_text")) {
                    _rcdRecipeDetail.strRecipeDirections = jsonObject.getString("recipe_text");
                }
                if (jsonObject.has("calories")) {
                    _rcdRecipeDetail.strCalories = Double.toString(jsonObject.getDouble("calories"));
                }
                if (jsonObject.has("fat")) {
                    _rcdRecipeDetail.strFat = Double.toString(jsonObject.getDouble("fat"));
                }
                if (jsonObject.has("cholesterol")) {
                    _rcdRecipeDetail.strCholesterol = Double.toString(jsonObject.getDouble("cholesterol"));
                }
                if (jsonObject.has("sodium")) {
                    _rcdRecipeDetail.strSodium = Double.toString(jsonObject.getDouble("sodium"));
                }
                if (jsonObject.has("carbohydrates")) {
                    _rcdRecipeDetail.strCarbs = Double.toString(jsonObject.getDouble("carbohydrates"));
                }
                if (jsonObject.has("fiber")) {
                    _rcdRecipeDetail.strFiber = Double.toString(jsonObject.getDouble("fiber"));
                }
                if (jsonObject.has("protein")) {
                    _rcdRecipeDetail.strProtein = Double.toString(jsonObject.getDouble("protein"));
                }
                if (jsonObject.has("sugar")) {
                    _rcdRecipeDetail.strSugar = Double.toString(jsonObject.getDouble("sugar"));
                }
                if (jsonObject.has("polyunsaturated_fat")) {
                    _rcdRecipeDetail.strPolyFat = Double.toString(jsonObject
                            .getDouble("polyunsaturated_fat"));
                }
                if (jsonObject.has("monounsaturated_fat")) {
                    _rcdRecipeDetail.strMonoFat = Double.toString(jsonObject
                            .getDouble("monounsaturated_fat"));
                }
                if (jsonObject.has("saturated_fat")) {
                    _rcdRecipeDetail.strSaturatedFat = Double.toString(jsonObject
                            .getDouble("saturated_fat"));
                }
                if (jsonObject.has("potassium")) {
                    _rcdRecipeDetail.strPotassium = Double.toString(jsonObject.getDouble("potassium"));
                }
                if (jsonObject.has("recipe_id")) {
                    _rcdRecipeDetail.strRecipeID = Long.toString(jsonObject.getLong("recipe_id"));
                }
                if (jsonObject.has("serving_size")) {
                    _rcdRecipeDetail.strServingSize = jsonObject.getString("serving_size");
                }
                if (jsonObject.has("serving_indicator")) {
                    _rcdRecipeDetail.strServingInd = Integer.toString(jsonObject
                            .getInt("serving_indicator"));
                }
                if (jsonObject.has("total_time")) {
                    _rcdRecipeDetail.strTotalTime = Integer.toString(jsonObject.getInt("total_time"));
                }
                // Unlike the string fields, these three numeric fields fall back to 0 when absent,
                // so a refetch never keeps a stale creator, image count or main image.
                if (jsonObject.has("creator_user_number")) {
                    _rcdRecipeDetail.lCreatorUserNumber = jsonObject.getLong("creator_user_number");
                } else {
                    _rcdRecipeDetail.lCreatorUserNumber = 0;
                }
                if (jsonObject.has("image_count")) {
                    _rcdRecipeDetail.iNumberOfImages = jsonObject.getInt("image_count");
                } else {
                    _rcdRecipeDetail.iNumberOfImages = 0;
                }

                if (jsonObject.has("main_image_id")) {
                    _rcdRecipeDetail.lMainImageID = jsonObject.getLong("main_image_id");
                } else {
                    _rcdRecipeDetail.lMainImageID = 0;
                }

                if (jsonObject.has("tips")) {
                    _rcdRecipeDetail.strRecipeTips = jsonObject.getString("tips");
                }

                if (jsonObject.has("ad_category")) {
                    _rcdRecipeDetail.strAdCategory = jsonObject.getString("ad_category");
                }

                if (jsonObject.has("image_path")) {
                    _rcdRecipeDetail.strImagePath = jsonObject.getString("image_path");
                }
                if (jsonObject.has("image_width")) {
                    _rcdRecipeDetail.strImageWidth = Integer
                            .toString(jsonObject.getInt("image_width"));
                }
                if (jsonObject.has("image_height")) {
                    _rcdRecipeDetail.strImageHeight = Integer.toString(jsonObject
                            .getInt("image_height"));
                }
                // Only entries whose food_name is present and not blank after trimming are added;
                // unnamed entries are skipped silently. A refetch into the same item replaces
                // the list instead of appending to it.
                if (jsonObject.has("ingredientlist")) {
                    _rcdRecipeDetail.mRecipeIngredientForGroceryListData.clear();
                    JSONArray jsonAmountArray = jsonObject.getJSONArray("ingredientlist");
                    for (int iArrayIterator = 0; iArrayIterator < jsonAmountArray.length(); iArrayIterator++) {
                        String strFoodName = "";
                        JSONObject jsonAmountItem = jsonAmountArray.getJSONObject(iArrayIterator);
                        if (jsonAmountItem.has("food_name")) {
                            strFoodName = jsonAmountItem.getString("food_name");
                        }
                        if (strFoodName.trim().equals("") == false) {
                            _rcdRecipeDetail.mRecipeIngredientForGroceryListData.add(new GroceryListItem(0L, strFoodName, 0L, 0L, 0, 0L));
                        }
                    }
                }

                if (jsonObject.has("creator_username")) {
                    _rcdRecipeDetail.strCreatorUsername = jsonObject.getString("creator_username");
                }

                // All five stars start at code 0 and the flag is set before parsing, so a failed
                // read leaves five code-0 stars and a cleared flag.
                if (jsonObject.has("stars")) {
                    _rcdRecipeDetail.strStar1 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(0));
                    _rcdRecipeDetail.strStar2 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(0));
                    _rcdRecipeDetail.strStar3 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(0));
                    _rcdRecipeDetail.strStar4 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(0));
                    _rcdRecipeDetail.strStar5 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(0));
                    _rcdRecipeDetail.bStarsAlreadySet = true;

                    try {
                        // The integer part of the rating gives that many stars code 1; a
                        // fractional remainder gives the next star code 2; the rest stay code 0.
                        // For 3.5 stars one to three get 1, star four gets 2, star five stays 0;
                        // exactly 3.0 leaves star four at 0; 0 or less leaves all five at 0; 5 or
                        // more sets all five to 1.
                        double dblStars = jsonObject.getDouble("stars");
                        if (dblStars < 1) {
                            if (dblStars > 0) {
                                _rcdRecipeDetail.strStar1 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(2));
                            }
                        } else {
                            if (dblStars < 2) {
                                _rcdRecipeDetail.strStar1 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                if (dblStars > 1) {
                                    _rcdRecipeDetail.strStar2 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(2));
                                }
                            } else {
                                if (dblStars < 3) {
                                    _rcdRecipeDetail.strStar1 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                    _rcdRecipeDetail.strStar2 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                    if (dblStars > 2) {
                                        _rcdRecipeDetail.strStar3 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(2));
                                    }
                                } else {
                                    if (dblStars < 4) {
                                        _rcdRecipeDetail.strStar1 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                        _rcdRecipeDetail.strStar2 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                        _rcdRecipeDetail.strStar3 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                        if (dblStars > 3) {
                                            _rcdRecipeDetail.strStar4 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(2));
                                        }
                                    } else {
                                        if (dblStars < 5) {
                                            _rcdRecipeDetail.strStar1 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                            _rcdRecipeDetail.strStar2 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                            _rcdRecipeDetail.strStar3 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                            _rcdRecipeDetail.strStar4 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                            if (dblStars > 4) {
                                                _rcdRecipeDetail.strStar5 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(2));
                                            }
                                        } else {
                                            _rcdRecipeDetail.strStar1 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                            _rcdRecipeDetail.strStar2 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                            _rcdRecipeDetail.strStar3 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                            _rcdRecipeDetail.strStar4 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                            _rcdRecipeDetail.strStar5 = Integer.toString(HealthyRecipesUtility.ConvertStarImageFromRToConst(1));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Clearing the flag lets a later SetStarImages call fill the stars from
                        // another source.
                        _rcdRecipeDetail.bStarsAlreadySet = false;
                    }
                }

                if (jsonObject.has("meta_title")) {
                    _rcdRecipeDetail.strMetaTitle = jsonObject.getString("meta_title");
                }
                if (jsonObject.has("meta_description")) {
                    _rcdRecipeDetail.strMetaDescription = jsonObject.getString("meta_description");
                }
                if (jsonObject.has("meta_image")) {
                    _rcdRecipeDetail.strMetaImage = jsonObject.getString("meta_image");
                }

            } else {
                // Any details_error value other than "none" is treated as a failed lookup.
                _rcdRecipeDetail.strRecipeID = "";
            }
        } catch (Exception e) {
            // A failure part way through leaves the fields set so far in place, but the cleared ID
            // makes both display methods show the error message instead.
            Log.d("Blow UP", e.toString());
            _rcdRecipeDetail.strRecipeID = "";
        }

        // Forces the next display call to query the database again, since the ID may have changed.
        _rcdRecipeDetail.strRecipeSaved = "";
        // Set even after an error, so the flag means a response was handled, not that it was
        // valid.
        bDataHasBeenRetrieved = true;

        switch (mDetailReason) {
            case DISPLAY: {
                if (currentView != null) {
                    // The directions layout is recognised by its StarsLL view; any other view is
                    // treated as the nutrition layout.
                    if (currentView.findViewById(R.id.StarsLL) != null) {
                        DisplayRecipeDirections(currentView);
                    } else {
                        DisplayRecipeNutrition(currentView);
                    }
                }
            }
            break;
            // The listener is called even when parsing failed; it can detect that through an empty
            // GetRecipeID.
            case FAVORITES:
                if (_listener != null) {
                    _listener.ProcessRecipeDataForFavorites(miPosition);
                }
                break;
            case SHOPPING:
                if (_listener != null) {
                    _listener.ProcessRecipeDataForShoppingList(miPosition);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the directions screen into its error state: shows the no-internet container, hides the
     * data container and sets the generic error text. A null view is ignored.
     */
    public static void DisplayRecipeDetailErrorMessage(View currentView) {

        if (currentView != null) {
            currentView.findViewById(R.id.rdNoInternet).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.rdDataRetrieved).setVisibility(View.GONE);
            TextView txtRecipeDetailErrorText = (TextView) currentView
                    .findViewById(R.id.rdErrorTxt);
            txtRecipeDetailErrorText.setText(R.string.RecipeGenericError);
        }

    }

    /**
     * Nutrition-screen counterpart of the directions error message, using the rn-prefixed view
     * IDs.
     */
    public static void DisplayRecipeNutritionErrorMessage(View currentView) {
        if (currentView != null) {
            currentView.findViewById(R.id.rnNoInternet).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.rnDataRetrieved).setVisibility(View.GONE);
            TextView txtRecipeNutritionErrorText = (TextView) currentView
                    .findViewById(R.id.rnErrorTxt);
            txtRecipeNutritionErrorText.setText(R.string.RecipeGenericError);
        }
    }

    /**
     * Fills the directions layout from the shared item, or shows the error state when the recipe
     * ID is empty. It ends by asking the listener to load the image and then reporting that the
     * data is in place.
     */
    public static void DisplayRecipeDirections(View currentView) {
        if (_rcdRecipeDetail.strRecipeID.equals("")) {
            DisplayRecipeDetailErrorMessage(currentView);
        } else {
            TextView tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionTitle);
            tv.setText(_rcdRecipeDetail.strRecipeName);

            if (_listener != null) {
                _listener.SRRDLSetupCollapsibleToolbar();
            }

            // Only the first star is checked to decide the whole row: if it maps to the blank
            // drawable, the row is hidden and the ratings count is not shown.
            if (HealthyRecipesUtility.ConvertStarImageFromConstToR(_rcdRecipeDetail.strStar1) != R.drawable.det_star_blank) {
                ImageView imageViewStar1 = (ImageView) currentView.findViewById(R.id.rddStar1);
                imageViewStar1.setImageResource(HealthyRecipesUtility
                        .ConvertStarImageFromConstToR(_rcdRecipeDetail.strStar1));
                ImageView imageViewStar2 = (ImageView) currentView.findViewById(R.id.rddStar2);
                imageViewStar2.setImageResource(HealthyRecipesUtility
                        .ConvertStarImageFromConstToR(_rcdRecipeDetail.strStar2));
                ImageView imageViewStar3 = (ImageView) currentView.findViewById(R.id.rddStar3);
                imageViewStar3.setImageResource(HealthyRecipesUtility
                        .ConvertStarImageFromConstToR(_rcdRecipeDetail.strStar3));
                ImageView imageViewStar4 = (ImageView) currentView.findViewById(R.id.rddStar4);
                imageViewStar4.setImageResource(HealthyRecipesUtility
                        .ConvertStarImageFromConstToR(_rcdRecipeDetail.strStar4));
                ImageView imageViewStar5 = (ImageView) currentView.findViewById(R.id.rddStar5);
                imageViewStar5.setImageResource(HealthyRecipesUtility
                        .ConvertStarImageFromConstToR(_rcdRecipeDetail.strStar5));

                TextView tvRatings = (TextView) currentView.findViewById(R.id.rdtvratings);
                if ((tvRatings != null) && (_rcdRecipeDetail.strRatingsCount.equals("") == false)) {
                    tvRatings.setText(" " + _rcdRecipeDetail.strRatingsCount);
                }
            } else {
                LinearLayout llStars = (LinearLayout) currentView.findViewById(R.id.StarsLL);
                // INVISIBLE keeps the row's space in the layout, unlike the GONE used for the
                // calorie, time and serving blocks below.
                llStars.setVisibility(View.INVISIBLE);
            }

            tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionIntro);
            // The Java literal "\\r" is a backslash followed by the letter r, so this strips that
            // two-character text, not carriage-return characters.
            tv.setText(_rcdRecipeDetail.strRecipeIntro.replace("\\r", ""));
            tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionIngredients);
            tv.setText(_rcdRecipeDetail.strRecipeIngredients);

            // The text "none" marks a recipe without tips; the tips block is made visible only
            // when real tips exist.
            if (!_rcdRecipeDetail.strRecipeTips.equals("none")) {
                LinearLayout llTips = (LinearLayout) currentView.findViewById(R.id.rdllTipsID);
                if (llTips != null) {
                    llTips.setVisibility(View.VISIBLE);
                    tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionTips);
                    tv.setText(_rcdRecipeDetail.strRecipeTips);
                }
            }

            tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionDirections);
            tv.setText(_rcdRecipeDetail.strRecipeDirections);

            // Drops the decimal part for display, for example "250.0" becomes "250". A value
            // starting with the dot, such as ".5", is shown unchanged because indexOf must be
            // above 0.
            if (!_rcdRecipeDetail.strCalories.equals("")) {
                tv = (TextView) currentView.findViewById(R.id.rdCalsTextID);
                if (tv != null) {
                    String strTruncatedCals = _rcdRecipeDetail.strCalories;
                    if (_rcdRecipeDetail.strCalories.contains(".")) {
                        if (_rcdRecipeDetail.strCalories.indexOf(".") > 0) {
                            strTruncatedCals = _rcdRecipeDetail.strCalories.substring(0, _rcdRecipeDetail.strCalories.indexOf("."));
                        }
                    }
                    tv.setText(strTruncatedCals);
                }
            } else {
                View v = currentView.findViewById(R.id.rdCalsLLID);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
            // An empty time or "0" (what a total_time of 0 becomes) hides both the time block and
            // its divider.
            if ((_rcdRecipeDetail.strTotalTime.equals("") == false) && !_rcdRecipeDetail.strTotalTime.equals("0")) {
                tv = (TextView) currentView.findViewById(R.id.rdTimeTextID);
                if (tv != null) {
                    tv.setText(_rcdRecipeDetail.strTotalTime);
                }
            } else {
                View v = currentView.findViewById(R.id.rdTimeLLID);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
                v = currentView.findViewById(R.id.rdTimeDividerID);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
            // Same rule as total time: an empty or "0" serving count hides the serving block and
            // its divider.
            if ((_rcdRecipeDetail.strServingInd.equals("") == false) && !_rcdRecipeDetail.strServingInd.equals("0")) {
                tv = (TextView) currentView.findViewById(R.id.rdServesTextID);
                if (tv != null) {
                    tv.setText(_rcdRecipeDetail.strServingInd);
                }
            } else {
                View v = currentView.findViewById(R.id.rdServesLLID);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
                v = currentView.findViewById(R.id.rdServesDividerID);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }

            ImageView iv = (ImageView) currentView.findViewById(R.id.rdRecipeImage);
            // Image loading is left to the listener, which receives the target view and the stored
            // image path.
            if (_listener != null) {
                _listener.ProcessRecipeDataNewImageData(iv, _rcdRecipeDetail.strImagePath);
            }

            // Queries the database only when the saved state is unknown; onPostExecute resets it
            // to "", so each new fetch triggers one lookup, bracketed by open and close.
            if (_rcdRecipeDetail.strRecipeSaved.equals("")) {
                _RecipeDBOperations.open();
                if (_RecipeDBOperations.IsRecipeSaved(_rcdRecipeDetail.strRecipeID)) {
                    _rcdRecipeDetail.strRecipeSaved = "yes";
                } else {
                    _rcdRecipeDetail.strRecipeSaved = "no";
                }
                _RecipeDBOperations.close();
            }

            // Called last, after all views and the saved state are set, so the listener sees a
            // complete item.
            if (_listener != null) {
                _listener.SRRDLRecipeDataRetrieved();
            }
        }
    }

    /**
     * Fills the nutrition layout with each value plus its unit, or shows the nutrition error state
     * when the recipe ID is empty.
     */
    public static void DisplayRecipeNutrition(View currentView) {
        if (_rcdRecipeDetail.strRecipeID.equals("")) {
            DisplayRecipeNutritionErrorMessage(currentView);
        } else {
            if (currentView != null) {
                TextView tv = (TextView) currentView.findViewById(R.id.RecipeDetailDirectionTitle);
                // Nothing is drawn and no listener callback runs when the view lacks the title
                // TextView.
                if (tv != null) {
                    tv.setText(_rcdRecipeDetail.strRecipeName);

                    if (_listener != null) {
                        _listener.SRRDLSetupCollapsibleToolbar();
                    }

                    TextView tv1 = (TextView) currentView.findViewById(R.id.rdnCalories);
                    // Calories are shown untruncated here, for example "250.0   ", unlike the
                    // directions screen.
                    tv1.setText(_rcdRecipeDetail.strCalories + "   ");

                    TextView tv2 = (TextView) currentView.findViewById(R.id.rdnTotalFat);
                    // Values come straight from Double.toString, so a fat of 12.5 shows as "12.5 g
                    // ".
                    tv2.setText(_rcdRecipeDetail.strFat + " g ");

                    TextView tv3 = (TextView) currentView.findViewById(R.id.rdnSaturatedFat);
                    tv3.setText(_rcdRecipeDetail.strSaturatedFat + " g ");

                    TextView tv4 = (TextView) currentView
                            .findViewById(R.id.rdnPolyunsaturatedFat);
                    tv4.setText(_rcdRecipeDetail.strPolyFat + " g ");

                    TextView tv5 = (TextView) currentView
                            .findViewById(R.id.rdnMonounsaturatedFat);
                    tv5.setText(_rcdRecipeDetail.strMonoFat + " g ");

                    TextView tv6 = (TextView) currentView.findViewById(R.id.rdnCholesterol);
                    tv6.setText(_rcdRecipeDetail.strCholesterol + " mg");

                    TextView tv7 = (TextView) currentView.findViewById(R.id.rdnSodium);
                    tv7.setText(_rcdRecipeDetail.strSodium + " mg");

                    TextView tv8 = (TextView) currentView.findViewById(R.id.rdnPotassium);
                    tv8.setText(_rcdRecipeDetail.strPotassium + " mg");

                    TextView tv9 = (TextView) currentView
                            .findViewById(R.id.rdnTotalCarbohydrate);
                    tv9.setText(_rcdRecipeDetail.strCarbs + " g ");

                    TextView tv10 = (TextView) currentView.findViewById(R.id.rdnDietaryFiber);
                    tv10.setText(_rcdRecipeDetail.strFiber + " g ");

                    TextView tv11 = (TextView) currentView.findViewById(R.id.rdnSugars);
                    tv11.setText(_rcdRecipeDetail.strSugar + " g ");

                    TextView tv12 = (TextView) currentView.findViewById(R.id.rdnProtein);
                    tv12.setText(_rcdRecipeDetail.strProtein + " g ");

                    // Same lazy saved-state lookup as on the directions screen, run only while the
                    // state is still "".
                    if (_rcdRecipeDetail.strRecipeSaved.equals("")) {
                        _RecipeDBOperations.open();
                        if (_RecipeDBOperations.IsRecipeSaved(_rcdRecipeDetail.strRecipeID)) {
                            _rcdRecipeDetail.strRecipeSaved = "yes";
                        } else {
                            _rcdRecipeDetail.strRecipeSaved = "no";
                        }
                        _RecipeDBOperations.close();
                    }

                    ImageView iv = (ImageView) currentView.findViewById(R.id.rdRecipeImage);
                    if (_listener != null) {
                        _listener.ProcessRecipeDataNewImageData(iv, _rcdRecipeDetail.strImagePath);

                        _listener.SRRDLRecipeDataRetrieved();
                    }
                }
            }
        }
    }

    /**
     * Reads the shared flag, which reflects the last constructor call or onPostExecute on any
     * instance.
     */
    public static boolean hasDataBeenRetrieved() {
        return bDataHasBeenRetrieved;
    }

    /**
     * Lets callers reset or force the shared flag, for example to make the screen fetch again.
     */
    public static void SetDataHasBeenRetrieved(boolean bRetrieved) {
        bDataHasBeenRetrieved = bRetrieved;
    }

    /**
     * Fallback star setter that takes effect only when onPostExecute did not fill the stars from a
     * parsed rating.
     */
    public void SetStarImages(int iStarImage1, int iStarImage2, int iStarImage3, int iStarImage4,
                              int iStarImage5) {
        if (_rcdRecipeDetail.bStarsAlreadySet == false) {
            // Each star is converted in its own try, so a value the converter rejects blanks only
            // that star to "" and the others are still set.
            try {
                _rcdRecipeDetail.strStar1 = Integer.toString(HealthyRecipesUtility
                        .ConvertStarImageFromRToConst(iStarImage1));
            } catch (Exception e) {
                _rcdRecipeDetail.strStar1 = "";
            }
            try {
                _rcdRecipeDetail.strStar2 = Integer.toString(HealthyRecipesUtility
                        .ConvertStarImageFromRToConst(iStarImage2));
            } catch (Exception e) {
                _rcdRecipeDetail.strStar2 = "";
            }
            try {
                _rcdRecipeDetail.strStar3 = Integer.toString(HealthyRecipesUtility
                        .ConvertStarImageFromRToConst(iStarImage3));
            } catch (Exception e) {
                _rcdRecipeDetail.strStar3 = "";
            }
            try {
                _rcdRecipeDetail.strStar4 = Integer.toString(HealthyRecipesUtility
                        .ConvertStarImageFromRToConst(iStarImage4));
            } catch (Exception e) {
                _rcdRecipeDetail.strStar4 = "";
            }
            try {
                _rcdRecipeDetail.strStar5 = Integer.toString(HealthyRecipesUtility
                        .ConvertStarImageFromRToConst(iStarImage5));
            } catch (Exception e) {
                _rcdRecipeDetail.strStar5 = "";
            }
        }
    }

    /**
     * Returns the shared item's ID; an empty string after a fetch means the lookup or parse
     * failed.
     */
    public String GetRecipeID() {
        return _rcdRecipeDetail.strRecipeID;
    }
}
