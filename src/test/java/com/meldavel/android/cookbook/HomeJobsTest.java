/*
 * Robolectric tests that drive the home screen (MainActivity) through the jobs a user does there:
 * the first page and paging, the category strip, the drawer, the search bar with history and
 * voice, the in-app notice, deep links and widget extras, the card menu, and the widget. Most
 * tests begin with Start or Launch, which build the activity and wait until its first page of
 * cards is in the list. Each test then clicks real views and reads the screen each click opened
 * through Next. Login state is shared through the "sparkrecipes" preferences: LogIn writes it, and
 * a pause and resume of the controller makes the screen show it. The static helpers are also
 * called from HomeRulesTest.
 */
package com.meldavel.android.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.meldavel.android.cookbook.activity.BrowseRecipesActivity;
import com.meldavel.android.cookbook.activity.ChefRecipesActivity;
import com.meldavel.android.cookbook.activity.FavoritesActivity;
import com.meldavel.android.cookbook.activity.FollowSparkRecipesActivity;
import com.meldavel.android.cookbook.activity.GroceryListActivity;
import com.meldavel.android.cookbook.activity.LoginActivity;
import com.meldavel.android.cookbook.activity.MoreAppsActivity;
import com.meldavel.android.cookbook.activity.NotificationActivity;
import com.meldavel.android.cookbook.activity.RecipeCalculatorActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.activity.RegisterActivity;
import com.meldavel.android.cookbook.activity.SearchForRecipeActivity;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;
import com.meldavel.android.cookbook.widget.RecipeWidgetService;
import com.meldavel.android.cookbook.widget.WidgetRecipeProvider;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs: the home screen, its drawer, search bar, notification, deep links, row menu and the widget.
 */
public class HomeJobsTest extends AppTestBase
{
	@Test
	public void LaunchShowsCardsAndLoadsMorePagesOnScroll() throws Exception
	{
		// Launch returns only once the list holds at least one card, so the counts below see the
		// first answer.
		MainActivity activity = Launch();
		ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
		// the carousel header, then the first page of 8 cards
		assertEquals(1, lv.getHeaderViewsCount());
		RecyclerView rvCategories = (RecyclerView) lv.findViewById(R.id.rvBrowseCategories);
		assertEquals(7, rvCategories.getAdapter().getItemCount());
		// Counts from Items are data rows only; lv.getCount() would be one higher because of the
		// header.
		assertEquals(8, Items(lv).getCount());
		// Passing a null convertView makes the adapter inflate and bind a fresh row, so the text
		// checks see the binding for position 0 alone.
		View card = Items(lv).getView(0, null, lv);
		assertEquals("Lemon Garlic Chicken", Text(card, R.id.lvHSRecipeNameID));
		assertEquals("chefmaria", Text(card, R.id.lvHSRecipeChefID));
		assertEquals("35", Text(card, R.id.lvHSTVTimeID));
		assertEquals(View.VISIBLE, card.findViewById(R.id.lvHSRatingsID).getVisibility());
		// a curated tile shows its name only
		View tile = Items(lv).getView(1, null, lv);
		assertEquals(View.GONE, tile.findViewById(R.id.lvHSRecipeChefID).getVisibility());
		// scrolling to the end asks for page 2, then page 3 (18 items in all)
		ScrollToEnd(lv, 16);
		ScrollToEnd(lv, 18);
	}

	@Test
	public void TheBrowseHeaderOfTheCategoryStripOpensNothing() throws Exception
	{
		MainActivity activity = Launch();
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvBrowseCategories);
		// Without an exact measure and layout the RecyclerView has no children, and
		// findViewHolderForAdapterPosition would return null.
		rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 2000, 300);
		rv.findViewHolderForAdapterPosition(0).itemView.performClick();
		// getNextStartedActivity returns null when no activity was started since the last read, so
		// clicking position 0 must start nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void DrawerOpensEachScreenAndShowsTheUser() throws Exception
	{
		// Start is used instead of Launch because the controller is needed later to pause and
		// resume the screen after logging in.
		ActivityController<MainActivity> controller = Start();
		MainActivity activity = controller.get();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// the search bar's menu button opens the drawer
		MenuButton(activity).performClick();
		// nothing draws here, so the drawer's slide is stepped by hand
		for (int i = 0; i < 40 && !drawer.isDrawerOpen(Gravity.START); i++)
		{
			// Each pass advances the main looper's clock by 20 ms; 40 passes allow up to 800 ms of
			// simulated time for the slide.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// computeScroll advances the drawer's settle by one step, which a real frame would
			// otherwise do.
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.START));

		Object[][] aItems = { { "Browse", BrowseRecipesActivity.class }, { "My Favorites", FavoritesActivity.class },
			{ "Recipe Calculator", RecipeCalculatorActivity.class }, { "Shopping List", GroceryListActivity.class },
			{ "More Free Apps", MoreAppsActivity.class }, { "Follow SparkRecipes", FollowSparkRecipesActivity.class },
			{ "Login", LoginActivity.class }, { "Register for Free", RegisterActivity.class } };
		for (Object[] item : aItems)
		{
			DrawerItem(activity, (String) item[0]).performClick();
			Intent next = Next(activity);
			// The item title is the assertion message, so a failure names the drawer row that
			// opened the wrong screen.
			assertEquals(item[0].toString(), ((Class<?>) item[1]).getName(), next.getComponent().getClassName());
			// Building each target with its intent checks that the screen can be created from what
			// the drawer sent.
			Robolectric.buildActivity(((Class<?>) item[1]).asSubclass(Activity.class), next).setup();
		}
		// Home on the home screen only closes the drawer
		DrawerItem(activity, "Home").performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// a social icon opens its page
		View vFacebook = activity.findViewById(R.id.nav_view).findViewWithTag("facebook");
		// findViewWithTag searches only the nav_view subtree for the view tagged "facebook".
		vFacebook.performClick();
		assertEquals("https://www.facebook.example/page-one", Next(activity).getDataString());

		// logged in: the user name and Logout show; Logout signs out
		LogIn(activity, "healthycook", "pass1234");
		// The test expects the drawer to show the user only after the pause and resume that follow
		// the login.
		controller.pause().resume();
		assertEquals("HEALTHYCOOK", ((TextView) activity.findViewById(R.id.nav_username_id)).getText().toString());
		// DrawerItem returns null when no row has this title, so a null here means Login is hidden
		// while signed in.
		assertEquals(null, DrawerItem(activity, "Login"));
		DrawerItem(activity, "Logout").performClick();
		// Logout is checked by the removal of lUserNumber, the same key LogIn waits for.
		assertFalse(Prefs().contains("lUserNumber"));
		assertNotNull(DrawerItem(activity, "Login"));
	}

	@Test
	public void SearchBarSearchesSavesHistoryAndListensToVoice() throws Exception
	{
		MainActivity activity = Launch();
		EditText etSearch = SearchInput(activity);
		// typed and submitted: the search opens and the text goes into the history
		etSearch.requestFocus();
		etSearch.setText("Chicken");
		// IME_ACTION_SEARCH acts as the keyboard's search key, which is what submits the query.
		etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = Next(activity);
		assertEquals(SearchForRecipeActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("Chicken", search.getStringExtra("strSearchText"));
		// Starting the search screen with the intent checks that it accepts the strSearchText
		// extra.
		Robolectric.buildActivity(SearchForRecipeActivity.class, search).setup();

		// typing again suggests the history entry; tapping it searches again
		etSearch.requestFocus();
		etSearch.setText("chi");
		// 300 ms of main-looper time lets work posted after the text change run before the
		// suggestions are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		RecyclerView rvSuggestions = Suggestions(activity);
		// Only the one earlier search is in the history, so "chi" yields exactly one suggestion.
		assertEquals(1, rvSuggestions.getAdapter().getItemCount());
		rvSuggestions.measure(0, 0);
		// measure(0, 0) passes UNSPECIFIED specs; the layout then creates the row that
		// getChildAt(0) clicks.
		rvSuggestions.layout(0, 0, 500, 500);
		rvSuggestions.getChildAt(0).performClick();
		// The suggestion sends "chicken" in lower case although "Chicken" was typed.
		assertEquals("chicken", Next(activity).getStringExtra("strSearchText"));

		// the mic asks for speech, and what comes back is searched
		activity.findViewById(R.id.action_voice_rec).performClick();
		Intent voice = Next(activity);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
		ArrayList<String> aSpoken = new ArrayList<String>();
		aSpoken.add("salmon");
		// receiveResult delivers the result to the activity as if the recognizer had answered with
		// RESULT_OK and this list of phrases.
		shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, aSpoken));
		assertEquals("salmon", Next(activity).getStringExtra("strSearchText"));
	}

	@Test
	public void InAppNotificationShowsInlineThenAsPopup() throws Exception
	{
		MainActivity activity = Launch();
		// The notice arrives from the server after launch, so the test waits for the inline banner
		// to become visible.
		WaitFor(() -> activity.findViewById(R.id.InAppInline).getVisibility() == View.VISIBLE);
		TextView tvNotice = (TextView) activity.findViewById(R.id.InAppInlineText);
		assertEquals("New: holiday recipes are here!", tvNotice.getText().toString());
		// the banner opens its page in the app
		tvNotice.performClick();
		Intent page = Next(activity);
		assertEquals(NotificationActivity.class.getName(), page.getComponent().getClassName());
		// Only part of the URL is checked: it must point at notification_page.asp.
		assertTrue(page.getStringExtra("strNotificationURL").contains("notification_page.asp"));
		Robolectric.buildActivity(NotificationActivity.class, page).setup();
		// the close control hides it
		activity.findViewById(R.id.InAppInlineClose).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.InAppInline).getVisibility());

		// from the third launch on, the server asks for a popup
		Launch();
		// The Launch at the start of this test is the first, so this is the third launch, the
		// first one meant to get the popup.
		MainActivity third = Launch();
		WaitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Show me", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posts before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NotificationActivity.class.getName(), Next(third).getComponent().getClassName());
	}

	@Test
	public void DeepLinksAndWidgetExtrasOpenTheirScreens() throws Exception
	{
		// The first link uses upper-case "Recipe-Detail.ASP", and the test expects it to open the
		// same screen as the lower-case form.
		Object[][] aLinks = { { "http://meals.healthsite.example/Recipes/Recipe-Detail.ASP?recipe=3", RecipeDetailActivity.class },
			{ "https://meals.healthsite.example/members/my_favorites.asp", FavoritesActivity.class },
			{ "http://meals.healthsite.example/more_apps.asp", MoreAppsActivity.class },
			{ "https://meals.healthsite.example/recipe_calculator.asp", RecipeCalculatorActivity.class } };
		for (Object[] link : aLinks)
		{
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse((String) link[0]));
			// the manifest hands the link to the launcher activity
			assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
			Intent next = Next(activity);
			assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
			new Intent(Intent.ACTION_VIEW, Uri.parse("https://meals.healthsite.example/recipe-detail.asp?recipe=3"))).setup().get();
		Intent detail = Next(activity);
		// The recipe query parameter of the link becomes the strRecipeID string extra, here "3".
		assertEquals("3", detail.getStringExtra("strRecipeID"));
		Robolectric.buildActivity(RecipeDetailActivity.class, detail).setup();

		// the widget's extras: the recipe with its rating's stars
		Intent widget = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("goto_recipe", "yes")
			.putExtra("strRecipeID", "12").putExtra("recipe_rating", 4.5);
		detail = Next(Robolectric.buildActivity(MainActivity.class, widget).setup().get());
		assertEquals("12", detail.getStringExtra("strRecipeID"));
		// A default of 0 makes a missing extra fail the comparison with the star constants.
		assertEquals(HealthyRecipesUtility.CONSTFULLSTAR, detail.getIntExtra("iStarImage4", 0));
		assertEquals(HealthyRecipesUtility.CONSTHALFSTAR, detail.getIntExtra("iStarImage5", 0));
	}

	@Test
	public void RowMenuSavesFavoritesFindsMoreAndFillsTheShoppingList() throws Exception
	{
		ActivityController<MainActivity> controller = Start();
		MainActivity activity = controller.get();
		// signed in, then back on the home screen, which loads again for the user
		LogIn(activity, "chefsam", "sam12345");
		// After the login, the resume reloads the home list for the user, so the test waits for
		// the adapter again.
		controller.pause().resume();
		WaitFor(() -> ((ListView) activity.findViewById(R.id.lvMainListView)).getAdapter() != null);
		ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
		// Child 0 of the laid-out list is the carousel header, so child 1 is the first card.
		View card = lv.getChildAt(1);
		// the slide button opens the card's menu
		card.findViewById(R.id.lvIVSlideID).performClick();
		// One second of main-looper time lets the menu's slide finish; the card is then read again
		// because the list may have rebound the row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		card = lv.getChildAt(1);

		card.findViewById(R.id.menu_favorites_id).performClick();
		RecipeDBOperations db = new RecipeDBOperations(activity);
		db.open();
		// The save finishes off the main thread, so the test polls the database for recipe "2".
		WaitFor(() -> db.IsRecipeSaved("2"));
		// Idling lets the row's label update before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Recipe Saved", Text(lv.getChildAt(1), R.id.menu_save_to_favorites));
		// logged in, so the server has it too
		WaitFor(() -> ServerFavorites().contains("\"recipe_id\":2,"));

		card.findViewById(R.id.menu_more_recipes_id).performClick();
		Intent related = Next(activity);
		assertEquals(RecipeDetailActivity.class.getName(), related.getComponent().getClassName());
		assertTrue(related.getBooleanExtra("bShowRelated", false));
		Robolectric.buildActivity(RecipeDetailActivity.class, related).setup();
		card.findViewById(R.id.menu_more_chef_id).performClick();
		Intent chef = Next(activity);
		assertEquals(ChefRecipesActivity.class.getName(), chef.getComponent().getClassName());
		// The chef id is sent as a long extra, 1002 for this card.
		assertEquals(1002L, chef.getLongExtra("lChefID", 0));
		Robolectric.buildActivity(ChefRecipesActivity.class, chef).setup();

		card.findViewById(R.id.menu_shopping_list_id).performClick();
		WaitFor(() -> db.IsRecipeSavedInGroceryList(2));
		// The first add puts 4 items for this recipe into the shopping list.
		assertEquals(4, db.GetGroceryList().mGroceryListItemData.size());
		// a second time it asks first
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		card.findViewById(R.id.menu_shopping_list_id).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This recipe is already in your shopping list. Do you want to add it again?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming adds the 4 items again instead of merging them: 4 + 4 = 8.
		assertEquals(8, db.GetGroceryList().mGroceryListItemData.size());
		db.close();
	}

	@Test
	public void WidgetListsRecipesAndATapOpensOne() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget makes a widget of this provider with the given layout and returns the id
		// the service reads from its intent.
		int iWidgetID = widgets.createWidget(WidgetRecipeProvider.class, R.layout.widget_layout);
		Intent service = new Intent(app, RecipeWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, iWidgetID);
		// setupService creates the service, and onGetViewFactory returns the factory that builds
		// the widget rows.
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(RecipeWidgetService.class).onGetViewFactory(service);
		// onDataSetChanged makes the factory load its recipes; the count is then polled until at
		// least one row exists.
		factory.onDataSetChanged();
		WaitFor(() -> factory.getCount() > 0);
		RemoteViews row = factory.getViewAt(0);
		// apply inflates the RemoteViews into a real view so its text can be read.
		View item = row.apply(app, null);
		String strName = ((TextView) item.findViewById(R.id.txtWidgetRName)).getText().toString();
		assertFalse(strName.isEmpty());

		// the tap: the host fills the provider's template with the fill-in intent the row set on its name
		Intent fillIn = FillInIntent(row, R.id.txtWidgetRName);
		Intent click = new Intent(app, WidgetRecipeProvider.class).setAction(WidgetRecipeProvider.CLICK_ACTION);
		// fillIn with flags 0 merges the row's extras into the template intent, as the widget host
		// does before sending it.
		click.fillIn(fillIn, 0);
		// onReceive is called directly, so the provider handles the click without a broadcast
		// being sent.
		new WidgetRecipeProvider().onReceive(app, click);
		// The provider starts MainActivity from the application context, so the started intent is
		// read from the application's shadow.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Intent detail = Next(Robolectric.buildActivity(MainActivity.class, main).setup().get());
		assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row carries the recipe id as an int; the detail screen gets the same number as a
		// string.
		assertEquals(Integer.toString(fillIn.getIntExtra(WidgetRecipeProvider.RECIPE_ID, 0)), detail.getStringExtra("strRecipeID"));
	}

	// ---- helpers ----

	/** The fill-in intent a widget row sets on a view, as the widget host reads it. */
	private static Intent FillInIntent(RemoteViews row, int iViewID)
	{
		// RemoteViews keeps its actions in the private mActions list; the click response set for a
		// view keeps its fill-in intent in mResponse.mFillIntent.
		for (Object action : (List<?>) ReflectionHelpers.getField(row, "mActions"))
		{
			if (action.getClass().getSimpleName().equals("SetOnClickResponse") && (Integer) ReflectionHelpers.getField(action, "mViewId") == iViewID)
			{
				return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
			}
		}
		// Null means no click response was set on that view.
		return null;
	}

	static MainActivity Launch() throws Exception
	{
		return Start().get();
	}

	/** Starts the home screen the way the launcher does and waits for its first page. */
	static ActivityController<MainActivity> Start() throws Exception
	{
		// setup runs the activity through create, start, post-create, resume and visible, as a
		// launcher start does.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		WaitFor(() ->
		{
			ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
			// The list gets its adapter only when the first answer arrives, and both checks keep
			// the poll from failing before then.
			return lv != null && lv.getAdapter() != null && Items(lv).getCount() > 0;
		});
		return controller;
	}

	static ListAdapter Items(ListView lv)
	{
		// The cast holds because the list has a header view, which makes ListView wrap its adapter
		// in a HeaderViewListAdapter.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static String Text(View row, int iID)
	{
		return ((TextView) row.findViewById(iID)).getText().toString();
	}

	private static void ScrollToEnd(ListView lv, int iItems) throws Exception
	{
		// Selecting the last row, the header included in getCount, is the scroll to the end that
		// asks for the next page.
		lv.setSelection(lv.getCount() - 1);
		// The poll stops at the first count of at least iItems, and the assertion then catches a
		// count above it.
		WaitFor(() -> Items(lv).getCount() >= iItems);
		assertEquals(iItems, Items(lv).getCount());
	}

	static Intent Next(Activity activity)
	{
		// getNextStartedActivity removes the intent it returns, so each call sees only screens
		// started after the last read.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return intent;
	}

	static SharedPreferences Prefs()
	{
		// Mode 0 is MODE_PRIVATE; the tests read the same "sparkrecipes" file the app keeps its
		// login in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("sparkrecipes", 0);
	}

	static void LogIn(Activity activity, String strUser, String strPassword) throws Exception
	{
		SparkRecipesLogin login = new SparkRecipesLogin(activity, null, null);
		// The login runs as an AsyncTask on the URL built from the user name and password.
		login.execute(login.GetSparkRecipesLoginUnamePassURL(strUser, strPassword));
		// The login is done once lUserNumber is stored, the same key Logout removes.
		WaitFor(() -> Prefs().contains("lUserNumber"));
	}

	private static String ServerFavorites() throws Exception
	{
		SharedPreferences sp = Prefs();
		// The favorites URL is built from the stored user name, session id and session key,
		// defaulting to "" and 0 when they are absent.
		String strURL = System.getProperty("sparkrecipes.server") + "/iphone_favorite_recipes.asp?liUN=" + sp.getString("strUserName", "")
			+ "&liSI=" + sp.getLong("lSessionID", 0) + "&liSK=" + sp.getLong("lSessionKey", 0);
		try (InputStream in = new URL(strURL).openStream(); Scanner scanner = new Scanner(in, "UTF-8"))
		{
			// The "\\A" delimiter makes the Scanner return the whole answer as one token.
			return scanner.useDelimiter("\\A").next();
		}
	}

	static EditText SearchInput(Activity activity)
	{
		// The search bar is found by position: the first child of search_input_parent, whose child
		// at index 1 is the text field.
		ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_input_parent)).getChildAt(0);
		return (EditText) bar.getChildAt(1);
	}

	private static View MenuButton(Activity activity)
	{
		// Child 0 of the same bar is the menu button that opens the drawer.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_input_parent)).getChildAt(0)).getChildAt(0);
	}

	private static RecyclerView Suggestions(Activity activity)
	{
		// The suggestion list is the sibling at index 1 in the parent of search_input_parent.
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.search_input_parent).getParent();
		return (RecyclerView) content.getChildAt(1);
	}

	/** The drawer row with this title, or null. */
	private static View DrawerItem(Activity activity, String strTitle)
	{
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.NavHeaderRVID);
		// Idling first lets pending adapter changes bind, so the rows read below are current.
		shadowOf(Looper.getMainLooper()).idle();
		// A 3000-pixel height lets every drawer row be laid out, because RecyclerView only creates
		// children for rows that fit.
		rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 600, 3000);
		for (int i = 0; i < rv.getChildCount(); i++)
		{
			if (((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(strTitle))
			{
				return rv.getChildAt(i);
			}
		}
		return null;
	}
}
