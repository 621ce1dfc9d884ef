/*
 * Robolectric tests for the edge rules the home screen relies on: Back with a focused search bar,
 * drawer positions out of range or shifted by a deleted row, recovering after a failed first load
 * or a failed page, where the card menu sits, retrying menu details that failed to arrive, ad rows
 * in the list, and the stars for a whole rating. They reuse the helpers of HomeJobsTest, and of
 * AccountJobsTest for the drawer. Several tests point the sparkrecipes.server system property at a
 * server that cannot answer, or answers with an error, and restore the old value in a finally
 * block so a failed assertion does not leave later tests on the wrong server.
 */
package com.meldavel.android.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.activity.ChefRecipesActivity;
import com.meldavel.android.cookbook.activity.FavoritesActivity;
import com.meldavel.android.cookbook.adapter.NavigationDrawerAdapter;
import com.meldavel.android.cookbook.custom_views.FlyOutContainer;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.model.HomeScreenListItem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules the home jobs rest on: Back with the search bar, the drawer bound and its rows after a delete, reloading and paging
 * after a failed answer, the card menu margin, place and details, the ad rows, and the stars of a whole rating.
 */
public class HomeRulesTest extends AppTestBase
{
	@Test
	public void BackFirstClearsAFocusedSearchBar() throws Exception
	{
		MainActivity activity = HomeJobsTest.Launch();
		EditText etSearch = HomeJobsTest.SearchInput(activity);
		etSearch.requestFocus();
		// The first Back with the search bar focused only clears the focus and leaves the activity
		// open.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertFalse(etSearch.hasFocus());
		activity.onBackPressed();
		// The second Back, with nothing focused, finishes the activity.
		assertTrue(activity.isFinishing());
		// a screen without a search bar closes at once
		Activity chef = Robolectric.buildActivity(ChefRecipesActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), ChefRecipesActivity.class).putExtra("lChefID", 1002L)).setup().get();
		chef.onBackPressed();
		assertTrue(chef.isFinishing());
	}

	@Test
	public void DrawerPositionPastTheLastItemDoesNothing() throws Exception
	{
		MainActivity activity = HomeJobsTest.Launch();
		// logged out: nine items, at positions 0 to 8
		activity.NCBItemClicked(9);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Position 8, the last row, opens the register screen.
		activity.NCBItemClicked(8);
		assertEquals(com.meldavel.android.cookbook.activity.RegisterActivity.class.getName(),
			shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void DrawerRowBelowADeletedOneOpensItsOwnScreen() throws Exception
	{
		MainActivity activity = HomeJobsTest.Launch();
		// the drawer is laid out, then its second row goes
		AccountJobsTest.FindDrawerItem(activity, "Home");
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.NavHeaderRVID);
		((NavigationDrawerAdapter) rv.getAdapter()).delete(1);
		// The click goes by title, so the row that moved up after the delete must still open its
		// own screen.
		AccountJobsTest.ClickDrawerItem(activity, "My Favorites");
		assertEquals(FavoritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void FailedFirstLoadReloadsAfterLogin() throws Exception
	{
		String strServer = System.getProperty("sparkrecipes.server");
		ActivityController<MainActivity> controller;
		try
		{
			// nothing listens on port 1: the first answer is empty
			System.setProperty("sparkrecipes.server", "http://127.0.0.1:1");
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			TextView tvError = (TextView) controller.get().findViewById(R.id.tvMainErrorView);
			WaitFor(() -> tvError.getVisibility() == View.VISIBLE);
			assertEquals("There was a problem with your request.", tvError.getText().toString());
		}
		finally
		{
			// The real address is restored before logging in, so the login and the reload reach
			// the server.
			System.setProperty("sparkrecipes.server", strServer);
		}
		// back from the login screen, the home list loads for the user
		HomeJobsTest.LogIn(controller.get(), "healthycook", "pass1234");
		controller.pause().resume();
		ListView lv = (ListView) controller.get().findViewById(R.id.lvMainListView);
		// The reload after the resume must fill the list with the full first page of 8 cards.
		WaitFor(() -> lv.getAdapter() != null && HomeJobsTest.Items(lv).getCount() == 8);
		assertEquals(View.VISIBLE, lv.getVisibility());
	}

	@Test
	public void PageThatFailsIsAskedForAgain() throws Exception
	{
		MainActivity activity = HomeJobsTest.Launch();
		ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
		String strServer = System.getProperty("sparkrecipes.server");
		// a server that is busy for a moment (its pictures are not pictures either)
		AtomicInteger iAsked = new AtomicInteger();
		// Port 0 asks for any free port; the handler gives every path the same 200 answer whose
		// start_data_error marks the data as failed.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", exchange ->
		{
			byte[] body = "{\"error\":\"none\",\"start_data_error\":\"The server is busy.\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Only requests for the start-screen data are counted, so image requests to the same
			// server do not satisfy the wait.
			if (exchange.getRequestURI().getPath().endsWith("iphone_start_screen_data.asp"))
			{
				iAsked.incrementAndGet();
			}
		});
		busy.start();
		try
		{
			System.setProperty("sparkrecipes.server", "http://127.0.0.1:" + busy.getAddress().getPort());
			lv.setSelection(lv.getCount() - 1);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// The wait needs a start-screen request and an idle AsyncTask pool, so the page task
			// has ended before the real server comes back.
			WaitFor(() -> iAsked.get() > 0 && pool.getActiveCount() == 0);
			// Idling delivers that task's result to the main thread before the list is checked.
			shadowOf(Looper.getMainLooper()).idle();
		}
		finally
		{
			System.setProperty("sparkrecipes.server", strServer);
			busy.stop(0);
		}
		// the list stays, and the next scroll asks for page 2 again
		assertEquals(8, HomeJobsTest.Items(lv).getCount());
		WaitFor(() ->
		{
			// The selection is repeated on each poll because one scroll may come before the screen
			// is ready to ask again; 16 shows page 2 was fetched.
			lv.setSelection(lv.getCount() - 1);
			return HomeJobsTest.Items(lv).getCount() == 16;
		});
	}

	@Test
	public void CardMenuMarginComesFromTheScreenWhenTheListIsNotLaidOut() throws Exception
	{
		// the first answer arrives before the list is laid out
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
		ListView lv = (ListView) controller.get().findViewById(R.id.lvMainListView);
		WaitFor(() -> lv.getAdapter() != null);
		// Zero width confirms the list was not yet laid out when its adapter was set.
		assertEquals(0, lv.getWidth());
		controller.resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup card = (ViewGroup) lv.getChildAt(1).findViewById(R.id.focID);
		int iScreenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		// With no list width, the margin is the screen width divided by 2.2 and truncated; a
		// 480-pixel screen gives 218.
		assertEquals((int) (iScreenWidth / 2.2), card.getChildAt(0).getLeft() - card.getLeft());
	}

	@Test
	public void CardMenuSetInPlaceMovesTheCardAsTheSlideDoes() throws Exception
	{
		MainActivity activity = HomeJobsTest.Launch();
		ViewGroup row = (ViewGroup) ((ListView) activity.findViewById(R.id.lvMainListView)).getChildAt(1);
		FlyOutContainer card = (FlyOutContainer) row.findViewById(R.id.focID);
		View content = card.getChildAt(1);
		// Child 0 of the card is its menu and child 1 its content; the menu's width is taken from
		// its layout params.
		int iMenuWidth = card.getChildAt(0).getLayoutParams().width;
		// the card set open slides its content left, as the open slide does
		card.ShowCorrectMenuState(false);
		assertEquals(-iMenuWidth, content.getLeft());
		// laid out again below a padding, then set closed
		row.setPadding(0, 30, 0, 0);
		row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		// A new layout with a top padding must keep the open offset and leave the content's top at
		// 0 inside the card.
		row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getTop() + row.getMeasuredHeight());
		assertEquals(0, content.getTop());
		assertEquals(-iMenuWidth, content.getLeft());
		// Passing true puts the card back in its closed state, with the content at left 0.
		card.ShowCorrectMenuState(true);
		assertEquals(0, content.getLeft());
	}

	@Test
	public void CardMenuDetailsThatFailToComeSaveNothingAndAreFetchedAgain() throws Exception
	{
		MainActivity activity = HomeJobsTest.Launch();
		ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
		RecipeDBOperations db = new RecipeDBOperations(activity);
		db.open();
		String strServer = System.getProperty("sparkrecipes.server");
		ServerSocket closed = new ServerSocket(0);
		// Binding port 0 and closing the socket yields a local port with nothing listening, so
		// requests to it are refused.
		closed.close();
		// the server cannot be reached while the details are fetched
		System.setProperty("sparkrecipes.server", "http://127.0.0.1:" + closed.getLocalPort());
		try
		{
			lv.getChildAt(1).findViewById(R.id.menu_favorites_id).performClick();
			lv.getChildAt(1).findViewById(R.id.menu_shopping_list_id).performClick();
			// The failed details for the shopping list end in a dialog, which the test waits for.
			WaitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		finally
		{
			System.setProperty("sparkrecipes.server", strServer);
		}
		assertEquals("Grocery List Failure", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(db.IsRecipeSaved(""));
		// The favorites label must still offer saving, since no details arrived to save.
		assertEquals("Save to Favorites", ((TextView) lv.getChildAt(1).findViewById(R.id.menu_save_to_favorites)).getText().toString());
		// the next taps fetch the details again
		lv.getChildAt(1).findViewById(R.id.menu_favorites_id).performClick();
		// With the real server back, the next tap fetches the details and saves recipe "2".
		WaitFor(() -> db.IsRecipeSaved("2"));
		lv.getChildAt(1).findViewById(R.id.menu_shopping_list_id).performClick();
		WaitFor(() -> db.GetGroceryList().mGroceryListItemData.size() > 0);
		db.close();
	}

	@Test
	public void AdRowsLeaveEveryItemShownAndAreReusedWhileScrolling() throws Exception
	{
		HealthyRecipesApplication app = (HealthyRecipesApplication) RuntimeEnvironment.getApplication();
		// the ad zones say: ads in the home list
		app.mADZones.mbHomeFooter = true;
		app.mADZones.mbAdZonesRetrieved = true;
		MainActivity activity = HomeJobsTest.Launch();
		ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
		ListAdapter items = HomeJobsTest.Items(lv);
		// 8 items with ads at 3 and 8
		assertEquals(10, items.getCount());
		assertEquals(1, items.getItemViewType(3));
		assertEquals(1, items.getItemViewType(8));
		HomeScreenListItem last = (HomeScreenListItem) items.getItem(7);
		// getItem(7) gives the eighth and last recipe; with two ad rows before it, it is drawn at
		// row 9.
		assertEquals(last.mFeaturedRecipeItem.mstrRecipeName,
			((TextView) items.getView(9, null, lv).findViewById(R.id.lvHSRecipeNameID)).getText().toString());
		// scrolling down (all 18 items, 4 ads) and up again shows the kept ads in recycled rows
		WaitFor(() ->
		{
			lv.setSelection(lv.getCount() - 1);
			// All 18 recipes with 4 ad rows make 22 rows.
			return HomeJobsTest.Items(lv).getCount() == 22;
		});
		for (int iPosition = lv.getCount() - 1; iPosition >= 0; iPosition--)
		{
			lv.setSelection(iPosition);
			// Idling at each step lets recycled rows rebind as the list scrolls back up; any
			// failure to rebind an ad row shows up as an exception.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void WholeRatingShowsWholeStars() throws Exception
	{
		// A whole rating of 4.0 must give full stars in places 1 to 4 and no star in place 5.
		Intent widget = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("goto_recipe", "yes")
			.putExtra("strRecipeID", "2").putExtra("recipe_rating", 4.0);
		Intent detail = HomeJobsTest.Next(Robolectric.buildActivity(MainActivity.class, widget).setup().get());
		for (int iStar = 1; iStar <= 4; iStar++)
		{
			// A default of -1 makes a missing star extra fail, since it matches none of the star
			// constants.
			assertEquals(HealthyRecipesUtility.CONSTFULLSTAR, detail.getIntExtra("iStarImage" + iStar, -1));
		}
		assertEquals(HealthyRecipesUtility.CONSTNOSTAR, detail.getIntExtra("iStarImage5", -1));
	}
}
