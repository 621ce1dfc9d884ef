/*
 * Holds one on/off flag per ad placement, grouped by screen (browse, favorites, calculator,
 * grocery list, recipe detail, home, search), plus mbAdZonesRetrieved. The constructor delegates
 * to ResetAdZones, so a new instance and a freshly reset one match, with every flag false. The
 * fields are public, so any holder can switch placements on.
 */
package com.meldavel.android.cookbook.model;

public class AdZones {
    /**
     * ResetAdZones clears this flag along with the placement flags, so a reset also marks the
     * zones as not retrieved.
     */
    public boolean mbAdZonesRetrieved;

    public boolean mbBrowseCategoriesBanner;
    public boolean mbFavoritesBanner;
    public boolean mbCalculatorBanner;
    public boolean mbGroceryListBanner;

    //recipe detail page
    public boolean mbRecipeDetailContentYieldMo;
    public boolean mbRecipeDetailContentDFP;
    public boolean mbRecipeDetailBanner;
    public boolean mbRecipeNutritionBanner;
    public boolean mbRecipeReviewBanner;
    public boolean mbRecipeRelatedBanner;
    public boolean mbRecipeDetailMediumRectangle;
    public boolean mbRecipeInterstitial;
    public boolean mbRecipeDetailFooter;


    public boolean mbHomeInterstitial;
    public boolean mbHomeFooter;

    public boolean mbSearchBanner;
    public boolean mbSearchInterstitial;
    public boolean mbSearchContentYieldMo;
    public boolean mbSearchContentDFP;

    public AdZones() {
        ResetAdZones();
    }

    /**
     * Clears all twenty flags. A flag added to the class must also be cleared here, or it keeps
     * its old value across resets.
     */
    public void ResetAdZones() {
        mbHomeInterstitial = false;
        mbHomeFooter = false;

        mbSearchBanner = false;
        mbSearchInterstitial = false;
        mbSearchContentYieldMo = false;
        mbSearchContentDFP = false;

        mbRecipeInterstitial = false;
        mbRecipeDetailContentYieldMo = false;
        mbRecipeDetailContentDFP = false;
        mbRecipeDetailFooter = false;
        mbRecipeDetailBanner = false;
        mbRecipeNutritionBanner = false;
        mbRecipeReviewBanner = false;
        mbRecipeRelatedBanner = false;

        mbAdZonesRetrieved = false;

        mbBrowseCategoriesBanner = false;
        mbFavoritesBanner = false;
        mbCalculatorBanner = false;
        mbGroceryListBanner = false;

        mbRecipeDetailMediumRectangle = false;
    }
}
