/*
 * Opens the recipe search results: onCreate works out the search text, logs it to Firebase when it
 * was passed directly, and hands it, with the prebuilt query string and an ad flag, to
 * RecipeSearchResultsFragment. When only a query string is passed, the text is taken from its
 * search parameter. All of this runs only on first creation; after recreation the restored
 * fragment keeps its arguments.
 */
package com.meldavel.android.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.RecipeSearchResultsFragment;

public class SearchForRecipeActivity extends SparkRecipesBaseActivity {
    private String _strSearchText;

    protected void DoFireBaseViewSearchResults(String strSearchTerm) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", strSearchTerm);
        mFirebaseAnalytics.logEvent("view_search_results", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_recipe);
        SetupNavigationAndMenu();
        SetStatusBarColor();
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent.hasExtra("strSearchText"))
                _strSearchText = intent.getStringExtra("strSearchText");
            else
                _strSearchText = "";
            // Only text passed directly is logged; text taken from the query string below is not.
            if (!_strSearchText.equals(""))
                DoFireBaseViewSearchResults(_strSearchText);

            boolean bShowBrowseYieldmoAd = intent.getBooleanExtra("bShowBrowseYieldmoAd", false);

            String strQSAlreadyBuilt = "";
            if (intent.hasExtra("strRecipeQS")) {
                strQSAlreadyBuilt = intent.getStringExtra("strRecipeQS");
                // The query string is parsed only when it is non-blank and no search text was
                // passed.
                if (!strQSAlreadyBuilt.trim().equals("") && _strSearchText.trim().equals("")) {
                    String[] strQSValues = strQSAlreadyBuilt.split("&");
                    String strQSParameter = "search="; //need to find it in the collection
                    for (int iQSIterator = 0; iQSIterator < strQSValues.length; iQSIterator++) {
                        if (strQSValues[iQSIterator].indexOf(strQSParameter) > -1) //we found it (ordering of parameters could change)
                        {
                            // Example: "cat=2&search=chicken+soup&page=1" splits on '&', the
                            // second part matches and "chicken+soup" is kept; the replace below
                            // makes it "chicken soup", and other encoded characters are left as
                            // they are.
                            _strSearchText = strQSValues[iQSIterator].substring(strQSValues[iQSIterator].indexOf(strQSParameter) + strQSParameter.length());
                            break; //exit loop
                        }
                    }
                    _strSearchText = _strSearchText.replace("+"," ");
                }
            }

            Bundle bundl = new Bundle();
            bundl.putString("strSearchText", _strSearchText);
            bundl.putString("strQSAlreadyBuilt", strQSAlreadyBuilt);
            bundl.putBoolean("bShowBrowseYieldmoAd", bShowBrowseYieldmoAd);
            RecipeSearchResultsFragment rsrfFragment = new RecipeSearchResultsFragment();
            rsrfFragment.setArguments(bundl);
            getSupportFragmentManager().beginTransaction().add(R.id.container, rsrfFragment).commit();
        }
    }


}
