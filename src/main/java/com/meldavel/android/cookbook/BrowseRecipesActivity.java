/*
 * Shows the recipes in one browse category, which the activity receives as an intent extra and
 * passes on to a fragment in its arguments. The fragment checks for a network connection, shows a
 * search ad, and loads page 1 through SparkRecipeRecipeList. It builds the request URL from the
 * category, the page number and the app's version name. Each GetMoreData call moves to the next
 * page and loads again. With no connection, or when a search returns nothing, a message replaces
 * the list.
 */
package com.meldavel.android.cookbook;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class BrowseRecipesActivity extends SparkRecipesBaseActivity {

    private String _strBrowseCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_recipes);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            _strBrowseCategory = getIntent().getStringExtra("strBrowseCategory");

            Bundle bundl = new Bundle();
            bundl.putString("strBrowseCategory", _strBrowseCategory);

            BrowseRecipesResultsFragment brrfFragment = new BrowseRecipesResultsFragment();
            brrfFragment.setArguments(bundl);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, brrfFragment)
                    .commit();
        }
    }

    public void GoBackToBrowse(View view) {
        finish();
        // Called after finish so that leaving this screen plays the slide-out-right animation
        // instead of the default one.
        this.overridePendingTransition(0, R.anim.sr_slide_out_right);
    }

    public static class BrowseRecipesResultsFragment extends SparkRecipesRecipeListFragment {

        private String _strBrowseCategory;
        /**
         * Pages start at 1, and page 1 is requested without an iPage parameter.
         */
        private int _iBrowseDataPage = 1;
        private SparkRecipeRecipeList _srrlRecipeList;

        public BrowseRecipesResultsFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_browse_recipes, container, false);
            SetupFooter(rootView, R.id.searchbrowse);
            _rootView = rootView;

            if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                /*Google Search Ad*/
                SRGoogleAd ga = new SRGoogleAd(getActivity(), rootView.findViewById(R.id.footer));
                ga.DisplaySearchAd();

                // The recipe list is replaced with an empty one each time the view is created.
                RecipeOverviewItemData = new ArrayList<RecipeOverviewItem>();
                _strBrowseCategory = getArguments().getString("strBrowseCategory");
                GetSparkRecipeBrowseData();
            }
            else {
                /*No Internet Connection*/
                _rootView.findViewById(R.id.brNoInternet).setVisibility(View.VISIBLE);
                _rootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
            }

            return rootView;
        }

        @Override
        public void onDestroyView() {
            // If a load is still running when the view is torn down, its progress dialog is
            // dismissed so it is not left showing over a screen that no longer exists.
            if(_srrlRecipeList != null && _srrlRecipeList.GetProgressDialog() != null) {
                if (_srrlRecipeList.GetProgressDialog().isShowing()) {
                    _srrlRecipeList.GetProgressDialog().dismiss();
                }
            }
            super.onDestroyView();
        }

        private void GetSparkRecipeBrowseData() {
            // A new SparkRecipeRecipeList is made for every page load, given the activity, the
            // root view and this fragment.
            _srrlRecipeList = new SparkRecipeRecipeList(getActivity(), _rootView, this);
            String strSparkRecipesURL = GetSparkRecipeBrowseURL(_strBrowseCategory, _iBrowseDataPage);
            _srrlRecipeList.execute(strSparkRecipesURL);
        }

        @Override
        protected void AddHeader(final ListView lv) {
            // The header is added only if the list has none yet, so later pages do not stack extra
            // category headers.
            if(lv.getHeaderViewsCount() == 0) {
                TextView tvHeaderOption = new TextView(_rootView.getContext());
                tvHeaderOption.setText(_strBrowseCategory.toUpperCase(Locale.ENGLISH));
                tvHeaderOption.setPadding(0, 0, 0, 5);
                tvHeaderOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });
                lv.addHeaderView(tvHeaderOption);
            }
        }

        @Override
        protected void GetMoreData() {
            _iBrowseDataPage++;
            GetSparkRecipeBrowseData();
        }

        @Override
        protected void ShowNoDataFound() {
            TextView tv = (TextView)_rootView.findViewById(R.id.brNoInternet);
            tv.setText("No recipes returned by this search.  Please go back and search again.");
            tv.setVisibility(View.VISIBLE);
            _rootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }

        @Override
        protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed){
            // Always false here, whatever the count passed in.
            return false;
        }

        private String GetSparkRecipeBrowseURL(String strBrowseCategory, int iBrowseDataPage) {
            String strSparkRecipesURL = "http://recipes.example/iphone_browse.asp?";

            strSparkRecipesURL += "category=" + GetURLEncodedString(strBrowseCategory);

            // For example, page 3 appends "&iPage=3", while page 1 adds nothing.
            if(iBrowseDataPage > 1) {
                strSparkRecipesURL += "&iPage=" + GetURLEncodedString(Integer.toString(iBrowseDataPage));
            }

            String strVersionNumber = "";
            // If the version name cannot be read, strVersionNumber stays empty and the URL carries
            // "ver=" with no value.
            try {
                PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                strVersionNumber = pi.versionName;
            }
            catch(Exception e) {
            }

            strSparkRecipesURL += "&did=android&src=android&ver=" + GetURLEncodedString(strVersionNumber) + "&app_name=recipe";

            return strSparkRecipesURL;
        }
    }
}
