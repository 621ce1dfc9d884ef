/*
 * Drives the app's list screens under Robolectric the way a user does: each activity is started
 * with the intent extras its caller would send, then rows, spinners and sensors are worked and the
 * results are checked against row counts and the intent each tap records. Anything that loads in
 * the background is awaited with WaitFor on a condition before the asserts run. A server is
 * started once before the tests and stopped after them. The HTTP helpers build their URLs from the
 * sparkrecipes.server system property. The static helpers are package-visible so other test
 * classes can reuse them.
 */
package com.meldavel.android.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavel.android.cookbook.activity.BrowseRecipesActivity;
import com.meldavel.android.cookbook.activity.ChefRecipesActivity;
import com.meldavel.android.cookbook.activity.CookbookActivity;
import com.meldavel.android.cookbook.activity.CuratedActivity;
import com.meldavel.android.cookbook.activity.FavoritesActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.activity.SearchForRecipeActivity;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.model.RecipeDetailItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The list jobs, run the way a user runs them: browse, search results, curated screens, chef and
 * cookbook recipes, favourites.
 */
public class ListJobsTest extends AppTestBase
{
	/**
	 * Kept so StopOwnServer stops the same instance that StartOwnServer started.
	 */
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

	@Test
	public void BrowseCategorySubCategoryResultsFilterAndPage() throws Exception
	{
		// The drawer's Browse item starts the screen with no extras
		final BrowseRecipesActivity activity = Robolectric.buildActivity(BrowseRecipesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BrowseRecipesActivity.class)).setup().get();
		final RecyclerView rvCategories = (RecyclerView) activity.findViewById(R.id.rvBrowseCategoriesFrag);
		// Position 2 is the second category: Course
		ViewAt(rvCategories, 2).findViewById(R.id.browse_cardA).performClick();

		// getChildCount counts only rows already laid out, so the wait needs at least three before
		// getChildAt(2) is read.
		WaitFor(() -> ListOf(activity) != null && ListOf(activity).getAdapter() != null && ListOf(activity).getChildCount() > 2);
		// The third course is Dinner
		TextView tvDinner = (TextView) ListOf(activity).getChildAt(2).findViewById(R.id.scSubcategoryName);
		assertEquals("Dinner", tvDinner.getText().toString());
		tvDinner.performClick();

		WaitFor(() -> GridOf(activity) != null && GridOf(activity).getAdapter() != null && GridOf(activity).getAdapter().getItemCount() > 0);
		final RecyclerView rv = GridOf(activity);
		// A first page holds 10 recipes.
		assertEquals(10, rv.getAdapter().getItemCount());
		// The header, which turns white, lies on the category picture
		int[] aHeader = new int[2];
		int[] aPicture = new int[2];
		activity.findViewById(R.id.browseSCHeaderID).getLocationInWindow(aHeader);
		activity.findViewById(R.id.iv_top_browse_image).getLocationInWindow(aPicture);
		// Index 1 is the y coordinate in the window, so equal values mean the header starts at the
		// picture's top edge.
		assertEquals(aPicture[1], aHeader[1]);

		// Scrolling to the end loads page 2
		rv.scrollToPosition(9);
		// 11 is the first page's 10 plus the one dinner that page 2 brings.
		WaitFor(() -> rv.getAdapter().getItemCount() == 11);

		// The time filter "Under 30 min" keeps the six dinners made within 30 minutes
		Spinner spTime = (Spinner) activity.findViewById(R.id.id_FilterTimeSpinner);
		spTime.setSelection(2);
		// The wait passes only once the filter has cut the 11 loaded rows down to 6.
		WaitFor(() -> rv.getAdapter().getItemCount() == 6);

		// A recipe opens the detail screen with its id
		ViewAt(rv, 0).findViewById(R.id.browse_cardA).performClick();
		// Robolectric records the intent but does not launch it, so the test builds the detail
		// screen from it below.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
		// The recipe id travels as a String extra, not a number.
		assertEquals("3", next.getStringExtra("strRecipeID"));
		final Activity detail = Robolectric.buildActivity(RecipeDetailActivity.class, next).setup().get();
		// Passes once any shown TextView in the window contains the recipe name.
		WaitFor(() -> HasText(detail.getWindow().getDecorView(), "Baked Salmon with Broccoli"));
	}

	@Test
	public void BrowseAfterTurningThePhoneKeepsTheCategory() throws Exception
	{
		// The home screen's Dietary Needs tile sends its category; the phone turns on the sub-category list
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseRecipesActivity.class);
		intent.putExtra("iBrowseCategory", 4);
		final ActivityController<BrowseRecipesActivity> controller = Robolectric.buildActivity(BrowseRecipesActivity.class, intent).setup();
		// Waiting for the sub-category list first makes the turn happen on that screen, not on the
		// category grid.
		WaitFor(() -> ListOf(controller.get()) != null && ListOf(controller.get()).getAdapter() != null && ListOf(controller.get()).getChildCount() > 0);
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The change can recreate the activity, so controller.get() is read again below rather
		// than reusing the old instance's views.
		controller.configurationChange(turned).visible();
		final BrowseRecipesActivity activity = controller.get();
		WaitFor(() -> ListOf(activity) != null && ListOf(activity).getAdapter() != null && ListOf(activity).getChildCount() > 0);
		TextView tvVegetarian = (TextView) ListOf(activity).getChildAt(0).findViewById(R.id.scSubcategoryName);
		assertEquals("Vegetarian", tvVegetarian.getText().toString());
		tvVegetarian.performClick();

		// The results still show the dietary picture and name the diet in place of the diet filter
		WaitFor(() -> GridOf(activity) != null && GridOf(activity).getAdapter() != null);
		assertTrue(((ImageView) activity.findViewById(R.id.iv_top_browse_image)).getDrawable() != null);
		// The diet name label is visible in place of the diet filter.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.filterDietaryTVFilter).getVisibility());
	}

	@Test
	public void SearchResultsFilterPageAndShake() throws Exception
	{
		// An accelerometer, so the list listens for shakes
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);

		// The search bar sends the text it was given
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchForRecipeActivity.class);
		intent.putExtra("strSearchText", "oil");
		final SearchForRecipeActivity activity = Robolectric.buildActivity(SearchForRecipeActivity.class, intent).setup().get();
		final RecyclerView rv = GridOf(activity);
		WaitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
		// This view shows only when the screen is listening for shakes.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.SearchShakeOKID).getVisibility());

		rv.scrollToPosition(9);
		// 13 is 10 from page 1 plus 3 from page 2.
		WaitFor(() -> rv.getAdapter().getItemCount() == 13);

		// The calories filter opens its choices; "Under 200"
		Spinner spCalories = (Spinner) activity.findViewById(R.id.id_FilterCaloriesSpinner);
		spCalories.performClick();
		// Runs the posted work that opens the dropdown before a choice is set.
		shadowOf(Looper.getMainLooper()).idle();
		spCalories.setSelection(1);
		// Five of the 13 loaded recipes are under 200 calories.
		WaitFor(() -> rv.getAdapter().getItemCount() == 5);

		// A shake opens one of the listed recipes
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 30f, 0f, 9.8f }).build());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
		// The shake may open any of the five filtered recipes, so any of their ids is accepted.
		assertTrue(Arrays.asList("9", "15", "16", "19", "27").contains(next.getStringExtra("strRecipeID")));
		// Swiping in the detail screen is limited to the five filtered recipes.
		assertEquals(5, next.getLongArrayExtra("arrayRelatedRecipes").length);
	}

	@Test
	public void CuratedScreenSearchItemOpensItsRecipeList() throws Exception
	{
		// A home curated tile sends its id
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CuratedActivity.class);
		intent.putExtra("lCuratedID", 2L);
		final CuratedActivity activity = Robolectric.buildActivity(CuratedActivity.class, intent).setup().get();
		final ListView lv = (ListView) activity.findViewById(R.id.lvCuratedListView);
		WaitFor(() -> lv.getAdapter() != null);
		assertEquals("Meals in 30 Minutes", ((TextView) activity.findViewById(R.id.curatedTitle)).getText().toString());
		// Two section headers and their seven items
		assertEquals(9, lv.getAdapter().getCount());

		ClickCuratedItem(lv, "Chicken recipes");
		// The recipe grid replaces the curated list inside the same activity, so no new intent is
		// started.
		WaitFor(() -> GridOf(activity) != null && GridOf(activity).getAdapter() != null);
		final RecyclerView rv = GridOf(activity);
		assertEquals("Chicken recipes", ((TextView) activity.findViewById(R.id.curatedTitle)).getText().toString());
		assertEquals(7, rv.getAdapter().getItemCount());

		ViewAt(rv, 0).findViewById(R.id.browse_cardA).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("strRecipeID"));
	}

	@Test
	public void ChefRecipesListsTheChefsRecipes() throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChefRecipesActivity.class);
		intent.putExtra("lChefID", 1002L);
		final ChefRecipesActivity activity = Robolectric.buildActivity(ChefRecipesActivity.class, intent).setup().get();
		final RecyclerView rv = GridOf(activity);
		WaitFor(() -> rv.getAdapter() != null);
		// The title is the chef's user name.
		assertEquals("chefmaria", ((TextView) activity.findViewById(R.id.crTitle)).getText().toString());
		assertEquals(14, rv.getAdapter().getItemCount());

		// Row 1 holds recipe 2.
		ViewAt(rv, 1).findViewById(R.id.browse_cardA).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("strRecipeID"));
	}

	@Test
	public void CookbookFromACuratedScreenListsItsRecipes() throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CuratedActivity.class);
		intent.putExtra("lCuratedID", 2L);
		final CuratedActivity curated = Robolectric.buildActivity(CuratedActivity.class, intent).setup().get();
		final ListView lv = (ListView) curated.findViewById(R.id.lvCuratedListView);
		WaitFor(() -> lv.getAdapter() != null);
		// A cookbook item starts CookbookActivity instead, and the intent it recorded is used to
		// build that screen.
		ClickCuratedItem(lv, "Quick Weeknight Dinners");

		final CookbookActivity activity = Robolectric.buildActivity(CookbookActivity.class, shadowOf(curated).getNextStartedActivity()).setup().get();
		final RecyclerView rv = GridOf(activity);
		WaitFor(() -> rv.getAdapter() != null);
		assertEquals("Quick Weeknight Dinners", ((TextView) activity.findViewById(R.id.cbTitle)).getText().toString());
		assertEquals(7, rv.getAdapter().getItemCount());

		ViewAt(rv, 6).findViewById(R.id.browse_cardA).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
		// Row 6 is the last of the seven and holds recipe 29.
		assertEquals("29", next.getStringExtra("strRecipeID"));
	}

	@Test
	public void FavoritesMergeSyncOpenAndDelete() throws Exception
	{
		// healthycook has recipes 3 and 12 and two cookbooks on the website; recipe 5 is saved only on the phone
		final String strSession = LogIn("healthycook", "pass1234");
		SaveOnPhone(5, "Spinach and Cheddar Omelet");

		// The drawer's My Favorites item starts the screen with no extras
		final FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class)).setup().get();
		final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.lvFavlistview);
		// Five rows: website recipes 3 and 12, the phone's 5, and two cookbooks.
		WaitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5);
		// The phone's recipe is sent to the website
		WaitFor(() -> Get("iphone_favorite_recipes.asp?" + strSession).contains("\"recipe_id\":5,"));

		// Website favourites, then the phone's, then the cookbooks
		assertEquals("Spinach and Cheddar Omelet", ((TextView) ViewAt(rv, 2).findViewById(R.id.liRecipeNameID)).getText().toString());
		ViewAt(rv, 2).findViewById(R.id.browse_cardA).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("strRecipeID"));

		// Cookbook rows react to a tap on their name, not on a card.
		ViewAt(rv, 3).findViewById(R.id.licbName).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CookbookActivity.class.getName(), next.getComponent().getClassName());
		// The default of 0 makes a missing extra fail the check.
		assertEquals(1L, next.getLongExtra("iCookbookID", 0));
		// The second cookbook row is a chef's collection and opens that chef's recipe list.
		ViewAt(rv, 4).findViewById(R.id.licbName).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChefRecipesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1002L, next.getLongExtra("lChefID", 0));

		// Delete asks first, then removes the recipe from the list, the phone and the website
		ViewAt(rv, 2).findViewById(R.id.tvRecipeDeleteID).performClick();
		// The latest dialog is the delete confirmation, and its positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WaitFor(() -> rv.getAdapter().getItemCount() == 4);
		// Same check as above, negated: waits until the server no longer lists recipe 5.
		WaitFor(() -> !Get("iphone_favorite_recipes.asp?" + strSession).contains("\"recipe_id\":5,"));
		// Opened on the activity to read the same database the screen wrote to.
		RecipeDBOperations db = new RecipeDBOperations(activity);
		db.open();
		assertTrue(!db.IsRecipeSaved("5"));
		db.close();

		// A recipe opened now can no longer swipe to the deleted one
		ViewAt(rv, 0).findViewById(R.id.browse_cardA).performClick();
		// Only the website's 3 and 12 remain as related recipes after 5 is removed.
		assertEquals("[3, 12]", Arrays.toString(shadowOf(activity).getNextStartedActivity().getLongArrayExtra("arrayRelatedRecipes")));
	}

	/** Logs in on the server the way the login screen does and keeps the session where the app reads it; returns its query string. */
	static String LogIn(String strUser, String strPassword) throws Exception
	{
		// The server answers with a JSON object that carries user_number, session_id and
		// session_key.
		JSONObject json = new JSONObject(Get("iphone_login.asp?liUN=" + strUser + "&liPW=" + strPassword));
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the session is already stored
		// when the next screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("sparkrecipes", 0).edit().putString("strUserName", strUser)
				.putLong("lUserNumber", json.getLong("user_number")).putLong("lSessionID", json.getLong("session_id"))
				.putLong("lSessionKey", json.getLong("session_key")).commit();
		// The same query form that the favourites request above appends.
		return "liUN=" + strUser + "&liSK=" + json.getLong("session_key") + "&liSI=" + json.getLong("session_id");
	}

	/** Saves a recipe in the phone's database, as the save buttons do. */
	static void SaveOnPhone(long lRecipeID, String strName)
	{
		// Only the id and the name are filled in, and that is all the list rows need.
		RecipeDetailItem item = new RecipeDetailItem();
		item.strRecipeID = Long.toString(lRecipeID);
		item.strRecipeName = strName;
		// Uses the application context, because no activity exists yet when tests call this.
		RecipeDBOperations db = new RecipeDBOperations(RuntimeEnvironment.getApplication());
		db.open();
		db.SaveRecipe(item);
		db.close();
	}

	static String Get(String strPath) throws Exception
	{
		// The property is read on each call, so a changed server address takes effect at once.
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(System.getProperty("sparkrecipes.server") + "/" + strPath).openStream())
		{
			// readAllBytes reads to end of stream, and the body is decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The row at this position, scrolled into view. */
	static View ViewAt(final RecyclerView rv, final int iPosition) throws Exception
	{
		// Scrolling only asks for the position, and the row is bound on a later layout.
		rv.scrollToPosition(iPosition);
		// findViewHolderForAdapterPosition stays null until the row is laid out, so the wait ends
		// once it exists.
		WaitFor(() -> rv.findViewHolderForAdapterPosition(iPosition) != null);
		return rv.findViewHolderForAdapterPosition(iPosition).itemView;
	}

	/** Taps the image of the curated row with this name, as the adapter makes it. */
	static void ClickCuratedItem(ListView lv, String strName)
	{
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
		{
			// With a null convertView the adapter builds a fresh row, separate from the rows on
			// screen. Its listeners are set as the adapter makes it, so the click below still
			// runs.
			View row = lv.getAdapter().getView(i, null, lv);
			if (strName.equals(((TextView) row.findViewById(R.id.lvTVCuratedNameID)).getText().toString()))
			{
				row.findViewById(R.id.lvCuratedImageID).performClick();
				return;
			}
		}
		// No row had this name, so the test fails here rather than on a null later.
		throw new AssertionError("no curated item " + strName);
	}

	static boolean HasText(View view, String strText)
	{
		// isShown also needs every ancestor visible, so hidden text does not count. contains
		// matches a substring.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(strText))
		{
			return true;
		}
		// Searches the children depth-first and stops at the first match.
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				if (HasText(((ViewGroup) view).getChildAt(i), strText))
				{
					return true;
				}
			}
		}
		return false;
	}

	private static ListView ListOf(Activity activity)
	{
		// Several activities use this id for their sub-category list. It is null while none is on
		// screen, and the waits test for that.
		return (ListView) activity.findViewById(R.id.lvSubcategorylistview);
	}

	private static RecyclerView GridOf(Activity activity)
	{
		// The recipe grid id shared by the results, curated, chef and cookbook screens.
		return (RecyclerView) activity.findViewById(R.id.lvlistview);
	}
}
