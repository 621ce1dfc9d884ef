/*
 * Shows the recipes in one cookbook, whose id and name the activity takes from intent extras and
 * hands to a fragment as arguments. The fragment loads page 1 when a network connection is
 * available; otherwise it shows a no-connection message. The cookbook URL comes from
 * SparkRecipesLogin, and the load is skipped when that URL is empty. The fragment reports itself
 * as a cookbook list through IsThisListFromCookbooks. Each GetMoreData call loads the next page.
 */
package com.meldavel.android.cookbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class CookbookActivity extends SparkRecipesBaseActivity {

    private int _iCookbookID;
    private String _strCookbookName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookbook);

        // The fragment is added only on first creation; on recreation the restored fragment is
        // reused rather than duplicated.
        if (savedInstanceState == null) {

            Intent intent = getIntent();
            // A missing "iCookbookID" extra yields 0, which is then passed on unchanged.
            _iCookbookID = intent.getIntExtra("iCookbookID", 0);
            _strCookbookName = intent.getStringExtra("strCookbookName");

            Bundle bundl = new Bundle();
            bundl.putInt("iCookbookID", _iCookbookID);
            bundl.putString("strCookbookName", _strCookbookName);

            CookbookFragment cbFragment = new CookbookFragment();
            cbFragment.setArguments(bundl);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, cbFragment)
                    .commit();
        }
    }

    public void GoBackToFavorites(View view) {
        finish();
        // Called after finish so leaving this screen slides out to the right.
        this.overridePendingTransition(0, R.anim.sr_slide_out_right);
    }

    public static class CookbookFragment extends SparkRecipesRecipeListFragment {

        private int _iCookbookID;
        private String _strCookbookName;
        private int _iCookbookDataPage = 1;
        private SparkRecipeRecipeList _srrlRecipeList;

        public CookbookFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_cookbook, container, false);
            SetupFooter(rootView, R.id.searchfavorites);
            _rootView = rootView;

            if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
                RecipeOverviewItemData = new ArrayList<RecipeOverviewItem>(); //Used for storage of recipe item data and display to the screen.

                /*Get data passed in the fragment arguments.*/
                Bundle bundl = getArguments();
                _iCookbookID = bundl.getInt("iCookbookID", 0);
                _strCookbookName = bundl.getString("strCookbookName");

                GetCookbookData();
            }
            else {
                rootView.findViewById(R.id.cbNoInternet).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
            }

            return rootView;
        }

        @Override
        public void onDestroyView() {
            // Dismisses a progress dialog that is still showing when the view goes away, so it is
            // not left over a destroyed view.
            if(_srrlRecipeList != null && _srrlRecipeList.GetProgressDialog() != null) {
                if (_srrlRecipeList.GetProgressDialog().isShowing()) {
                    _srrlRecipeList.GetProgressDialog().dismiss();
                }
            }
            super.onDestroyView();
        }

        @Override
        protected boolean IsThisListFromCookbooks() { //We need to override some of the calls in the list class if we come from this screen.
            return true;
        }

        private void GetCookbookData() {
            _srrlRecipeList = new SparkRecipeRecipeList(getActivity(), _rootView, this);
            // SparkRecipesLogin is built here, with null as its third argument, only to produce
            // the cookbook URL.
            SparkRecipesLogin srLogin = new SparkRecipesLogin(getActivity(), _rootView, null);
            String strSparkRecipesCookbookURL = srLogin.GetSparkRecipeCookbookURL(_iCookbookID, _iCookbookDataPage);
            // An empty URL means no request is made, and the list keeps whatever it already holds.
            if(!strSparkRecipesCookbookURL.equals("")) {
                _srrlRecipeList.execute(strSparkRecipesCookbookURL);
            }
        }

        @Override
        protected void AddHeader(final ListView lv) {
            // The check keeps repeated loads from adding a second cookbook-name header.
            if(lv.getHeaderViewsCount() == 0) {
                TextView tvHeaderOption = new TextView(_rootView.getContext());
                tvHeaderOption.setText(_strCookbookName.toUpperCase(Locale.ENGLISH));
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
            // The page counter starts at 1, so the first GetMoreData call asks for page 2.
            _iCookbookDataPage++;
            GetCookbookData();
        }

        @Override
        protected void ShowNoDataFound() {
            TextView tv = (TextView)_rootView.findViewById(R.id.cbNoInternet);
            // The no-internet view is reused to show the not-found message, and the list is
            // hidden.
            tv.setText("The collection could not be found.");
            tv.setVisibility(View.VISIBLE);
            _rootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }

        @Override
        protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed){
            return false;
        }
    }
}
