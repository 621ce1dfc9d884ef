/*
 * Hosts a recipe search screen: the activity reads the search text, filter codes and an optional
 * prebuilt query string from its launch intent, and hands them as arguments to a results fragment
 * placed in R.id.container. The fragment turns those arguments into a search URL and hands it to a
 * SparkRecipeRecipeList, asking for the next page each time GetMoreData is called. When the filter
 * dialog reports new choices through FilterButtonPushed, the activity builds a new fragment from
 * the search text and the new filter codes and swaps it in on the back stack. The activity keeps
 * its copy of the search text and filter codes across recreation through the saved instance state.
 */
package com.meldavel.android.cookbook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class SearchForRecipeActivity extends SparkRecipesBaseActivity implements FilterDialog.FilterDialogListener {
	
	/**
	 * Can stay null when the screen is launched with only a prebuilt query string;
	 * FilterButtonPushed then tries to recover it from the current fragment.
	 */
	private String _strSearchText;
	private int _iFilterCalories;
	private int _iFilterDietary;
	private int _iFilterTotalTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_for_recipe);
		
		// The fragment is added only on first creation; after recreation the FragmentManager
		// restores the existing fragment, so only the activity fields are reloaded here.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			_strSearchText = intent.getStringExtra("strSearchText");
			_iFilterCalories = intent.getIntExtra("iFilterCalories", 0);
			_iFilterDietary = intent.getIntExtra("iFilterDietary", 0);
			_iFilterTotalTime = intent.getIntExtra("iFilterTotalTime", 0);
			String strHeaderReturn = "";
			// Absent header and query-string extras become empty strings, and the fragment treats
			// an empty value as "not supplied".
			if (intent.getStringExtra("strHeaderReturn") != null) {
				strHeaderReturn = intent.getStringExtra("strHeaderReturn");
			}
			String strQSAlreadyBuilt = "";
			if (intent.getStringExtra("strRecipeQS") != null) {
				strQSAlreadyBuilt = intent.getStringExtra("strRecipeQS");
			}
			
			Bundle bundl = new Bundle();
			bundl.putString("strSearchText", _strSearchText);
			bundl.putInt("iFilterCalories", _iFilterCalories);
			bundl.putInt("iFilterDietary", _iFilterDietary);
			bundl.putInt("iFilterTotalTime", _iFilterTotalTime);
			bundl.putString("strHeaderReturn", strHeaderReturn);
			bundl.putString("strQSAlreadyBuilt", strQSAlreadyBuilt);
			
			RecipeSearchResultsFragment rsrfFragment = new RecipeSearchResultsFragment();
			rsrfFragment.setArguments(bundl);
		
			getSupportFragmentManager().beginTransaction().add(R.id.container, rsrfFragment).commit();
		} else {
			_strSearchText = savedInstanceState.getString("strSearchText");
			_iFilterCalories = savedInstanceState.getInt("iFilterCalories", 0);
			_iFilterDietary = savedInstanceState.getInt("iFilterDietary", 0);
			_iFilterTotalTime = savedInstanceState.getInt("iFilterTotalTime", 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("strSearchText", _strSearchText);
		outState.putInt("iFilterCalories", _iFilterCalories);
		outState.putInt("iFilterDietary", _iFilterDietary);
		outState.putInt("iFilterTotalTime", _iFilterTotalTime);
	}

	/**
	 * Opens the filter dialog preloaded with the current filter codes; the dialog reports the
	 * user's choice back through FilterButtonPushed.
	 */
	public void DoFilter(View view) {
        FragmentManager fm = getSupportFragmentManager();
        FilterDialog.newInstance(_iFilterCalories, _iFilterDietary, _iFilterTotalTime).show(fm, "filter");		
	}

    public void FilterButtonPushed(int iFilterCalories, int iFilterDietary, int iFilterTotalTime) {
    	_iFilterCalories = iFilterCalories;
    	_iFilterDietary = iFilterDietary;
    	_iFilterTotalTime = iFilterTotalTime;

		// The fragment's search text was cut from a URL query string and is still URL-encoded, so
		// it is decoded before being passed on, where it will be encoded again; if decoding
		// throws, the field stays null.
		if (_strSearchText == null) {
			Fragment fCurrent = getSupportFragmentManager().findFragmentById(R.id.container);
			if (fCurrent instanceof RecipeSearchResultsFragment && ((RecipeSearchResultsFragment) fCurrent)._strSearchText != null) {
				try {
					_strSearchText = URLDecoder.decode(((RecipeSearchResultsFragment) fCurrent)._strSearchText, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		// The new arguments carry no header text or prebuilt query string, so the replacement
		// fragment always builds its URL from the search text and filters.
		Bundle bundl = new Bundle();
		bundl.putString("strSearchText", _strSearchText);
		bundl.putInt("iFilterCalories", iFilterCalories);
		bundl.putInt("iFilterDietary", iFilterDietary);
		bundl.putInt("iFilterTotalTime", iFilterTotalTime);
		
		RecipeSearchResultsFragment rsrfFragment = new RecipeSearchResultsFragment();
		rsrfFragment.setArguments(bundl);
		
		// Added to the back stack so Back returns to the previous, differently filtered results.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, rsrfFragment).addToBackStack(null).commit();
    }

    public void GoToHomeScreen(View view) {
        finish();
		overridePendingTransition(0, R.anim.sr_slide_out_right);	
    }
    
    /**
     * Fragment that shows the recipe search results.
     */
    public static class RecipeSearchResultsFragment extends SparkRecipesRecipeListFragment {
        
        private String _strQSAlreadyBuilt;
        private String _strSearchText;
        /**
         * Used both for the readable filter labels and for the query-string values of the same
         * filter codes.
         */
        private FilterSearchOptions _fsoFilterSearchOptions = new FilterSearchOptions();
        private int _iFilterCalories = 0;
	    private int _iFilterDietary = 0;
	    private int _iFilterTotalTime = 0;
	    /**
	     * One-based result page; it only grows, through GetMoreData, and is sent to the server
	     * only when above 1.
	     */
	    private int _iSearchDataPage = 1;
	    /**
	     * Holds the latest load so onDestroyView can dismiss its progress dialog.
	     */
	    private SparkRecipeRecipeList _srrlRecipeList = null;
	    
        public RecipeSearchResultsFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_search_for_recipe, container, false);
            SetupFooter(rootView, R.id.searchbrowse);
            
            SRGoogleAd ga = new SRGoogleAd(getActivity(), rootView.findViewById(R.id.footer));
            ga.DisplaySearchAd();

            _rootView = rootView;

            if (HealthyRecipesUtility.isNetworkAvailable(getActivity())) {
        		// A fresh list for each created view, so results are not appended to a previous
        		// view's items.
        		RecipeOverviewItemData = new ArrayList<RecipeOverviewItem>();

            	Bundle bundl = getArguments();
	            _iFilterCalories = bundl.getInt("iFilterCalories", 0);
			    _iFilterDietary = bundl.getInt("iFilterDietary", 0);
			    _iFilterTotalTime = bundl.getInt("iFilterTotalTime", 0);
			    
			    // A filter code of 0 or below means that filter is off; labels are joined with " -
			    // " only between active filters, e.g. calories and total time on with dietary off
			    // gives "Filters: <calories> - <totaltime>".
			    if (_iFilterCalories > 0 || _iFilterDietary > 0 || _iFilterTotalTime > 0) {
			    	// Show the active filters above the list
			    	_rootView.findViewById(R.id.sfrFilterText).setVisibility(View.VISIBLE);

			    	String strFilterText = "Filters: ";
			    	if (_iFilterCalories > 0) {
			    		strFilterText = strFilterText + _fsoFilterSearchOptions.GetFilterOptionForType("calories", _iFilterCalories);
			    		if (_iFilterDietary > 0 || _iFilterTotalTime > 0) {
			    			strFilterText += " - ";
			    		}
			    	}
			    	if (_iFilterDietary > 0) {
			    		strFilterText = strFilterText + _fsoFilterSearchOptions.GetFilterOptionForType("dietary", _iFilterDietary);
			    		if (_iFilterTotalTime > 0) {
			    			strFilterText += " - ";
			    		}
			    	}
			    	if (_iFilterTotalTime > 0) {
			    		strFilterText = strFilterText + _fsoFilterSearchOptions.GetFilterOptionForType("totaltime", _iFilterTotalTime);
			    	}
			        final TextView tv = (TextView) _rootView.findViewById(R.id.FilterText);
			        tv.setText(strFilterText);
			    }

		        _strSearchText = bundl.getString("strSearchText");
		        if (bundl.getString("strHeaderReturn") != null) {
		        	String strHeaderReturn = bundl.getString("strHeaderReturn");
		        	if (!strHeaderReturn.equals("")) {
				        final TextView tv = (TextView) _rootView.findViewById(R.id.SearchRecipesHome);
				        tv.setText(strHeaderReturn);
		        	}
		        }
		        
		        // _strQSAlreadyBuilt must never be null, because GetSparkRecipeSearchURL calls
		        // equals on it.
		        if (bundl.getString("strQSAlreadyBuilt") != null) {
		        	_strQSAlreadyBuilt = bundl.getString("strQSAlreadyBuilt");
		        } else {
		        	_strQSAlreadyBuilt = "";
		        }
			    
		        GetSparkRecipeSearchData();
			}
			else {
				// Show the no internet message, and hide the listview.
				_rootView.findViewById(R.id.sfrNoInternet).setVisibility(View.VISIBLE);
				_rootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
			}
            
            return rootView;
        }

        public void onDestroyView() {
        	// Dismisses a still-showing progress dialog so it does not outlive the fragment's
        	// view.
        	if (_srrlRecipeList != null && _srrlRecipeList.GetProgressDialog() != null && _srrlRecipeList.GetProgressDialog().isShowing()) {
        		_srrlRecipeList.GetProgressDialog().dismiss();
        	}
	    	
        	super.onDestroyView();
        }

        private void GetSparkRecipeSearchData() {
        	// A new loader is created for every page request, and this fragment is passed in with
        	// the root view.
        	_srrlRecipeList = new SparkRecipeRecipeList(getActivity(), _rootView, this);
        	_srrlRecipeList.execute(GetSparkRecipeSearchURL(_strSearchText, _iFilterCalories, _iFilterDietary, _iFilterTotalTime, _iSearchDataPage, _strQSAlreadyBuilt));
        }

        protected void AddHeader(ListView lv) {
        	// Checked because this may run once per loaded page; only the first call adds the
        	// header row.
        	if (lv.getHeaderViewsCount() == 0) {
	        	// Let's add the heading item to the list
	    		TextView tvHeaderOption = new TextView(_rootView.getContext());
	    		tvHeaderOption.setText("SEARCH:" + _strSearchText);
	    		tvHeaderOption.setPadding(0, 0, 0, 5);
	    		tvHeaderOption.setOnClickListener(new View.OnClickListener() {

	    				public void onClick(View v) {
	    			}
	    		});
	    		lv.addHeaderView(tvHeaderOption);
	        }
        }
        
        protected void GetMoreData() {
        	// The page number is raised before the fetch so the URL gets the matching iPage value.
        	_iSearchDataPage++;
        	GetSparkRecipeSearchData();
        }
        
        protected void ShowNoDataFound() {
        	final TextView tv = (TextView) _rootView.findViewById(R.id.sfrNoInternet);
        	tv.setText("No recipes returned by this search.  Please go back and search again.");
            
			// Show the no results message, and hide the listview.
			tv.setVisibility(View.VISIBLE);
			_rootView.findViewById(R.id.lvlistview).setVisibility(View.GONE);
        }
        
        protected boolean ShouldWeShowMoreButton(long iTotalRecipesDisplayed) {
        	boolean fShouldWeShowMoreButton = false;
        	// The limit grows with the page: on page 2 the button shows at 40 or more recipes, so
        	// 35 means the last page was not full and no more are offered.
        	if (iTotalRecipesDisplayed >= (20 * _iSearchDataPage)) {
        		// Displaya a max of 20 items per page.  So if the total recipes displayed is 20, then we'll show
        		// a "More" button.
        		fShouldWeShowMoreButton = true;
        	}
        	return fShouldWeShowMoreButton;
        }
        
        private String GetSparkRecipeSearchURL(String strSearchText, int iFilterCalories, int iFilterDietary, int iFilterTotalTime, int iSearchDataPage, String strQSAlreadyBuilt) {
        	String strParameterName = "";
			String strSparkRecipesURL = "http://recipes.example/iphone_search.asp?";

			// If strQSAlreadyBuilt is set, then we need to use it to figure out what the $_strSearchText variable needs to be set to.
			if (strQSAlreadyBuilt.equals("")) {
				strSparkRecipesURL += "search=";
				strSparkRecipesURL += GetURLEncodedString(strSearchText);
				if (iFilterCalories > 0) {
					strSparkRecipesURL += "&calories=" + GetURLEncodedString(_fsoFilterSearchOptions.GetFilterQueryStringValueForType("calories", iFilterCalories));
				}
				if (iFilterDietary > 0) {
					strParameterName = "&c4=";
					strSparkRecipesURL += strParameterName + GetURLEncodedString(_fsoFilterSearchOptions.GetFilterQueryStringValueForType("dietary", iFilterDietary));
				}
				if (iFilterTotalTime > 0) {
					strSparkRecipesURL += "&total_time=" + GetURLEncodedString(_fsoFilterSearchOptions.GetFilterQueryStringValueForType("totaltime", iFilterTotalTime));
				}
			} else {
				// A prebuilt query string is appended unchanged; if no search text is known, the
				// value after the first segment containing "search=" is kept still encoded, e.g.
				// "search=chicken%20soup&calories=2" yields "chicken%20soup".
				if (_strSearchText == null) {
					// OK, in this case we need to split out the strQSAlreadyBuilt value and get the search= item and store in $_strSearchText.
					String[] strQSValues;
					strQSValues = strQSAlreadyBuilt.split("&");
					strParameterName = "search=";
					for (int iQSIterator = 0; iQSIterator < strQSValues.length; iQSIterator++) {
						if (strQSValues[iQSIterator].indexOf(strParameterName) > -1) {
							_strSearchText = strQSValues[iQSIterator].substring(strQSValues[iQSIterator].indexOf(strParameterName) + strParameterName.length());
							break;
						}
					}
				}
				strSparkRecipesURL += strQSAlreadyBuilt;
			}
			
			// Page 1 is the default and adds no parameter; page 3 adds "&iPage=3".
			if (iSearchDataPage > 1) {
				strParameterName = "&iPage=";
				strSparkRecipesURL += strParameterName + GetURLEncodedString(Integer.toString(iSearchDataPage));
			}
			
	        String strVersionNumber = "";
	        // If the package lookup throws, the version parameter is sent empty rather than
	        // failing the request.
	        try {
				PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				strVersionNumber = pi.versionName;
			} catch (Exception e) {
			}
			
			strSparkRecipesURL += "&did=android&src=android&ver=";
			strSparkRecipesURL += GetURLEncodedString(strVersionNumber);
			
			strSparkRecipesURL += "&app_name=recipe";
			
			return strSparkRecipesURL;
        }
        
        /**
         * Returns true only if the whole string parses as an int; null, empty, decimal or
         * out-of-range text makes parseInt throw and gives false.
         */
        public static boolean IsNumeric(String str)  
        {  
          boolean fStatus = false;
          try  
          {  
            Integer.parseInt(str);  
            fStatus = true;
          }  
          catch(Exception e)  
          {  
          }
        
          return fStatus;  
        }  
        
    }
}
