package com.meldavel.android.cookbook;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase
{
	@Test
	public void LaunchShowsTheHomeList() throws Exception
	{
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WaitFor(() ->
		{
			ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 1;
		});
		ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
		assertTrue(lv.getAdapter().getCount() > 1);
	}
}
