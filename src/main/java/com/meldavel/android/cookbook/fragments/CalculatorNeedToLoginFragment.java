package com.meldavel.android.cookbook.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.SparkRecipesBaseActivity;

/**
 * Shown by the recipe calculator when there is no logged in user. It offers Login and Register,
 * which the base activity opens (and the calculator then closes). The views are built here, the
 * screen has no layout of its own.
 */
public class CalculatorNeedToLoginFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout llRoot = new LinearLayout(getActivity());
		llRoot.setOrientation(LinearLayout.VERTICAL);
		llRoot.setFitsSystemWindows(true);

		// The toolbar's menu button opens the drawer, as on the other calculator steps
		Toolbar tb = new Toolbar(getActivity());
		tb.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
		llRoot.addView(tb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((AppCompatActivity)getActivity()).setSupportActionBar(tb);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tb.setNavigationIcon(R.drawable.ic_menu_white_24dp);

		TextView tvMessage = new TextView(getActivity());
		tvMessage.setText("Please log in or register to use the Recipe Calculator.");
		tvMessage.setGravity(Gravity.CENTER);
		tvMessage.setPadding(32, 48, 32, 48);
		llRoot.addView(tvMessage);

		Button btnLogin = new Button(getActivity());
		btnLogin.setText("Login");
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((SparkRecipesBaseActivity)getActivity()).GoToLogin(v);
			}
		});
		llRoot.addView(btnLogin);

		Button btnRegister = new Button(getActivity());
		btnRegister.setText("Register");
		btnRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((SparkRecipesBaseActivity)getActivity()).GoToRegister(v);
			}
		});
		llRoot.addView(btnRegister);

		return llRoot;
	}
}
