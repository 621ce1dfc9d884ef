/*
 * Robolectric tests that drive the recipe detail screen through its main jobs: showing a recipe
 * and its tabs, swiping between recipes, tracking, saving, the shopping list, reviews, photos,
 * sharing and editing. Each test opens a RecipeDetailActivity through Detail or OpenFromHome,
 * often after LogIn, then acts through the static helpers below, which DetailRulesTest also
 * imports. Most clicks are followed by idling the main Looper so that posted work and dialogs
 * appear before the next check. Network-backed results are awaited with WaitFor from the base
 * class rather than checked at once.
 */
package com.meldavel.android.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.meldavel.android.cookbook.activity.LoginActivity;
import com.meldavel.android.cookbook.activity.PhotoCropActivity;
import com.meldavel.android.cookbook.activity.RecipeCalculatorActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.database.RecipeDBOperations;
import com.meldavel.android.cookbook.dialogs.RecipeImagesDialog;
import com.meldavel.android.cookbook.model.RecipeReviewItem;
import com.pinterest.pinit.PinIt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

public class DetailJobsTest extends AppTestBase
{
	@Test
	public void DetailShowsTheRecipeItsTabsAndSwipesToTheNext() throws Exception
	{
		// Goes through the home list so the detail gets the same intent the app builds, which the
		// swipe at the end relies on to know the next recipe.
		final RecipeDetailActivity detail = OpenFromHome("Lemon Garlic Chicken");
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Lemon Garlic Chicken"));
		assertTrue(Text(detail, R.id.RecipeDetailDirectionIngredients).contains("lemon"));
		assertTrue(Text(detail, R.id.RecipeDetailDirectionDirections).contains("skillet"));
		// The fifth rating star must have been created from the det_star resource.
		assertEquals(R.drawable.det_star, shadowOf(((ImageView) detail.findViewById(R.id.rddStar5)).getDrawable()).getCreatedFromResId());
		WaitFor(() -> ((ImageView) detail.findViewById(R.id.rdRecipeImage)).getDrawable() != null);

		detail.findViewById(R.id.RDTabNutrition).performClick();
		// The tab's layout is inflated lazily, so the view may be null at first; the calories must
		// be a plain number such as "245" or "245.5".
		WaitFor(() -> detail.findViewById(R.id.rdnCalories) != null && Text(detail, R.id.rdnCalories).trim().matches("[0-9.]+"));

		detail.findViewById(R.id.RDTabReviews).performClick();
		WaitFor(() -> detail.findViewById(R.id.rrlistview) != null && ((ListView) detail.findViewById(R.id.rrlistview)).getAdapter() != null);
		assertTrue(((ListView) detail.findViewById(R.id.rrlistview)).getAdapter().getCount() > 1);

		detail.findViewById(R.id.RDTabRelated).performClick();
		WaitFor(() -> detail.findViewById(R.id.lvlistview) != null && ((RecyclerView) detail.findViewById(R.id.lvlistview)).getAdapter() != null
			&& ((RecyclerView) detail.findViewById(R.id.lvlistview)).getAdapter().getItemCount() > 0);

		detail.findViewById(R.id.RDTabRecipe).performClick();
		// Idling lets the switch back to the recipe tab finish before the touch events arrive.
		shadowOf(Looper.getMainLooper()).idle();
		// A right-to-left drag (x 600 to 100) must start the detail for the next recipe, here ID
		// "1", and close this one.
		Swipe(detail, 600, 100);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("strRecipeID"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void TrackingOfflineOpensTheTracker() throws Exception
	{
		LogIn(new Intent(), "chefmaria", "maria123");
		final RecipeDetailActivity detail = Detail("4").get();
		WaitFor(() -> !Text(detail, R.id.RecipeDetailDirectionTitle).trim().isEmpty());
		// The tracker app is installed, and the connection drops
		PackageInfo tracker = new PackageInfo();
		tracker.packageName = "com.meldavel.androidtracker";
		shadowOf(detail.getPackageManager()).installPackage(tracker);
		ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try
		{
			Fab(detail, R.id.llFabTrack);
			Intent next = shadowOf(detail).getNextStartedActivity();
			assertNotNull(next);
			assertEquals("sparkpeopletracker://food-recipe/4", next.getDataString());
		}
		finally
		{
			// Puts back the saved network info even when an assertion above fails.
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	@Test
	public void SaveToFavoritesAndAddToTheShoppingList() throws Exception
	{
		LogIn(new Intent(), "fbfriend", "fb123456");
		final RecipeDetailActivity detail = Detail("3").get();
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Baked Salmon with Broccoli"));
		Fab(detail, R.id.llFabSave);
		// The save confirmation is read from the latest alert dialog.
		assertEquals("The recipe has been saved to your favorites.", Message());
		Fab(detail, R.id.llFabGrocery);
		assertEquals("Recipe Added", Title());
		// the menu closed with it, so Back leaves the recipe
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		RecipeDBOperations db = new RecipeDBOperations(detail);
		db.open();
		assertTrue(db.IsRecipeSaved("3"));
		// Recipe 3 adds four shopping-list rows in one add; DetailRulesTest confirms 4 per add by
		// reaching 8 after a confirmed second add.
		assertEquals(4, db.GetGroceryList().mGroceryListItemData.size());
		db.close();
		// The website's favourites of this user have it too
		final SharedPreferences sp = detail.getSharedPreferences("sparkrecipes", 0);
		// The session ID and key stored by the login are sent to the server; a missing key reads
		// as 0.
		WaitFor(() -> Get("/iphone_favorite_recipes.asp?liUN=fbfriend&liSI=" + sp.getLong("lSessionID", 0) + "&liSK=" + sp.getLong("lSessionKey", 0)).contains("\"recipe_id\":3,"));
	}

	@Test
	public void ReviewsPageLoginRateAndReport() throws Exception
	{
		ActivityController<RecipeDetailActivity> controller = Detail("17");
		final RecipeDetailActivity detail = controller.get();
		detail.findViewById(R.id.RDTabReviews).performClick();
		// The first page of reviews holds at least ten; selecting the last row must load a further
		// page.
		final ListView lv = WaitForReviews(detail, 10);
		lv.setSelection(lv.getCount() - 1);
		WaitFor(() -> Reviews(lv) >= 11);

		// Row 0 of the adapter is the review header, which offers the login link while logged out.
		Find(lv.getAdapter().getView(0, null, lv), "GoToLogin").performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LogIn(intent, "healthycook", "pass1234");
		// Running the lifecycle back to resume makes the detail reload the reviews as the
		// logged-in user.
		controller.pause().stop().restart().start().resume();
		final ListView lvIn = WaitForReviews(detail, 10);
		View header = lvIn.getAdapter().getView(0, null, lvIn);
		header.findViewById(R.id.reviews_star4).performClick();
		((EditText) header.findViewById(R.id.review_comment_et)).setText("Crunchy and filling.");
		header.findViewById(R.id.tvrhSaveID).performClick();
		// After saving, item 1, the first entry after the header, must be the new review with its
		// text.
		WaitFor(() -> Reviews(lvIn) > 0 && ((RecipeReviewItem) lvIn.getAdapter().getItem(1)).GetReviewText().equals("Crunchy and filling."));

		View row = lvIn.getAdapter().getView(2, null, lvIn);
		row.findViewById(R.id.more_review_id).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's click listener is called directly with the report item, then the
		// confirmation dialog's OK is pressed.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.report_review_option_id));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final TextView tvReported = (TextView) row.findViewById(R.id.rrItemAlreadyReportedReviewID);
		WaitFor(() -> tvReported.getVisibility() == View.VISIBLE);
		assertEquals("You have reported this review.", tvReported.getText().toString());
	}

	@Test
	public void ReviewsShowOnceAfterLeavingAndReturningWhileTheyLoad() throws Exception
	{
		ActivityController<RecipeDetailActivity> controller = Detail("17");
		// The first page is still on its way when the user leaves and comes back
		final CountDownLatch slow = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slow.await(); } catch (InterruptedException e) { } });
		controller.get().findViewById(R.id.RDTabReviews).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and resuming while the first page is still pending is what must not produce a
		// second copy of it.
		controller.pause().resume();
		slow.countDown();
		final boolean[] bDone = { false };
		// This marker task runs only after every task queued before it on the serial executor, so
		// bDone means the reviews loads have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> bDone[0] = true);
		WaitFor(() -> bDone[0]);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly 10 rows, one page, shows the pending page was not added twice.
		assertEquals(10, Reviews((ListView) controller.get().findViewById(R.id.rrlistview)));
	}

	@Test
	public void PhotosAddOneFromTheGalleryListAndReport() throws Exception
	{
		LogIn(new Intent(), "healthycook", "pass1234");
		final RecipeDetailActivity detail = Detail("9").get();
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Roasted Sweet Potato Wedges"));
		// AddPhoto returns the count before the upload, so one more photo is expected in the list.
		final int iPhotos = AddPhoto(detail, false) + 1;
		WaitFor(() -> detail.findViewById(R.id.llFabImages) != null && detail.findViewById(R.id.fabImages).getVisibility() == View.VISIBLE);

		Fab(detail, R.id.llFabImages);
		final RecipeImagesDialog dialog = (RecipeImagesDialog) detail.getSupportFragmentManager().findFragmentByTag("moreimages");
		WaitFor(() -> dialog.getDialog() != null && ((ListView) dialog.getDialog().findViewById(R.id.imageslistview)).getAdapter() != null);
		ListView lv = (ListView) dialog.getDialog().findViewById(R.id.imageslistview);
		// Header and footer rows are taken off the adapter count so only photos are compared.
		assertEquals(iPhotos, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// Reports the first photo row, the one just after any headers.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.lvReportImageTV).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final TextView tvError = (TextView) dialog.getDialog().findViewById(R.id.ImagesErrorID);
		WaitFor(() -> tvError.isShown());
		assertEquals("The image has been reported.", tvError.getText().toString());
	}

	@Test
	public void ShareByEmailFacebookAndPinterest() throws Exception
	{
		final RecipeDetailActivity detail = Detail("4").get();
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Black Bean Tacos"));
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "Compose";
		// Registers an app for message/rfc822 sends so the email share can resolve; the started
		// chooser carries the send intent in EXTRA_INTENT.
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);

		Click(detail, "ShareViaEmail");
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try this great recipe from cookbook.example", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Black Bean Tacos"));

		Click(detail, "ShareViaFacebook");
		// No Facebook app is registered, so sharing there must show the install message.
		assertEquals("You must install the Facebook app to share on Facebook.", Message());

		Click(detail, "ShareViaPinterest");
		// The Pinterest share is read back from the last pin recorded by PinIt.
		assertEquals("Black Bean Tacos via @HealthSite", PinIt.mLastPin.mstrDescription);
		assertTrue(PinIt.mLastPin.mstrUrl.contains("recipe=4&"));
	}

	@Test
	public void EditYourOwnRecipeAndManageItsPhotos() throws Exception
	{
		LogIn(new Intent(), "chefmaria", "maria123");
		final RecipeDetailActivity detail = Detail("5").get();
		WaitFor(() -> detail.findViewById(R.id.llFabEdit).getVisibility() == View.VISIBLE);
		Fab(detail, R.id.llFabEdit);
		Intent edit = shadowOf(detail).getNextStartedActivity();
		// The owner's Edit row must pass the recipe ID as edit_id and close the detail.
		assertEquals("5", edit.getStringExtra("edit_id"));
		assertTrue(detail.isFinishing());
		// The edit intent is run by hand to check that the calculator loads recipe 5 for editing.
		final RecipeCalculatorActivity editing = Robolectric.buildActivity(RecipeCalculatorActivity.class, edit).setup().get();
		WaitFor(() -> editing.GetRecipeList().size() > 0);
		assertEquals(5, editing.GetRecipeTryingToEdit());

		final RecipeDetailActivity again = Detail("5").get();
		// For the recipe's owner the upload row is labelled for managing photos and sends
		// manage_photos "yes".
		WaitFor(() -> Text(again, R.id.tvFabUpload).equals("Upload and Manage Photos"));
		Fab(again, R.id.llFabUpload);
		Intent photos = shadowOf(again).getNextStartedActivity();
		assertEquals("yes", photos.getStringExtra("manage_photos"));
		RecipeCalculatorActivity managing = Robolectric.buildActivity(RecipeCalculatorActivity.class, photos).setup().get();
		assertNotNull(managing.getSupportFragmentManager().findFragmentByTag("FRAGMENT_EDIT_PHOTOS"));
	}

	// Opens the recipe detail the way the recipe lists do
	static ActivityController<RecipeDetailActivity> Detail(String strRecipeID)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class);
		intent.putExtra("strRecipeID", strRecipeID);
		return Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup();
	}

	// Fills in the login screen that this intent starts and waits until it closes
	static void LogIn(Intent intent, String strUser, String strPassword) throws Exception
	{
		// setClass keeps the intent's extras and action but always runs it as LoginActivity, so an
		// intent the app started for its login can be replayed here.
		intent.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.edit_username)).setText(strUser);
		((EditText) login.findViewById(R.id.edit_password)).setText(strPassword);
		login.findViewById(R.id.login_button).performClick();
		// Returns only once the login screen has finished, which follows a successful login.
		WaitFor(() -> login.isFinishing());
	}

	// Opens the floating menu and taps one of its rows
	static void Fab(RecipeDetailActivity detail, int iRowID)
	{
		// The rows live inside the floating menu, so it is opened and the Looper idled before the
		// row can be tapped.
		detail.findViewById(R.id.fabID).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(iRowID).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Taps the view of the shown tab whose XML onClick names this handler
	static void Click(RecipeDetailActivity detail, final String strHandler)
	{
		// Searches the whole window, so the handler must be bound on a view in the currently shown
		// tab.
		View view = Find(detail.getWindow().getDecorView(), strHandler);
		// On failure the message is the handler name that was not found.
		assertNotNull(strHandler, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first, parent before children, returning the first view whose onClick handler name
	 * equals strHandler, or null when none matches.
	 */
	static View Find(View view, String strHandler)
	{
		// Views without a listener are skipped before any reflection is tried.
		if (view.hasOnClickListeners() && strHandler.equals(Handler(view)))
		{
			return view;
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = Find(((ViewGroup) view).getChildAt(i), strHandler);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	// The method name an XML onClick is bound to, read from the view's listener
	private static String Handler(View view)
	{
		try
		{
			// Reads the private listener fields by reflection; any exception, such as a listener
			// without mMethodName, gives null, which Find treats as no match.
			Object listener = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnClickListener");
			return ReflectionHelpers.getField(listener, "mMethodName");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// Adds a photo through the add-photo tab: the gallery (or the camera), the crop screen and the upload
	static int AddPhoto(final RecipeDetailActivity detail, boolean bCamera) throws Exception
	{
		Fab(detail, R.id.llFabUpload);
		WaitFor(() -> detail.findViewById(R.id.RDCurrentImagesTVID) != null && Text(detail, R.id.RDCurrentImagesTVID).startsWith("This recipe has"));
		// Keeps only the digits of the count text, so "This recipe has 3 photos" gives 3.
		int iPhotos = Integer.parseInt(Text(detail, R.id.RDCurrentImagesTVID).replaceAll("\\D", ""));
		// Storage permissions and the camera feature are set so the choose-photo dialog offers the
		// chosen source.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(detail.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, bCamera);
		// External storage is pointed at the parent of the public pictures folder so the app's
		// photo files resolve there.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		Click(detail, "DoChoosePhoto");
		// The dialog's positive button picks the camera and the negative one the gallery.
		ShadowAlertDialog.getLatestAlertDialog().getButton(bCamera ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		Intent result = new Intent();
		// A 600 by 400 bitmap stands in for the picked or taken photo.
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		if (bCamera)
		{
			// The camera app writes the photo where the app asked
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// Writes the JPEG to the Uri the app passed in EXTRA_OUTPUT, as a camera app would.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, detail.getContentResolver().openOutputStream((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		}
		else
		{
			// A gallery app answers with a content Uri whose DATA column is the file
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
			picture.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
			result.setData(Uri.parse("content://com.example.gallery/images/7"));
			// The cursor maps the content Uri to the cached file's path, which the app reads from
			// the DATA column.
			RoboCursor cursor = new RoboCursor();
			cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
			cursor.setResults(new Object[][] { { file.getPath() } });
			shadowOf(detail.getContentResolver()).setCursor(result.getData(), cursor);
		}
		// Delivers the pick or capture result, after which the app must start the crop screen for
		// a result.
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, result);

		Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
		PhotoCropActivity cropper = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The crop screen is run by hand, its customize handler tapped, and its result intent
		// handed back to the detail.
		Find(cropper.getWindow().getDecorView(), "DoCustomize").performClick();
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.RDUploadImageID).performClick();
		// After upload the recipe fragment must be visible again with a title filled in.
		WaitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("recipe").isVisible()
			&& detail.findViewById(R.id.RecipeDetailDirectionTitle) != null && !Text(detail, R.id.RecipeDetailDirectionTitle).isEmpty());
		// The count read before the upload, not after it.
		return iPhotos;
	}

	static ListView WaitForReviews(final RecipeDetailActivity detail, final int iAtLeast) throws Exception
	{
		// Waits until the reviews list exists and holds at least iAtLeast review rows.
		WaitFor(() -> detail.findViewById(R.id.rrlistview) != null && Reviews((ListView) detail.findViewById(R.id.rrlistview)) >= iAtLeast);
		return (ListView) detail.findViewById(R.id.rrlistview);
	}

	static int Reviews(ListView lv)
	{
		// Review rows only: adapter count minus headers and footers, or 0 before an adapter is
		// set.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static String Get(String strPath) throws Exception
	{
		// The server base comes from the sparkrecipes.server system property; the \A delimiter
		// makes next() return the whole body as one token, and next() throws on an empty body.
		try (InputStream in = new URL(System.getProperty("sparkrecipes.server") + strPath).openStream())
		{
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	static String Message()
	{
		// Message of the most recently shown alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String Title()
	{
		// Title of the most recently shown alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	// Opens the home screen and taps the picture of the featured recipe with this name
	static RecipeDetailActivity OpenFromHome(String strName) throws Exception
	{
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for more than one row, so the list is filled beyond any single row.
		WaitFor(() -> ((ListView) main.findViewById(R.id.lvMainListView)).getAdapter() != null
			&& ((ListView) main.findViewById(R.id.lvMainListView)).getAdapter().getCount() > 1);
		ListView lv = (ListView) main.findViewById(R.id.lvMainListView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
		{
			// Each row view is built fresh from the adapter; the first row whose name matches gets
			// its picture tapped.
			View row = lv.getAdapter().getView(i, null, lv);
			TextView tv = (TextView) row.findViewById(R.id.lvHSRecipeNameID);
			if (tv != null && tv.getText().toString().equals(strName))
			{
				row.findViewById(R.id.lvHSImageID).performClick();
				break;
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Fails here when no row had the name, since nothing was started.
		assertNotNull(intent);
		return Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
	}

	static String Text(Activity activity, int iID)
	{
		// Casts to TextView, so the ID must exist in the shown layout.
		return ((TextView) activity.findViewById(iID)).getText().toString();
	}

	// A quick sideways drag across the screen
	static void Swipe(Activity activity, float fFromX, float fToX)
	{
		// Down, move and up at y 400, 20 ms apart, with the move at the midpoint; 600 to 100
		// passes 350.
		long lDown = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown, MotionEvent.ACTION_DOWN, fFromX, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown + 20, MotionEvent.ACTION_MOVE, (fFromX + fToX) / 2, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown + 40, MotionEvent.ACTION_UP, fToX, 400, 0));
	}
}
