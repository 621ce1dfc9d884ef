package com.meldavel.android.cookbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Action bar tab listener of the older RecipeDetailActivity: each tab shows its fragment in the
 * container, created on first selection and detached while another tab is shown.
 */
public class SupportFragmentTabListener<T extends Fragment> implements ActionBar.TabListener
{
	private int miContainerId;
	private FragmentActivity mActivity;
	private String mstrTag;
	private Class<T> mClass;
	private Bundle mArgs;
	private Fragment mFragment;

	public SupportFragmentTabListener(int iContainerId, FragmentActivity activity, String strTag, Class<T> clz, Bundle args)
	{
		miContainerId = iContainerId;
		mActivity = activity;
		mstrTag = strTag;
		mClass = clz;
		mArgs = args;

		// After recreation the fragment manager already holds the tab's fragment
		mFragment = mActivity.getSupportFragmentManager().findFragmentByTag(mstrTag);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		if (mFragment == null)
		{
			mFragment = Fragment.instantiate(mActivity, mClass.getName(), mArgs);
			ft.add(miContainerId, mFragment, mstrTag);
		}
		else
		{
			ft.attach(mFragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		if (mFragment != null)
		{
			ft.detach(mFragment);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}
}
