/*
 * Shows a login prompt inside the recipe detail activity, choosing its text and toolbar title by
 * the login reason the host reports: tracking a recipe or uploading a photo. The host is reached
 * only through a callback cast in onAttach. onResume uses that callback to switch tabs once the
 * host reports a non-zero user number. If the host is not a RecipeDetailActivity, the callback
 * stays null, and neither the reason-specific layout nor the resume redirect happens.
 */
package com.meldavel.android.cookbook.fragments;

import android.content.Context;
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

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.callbacks.RecipeDetailsActivityCallback;

public class RecipeDetailLoginFragment extends Fragment {

    private View mRootView;
    private RecipeDetailsActivityCallback mRDACallback = null;

    @Override
    public void onResume() {
        super.onResume();
        // A non-null mRootView means onCreateView has run; a user number of 0 keeps the prompt on
        // screen.
        if (mRootView != null && mRDACallback != null) {
            if (mRDACallback.RDAGetUserNumber() != 0) {
                mRDACallback.RDAGoToCorrectTabAfterLogin();
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // get the container activity as the callback; ignore it if it is not the recipe detail activity
        try {
            mRDACallback = (RecipeDetailActivity) getActivity();
        } catch (ClassCastException e) {
        }

    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Cleared so no callback reaches an activity the fragment is no longer attached to.
        mRDACallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recipe_detail_login, container, false);
        mRootView = rootView;


        Toolbar tb = (Toolbar) mRootView.findViewById(R.id.toolbar);
        // The host must be an AppCompatActivity. The layout's toolbar becomes its action bar with
        // a visible title, up navigation and a white back arrow.
        if (tb != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(tb);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tb.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }


        if (mRDACallback != null) {
            // 2: login to track the recipe, 3: login to upload a photo
            if (mRDACallback.RDAGetLoginReason() == HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONTRACK) {
                View vTrackLL = mRootView.findViewById(R.id.track_reason_id);
                if (vTrackLL != null)
                    vTrackLL.setVisibility(View.VISIBLE);

                TextView tvNotLoggedIn = (TextView) mRootView.findViewById(R.id.tracker_not_logged_in_tv);
                if (tvNotLoggedIn != null) {
                    // The bold span runs from the lead sentence's index to that index plus its
                    // length. strBolded must stay an exact substring of the full text; here it
                    // starts at index 0.
                    SpannableString ss = new SpannableString("We have another FREE app you would like: MeldaVel Mobile. With it, you can click that same button to quickly and easily track the calories and nutrients for any recipe in this app. Plus, you can track any other food you eat, find new recipe collections and nutrition advice, and track your fitness too. You’ll need to create an account, but once you’re logged in tracking food is as easy as tapping your finger! Click one of the buttons below to create an account if you don’t have one, or to log in if you do.");
                    String strBolded = "We have another FREE app you would like: MeldaVel Mobile.";
                    ss.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            ss.toString().indexOf(strBolded),
                            ss.toString().indexOf(strBolded)+strBolded.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvNotLoggedIn.setText(ss);
                }

                // The tracking reason also hides the photo section, since both sections share this
                // layout.
                View vPhotoUploadLL = mRootView.findViewById(R.id.upload_photo_id);
                if (vPhotoUploadLL != null)
                    vPhotoUploadLL.setVisibility(View.GONE);

                if (tb != null)
                    tb.setTitle("Track Recipe");
            } else if (mRDACallback.RDAGetLoginReason() == HealthyRecipesUtility.CONSTRECIPEDETAILSLOGINREASONUPLOADIMAGE) {
                View vTrackLL = mRootView.findViewById(R.id.track_reason_id);
                if (vTrackLL != null)
                    vTrackLL.setVisibility(View.GONE);

                View vPhotoUploadLL = mRootView.findViewById(R.id.upload_photo_id);
                if (vPhotoUploadLL != null)
                    vPhotoUploadLL.setVisibility(View.VISIBLE);

                if (tb != null)
                    tb.setTitle("Upload Photo");
            } else {
                View vTrackLL = mRootView.findViewById(R.id.track_reason_id);
                if (vTrackLL != null)
                    vTrackLL.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

}
