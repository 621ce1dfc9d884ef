/*
 * Shows a dialog for picking one calorie, one dietary and one total-time filter, each stored as an
 * index into the lists of FilterSearchOptions. The host passes the current indices through the
 * newInstance arguments, and onCreateView reads them back. It then labels the three category
 * buttons and builds one tappable row per option, marking the saved row. Category buttons swap
 * which option list is visible, and each row tap updates its index and the button label. The clear
 * button resets all three indices to 0, and the filter button hands the indices to the host
 * activity, which must implement FilterDialogListener, before dismissing.
 */
package com.meldavel.android.cookbook;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FilterDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Colours parsed with Color.parseColor for highlighted and plain buttons and rows; every
	 * highlight change in this class uses one of these two.
	 */
	public static final String SELECTEDFILTEROPTION = "#8B0000";
	public static final String NOTSELECTEDFILTEROPTION = "#D2B48C";

	/**
	 * Supplies the option labels and counts; positions in its lists are the indices held in the
	 * three fields below, where 0 is the first entry.
	 */
	private FilterSearchOptions _fsoFilterSearchOptions = new FilterSearchOptions();

	private int _iSelectedCalories = 0;
	private int _iSelectedDietary = 0;
	private int _iSelectedTotalTime = 0;

	/**
	 * Layout id of the option list now shown; it starts as the calorie list, matching the calorie
	 * button highlighted at the end of onCreateView.
	 */
	private int _iCurrentFilterID = R.id.filter_calorie_options;

	private View _rootView;

    /**
     * The row currently highlighted in each list; set while the rows are built, so the selection
     * handlers and ClearFilters can un-highlight the previous row.
     */
    private TextView _currentSelectedCalories;
    private TextView _currentSelectedDietary;
    private TextView _currentSelectedTotalTime;

    /**
     * First row of each list, the index-0 entry that ClearFilters highlights.
     */
    private TextView _firstCalorieOption;
    private TextView _firstDietaryOption;
    private TextView _firstTotalTimeOption;

	/**
	 * Implemented by the host activity; receives the three chosen indices when the filter button
	 * is pressed.
	 */
	public interface FilterDialogListener {
		void FilterButtonPushed(int iFilterCalories, int iFilterDietary, int iFilterTotalTime);
	}

	/**
	 * Stores the indices under keys that onCreateView reads back with the same spelling, including
	 * "iFilterDieatary"; as fragment arguments they are kept when the framework recreates the
	 * fragment.
	 */
	public static FilterDialog newInstance(int iFilterCalories, int iFilterDieatary, int iFilterTotalTime) {

		Bundle bundl = new Bundle();
		bundl.putInt("iFilterCalories", iFilterCalories);
		bundl.putInt("iFilterDieatary", iFilterDieatary);
		bundl.putInt("iFilterTotalTime", iFilterTotalTime);
		FilterDialog fdFrag = new FilterDialog();
		fdFrag.setArguments(bundl);

		return fdFrag;
	}


	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.filter, container, false);

		// Asks the dialog window for no title bar; window features must be requested before the
		// window's content is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		_rootView = rootView;

		// Missing keys default to 0, the first entry of each list; an index past the end of a list
		// makes the label lookups below throw.
		Bundle bundl = getArguments();
		_iSelectedCalories = bundl.getInt("iFilterCalories", 0);
		_iSelectedDietary = bundl.getInt("iFilterDieatary", 0);
		_iSelectedTotalTime = bundl.getInt("iFilterTotalTime", 0);

		// Labels each category button with its current choice and wires it to reveal its option
		// list; for example, a saved calorie index of 4 gives "Calories:\n< 100/serving".
		SetupFilterCategory(rootView, R.id.btnfCalories, "Calories:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("calories", _iSelectedCalories), R.id.filter_calorie_options);
		SetupFilterCategory(rootView, R.id.btnfDietary, "Dietary:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("dietary", _iSelectedDietary), R.id.filter_dietary_options);
		SetupFilterCategory(rootView, R.id.btnfTotalTime, "Total Time:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("totaltime", _iSelectedTotalTime), R.id.filter_total_time_options);

		ImageButton ibFilter = (ImageButton) rootView.findViewById(R.id.ibFilter);
		ibFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FilterSearch(v);
            }
        });

		ImageButton ibFilterClear = (ImageButton) rootView.findViewById(R.id.ibFilterClear);
		ibFilterClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClearFilters(v);
			}
		});

		// Add the filter options to the scroll views
		GetCalorieOptions(rootView);
		GetDietaryOptions(rootView);
		GetTotalTimeOptions(rootView);

		// Highlights the calorie button to match the starting value of _iCurrentFilterID, so the
		// first category switch un-highlights it.
		_rootView.findViewById(R.id.btnfCalories).setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));

		return rootView;
	}


    /**
     * Any view that registers the fragment itself as its click listener closes the dialog without
     * reporting a selection.
     */
    @Override
    public void onClick(View v) {
        // Dismiss the Dialog...
        dismiss();
    }


	/**
	 * Sets the button text and binds its click to ChangeFilterCategoryOptions with the given
	 * option-list id, captured as a final for the listener.
	 */
	public void SetupFilterCategory(View view, int iButtonID, String strFilterCategoryText, final int iFilterOptionsID)
	{
		Button btnFilterCategory = (Button) view.findViewById(iButtonID);
		btnFilterCategory.setText(strFilterCategoryText);

		btnFilterCategory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangeFilterCategoryOptions(v, iFilterOptionsID);
			}
		});
	}


	/**
	 * Casts the host activity to FilterDialogListener, so a host that does not implement it throws
	 * ClassCastException; the list indices are sent, not the query values.
	 */
	public void FilterSearch(View view) {

		FilterDialogListener SearchActivity = (FilterDialogListener) getActivity();

		SearchActivity.FilterButtonPushed(_iSelectedCalories, _iSelectedDietary, _iSelectedTotalTime);

		// Dismiss the Dialog...
		dismiss();
	}


	/**
	 * Returns true when Integer.parseInt accepts the whole string: "4" and "-3" pass, while null,
	 * "", "4a" and values beyond the int range fail.
	 */
	public static boolean IsNumeric(String strNumber) {
		boolean bIsNumber = false;

		try{
			Integer.parseInt(strNumber);
			bIsNumber = true;
		}
		catch(Exception e) {
			bIsNumber = false;
		}

		return bIsNumber;
	}


	/**
	 * Reads the calorie index back from the row's tag, which GetCalorieOptions set to the row
	 * position as a string; a non-numeric tag selects 0, and a null tag throws on toString and is
	 * caught, also giving 0.
	 */
	public void CalorieOptionSelected(View view) {
        try {
            if (IsNumeric(((TextView) view).getTag().toString())) {
                _iSelectedCalories = Integer.parseInt(((TextView) view).getTag().toString());
            } else {
                _iSelectedCalories = 0;
            }
        } catch (Exception e) {
            _iSelectedCalories = 0;
        }

        ((TextView) view).setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
        // Highlights the tapped row before un-highlighting the previous one, then relabels the
        // button, so tag "4" yields "Calories:\n< 100/serving"; the previous-row pointer moves
        // last so the next tap can clear this row.
        _currentSelectedCalories.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));

        Button btnCalories = (Button) _rootView.findViewById(R.id.btnfCalories);
        btnCalories.setText("Calories:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("calories", _iSelectedCalories));

        _currentSelectedCalories = (TextView) view;
	}


	/**
	 * Switches the visible option list: highlights the tapped button, hides the current list,
	 * shows the new one, then resets the button tied to the old list id. For example, with
	 * calories showing, tapping Dietary hides filter_calorie_options, shows
	 * filter_dietary_options, un-highlights btnfCalories and stores the dietary id.
	 */
	public void ChangeFilterCategoryOptions(View view, int iNewFilterOptionID) {

		view.setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));

		_rootView.findViewById(_iCurrentFilterID).setVisibility(View.GONE);
		_rootView.findViewById(iNewFilterOptionID).setVisibility(View.VISIBLE);

		switch (_iCurrentFilterID) {
			case R.id.filter_calorie_options:
				_rootView.findViewById(R.id.btnfCalories).setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));
				break;
			case R.id.filter_dietary_options:
				_rootView.findViewById(R.id.btnfDietary).setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));
				break;
			case R.id.filter_total_time_options:
				_rootView.findViewById(R.id.btnfTotalTime).setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));
		}

		// Updated only after the switch, because the switch reads the old id.
		_iCurrentFilterID = iNewFilterOptionID;
	}


	/**
	 * Swaps the lists without any button colouring, and keeps _iCurrentFilterID in step so later
	 * category taps hide the right list.
	 */
	public void ChangeFilterOptions(int iNewFilterOptionID) {
		_rootView.findViewById(_iCurrentFilterID).setVisibility(View.GONE);
		_rootView.findViewById(iNewFilterOptionID).setVisibility(View.VISIBLE);

		_iCurrentFilterID = iNewFilterOptionID;

	}



	/**
	 * Shows a list by its id through ChangeFilterOptions; the view argument is ignored.
	 */
	public void CalorieFilterSelected(View view) {
		ChangeFilterOptions(R.id.filter_calorie_options);
	}

	public void DietaryFilterSelected(View view) {
		ChangeFilterOptions(R.id.filter_dietary_options);
	}

	/**
	 * Same steps as CalorieOptionSelected for the dietary list; for example, tag "3" sets index 3
	 * and labels the button "Dietary:\nLactose Free".
	 */
	public void DietaryOptionSelected(View view) {

		try {
			if (IsNumeric(((TextView) view).getTag().toString()) ) {
				_iSelectedDietary = Integer.parseInt(((TextView) view).getTag().toString());
			} else {
				_iSelectedDietary = 0;
			}
		}
		catch (Exception e) {
			_iSelectedDietary = 0;
		}

		((TextView)view).setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
		_currentSelectedDietary.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));

		Button btnCalories = (Button) _rootView.findViewById(R.id.btnfDietary);
		btnCalories.setText("Dietary:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("dietary", _iSelectedDietary));

		_currentSelectedDietary = (TextView) view;


		return;
	}


    /**
     * Same steps for total time; for example, tag "4" sets index 4 and labels the button
     * "TotalTime:\n< 1 hour".
     */
    public void TotalTimeOptionSelected(View view) {

        try {
            if (IsNumeric(((TextView) view).getTag().toString())) {
                _iSelectedTotalTime = Integer.parseInt(((TextView) view).getTag().toString());
            } else {
                _iSelectedTotalTime = 0;
            }
        }
        catch (Exception e) {
            _iSelectedTotalTime = 0;
        }

        ((TextView)view).setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
        _currentSelectedTotalTime.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));

        Button btnTotalTime = (Button) _rootView.findViewById(R.id.btnfTotalTime);
        btnTotalTime.setText("TotalTime:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("totaltime", _iSelectedTotalTime));

        _currentSelectedTotalTime = (TextView) view;

        return;
    }


	/**
	 * Adds one row per calorie option to the scroll layout, each tagged with its position as a
	 * string so CalorieOptionSelected can parse it back; margins are 8 px on the left and 2 px on
	 * the other sides.
	 */
	public void GetCalorieOptions(View view) {
		LinearLayout lm = (LinearLayout) view.findViewById(R.id.llscroll_calorie_options);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(8, 2, 2, 2);

		for (int iCalOptionIterator = 0; iCalOptionIterator < _fsoFilterSearchOptions.GetNumberOfFilterOptionsForType("calories"); ++iCalOptionIterator) {
			TextView tvCalOption = new TextView(getActivity());
			tvCalOption.setText(_fsoFilterSearchOptions.GetFilterOptionForType("calories", iCalOptionIterator));
			tvCalOption.setTag(Integer.toString(iCalOptionIterator));
			tvCalOption.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));
			tvCalOption.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CalorieOptionSelected(v);
				}
			});

			// Highlights the row at the saved index and records it as current, because its label
			// is the same list entry as the saved one.
			if (_fsoFilterSearchOptions.GetFilterOptionForType("calories", iCalOptionIterator) == _fsoFilterSearchOptions.GetFilterOptionForType("calories", _iSelectedCalories)) {
				tvCalOption.setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
				_currentSelectedCalories = tvCalOption;
			}

			lm.addView(tvCalOption, params);

			// Keeps row 0 for ClearFilters.
			if ( iCalOptionIterator == 0 )
				_firstCalorieOption = tvCalOption;
		}
	}


	/**
	 * Builds the dietary rows the same way, with DietaryOptionSelected as the handler.
	 */
	public void GetDietaryOptions(View view) {
		LinearLayout lm = (LinearLayout) view.findViewById(R.id.llscroll_dietary_options);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(8, 2, 2, 2);

		for (int iDietaryOptionIterator = 0; iDietaryOptionIterator < _fsoFilterSearchOptions.GetNumberOfFilterOptionsForType("dietary"); ++iDietaryOptionIterator) {
			TextView tvDietaryOption = new TextView(getActivity());
			tvDietaryOption.setText(_fsoFilterSearchOptions.GetFilterOptionForType("dietary", iDietaryOptionIterator));
			tvDietaryOption.setTag(Integer.toString(iDietaryOptionIterator));
			tvDietaryOption.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));
			tvDietaryOption.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DietaryOptionSelected(v);
				}
			});

			if (_fsoFilterSearchOptions.GetFilterOptionForType("dietary", iDietaryOptionIterator) == _fsoFilterSearchOptions.GetFilterOptionForType("dietary", _iSelectedDietary)) {
				tvDietaryOption.setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
				_currentSelectedDietary = tvDietaryOption;
			}

			lm.addView(tvDietaryOption, params);

			if ( iDietaryOptionIterator == 0 )
				_firstDietaryOption = tvDietaryOption;
		}
	}


	/**
	 * Builds the total-time rows the same way, with TotalTimeOptionSelected as the handler.
	 */
	public void GetTotalTimeOptions(View view) {
		LinearLayout lm = (LinearLayout) view.findViewById(R.id.llscroll_total_time_options);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(8, 2, 2, 2);

		for (int iTotalTimeOptionIterator = 0; iTotalTimeOptionIterator < _fsoFilterSearchOptions.GetNumberOfFilterOptionsForType("totaltime"); ++iTotalTimeOptionIterator) {
			TextView tvTotalTimeOption = new TextView(getActivity());
			tvTotalTimeOption.setText(_fsoFilterSearchOptions.GetFilterOptionForType("totaltime", iTotalTimeOptionIterator));
			tvTotalTimeOption.setTag(Integer.toString(iTotalTimeOptionIterator));
			tvTotalTimeOption.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));
			tvTotalTimeOption.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TotalTimeOptionSelected(v);
				}
			});

			if (_fsoFilterSearchOptions.GetFilterOptionForType("totaltime", iTotalTimeOptionIterator) == _fsoFilterSearchOptions.GetFilterOptionForType("totaltime", _iSelectedTotalTime)) {
				tvTotalTimeOption.setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
				_currentSelectedTotalTime = tvTotalTimeOption;
			}

			lm.addView(tvTotalTimeOption, params);

			if ( iTotalTimeOptionIterator == 0 )
				_firstTotalTimeOption = tvTotalTimeOption;
		}
	}


	/**
	 * Resets each category whose index is not already 0: highlights its first row, un-highlights
	 * the current row, and relabels the button with the index-0 entry ("Any" or "All"). The first
	 * row then becomes current, and categories already at 0 are left as they are. It relies on the
	 * rows built in onCreateView.
	 */
	public void ClearFilters(View view) {

		if ( _iSelectedCalories != 0) {
            _iSelectedCalories = 0;
            _firstCalorieOption.setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
            _currentSelectedCalories.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));

            Button btnCalorie = (Button) _rootView.findViewById(R.id.btnfCalories);
            btnCalorie.setText("Calories:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("calories", _iSelectedCalories));

            _currentSelectedCalories = _firstCalorieOption;
        }

        if ( _iSelectedDietary != 0) {
            _iSelectedDietary = 0;
            _firstDietaryOption.setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
            _currentSelectedDietary.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));

            Button btnDietary = (Button) _rootView.findViewById(R.id.btnfDietary);
            btnDietary.setText("Dietary:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("dietary", _iSelectedDietary));


            _currentSelectedDietary = _firstDietaryOption;
        }

        if ( _iSelectedTotalTime != 0) {
            _iSelectedTotalTime = 0;
            _firstTotalTimeOption.setBackgroundColor(Color.parseColor(SELECTEDFILTEROPTION));
            _currentSelectedTotalTime.setBackgroundColor(Color.parseColor(NOTSELECTEDFILTEROPTION));

            Button btnTotalTime = (Button) _rootView.findViewById(R.id.btnfTotalTime);
            btnTotalTime.setText("TotalTime:\n" + _fsoFilterSearchOptions.GetFilterOptionForType("totaltime", _iSelectedTotalTime));

            _currentSelectedTotalTime = _firstTotalTimeOption;
        }
	}
}
