/*
 * Runs the recipe calculator through Robolectric against the local server, the way a user would:
 * log in, search for foods, add amounts, walk through steps 2 and 3, save, edit, and manage
 * photos. Each test drives real views by id or by shown text and calls WaitFor after any action
 * that reaches the server, since that work finishes on a background thread. The static helpers in
 * the lower half hold the navigation shared by these tests and by CalculatorRulesTest. Shown is
 * the check used everywhere to tell which screen is on top.
 */
package com.meldavel.android.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavel.android.cookbook.activity.RecipeCalculatorActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.model.RecipeEditImageItem;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The recipe calculator, run the way a user runs it against the local server.
 */
public class CalculatorJobsTest extends AppTestBase
{
	/**
	 * The expected strings such as "52.5" and "2.6 g" use a decimal point, so a fixed US locale
	 * keeps them from depending on the machine's default locale.
	 */
	@Before
	public void UseUSLocale()
	{
		Locale.setDefault(Locale.US);
	}

	@Test
	public void LoggedOutTheDrawerItemShowsTheNeedToLoginScreen() throws Exception
	{
		// setup() takes the activity through create, start and resume, so its views exist right
		// after this line.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) main.findViewById(R.id.NavHeaderRVID);
		// A RecyclerView creates view holders only during layout, so without this measure and
		// layout findViewHolderForAdapterPosition would return null.
		rv.measure(0, 0);
		rv.layout(0, 0, 800, 2000);
		// The fourth drawer item is Recipe Calculator
		rv.findViewHolderForAdapterPosition(3).itemView.performClick();
		// The drawer click only records the intent, and Start builds the calculator from that
		// recorded intent.
		final RecipeCalculatorActivity calc = Start(shadowOf(main).getNextStartedActivity());
		// No LogIn call has been made here, so the calculator is expected to put up the
		// need-to-login screen and not step 1.
		WaitFor(() -> Shown(calc, "FRAGMENT_NEEDS_TO_LOGIN") != null);
		View vLogin = ViewWithText(Shown(calc, "FRAGMENT_NEEDS_TO_LOGIN").getView(), "Login");
		// The result is thrown away, because ViewWithText fails the test by itself when no view
		// shows "Register".
		ViewWithText(Shown(calc, "FRAGMENT_NEEDS_TO_LOGIN").getView(), "Register");
		vLogin.performClick();
		assertEquals("com.meldavel.android.cookbook.activity.LoginActivity", shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
		// Login sends the user away and closes the calculator, so there is nothing to come back
		// to.
		assertTrue(calc.isFinishing());
	}

	@Test
	public void SearchChooseAnAmountAndAddEditRemoveIngredients() throws Exception
	{
		LogIn("healthycook", "pass1234");
		RecipeCalculatorActivity calc = StartCalculator();
		View vAdd = AddIngredient(calc, "banana", "Banana", "2");
		// Two medium bananas give 210.0 calories, which is 105 each; one banana gives 105.0
		// further down.
		assertEquals("210.0", ((TextView) vAdd.findViewById(R.id.rdnCalories)).getText().toString());
		assertEquals("2.6 g", ((TextView) vAdd.findViewById(R.id.rdnProtein)).getText().toString());
		// Pressing add returns to step 1, where the ingredient now appears as the first row.
		vAdd.findViewById(R.id.ingredient_add).performClick();
		ListView lv = Step1List(calc);
		assertEquals("Banana, 2.0 medium", ((TextView) Row(lv, 0).findViewById(R.id.lvAddedIngredientName)).getText().toString());

		// Tapping the row edits it
		Row(lv, 0).findViewById(R.id.lvAddedIngredientName).performClick();
		// Tapping an added row opens the same amount screen that search uses, pre-filled for
		// editing.
		final View vEdit = WaitForAmounts(calc);
		EditText etAmount = (EditText) vEdit.findViewById(R.id.edit_howmuch);
		etAmount.setText("1");
		// The Done key on the amount field recalculates the nutrition shown on the screen, with no
		// separate button press.
		etAmount.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("105.0", ((TextView) vEdit.findViewById(R.id.rdnCalories)).getText().toString());
		vEdit.findViewById(R.id.ingredient_add).performClick();
		lv = Step1List(calc);
		assertEquals("Banana, 1.0 medium", ((TextView) Row(lv, 0).findViewById(R.id.lvAddedIngredientName)).getText().toString());
		// The stored value is 105.02 while the screen shows "105.0", so the display is rounded to
		// one decimal.
		assertEquals(105.02, calc.GetRecipeList().get(0).mRecipeNutritionFactsItem.mdblCalories, 0.001);

		Row(lv, 0).findViewById(R.id.ivRemoveIngredient).performClick();
		assertEquals(0, calc.GetRecipeList().size());
		// Both the backing list and the visible list are checked, so the row must leave the
		// adapter as well as the data.
		assertEquals(0, Items(Step1List(calc)));
	}

	@Test
	public void AFoodNotListedIsAddedAndBecomesAFavourite() throws Exception
	{
		LogIn("chefsam", "sam12345");
		final RecipeCalculatorActivity calc = StartCalculator();
		ListView lvSearch = Search(calc, "kale crisps");
		// No food matches here, yet the list still has a footer; Items leaves the footer out of
		// its count.
		assertEquals(0, Items(lvSearch));
		// The list footer offers the typed text as a new food
		Footer(lvSearch).findViewById(R.id.list_ingredient_footer).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_NEW_FOOD") != null);
		View vFood = Shown(calc, "FRAGMENT_NEW_FOOD").getView();
		assertEquals("kale crisps", ((EditText) vFood.findViewById(R.id.edit_foodname)).getText().toString());
		((EditText) vFood.findViewById(R.id.rcaETCalories)).setText("480");
		((EditText) vFood.findViewById(R.id.rcaETProtein)).setText("4");
		vFood.findViewById(R.id.food_save).performClick();
		// Saving a new food goes to the server first, so the test waits until the ingredient lands
		// in the recipe list.
		WaitFor(() -> calc.GetRecipeList().size() == 1);
		assertEquals("kale crisps, 1.0 serving(s)", ((TextView) Row(Step1List(calc), 0).findViewById(R.id.lvAddedIngredientName)).getText().toString());
		assertEquals(480.0, calc.GetRecipeList().get(0).mRecipeNutritionFactsItem.mdblCalories, 0.01);

		// The favourite foods tab lists it
		Search(calc, "kale");
		((View) ViewWithText(Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH").getView(), "Favorites").getParent()).performClick();
		// The favourites fragment can be on screen before its list gets an adapter from the
		// server, so the wait covers both.
		WaitFor(() -> Shown(calc, "FRAGMENT_INGREDIENTS_FAVORITES") != null
			&& ((ListView) Shown(calc, "FRAGMENT_INGREDIENTS_FAVORITES").getView().findViewById(R.id.lvIngredientSearch)).getAdapter() != null);
		ListView lvFavorites = (ListView) Shown(calc, "FRAGMENT_INGREDIENTS_FAVORITES").getView().findViewById(R.id.lvIngredientSearch);
		assertEquals("kale crisps", ((TextView) Row(lvFavorites, 0).findViewById(R.id.lvIngredientName)).getText().toString());
	}

	@Test
	public void Step2ShowsTheNutritionPerServing() throws Exception
	{
		LogIn("healthycook", "pass1234");
		RecipeCalculatorActivity calc = StartCalculator();
		AddIngredient(calc, "banana", "Banana", "2").findViewById(R.id.ingredient_add).performClick();
		View vStep2 = GoToStep2(calc);
		// startsWith is used because step 2 may list more text after the first ingredient line.
		assertTrue(((EditText) vStep2.findViewById(R.id.recipe_ingredient_et)).getText().toString().startsWith("2.0 medium Banana"));
		((EditText) vStep2.findViewById(R.id.edit_num_servings)).setText("4");
		// Calculating with 4 servings divides the totals: 210 calories for two bananas divided by
		// 4 gives 52.5.
		vStep2.findViewById(R.id.CalcInfoID).performClick();
		assertEquals(View.VISIBLE, vStep2.findViewById(R.id.nutrition_facts_id).getVisibility());
		assertEquals("52.5", ((TextView) vStep2.findViewById(R.id.rdnCalories)).getText().toString());
		assertEquals("0.6 g", ((TextView) vStep2.findViewById(R.id.rdnProtein)).getText().toString());
		assertEquals("0.2 g", ((TextView) vStep2.findViewById(R.id.rdnTotalFat)).getText().toString());
	}

	@Test
	public void ALoneDecimalPointIsRefusedNotACrash() throws Exception
	{
		LogIn("healthycook", "pass1234");
		RecipeCalculatorActivity calc = StartCalculator();
		// A lone "." (the decimal keyboard allows it) keeps the last amount, 1.0
		View vAdd = AddIngredient(calc, "banana", "Banana", ".");
		// "105.0" is the calorie count for one banana, which shows that the earlier amount of 1.0
		// was kept.
		assertEquals("105.0", ((TextView) vAdd.findViewById(R.id.rdnCalories)).getText().toString());
		vAdd.findViewById(R.id.ingredient_add).performClick();
		assertEquals("Banana, 1.0 medium", ((TextView) Row(Step1List(calc), 0).findViewById(R.id.lvAddedIngredientName)).getText().toString());

		// Servings "." is refused with the servings message
		View vStep2 = GoToStep2(calc);
		FillStep2(vStep2, "Banana Bites", ".");
		vStep2.findViewById(R.id.idGoToStep3).performClick();
		// A refused value shows an alert and the screen does not change, so step 2 must still be
		// on screen.
		assertEquals("The number of servings must be greater than 0.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Step 3 is never reached; the test expects a refusal and no crash from parsing ".".
		assertTrue(Shown(calc, "FRAGMENT_STEP_2") != null);
	}

	@Test
	public void ALoneDecimalPointInANewFoodIsRefusedNotACrash() throws Exception
	{
		LogIn("chefsam", "sam12345");
		final RecipeCalculatorActivity calc = StartCalculator();
		Footer(Search(calc, "kale crisps")).findViewById(R.id.list_ingredient_footer).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_NEW_FOOD") != null);
		View vFood = Shown(calc, "FRAGMENT_NEW_FOOD").getView();
		((EditText) vFood.findViewById(R.id.rcaETProtein)).setText(".");
		// Only protein is set to "."; the save is refused with an input error dialog and the
		// new-food screen stays.
		vFood.findViewById(R.id.food_save).performClick();
		assertEquals("Input Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(Shown(calc, "FRAGMENT_NEW_FOOD") != null);
	}

	@Test
	public void ARowOfTheLastSearchIsGoneBeforeTheNextAnswerComes() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = StartCalculator();
		// The banana search fills lv with rows; these rows stay visible while the next search is
		// pending.
		final ListView lv = Search(calc, "banana");
		// The next answer waits while the screen draws again and the user taps any banana row still shown
		ArrayList<Runnable> answer = new ArrayList<Runnable>();
		// Every AsyncTask started from here on is queued in answer and does not run, so the reply
		// to the "rolled oats" search is held back.
		ShadowPausedAsyncTask.overrideExecutor(answer::add);
		EditText et = (EditText) Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH").getView().findViewById(R.id.edit_searchingredient);
		et.setText("rolled oats");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Idling runs what the search key posted on the main thread, but the queued background
		// work still waits.
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> shown = new ArrayList<View>();
		lv.findViewsWithText(shown, "Banana", View.FIND_VIEWS_WITH_TEXT);
		// Every view in lv that shows "Banana" is clicked; the search screen must stay on top, so
		// these leftover rows must not open the amount screen.
		shown.forEach(View::performClick);
		assertTrue(Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH") != null);
		// Running the queued tasks lets the held-back search finish.
		answer.forEach(Runnable::run);
		WaitFor(() -> Items(lv) > 0);
		// The first row now belongs to the new search, so the banana rows were replaced.
		assertEquals("Rolled oats", ((TextView) Row(lv, 0).findViewById(R.id.lvIngredientName)).getText().toString());
	}

	@Test
	public void Step3WithAPhotoSavesAndTheNewRecipeOpens() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = StartCalculator();
		// One serving of rolled oats is taken as 81 g in the calorie check below.
		AddIngredient(calc, "rolled oats", "Rolled oats", "1").findViewById(R.id.ingredient_add).performClick();
		View vStep2 = GoToStep2(calc);
		FillStep2(vStep2, "Overnight Oats", "4");
		vStep2.findViewById(R.id.idGoToStep3).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_STEP_3") != null);
		View vStep3 = Shown(calc, "FRAGMENT_STEP_3").getView();
		// 81 g of oats at 379 per 100 g over 4 servings
		assertEquals("77 calories per serving", ((TextView) vStep3.findViewById(R.id.step_3_total_cals_id)).getText().toString());
		((Spinner) vStep3.findViewById(R.id.spinnerCourseCategoryID)).setSelection(1);
		((Spinner) vStep3.findViewById(R.id.spinnerOccasionCategoryID)).setSelection(1);
		((EditText) vStep3.findViewById(R.id.edit_prep_minutes)).setText("5");
		((EditText) vStep3.findViewById(R.id.edit_cook_minutes)).setText("0");

		// The photo chooser is driven the same way as on the edit-photos screen, through
		// ChoosePhotoFromTheGallery.
		ChoosePhotoFromTheGallery(calc, vStep3.findViewById(R.id.ChoosePhotoID));
		// The rotate control appears only after a picture has been chosen and cropped.
		assertEquals(View.VISIBLE, vStep3.findViewById(R.id.RotateImageID).getVisibility());

		vStep3.findViewById(R.id.idSaveRecipe).performClick();
		// Saving posts to the server, so the test waits until the next activity has been started.
		WaitFor(() -> shadowOf(calc).peekNextStartedActivity() != null);
		Intent intent = shadowOf(calc).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), intent.getComponent().getClassName());
		// This extra marks the detail screen as opened for a recipe the user has just created.
		assertEquals("yes", intent.getStringExtra("strUserCreatedSave"));
		assertTrue(calc.isFinishing());

		// The new recipe opens from the server
		final RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
		WaitFor(() -> ViewWithTextOrNull(detail.getWindow().getDecorView(), "Overnight Oats") != null);
	}

	@Test
	public void AnExistingRecipeIsEditedAndSavedAgain() throws Exception
	{
		LogIn("healthycook", "pass1234");
		// Recipe 28 belongs to healthycook, so the edit is allowed; it is opened straight from its
		// edit intent, with no search.
		final RecipeCalculatorActivity calc = Start(EditIntent("28", false));
		// The recipe's ingredients are loaded into step 1
		WaitFor(() -> Shown(calc, "FRAGMENT_STEP_1") != null && Items(Step1List(calc)) == 3);
		assertEquals("Sweet potato, 4.0 medium", ((TextView) Row(Step1List(calc), 0).findViewById(R.id.lvAddedIngredientName)).getText().toString());
		// 4 medium sweet potatoes: 520 g at 86 per 100 g
		assertEquals(447.2, calc.GetRecipeList().get(0).mRecipeNutritionFactsItem.mdblCalories, 0.01);

		Intent intent = Rename(calc, "Thanksgiving Sweet Potato Mash", "Sweet Potato Mash");
		// The result intent names the same recipe id, so the detail screen reopens the edited
		// recipe and not a new one.
		assertEquals("28", intent.getStringExtra("strRecipeID"));
		assertEquals("yes", intent.getStringExtra("strUserEditedRecipe"));

		// Edited again, the new name comes back from the server; the old one is put back
		final RecipeCalculatorActivity calc2 = Start(EditIntent("28", false));
		WaitFor(() -> Shown(calc2, "FRAGMENT_STEP_1") != null && Items(Step1List(calc2)) == 3);
		// The server in AppTestBase is started once and shared by every test class, so the
		// original name is put back for tests that expect it.
		Rename(calc2, "Sweet Potato Mash", "Thanksgiving Sweet Potato Mash");
	}

	/** Step 2 of an edited recipe shows its name and servings; a new name is saved from step 3. */
	private static Intent Rename(final RecipeCalculatorActivity calc, String strName, String strNewName) throws Exception
	{
		View vStep2 = GoToStep2(calc);
		assertEquals(strName, ((EditText) vStep2.findViewById(R.id.recipe_name_et)).getText().toString());
		// Both calls work on recipe 28, whose servings come back from the server as "6.0".
		assertEquals("6.0", ((EditText) vStep2.findViewById(R.id.edit_num_servings)).getText().toString());
		((EditText) vStep2.findViewById(R.id.recipe_name_et)).setText(strNewName);
		vStep2.findViewById(R.id.idGoToStep3).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_STEP_3") != null);
		View vStep3 = Shown(calc, "FRAGMENT_STEP_3").getView();
		// On an edited recipe, step 3 hides the photo chooser; photos are handled on the
		// manage-photos screen instead.
		assertEquals(View.GONE, vStep3.findViewById(R.id.ChoosePhotoID).getVisibility());
		vStep3.findViewById(R.id.idSaveRecipe).performClick();
		WaitFor(() -> shadowOf(calc).peekNextStartedActivity() != null);
		return shadowOf(calc).getNextStartedActivity();
	}

	@Test
	public void ManagePhotosSetsTheMainOneDeletesAndAdds() throws Exception
	{
		LogIn("healthycook", "pass1234");
		// The manage-photos flag opens the photo list for recipe 27 and not step 1.
		final RecipeCalculatorActivity calc = Start(EditIntent("27", true));
		final ListView lv = PhotoList(calc);
		WaitFor(() -> Items(lv) >= 1);
		// The starting count is read from the server's data, so the checks below are relative to
		// it and hold for any seed.
		int iStart = Items(lv);

		// Add a photo: choose, crop, upload
		View vHeader = Header(lv);
		ChoosePhotoFromTheGallery(calc, vHeader.findViewById(R.id.EditAddNewPhotoID));
		assertEquals(View.VISIBLE, vHeader.findViewById(R.id.EditUploadImageID).getVisibility());
		vHeader.findViewById(R.id.EditUploadImageID).performClick();
		WaitFor(() -> Items(lv) == iStart + 1);
		// One photo gives "1 photo." and more than one gives "N photos.", for example "3 photos."
		// when iStart is 2.
		assertEquals("This recipe has " + (iStart + 1) + " photo" + (iStart == 0 ? "." : "s."),
			((TextView) vHeader.findViewById(R.id.CurrentImagesTVID)).getText().toString());

		// The new (last) photo becomes the main one
		final long lNewPhoto = ((RecipeEditImageItem) lv.getAdapter().getItem(iStart + 1)).mlImageId;
		Row(lv, iStart).findViewById(R.id.lvSetMainImageTV).performClick();
		// After the server reply the list is reordered, and the new photo must be at adapter
		// position 1, the first data row.
		WaitFor(() -> Items(lv) == iStart + 1 && ((RecipeEditImageItem) lv.getAdapter().getItem(1)).mlImageId == lNewPhoto);
		// Row 0 is the main photo, so its main-image marker is shown.
		assertEquals(View.VISIBLE, Row(lv, 0).findViewById(R.id.lvMainImageTV).getVisibility());

		// Delete it again, after the confirmation
		Row(lv, 0).findViewById(R.id.lvDeleteTV).performClick();
		// The delete waits for the confirmation dialog, and its positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		WaitFor(() -> Items(lv) == iStart);

		// Home goes back to the recipe
		shadowOf(calc).clickMenuItem(android.R.id.home);
		// Home returns to the recipe being edited, so the intent carries id 27.
		assertEquals("27", shadowOf(calc).getNextStartedActivity().getStringExtra("strRecipeID"));
	}

	// ---- helpers ----

	/** Logs in through the app's login retriever, which keeps the session in the preferences. */
	static void LogIn(String strUser, String strPassword) throws Exception
	{
		// A plain activity is enough for the login task, which only needs a context and a place to
		// save the session.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One-element arrays let the callback lambda change values the test reads afterwards.
		final boolean[] abDone = { false };
		// Issue starts as true, so the final assert passes only when the callback reported no
		// issue.
		final boolean[] abIssue = { true };
		SparkRecipesLogin login = new SparkRecipesLogin(activity, null, (bIssue, bTry, strData) ->
		{
			abIssue[0] = bIssue;
			abDone[0] = true;
		});
		// The login URL is built by the retriever from the user and password; execute runs it as
		// an AsyncTask.
		login.execute(login.GetSparkRecipesLoginUnamePassURL(strUser, strPassword));
		WaitFor(() -> abDone[0]);
		assertTrue(!abIssue[0]);
	}

	/** The intent the recipe detail sends for its edit and manage-photos actions. */
	static Intent EditIntent(String strRecipeID, boolean bPhotos)
	{
		// The extras are "yes" strings and the id is a string, the same form the detail screen
		// sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeCalculatorActivity.class);
		intent.putExtra("edit_recipe", "yes");
		intent.putExtra("edit_id", strRecipeID);
		if (bPhotos)
		{
			intent.putExtra("manage_photos", "yes");
		}
		return intent;
	}

	/** What the drawer's Recipe Calculator item starts. */
	static RecipeCalculatorActivity StartCalculator() throws Exception
	{
		// An intent with no extras starts a new recipe, as the drawer item does.
		final RecipeCalculatorActivity calc = Start(new Intent(RuntimeEnvironment.getApplication(), RecipeCalculatorActivity.class));
		WaitFor(() -> Shown(calc, "FRAGMENT_STEP_1") != null);
		return calc;
	}

	static RecipeCalculatorActivity Start(Intent intent)
	{
		return Robolectric.buildActivity(RecipeCalculatorActivity.class, intent).setup().get();
	}

	/** The fragment with this tag when it is the one on screen, else null. */
	static Fragment Shown(RecipeCalculatorActivity calc, String strTag)
	{
		Fragment fragment = calc.getSupportFragmentManager().findFragmentByTag(strTag);
		// isVisible is false for a fragment that was added but is covered or detached, so a tag
		// that is still found does not count as shown.
		return fragment != null && fragment.isVisible() ? fragment : null;
	}

	static ListView Step1List(RecipeCalculatorActivity calc)
	{
		// Unlike Shown, this looks the fragment up without checking visibility, so it also works
		// while step 1 is covered; it throws NullPointerException if step 1 was never added.
		return (ListView) calc.getSupportFragmentManager().findFragmentByTag("FRAGMENT_STEP_1").getView().findViewById(R.id.lvAddedIngredients);
	}

	static ListView PhotoList(final RecipeCalculatorActivity calc) throws Exception
	{
		WaitFor(() -> Shown(calc, "FRAGMENT_EDIT_PHOTOS") != null);
		return (ListView) Shown(calc, "FRAGMENT_EDIT_PHOTOS").getView().findViewById(R.id.imageslistview);
	}

	/** Items of a list, without its header and footer. */
	static int Items(ListView lv)
	{
		ListAdapter adapter = lv.getAdapter();
		// A list with a header, a footer and three foods has an adapter count of 5, so this
		// returns 3; no adapter counts as 0.
		return adapter == null ? 0 : adapter.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view of item i (after the headers). */
	static View Row(ListView lv, int i)
	{
		// A fresh row is built each time with no recycled view, so clicks on it reach the
		// adapter's listeners and not a view on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static View Header(ListView lv)
	{
		// Position 0 is the first header; on step 1 it is Add ingredient and on the photo list the
		// add-photo header.
		return lv.getAdapter().getView(0, null, lv);
	}

	static View Footer(ListView lv)
	{
		// The footer is the last adapter position, so a list with a header, a footer and two items
		// gives position 3.
		return ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	static View ViewWithTextOrNull(View root, String strText)
	{
		ArrayList<View> views = new ArrayList<View>();
		root.findViewsWithText(views, strText, View.FIND_VIEWS_WITH_TEXT);
		for (View v : views)
		{
			// findViewsWithText matches parts of the text, ignoring case, so only an exact match
			// is returned.
			if (((TextView) v).getText().toString().equals(strText))
			{
				return v;
			}
		}
		return null;
	}

	static View ViewWithText(View root, String strText)
	{
		View v = ViewWithTextOrNull(root, strText);
		if (v == null)
		{
			throw new AssertionError("no view shows " + strText);
		}
		return v;
	}

	/** Step 1's Add ingredient, then a search from the keyboard's search key. */
	static ListView Search(final RecipeCalculatorActivity calc, String strText) throws Exception
	{
		// The step-1 header opens the search screen.
		Header(Step1List(calc)).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH") != null);
		View vSearch = Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH").getView();
		EditText et = (EditText) vSearch.findViewById(R.id.edit_searchingredient);
		et.setText(strText);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView lv = (ListView) vSearch.findViewById(R.id.lvIngredientSearch);
		// Wait until the server answer has set an adapter, even one that holds only the footer.
		WaitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	/** Searches, picks the food, types the amount and presses Done; returns the add screen. */
	static View AddIngredient(RecipeCalculatorActivity calc, String strSearch, String strFood, String strAmount) throws Exception
	{
		ListView lv = Search(calc, strSearch);
		// Rows are matched on the exact food name, so "Banana" picks that row out of any other
		// banana foods.
		for (int i = 0; i < Items(lv); i++)
		{
			TextView tv = (TextView) Row(lv, i).findViewById(R.id.lvIngredientName);
			if (tv.getText().toString().equals(strFood))
			{
				tv.performClick();
				View vAdd = WaitForAmounts(calc);
				EditText et = (EditText) vAdd.findViewById(R.id.edit_howmuch);
				et.setText(strAmount);
				// The amount is applied with Done, and the screen is returned so callers can read
				// the numbers or press add.
				et.onEditorAction(EditorInfo.IME_ACTION_DONE);
				return vAdd;
			}
		}
		throw new AssertionError(strFood + " not found");
	}

	static View WaitForAmounts(final RecipeCalculatorActivity calc) throws Exception
	{
		// The amount spinner fills from the server after the screen opens, so an empty spinner
		// means it is not ready yet.
		WaitFor(() -> Shown(calc, "FRAGMENT_ADD_INGREDIENT") != null
			&& ((Spinner) Shown(calc, "FRAGMENT_ADD_INGREDIENT").getView().findViewById(R.id.id_howmuchspinner)).getCount() > 0);
		return Shown(calc, "FRAGMENT_ADD_INGREDIENT").getView();
	}

	static View GoToStep2(final RecipeCalculatorActivity calc) throws Exception
	{
		// The step-1 footer is the Next button that leads to step 2.
		Footer(Step1List(calc)).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_STEP_2") != null);
		return Shown(calc, "FRAGMENT_STEP_2").getView();
	}

	static void FillStep2(View vStep2, String strName, String strServings)
	{
		((EditText) vStep2.findViewById(R.id.recipe_name_et)).setText(strName);
		((EditText) vStep2.findViewById(R.id.recipe_intro_et)).setText("A quick breakfast.");
		((EditText) vStep2.findViewById(R.id.recipe_serving_size_et)).setText("1 cup");
		((EditText) vStep2.findViewById(R.id.recipe_cooking_instructions_et)).setText("Soak overnight.");
		((EditText) vStep2.findViewById(R.id.edit_num_servings)).setText(strServings);
		((Spinner) vStep2.findViewById(R.id.spinnerMainCategoryID)).setSelection(4);
	}

	/** The gallery's media provider: a picked image is a row whose data column is its file. */
	public static class Gallery extends ContentProvider
	{
		/**
		 * Static so that ChoosePhotoFromTheGallery can set the file before the app queries the
		 * provider instance that Robolectric creates.
		 */
		static String mstrPath;

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// The cursor has the columns the caller asked for but only one value per row, so the
			// app is expected to ask for the data column alone.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { mstrPath });
			return cursor;
		}

		@Override
		public String getType(Uri uri)
		{
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	/**
	 * The photo chooser's "Choose Existing": the gallery answers with a picture, then the crop screen
	 * saves the working image and answers as it does.
	 */
	static void ChoosePhotoFromTheGallery(RecipeCalculatorActivity calc, View vChooser) throws Exception
	{
		// The picture is a small JPEG written into the app's own files directory, so the path in
		// the cursor points to a real file.
		File picture = new File(calc.getFilesDir(), "gallery.jpg");
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366aa);
		FileOutputStream out = new FileOutputStream(picture);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.mstrPath = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The pick path checks READ_EXTERNAL_STORAGE, so the permission is granted first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

		vChooser.performClick();
		// The negative button of the chooser dialog is "Choose Existing", which starts the gallery
		// pick intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(calc).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The answer names image 1 under EXTERNAL_CONTENT_URI; Gallery returns the same path
		// whatever the id.
		shadowOf(calc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		Intent crop = shadowOf(calc).getNextStartedActivity();
		assertEquals("com.meldavel.android.cookbook.activity.PhotoCropActivity", crop.getComponent().getClassName());
		// The crop screen must be handed the file path that came from the gallery's data column.
		assertEquals(picture.getPath(), crop.getStringExtra("working_picture"));
		// Mode 0 is MODE_PRIVATE; the file name is the working image the calculator reads back
		// after cropping.
		out = calc.openFileOutput("srworkingimage", 0);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent result = new Intent();
		result.putExtra("working_picture", crop.getStringExtra("working_picture"));
		shadowOf(calc).receiveResult(crop, Activity.RESULT_OK, result);
	}
}
