/*
 * Runs a two-tab grocery list in one container that holds up to three tagged fragments:
 * "ingredients", "recipes" and "recipe_items". Tab changes go through DoChangeGroceryListTab,
 * which tracks the shown tag in mstrCurrentFragment, hides the old fragment and shows the new one.
 * Tab fragments are detached and reattached so their instances survive, while the recipe items
 * fragment is removed outright. Callbacks from the fragments open one recipe's items over the
 * recipes tab, return to recipes when those items are cleared, or start the recipe detail screen.
 * Two highlight bars under the tab headers slide sideways to mark the active tab.
 */
package com.meldavel.android.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;
import com.meldavel.android.cookbook.fragments.GroceryListFragment;
import com.meldavel.android.cookbook.fragments.GroceryListRecipeItemsFragment;
import com.meldavel.android.cookbook.fragments.GroceryListRecipesFragment;
import com.meldavel.android.cookbook.listeners.GroceryListInformation;
import com.meldavel.android.cookbook.model.GroceryListRecipeItem;

public class GroceryListActivity extends SparkRecipesBaseActivity implements GroceryListInformation {
    /**
     * The only values UpdateHeaderTab understands; any other number animates nothing.
     */
    private static final int GROCERY_LIST_TAB_ALL_INGREDIENTS = 1;
    private static final int GROCERY_LIST_TAB_ALL_RECIPES = 2;

    /**
     * Tag of the fragment now shown. An empty string means no tab yet, and the field can also hold
     * "recipe_items", which is not a tab name.
     */
    private String mstrCurrentFragment = "";

    //**************************************************************************
    //**************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grocery_list);
        SetupNavigationAndMenu();
        // Reset so the first DoChangeGroceryListTab call always counts as a change.
        mstrCurrentFragment = "";

        final View vRecipesHighlightTab = findViewById(R.id.recipes_tab_highlight);

        if (vRecipesHighlightTab != null)
        {
            // only do this after everything has been drawn, so we can get view widths
            ViewTreeObserver vto = vRecipesHighlightTab.getViewTreeObserver();
            // Widths are zero until layout, so the shift waits for the first global layout and
            // then unregisters itself so it runs only once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                vRecipesHighlightTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // A zero-length animation with fill-after parks the recipes highlight one width to
                // its left, hiding it at start. Example: a 200 px bar is shown shifted to -200.
                final TranslateAnimation animateOut  = new TranslateAnimation(
                        0.0f, -vRecipesHighlightTab.getWidth(),0, 0);
                animateOut.setDuration(0);
                animateOut.setFillAfter(true);
                vRecipesHighlightTab.startAnimation(animateOut);
                }
            });
        }

        // a recreated activity gets its fragments back from the manager; take down the other screens
        HideTabFragment("recipe_items");
        HideTabFragment("recipes");

        //start the activity on the ingredients tab
        DoChangeGroceryListTab("ingredients");

        _activityType = HealthyRecipesUtility.CONSTACTIVITYTYPEGROCERYLIST; //strActivityType for grocery list screen
    } //onCreate

    //**************************************************************************
    //**************************************************************************
    @Override
    public void ShowRecipeIngredients(GroceryListRecipeItem glri)
    {
        // A null item is ignored.
        if (glri != null) {
            //have activity create a child fragment showing the ingredients for that recipe
            Bundle bundle = new Bundle();
            bundle.putLong("lRecipeID", glri.mlRecipeID);
            bundle.putLong("lGroceryListRecipesID", glri.mlGroceryListRecipeID);

            // The bundle reaches only a newly created fragment; an existing one keeps the
            // arguments it was made with. HideTabFragment removes this fragment, so each return
            // from the recipes tab normally creates a fresh one.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("recipe_items");
            if (fragment == null) {
                fragment = Fragment.instantiate(this, GroceryListRecipeItemsFragment.class.getName(), bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment, "recipe_items").commit();
            }
            else if (fragment.isDetached())
            {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }

            // This is not a tab name, so a later switch to "recipes" counts as a change. That
            // switch hides, that is removes, this fragment before reattaching the list.
            mstrCurrentFragment = "recipe_items";
            //detach the recipes list while showing ingredients
            fragment = getSupportFragmentManager().findFragmentByTag("recipes");
            if (fragment != null) {
                if (!fragment.isDetached()) {
                    // Detaching keeps the recipes list instance in the manager, so it can be
                    // reattached without being rebuilt.
                    getSupportFragmentManager().beginTransaction().detach(fragment).commit();
                }
            }
        }
    }

    //**************************************************************************
    //**************************************************************************
    @Override
    public void GoToRecipe(long lRecipeID)
    {
        //start the recipe detail activity
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        // The ID travels as a decimal string extra, so 1234 is sent as "1234".
        intent.putExtra("strRecipeID", Long.toString(lRecipeID));
        startActivity(intent);
    }

    //**************************************************************************
    //**************************************************************************
    @Override
    public void RecipeIngredientsRemovedFromGroceryList()
    {
        //change tabs to recipes
        DoChangeGroceryListTab("recipes");
    }

    //**************************************************************************
    //**************************************************************************
    public void ChangeGroceryListTab(View v)
    {
        if (v != null) {
            // The clicked view's tag names the target tab. A tag other than "ingredients" or
            // "recipes" matches neither switch case and changes nothing.
            String strNewTab = v.getTag().toString();
            DoChangeGroceryListTab(strNewTab);
        }
    }

    //**************************************************************************
    //**************************************************************************
    public void DoChangeGroceryListTab(String strNewFragment)
    {
        // A different tab swaps fragments; the same tab scrolls its list to the top instead.
        if (!strNewFragment.equals(mstrCurrentFragment))
        {
            String strOldFragment = mstrCurrentFragment;
            // Stays -1 for unknown names, so neither case runs and mstrCurrentFragment is left as
            // it was.
            int iTabIndex = -1;
            switch (strNewFragment)
            {
                case "ingredients": iTabIndex = 0; break;
                case "recipes": iTabIndex = 1; break;
            }

            switch (iTabIndex) {
                case 0: //ingredients
                    // Set before hiding and showing, so the field already names the new tab while
                    // those transactions are queued.
                    mstrCurrentFragment = strNewFragment;

                    // On the first call from onCreate the old tag is empty, so no slide plays; the
                    // starting highlight comes from the global-layout shift instead.
                    if (!strOldFragment.equals("")) {
                        UpdateHeaderTab(1);
                    }

                    //hide the old fragment
                    HideTabFragment(strOldFragment);

                    // show the ingredients
                    ShowTabFragment(strNewFragment, GroceryListFragment.class.getName());
                    break;

                case 1: //recipes
                    mstrCurrentFragment = strNewFragment;

                    // hide keyboard if leaving ingredients tab
                    if (strOldFragment.equals("ingredients")) {
                        // Leaving recipe_items does not hide the keyboard; only leaving
                        // ingredients does.
                        ActivityHideKeyboard();
                    }

                    // Runs on every arrival at recipes, including a return from recipe_items,
                    // where the header was left unchanged.
                    UpdateHeaderTab(2);

                    //hide the old fragment
                    HideTabFragment(strOldFragment);
                    ShowTabFragment(strNewFragment, GroceryListRecipesFragment.class.getName());
                    break;
            } //switch
        }
        else //same tab, go to top of current list
        {
            int iTabIndex = -1;
            switch (strNewFragment)
            {
                case "ingredients": iTabIndex = 0; break;
                case "recipes": iTabIndex = 1; break;
            }

            switch (iTabIndex) {
                case 0: //ingredients
                    // The cast holds because ShowTabFragment creates the "ingredients" tag, and it
                    // does so only with GroceryListFragment.
                    GroceryListFragment glf = (GroceryListFragment)getSupportFragmentManager().findFragmentByTag(strNewFragment);
                    if (glf != null)
                    {
                        glf.GoToTopOfIngredientList();
                    }
                    break;

                case 1: //recipes
                    GroceryListRecipesFragment glrf = (GroceryListRecipesFragment)getSupportFragmentManager().findFragmentByTag(strNewFragment);
                    if (glrf != null)
                    {
                        glrf.GoToTopOfRecipeList();
                    }
                    break;
            } //switch
        }
    }

    //**************************************************************************
    //**************************************************************************
    public void UpdateHeaderTab(int iActiveGroceryListTab)
    {
        View vToUpdateIn = null;
        View vToUpdateOut = null;
        TranslateAnimation animateIn;
        TranslateAnimation animateOut;

        // Case 1 slides the ingredients bar in from the right and the recipes bar out to the left;
        // case 2 is the mirror image.
        switch (iActiveGroceryListTab)
        {
            case GROCERY_LIST_TAB_ALL_INGREDIENTS://"Ingredients":
                vToUpdateIn = findViewById(R.id.all_ingredients_tab_highlight);
                vToUpdateOut = findViewById(R.id.recipes_tab_highlight);

                if (vToUpdateIn != null && vToUpdateOut != null) {
                    // From-X values are offsets from each bar's laid-out position. Ending at 0
                    // brings a bar into place, and fill-after holds each bar where its animation
                    // ends. Example: a 300 px bar enters from +300 over 500 ms while the other bar
                    // leaves to -300.
                    animateIn = new TranslateAnimation(vToUpdateIn.getWidth(), 0.0f, 0, 0);
                    animateOut = new TranslateAnimation(0.0f, -vToUpdateOut.getWidth(), 0, 0);

                    animateIn.setDuration(500);
                    animateIn.setFillAfter(true);
                    animateOut.setDuration(500);
                    animateOut.setFillAfter(true);
                    vToUpdateOut.startAnimation(animateOut);
                    vToUpdateIn.startAnimation(animateIn);
                }
                break;

            case GROCERY_LIST_TAB_ALL_RECIPES: //Recipes
                vToUpdateIn = findViewById(R.id.recipes_tab_highlight);
                vToUpdateOut = findViewById(R.id.all_ingredients_tab_highlight);

                if (vToUpdateIn != null && vToUpdateOut != null) {
                    // The recipes bar enters from the left (-width) and the ingredients bar leaves
                    // to the right (+width), the reverse of case 1.
                    animateIn = new TranslateAnimation(
                            -vToUpdateIn.getWidth(), 0.0f, 0, 0);

                    animateOut = new TranslateAnimation(
                            0.0f, vToUpdateOut.getWidth(), 0, 0);

                    animateIn.setDuration(500);
                    animateIn.setFillAfter(true);
                    animateOut.setDuration(500);
                    animateOut.setFillAfter(true);
                    vToUpdateOut.startAnimation(animateOut);
                    vToUpdateIn.startAnimation(animateIn);
                }
                break;
        }
    }

    //**************************************************************************
    //**************************************************************************
    private void  HideTabFragment(String strTabName)
    {
        Fragment fragment = null;
        fragment = getSupportFragmentManager().findFragmentByTag(strTabName);
        if (fragment != null)
        {
            // The recipe items fragment is removed, not detached, so the next
            // ShowRecipeIngredients creates one with that recipe's IDs. Tab fragments are only
            // detached, which keeps their state.
            if (strTabName.equals("recipe_items"))
            {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            else if (!fragment.isDetached()) {
                getSupportFragmentManager().beginTransaction().detach(fragment).commit();
            }
        }
    }

    //**************************************************************************
    //**************************************************************************
    private void ActivityHideKeyboard()
    {
        // Hiding needs the window token of the focused view; with nothing focused the call is
        // skipped.
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    //**************************************************************************
    //**************************************************************************
    private void ShowTabFragment(String strTabName, String strFragmentName)
    {
        Fragment fragment = null;

        //show the fragment
        fragment = getSupportFragmentManager().findFragmentByTag(strTabName);
        // Tab fragments are created without arguments on first use and reattached after a detach;
        // a fragment that is already attached is left alone.
        if (fragment == null)
        {
            fragment = Fragment.instantiate(this, strFragmentName, null);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, strTabName).commit();
        }
        else if (fragment.isDetached())
        {
            getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        }
    }
}
