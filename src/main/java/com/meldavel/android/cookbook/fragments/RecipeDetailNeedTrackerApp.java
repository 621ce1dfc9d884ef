/*
 * Shows a static screen urging the user to install a separate free tracking app. It sets a titled
 * toolbar with up navigation on the host AppCompatActivity and a message whose lead sentence is
 * bold.
 */
package com.meldavel.android.cookbook.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;

public class RecipeDetailNeedTrackerApp extends Fragment {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recipe_detail_need_tracker_app, container, false);
        mRootView = rootView;

        Toolbar tb = (Toolbar) mRootView.findViewById(R.id.toolbar);
        // The host must be an AppCompatActivity; if the layout has no toolbar, the action bar and
        // title are left as they are.
        if (tb != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            tb.setTitle("Get The Tracker App");
        }

        // If the layout lacks this text view, the message is skipped.
        TextView tvAppNotInstalled = (TextView) mRootView.findViewById(R.id.tracker_do_not_have_tv);
        if (tvAppNotInstalled != null) {
            SpannableString ss = new SpannableString("You might not know this, but we have another FREE app you might like: MeldaVel Mobile. With it, you can click that same button to quickly and easily track the calories and nutrients for any recipe in this app. Even better, you can track any other food you eat, read awesome fitness and nutrition articles, and track your fitness too. You’ll need to download the app and login with your username and password from this app, but once you do that tracking food is as easy as tapping your finger! Click the button below to download the app.");
            String strBolded = "You might not know this, but we have another FREE app you might like: MeldaVel Mobile.";
            // The bold span covers strBolded as located by indexOf. It must remain an exact
            // substring of the message; here it starts at index 0, so the span runs from 0 to its
            // length.
            ss.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    ss.toString().indexOf(strBolded),
                    ss.toString().indexOf(strBolded)+strBolded.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAppNotInstalled.setText(ss);
        }


        return rootView;
    }

}
