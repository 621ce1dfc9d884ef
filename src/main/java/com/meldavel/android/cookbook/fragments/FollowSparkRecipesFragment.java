/*
 * Inflates the follow layout, stores it as the root view, and places its layouts under the search
 * bar, with no further behaviour.
 */
package com.meldavel.android.cookbook.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldavel.android.cookbook.R;

public class FollowSparkRecipesFragment extends SparkRecipesBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_follow_sparkrecipes, container, false);

        mRootView = rootView;

        SetLayoutsUnderSearchBar();

        return rootView;
    }

}
