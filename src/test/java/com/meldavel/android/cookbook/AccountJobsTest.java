/*
 * Robolectric tests that walk the account and menu screens the way a user would: most start a
 * MainActivity, tap a drawer row, then build the screen it asked for from the intent it started.
 * Requests go to the server whose base URL is in the server system property, and the logged-in
 * state is read back from the app's shared preferences through Session. The static helpers at the
 * end are package visible so AccountRulesTest can reuse them. Two tests swap in a fresh server and
 * put the shared one back in a finally block.
 */
package com.meldavel.android.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.meldavel.android.cookbook.activity.FollowSparkRecipesActivity;
import com.meldavel.android.cookbook.activity.GroceryListActivity;
import com.meldavel.android.cookbook.activity.LoginActivity;
import com.meldavel.android.cookbook.activity.MoreAppsActivity;
import com.meldavel.android.cookbook.activity.PhotoCropActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.activity.RegisterActivity;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.model.GroceryListItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestBase
{
	/**
	 * A wrong password gives an alert and leaves the login screen open; the right one finishes it
	 * and stores the user name, which a MainActivity built afterwards shows in capitals in the
	 * drawer header until Logout removes it and the drawer offers Login again.
	 */
	@Test
	public void LoginKeepsTheSessionAcrossScreensAndLogoutClearsIt() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClickDrawerItem(main, "Login");
		final LoginActivity login = Start(main, LoginActivity.class);

		Type(login, R.id.edit_username, "healthycook");
		Type(login, R.id.edit_password, "wrong99");
		login.findViewById(R.id.login_button).performClick();
		// The login answer arrives asynchronously, so the test waits for the dialog instead of
		// checking right after the click.
		WaitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Oops.  Your username and password are incorrect.", AlertMessage());

		Type(login, R.id.edit_password, "pass1234");
		login.findViewById(R.id.login_button).performClick();
		WaitFor(() -> login.isFinishing());
		assertEquals("healthycook", Session().getString("strUserName", ""));

		// The next screen shows the user in the drawer and offers Logout
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("HEALTHYCOOK", ((TextView) home.findViewById(R.id.nav_username_id)).getText().toString());
		ClickDrawerItem(home, "Logout");
		assertFalse(Session().contains("strUserName"));
		assertNotNull(FindDrawerItem(home, "Login"));
	}

	/**
	 * Checks both halves of linking: the connect prompt replaces the social button, and after
	 * logging out a tap on that button alone ends in the linked user's session.
	 */
	@Test
	public void FacebookLoginAndConnectingAFacebookUserToAnAccount() throws Exception
	{
		// A fresh server, where the stand-in Facebook user has no account yet
		String strShared = System.getProperty("sparkrecipes.server");
		// The server property is saved first so the finally block can restore it and stop the
		// fresh server even when an assertion fails.
		LocalServer server = StartFreshServer();
		try
		{
			// The server asks to connect it; the next user-name/password login does
			final LoginActivity connect = OpenLogin();
			connect.findViewById(R.id.tv_login_fb).performClick();
			WaitFor(() -> connect.findViewById(R.id.facebook_connect_message_id).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, connect.findViewById(R.id.tv_login_fb).getVisibility());
			Type(connect, R.id.edit_username, "fbfriend");
			Type(connect, R.id.edit_password, "fb123456");
			connect.findViewById(R.id.login_button).performClick();
			WaitFor(() -> connect.isFinishing());
			// Logging out here makes the next login start with no session, so the check below can
			// only pass through the social login.
			Logout();

			// From now on the Facebook user logs in as fbfriend
			final LoginActivity login = OpenLogin();
			login.findViewById(R.id.tv_login_fb).performClick();
			WaitFor(() -> login.isFinishing());
			assertEquals("fbfriend", Session().getString("strUserName", ""));
		}
		finally
		{
			System.setProperty("sparkrecipes.server", strShared);
			server.Stop();
		}
	}

	/**
	 * A taken name gives the server's alert and puts the focus back on the user-name field; a name
	 * with a dash and an underscore then registers, starts MainActivity and stores both the name
	 * and a positive user number.
	 */
	@Test
	public void RegisterByFormShowsTheServersAnswerAndLogsIn() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClickDrawerItem(main, "Register for Free");
		final RegisterActivity register = Start(main, RegisterActivity.class);
		Type(register, R.id.edit_username, "chefmaria");
		Type(register, R.id.edit_password, "new_pass1");
		Type(register, R.id.edit_email, "newcook@example.com");
		register.findViewById(R.id.create_account).performClick();
		WaitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("This username is already taken.", AlertMessage());
		assertTrue(register.findViewById(R.id.edit_username).isFocused());

		Type(register, R.id.edit_username, "new-cook_1");
		register.findViewById(R.id.create_account).performClick();
		// Registration opens MainActivity instead of only finishing, so the test waits on the
		// started intent; peek leaves it queued for the get on the next line.
		WaitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals("new-cook_1", Session().getString("strUserName", ""));
		assertTrue(Session().getLong("lUserNumber", 0) > 0);
	}

	/**
	 * Social registration creates an account named from the profile and logs it in; after logout,
	 * the same button on the login screen returns to that account.
	 */
	@Test
	public void RegisterWithFacebookLogsIn() throws Exception
	{
		// A fresh server, where the stand-in Facebook user has no account yet
		String strShared = System.getProperty("sparkrecipes.server");
		LocalServer server = StartFreshServer();
		try
		{
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ClickDrawerItem(main, "Register for Free");
			final RegisterActivity register = Start(main, RegisterActivity.class);
			register.findViewById(R.id.tv_register_fb).performClick();
			WaitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
			// A new account named from the stand-in profile (Robin Baker)
			String strName = Session().getString("strUserName", "");
			// Only the start of the name is checked, so any suffix on the created name passes.
			assertTrue(strName, strName.startsWith("RobinBaker"));
			Logout();

			// Facebook then logs in that account
			final LoginActivity login = OpenLogin();
			login.findViewById(R.id.tv_login_fb).performClick();
			WaitFor(() -> login.isFinishing());
			assertEquals(strName, Session().getString("strUserName", ""));
		}
		finally
		{
			System.setProperty("sparkrecipes.server", strShared);
			server.Stop();
		}
	}

	/**
	 * The forgot link closes the login screen and starts the forgot page, whose WebView loads a
	 * page from the server; the page is also fetched directly to check its text.
	 */
	@Test
	public void ForgotPasswordShowsItsPageAndLeadsBackToLogin() throws Exception
	{
		LoginActivity login = OpenLogin();
		FindByText(login.getWindow().getDecorView(), "Forgot password?").performClick();
		assertTrue(login.isFinishing());
		ForgetLoginActivity forgot = Start(login, ForgetLoginActivity.class);
		WebView wv = (WebView) forgot.findViewById(R.id.WebViewForgetLogin);
		String strURL = shadowOf(wv).getLastLoadedUrl();
		assertTrue(strURL, strURL.startsWith(System.getProperty("sparkrecipes.server") + "/iphone_forgot_login.asp?"));
		assertTrue(Get(strURL).contains("choose a new password"));

		// Calling the client's shouldOverrideUrlLoading directly acts like the page navigating to
		// an app-action URL; this one must start LoginActivity and close the forgot page.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "js-frame:appaction_login:");
		assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
		assertTrue(forgot.isFinishing());
	}

	/**
	 * Seeds one saved recipe with two items, then checks the counts through adding, crossing off,
	 * the recipes tab, the recipe's own view and clearing everything.
	 */
	@Test
	public void ShoppingListCrossOffRecipesItemsOpenAndDelete() throws Exception
	{
		RecipeDBOperations db = new RecipeDBOperations(RuntimeEnvironment.getApplication());
		db.open();
		// The first argument, 2, is the recipe id that comes back as the strRecipeID extra; the
		// returned row id ties the items below to this recipe.
		long lRow = db.SaveGroceryListRecipe(2, "Lemon Garlic Chicken", 0);
		db.SaveGroceryListItem(new GroceryListItem(0L, "4 chicken breasts", 2L, lRow, 0, 0L));
		db.SaveGroceryListItem(new GroceryListItem(0L, "2 lemons", 2L, lRow, 0, 0L));
		db.close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClickDrawerItem(main, "Shopping List");
		GroceryListActivity list = Start(main, GroceryListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lvGroceryList);
		assertEquals(2, lv.getAdapter().getCount());
		list.findViewById(R.id.add_list_item_id).performClick();
		Type(list, R.id.edit_add_gl_item, "1 quart milk");
		list.findViewById(R.id.save_new_item_id).performClick();
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("3", ((TextView) list.findViewById(R.id.items_still_needed_id)).getText().toString());
		// getView builds a fresh row for position 1 outside the list; clicking it crosses that
		// item off, so the count drops from 3 to 2.
		lv.getAdapter().getView(1, null, lv).performClick();
		assertEquals("2", ((TextView) list.findViewById(R.id.items_still_needed_id)).getText().toString());

		// Recipes tab: the crossed-off item counts there too
		list.getWindow().getDecorView().findViewWithTag("recipes").performClick();
		// Idling the main looper runs the work the tab tap queued, before the recipes list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lvRecipes = (ListView) list.findViewById(R.id.lvGroceryListRecipes);
		assertEquals(2, lvRecipes.getAdapter().getCount());
		View row = lvRecipes.getAdapter().getView(0, null, lvRecipes);
		assertEquals("Lemon Garlic Chicken", ((TextView) row.findViewById(R.id.glrRecipeNameID)).getText().toString());
		// Of the recipe's two items one was crossed off above, so one is still needed.
		assertEquals("1", ((TextView) row.findViewById(R.id.glr_items_still_needed_id)).getText().toString());
		row.findViewById(R.id.glrRecipeNameID).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lemon Garlic Chicken", ((TextView) list.findViewById(R.id.glriRecipeNameID)).getText().toString());
		assertEquals(2, ((ListView) list.findViewById(R.id.lvGroceryListRecipeIngredients)).getAdapter().getCount());
		list.findViewById(R.id.glri_more_options_id).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's item listener is called directly with the view-recipe item, as a tap on it
		// would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.glri_view_recipe_option_id));
		Intent recipe = shadowOf(list).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), recipe.getComponent().getClassName());
		assertEquals("2", recipe.getStringExtra("strRecipeID"));

		// Delete: clear the whole list from the ingredients tab
		list.getWindow().getDecorView().findViewWithTag("ingredients").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewById(R.id.clear_all_items_id).performClick();
		// Clear all asks first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.llno_items).getVisibility());
		db.open();
		assertEquals(0, db.GetGroceryListRecipes().size());
		db.close();
	}

	/**
	 * The first js-frame link on the page is cut out of the raw HTML, from the prefix to the next
	 * double quote, and fed to the WebView client, which must open a browser on the part after the
	 * prefix; a link js-frame:A gives the data string A.
	 */
	@Test
	public void MoreFreeAppsShowsItsPageAndOpensAnAppInTheBrowser() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClickDrawerItem(main, "More Free Apps");
		MoreAppsActivity more = Start(main, MoreAppsActivity.class);
		WebView wv = (WebView) more.findViewById(R.id.WebViewMoreApps);
		String strURL = shadowOf(wv).getLastLoadedUrl();
		assertTrue(strURL, strURL.startsWith(System.getProperty("sparkrecipes.server") + "/iphone_more_apps.asp?"));
		String strPage = Get(strURL);
		int iLink = strPage.indexOf("js-frame:");
		String strLink = strPage.substring(iLink, strPage.indexOf('"', iLink));

		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, strLink);
		Intent browser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(strLink.substring("js-frame:".length()), browser.getDataString());
	}

	@Test
	public void FollowLinksOpenTheSocialPages() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClickDrawerItem(main, "Follow SparkRecipes");
		FollowSparkRecipesActivity follow = Start(main, FollowSparkRecipesActivity.class);
		View root = follow.getWindow().getDecorView();
		// Each pair is the text shown on the page and a word the opened URL's host must contain.
		String[][] links = { { "Follow on Facebook", "facebook" }, { "Follow on Pinterest", "pinterest" }, { "Follow on Instagram", "instagram" } };
		for (String[] link : links)
		{
			FindByText(root, link[0]).performClick();
			Intent intent = shadowOf(follow).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString(), intent.getData().getHost().contains(link[1]));
		}
	}

	@Test
	public void PhotoCropTurnsZoomsUsesAndGoesBack() throws Exception
	{
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		// A plain 600 by 400 JPEG written to the cache directory is the picture handed in through
		// the working_picture extra.
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCropActivity.class);
		intent.putExtra("working_picture", picture.getPath());
		ActivityController<PhotoCropActivity> controller = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup();
		PhotoCropActivity crop = controller.get();
		ImageView iv = (ImageView) crop.findViewById(R.id.crop_image_id);
		WaitFor(() -> iv.getDrawable() != null);
		// A landscape photo is turned to portrait
		assertEquals(400, iv.getDrawable().getIntrinsicWidth());
		assertEquals(600, iv.getDrawable().getIntrinsicHeight());

		// Fitting scale first; spreading two fingers from 100 to 300 pixels apart must zoom in
		// past it.
		float fFit = Scale(iv);
		Pinch(iv, 100, 300);
		assertTrue(Scale(iv) > fFit);
		// back from another app, the picture is still there
		controller.pause().stop().restart().start().resume();
		assertEquals(400, iv.getDrawable().getIntrinsicWidth());

		// Use finishes with RESULT_OK, returns the path it was given and writes a non-empty
		// srworkingimage file in the files directory.
		FindByText(crop.getWindow().getDecorView(), "Use").performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(picture.getPath(), shadowOf(crop).getResultIntent().getStringExtra("working_picture"));
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "srworkingimage").length() > 0);

		// A second crop screen on the same intent checks that Back finishes with RESULT_CANCELED.
		PhotoCropActivity back = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().get();
		FindByText(back.getWindow().getDecorView(), "Back").performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

		// a working image that cannot be written is said, and gives no picture
		File working = new File(RuntimeEnvironment.getApplication().getFilesDir(), "srworkingimage");
		// Replacing the file with a directory of the same name makes writing the working image
		// fail.
		assertTrue(working.delete() && working.mkdir());
		PhotoCropActivity full = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().get();
		// Idling runs the work the new screen queued on the main looper before Use is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		FindByText(full.getWindow().getDecorView(), "Use").performClick();
		assertTrue(full.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(full).getResultCode());
		assertEquals("There was a problem saving the image.  Please try again.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each call builds a new MainActivity, so the drawer shows the current session state, and
	 * returns the LoginActivity built from the intent the Login row started.
	 */
	private static LoginActivity OpenLogin()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClickDrawerItem(main, "Login");
		return Start(main, LoginActivity.class);
	}

	private static void Logout()
	{
		ClickDrawerItem(Robolectric.buildActivity(MainActivity.class).setup().get(), "Logout");
	}

	/**
	 * Reads the image matrix's nine values and returns the horizontal scale at index MSCALE_X; a
	 * larger value means the picture is drawn bigger.
	 */
	private static float Scale(ImageView iv)
	{
		float[] values = new float[9];
		iv.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	// Two fingers that start iStart apart and end iEnd apart
	private static void Pinch(View v, int iStart, int iEnd)
	{
		// Sends the gesture as five events: first finger down at (100, 400), second finger down
		// iStart to its right, a move to iEnd apart, then second and first finger up; Pinch(v,
		// 100, 300) puts the second finger at x 200, then 400.
		v.dispatchTouchEvent(Touch(MotionEvent.ACTION_DOWN, 100, 400, 0));
		v.dispatchTouchEvent(Touch(MotionEvent.ACTION_POINTER_DOWN, 100, 400, iStart));
		v.dispatchTouchEvent(Touch(MotionEvent.ACTION_MOVE, 100, 400, iEnd));
		v.dispatchTouchEvent(Touch(MotionEvent.ACTION_POINTER_UP, 100, 400, iEnd));
		v.dispatchTouchEvent(Touch(MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/**
	 * Builds one pointer when fApart is 0 and two otherwise, pointer i at x plus i times fApart on
	 * the same y; the obtain call uses zero times, meta, button, device, edge, source and flag
	 * values, with precision 1.
	 */
	private static MotionEvent Touch(int iAction, float x, float y, float fApart)
	{
		int iPointers = fApart > 0 ? 2 : 1;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[iPointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[iPointers];
		for (int i = 0; i < iPointers; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + i * fApart;
			coords[i].y = y;
		}
		return MotionEvent.obtain(0, 0, iAction, iPointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Searches depth first, parent before children, and returns the first view whose whole text
	 * equals strText, or null; buttons count since they are TextViews.
	 */
	static View FindByText(View view, String strText)
	{
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(strText))
		{
			return view;
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = FindByText(((ViewGroup) view).getChildAt(i), strText);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the whole answer as UTF-8 text; the try closes the stream and any I/O error fails the
	 * calling test.
	 */
	static String Get(String strURL) throws Exception
	{
		try (InputStream in = new URL(strURL).openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// Taps the drawer row with this title
	static void ClickDrawerItem(Activity activity, String strTitle)
	{
		View row = FindDrawerItem(activity, strTitle);
		assertNotNull(strTitle, row);
		row.performClick();
	}

	/**
	 * RecyclerView creates its row views only in a layout pass, so it is measured and laid out at
	 * 800 by 2000 pixels first; only rows that fit in that height can be found. Returns the row
	 * whose title text matches exactly, or null.
	 */
	static View FindDrawerItem(Activity activity, String strTitle)
	{
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.NavHeaderRVID);
		rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 800, 2000);
		for (int i = 0; i < rv.getChildCount(); i++)
		{
			TextView tv = (TextView) rv.getChildAt(i).findViewById(R.id.title);
			if (tv.getText().toString().equals(strTitle))
			{
				return rv.getChildAt(i);
			}
		}
		return null;
	}

	// Starts the activity the app asked for from this screen
	private static <T extends Activity> T Start(Activity from, Class<T> cls)
	{
		// Takes and removes the next intent this screen started, checks it targets cls, and builds
		// that activity from it so its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Sets the text directly, with no key events, so only code that reads the field on submit sees
	 * it.
	 */
	static void Type(Activity activity, int iID, String strText)
	{
		((EditText) activity.findViewById(iID)).setText(strText);
	}

	/**
	 * Message of the most recent alert dialog; callers check or wait for a dialog first.
	 */
	static String AlertMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * The preferences file the app keeps its login state in, opened in private mode (0).
	 */
	static SharedPreferences Session()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("sparkrecipes", 0);
	}
}
