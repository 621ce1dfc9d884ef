package com.meldavel.android.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.cookbook.activity.BrowseRecipesActivity;
import com.meldavel.android.cookbook.activity.CuratedActivity;
import com.meldavel.android.cookbook.activity.FavoritesActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.activity.SearchForRecipeActivity;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.model.RecipeDetailItem;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The rules and error paths the list screens rest on.
 */
public class ListRulesTest extends AppTestBase
{
	private static LocalServer mOwnServer;

	/** A server of this class's own, so what other classes' tests store on theirs does not change these lists. */
	@BeforeClass
	public static void StartOwnServer() throws Exception
	{
		mOwnServer = StartFreshServer();
	}

	@AfterClass
	public static void StopOwnServer()
	{
		mOwnServer.Stop();
	}

	private static final String NO_SERVER = "http://127.0.0.1:1";

	@Test
	public void SearchThatMatchesNothingSaysNoRecipesFound() throws Exception
	{
		final SearchForRecipeActivity activity = StartSearch("zzzq");
		final TextView tv = (TextView) activity.findViewById(R.id.sfrNoInternet);
		WaitFor(() -> tv.getVisibility() == View.VISIBLE);
		assertEquals("No recipes returned by this search.  Please go back and search again.", tv.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.lvlistview).getVisibility());
	}

	// A later page that fails keeps the recipes already shown; it is asked for again on the next scroll
	@Test
	public void FailedLaterPageKeepsTheRecipesShownAndIsAskedForAgain() throws Exception
	{
		final SearchForRecipeActivity activity = StartSearch("oil");
		final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.lvlistview);
		WaitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
		String strServer = System.getProperty("sparkrecipes.server");
		try
		{
			System.setProperty("sparkrecipes.server", NO_SERVER);
			ListJobsTest.ViewAt(rv, 9);
			WaitForListRequests();
		}
		finally
		{
			System.setProperty("sparkrecipes.server", strServer);
		}
		assertEquals(View.VISIBLE, rv.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sfrNoInternet).getVisibility());
		assertEquals(10, rv.getAdapter().getItemCount());
		// back at the top and down again: page 2 brings the last 3
		ListJobsTest.ViewAt(rv, 0);
		ListJobsTest.ViewAt(rv, 9);
		WaitFor(() -> rv.getAdapter().getItemCount() == 13);
	}

	// A sub-category list that cannot be loaded says so
	@Test
	public void FailedSubCategoriesShowAMessage() throws Exception
	{
		String strServer = System.getProperty("sparkrecipes.server");
		try
		{
			System.setProperty("sparkrecipes.server", NO_SERVER);
			// A home category tile sends its category
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseRecipesActivity.class);
			intent.putExtra("iBrowseCategory", 2);
			final BrowseRecipesActivity activity = Robolectric.buildActivity(BrowseRecipesActivity.class, intent).setup().get();
			WaitFor(() -> activity.findViewById(R.id.brSubNoInternet) != null && activity.findViewById(R.id.brSubNoInternet).getVisibility() == View.VISIBLE);
			assertEquals("There was a problem with your request 2.", ((TextView) activity.findViewById(R.id.brSubNoInternet)).getText().toString());
			assertEquals(View.GONE, activity.findViewById(R.id.lvSubcategorylistview).getVisibility());
		}
		finally
		{
			System.setProperty("sparkrecipes.server", strServer);
		}
	}

	// The seasonal category leaves Browse for the seasonal curated screen; a "browse" item there lists its sub-category
	@Test
	public void SeasonalCategoryOpensTheSeasonalScreen() throws Exception
	{
		final BrowseRecipesActivity browse = Robolectric.buildActivity(BrowseRecipesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BrowseRecipesActivity.class)).setup().get();
		RecyclerView rvCategories = (RecyclerView) browse.findViewById(R.id.rvBrowseCategoriesFrag);
		ListJobsTest.ViewAt(rvCategories, 6).findViewById(R.id.browse_cardA).performClick();
		Intent next = shadowOf(browse).getNextStartedActivity();
		assertEquals("yes", next.getStringExtra("seasonal"));
		assertTrue(browse.isFinishing());

		final CuratedActivity activity = Robolectric.buildActivity(CuratedActivity.class, next).setup().get();
		final ListView lv = (ListView) activity.findViewById(R.id.lvCuratedListView);
		WaitFor(() -> lv.getAdapter() != null);
		assertEquals("Cozy Fall Recipes", ((TextView) activity.findViewById(R.id.curatedTitle)).getText().toString());
		ListJobsTest.ClickCuratedItem(lv, "Holiday recipes");
		WaitFor(() -> activity.findViewById(R.id.lvlistview) != null && ((RecyclerView) activity.findViewById(R.id.lvlistview)).getAdapter() != null);
		// The Thanksgiving recipes
		assertEquals(4, ((RecyclerView) activity.findViewById(R.id.lvlistview)).getAdapter().getItemCount());
	}

	// Each image of the grid keeps its own size
	@Test
	public void GridImagesDoNotShareTheirSize() throws Exception
	{
		final SearchForRecipeActivity activity = StartSearch("chicken");
		final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.lvlistview);
		WaitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(1) != null);
		assertNotSame(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.liRecipeImageID).getLayoutParams(),
				rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.liRecipeImageID).getLayoutParams());
	}

	// With ads, 21 recipes take 23 rows (ads before recipes 11 and 21), and a reused ad row holds one ad
	@Test
	public void AdRowsKeepEveryRecipeAndHoldOneAd() throws Exception
	{
		// A prebuilt query (as a web page link sends) for the 21 recipes under 45 minutes with a cup of something
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchForRecipeActivity.class);
		intent.putExtra("strRecipeQS", "search=cup&total_time=45");
		intent.putExtra("bShowBrowseYieldmoAd", true);
		final SearchForRecipeActivity activity = Robolectric.buildActivity(SearchForRecipeActivity.class, intent).setup().get();
		final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.lvlistview);
		WaitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
		rv.scrollToPosition(9);
		WaitFor(() -> rv.getAdapter().getItemCount() == 21);
		rv.scrollToPosition(20);
		WaitFor(() -> rv.getAdapter().getItemCount() > 21);
		assertEquals(23, rv.getAdapter().getItemCount());

		// An ad row has no height of its own, so the rows before it are scrolled to
		for (final int iAd : new int[] { 10, 21 })
		{
			ListJobsTest.ViewAt(rv, iAd - 2);
			WaitFor(() -> rv.findViewHolderForAdapterPosition(iAd) != null);
			assertEquals(1, ((ViewGroup) rv.findViewHolderForAdapterPosition(iAd).itemView.findViewById(R.id.yieldmo_list_ad)).getChildCount());
		}
		View last = ListJobsTest.ViewAt(rv, 22);
		last.findViewById(R.id.browse_cardA).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(21, next.getLongArrayExtra("arrayRelatedRecipes").length);
		assertEquals(Long.toString(next.getLongArrayExtra("arrayRelatedRecipes")[20]), next.getStringExtra("strRecipeID"));
	}

	// A saved favourite opens offline from the phone's copy
	@Test
	public void SavedFavoriteOpensOffline() throws Exception
	{
		RecipeDetailItem item = new RecipeDetailItem();
		item.strRecipeID = "7";
		item.strRecipeName = "Greek Yogurt Berry Parfait";
		item.strRecipeIngredients = "1 cup nonfat greek yogurt";
		item.strRecipeDirections = "Layer yogurt and berries in a glass.";
		RecipeDBOperations db = new RecipeDBOperations(RuntimeEnvironment.getApplication());
		db.open();
		db.SaveRecipe(item);
		db.close();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		final FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class)).setup().get();
		final RecyclerView rv = (RecyclerView) favorites.findViewById(R.id.lvFavlistview);
		WaitFor(() -> rv.getAdapter() != null);
		ListJobsTest.ViewAt(rv, 0).findViewById(R.id.browse_cardA).performClick();

		final Activity detail = Robolectric.buildActivity(RecipeDetailActivity.class, shadowOf(favorites).getNextStartedActivity()).setup().get();
		WaitFor(() -> ListJobsTest.HasText(detail.getWindow().getDecorView(), "Layer yogurt and berries in a glass."));
		assertTrue(!HasVisibleView(detail.getWindow().getDecorView(), R.id.rdNoInternet));
	}

	// A recipe saved on another screen shows in My Favorites on return
	@Test
	public void FavoriteSavedElsewhereShowsOnReturn() throws Exception
	{
		ListJobsTest.SaveOnPhone(1, "Banana Oat Breakfast Bowl");
		ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class)).setup();
		final RecyclerView rv = (RecyclerView) controller.get().findViewById(R.id.lvFavlistview);
		// One recipe and the login row
		WaitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

		// A detail screen saves another recipe, then Back
		controller.pause().stop();
		ListJobsTest.SaveOnPhone(13, "Chocolate Banana Smoothie");
		controller.restart().start().resume();
		WaitFor(() -> rv.getAdapter().getItemCount() == 3);
		assertEquals("Chocolate Banana Smoothie", ((TextView) ListJobsTest.ViewAt(rv, 1).findViewById(R.id.liRecipeNameID)).getText().toString());
		// The login row stays last
		assertTrue(ListJobsTest.ViewAt(rv, 2).findViewById(R.id.liRecipeNameID) == null);
		assertNotSame(ListJobsTest.ViewAt(rv, 0).findViewById(R.id.liRecipeImageID).getLayoutParams(),
				ListJobsTest.ViewAt(rv, 1).findViewById(R.id.liRecipeImageID).getLayoutParams());
	}

	// After a login on another screen, My Favorites shows the cookbooks as cookbooks and no login row
	@Test
	public void FavoritesAfterALoginShowCookbooksAndNoLoginRow() throws Exception
	{
		ListJobsTest.SaveOnPhone(1, "Banana Oat Breakfast Bowl");
		ListJobsTest.SaveOnPhone(13, "Chocolate Banana Smoothie");
		ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class)).setup();
		final RecyclerView rv = (RecyclerView) controller.get().findViewById(R.id.lvFavlistview);
		WaitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);

		// Logged in from a detail screen, then Back: website recipes 3 and 12, the phone's two, two cookbooks
		controller.pause().stop();
		ListJobsTest.LogIn("healthycook", "pass1234");
		controller.restart().start().resume();
		WaitFor(() -> rv.getAdapter().getItemCount() == 6);
		assertEquals("Quick Weeknight Dinners", ((TextView) ListJobsTest.ViewAt(rv, 4).findViewById(R.id.licbName)).getText().toString());
		assertEquals("Recipes by chefmaria", ((TextView) ListJobsTest.ViewAt(rv, 5).findViewById(R.id.licbName)).getText().toString());
	}

	/** Waits until the list requests sent so far have come back (they run one after another). */
	private static void WaitForListRequests() throws Exception
	{
		final boolean[] bDone = { false };
		AsyncTask.SERIAL_EXECUTOR.execute(() -> bDone[0] = true);
		WaitFor(() -> bDone[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the results screen as the search bar does. */
	private static SearchForRecipeActivity StartSearch(String strText)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchForRecipeActivity.class);
		intent.putExtra("strSearchText", strText);
		return Robolectric.buildActivity(SearchForRecipeActivity.class, intent).setup().get();
	}

	private static boolean HasVisibleView(View root, int iID)
	{
		View view = root.findViewById(iID);
		return view != null && view.isShown();
	}
}
