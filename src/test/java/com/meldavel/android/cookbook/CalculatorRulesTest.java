/*
 * Checks the calculator's guard rails against the same local server: the login gate on a rejected
 * session or one that was logged out, the refusal of empty input, step navigation, offline saving,
 * an owner check, and state kept across a restart or a rotation. It reuses the navigation helpers
 * of CalculatorJobsTest and adds ToStep3, LogOut and AssertDialog. Most tests log in first, start
 * from an edit intent or a new recipe, act, and then check the latest alert dialog or which
 * fragment is shown.
 */
package com.meldavel.android.cookbook;

import static com.meldavel.android.cookbook.CalculatorJobsTest.ChoosePhotoFromTheGallery;
import static com.meldavel.android.cookbook.CalculatorJobsTest.EditIntent;
import static com.meldavel.android.cookbook.CalculatorJobsTest.Footer;
import static com.meldavel.android.cookbook.CalculatorJobsTest.GoToStep2;
import static com.meldavel.android.cookbook.CalculatorJobsTest.Header;
import static com.meldavel.android.cookbook.CalculatorJobsTest.Items;
import static com.meldavel.android.cookbook.CalculatorJobsTest.LogIn;
import static com.meldavel.android.cookbook.CalculatorJobsTest.PhotoList;
import static com.meldavel.android.cookbook.CalculatorJobsTest.Row;
import static com.meldavel.android.cookbook.CalculatorJobsTest.Search;
import static com.meldavel.android.cookbook.CalculatorJobsTest.Shown;
import static com.meldavel.android.cookbook.CalculatorJobsTest.Start;
import static com.meldavel.android.cookbook.CalculatorJobsTest.StartCalculator;
import static com.meldavel.android.cookbook.CalculatorJobsTest.Step1List;
import static com.meldavel.android.cookbook.CalculatorJobsTest.ViewWithText;
import static com.meldavel.android.cookbook.CalculatorJobsTest.WaitForAmounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavel.android.cookbook.activity.RecipeCalculatorActivity;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules the calculator's jobs rest on: the login gate, input checks, step navigation and
 * the faults mended in this area.
 */
public class CalculatorRulesTest extends AppTestBase
{
	@Before
	public void UseUSLocale()
	{
		// Keeps the formatting of numbers and dialog text the same on every machine, as in
		// CalculatorJobsTest.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void ASessionTheServerRejectsShowsTheNeedToLoginScreen() throws Exception
	{
		// Only a session is needed here: one the server never gave out
		RuntimeEnvironment.getApplication().getSharedPreferences("sparkrecipes", 0).edit().putString("strUserName", "healthycook")
			.putLong("lUserNumber", 1001).putLong("lSessionID", 5).putLong("lSessionKey", 7).commit();
		final RecipeCalculatorActivity calc = Robolectric.buildActivity(RecipeCalculatorActivity.class).setup().get();
		WaitFor(() -> Shown(calc, "FRAGMENT_NEEDS_TO_LOGIN") != null);
		// Step 1 must not even be added when the session is rejected.
		assertNull(calc.getSupportFragmentManager().findFragmentByTag("FRAGMENT_STEP_1"));
	}

	@Test
	public void AnEmptySearchAsksForAnIngredient() throws Exception
	{
		LogIn("healthycook", "pass1234");
		RecipeCalculatorActivity calc = StartCalculator();
		Search(calc, "banana");
		EditText et = (EditText) Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH").getView().findViewById(R.id.edit_searchingredient);
		et.setText("");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The empty query is refused on the device with a dialog, before any request is made.
		AssertDialog("Oops", "Please enter an ingredient to search for.");
		assertNotNull(Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH"));
		// No need-to-login screen may appear, so the empty query is not treated as a failed login.
		assertNull(calc.getSupportFragmentManager().findFragmentByTag("FRAGMENT_NEEDS_TO_LOGIN"));
	}

	@Test
	public void ASearchWithoutCredentialsShowsTheNeedToLoginScreen() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = StartCalculator();
		Search(calc, "egg");
		// The search screen stays open while the session is cleared under it, so the next search
		// runs without credentials.
		LogOut(calc);
		EditText et = (EditText) Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH").getView().findViewById(R.id.edit_searchingredient);
		// The text is still "egg", so this is a real search that now has no session to send.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		WaitFor(() -> Shown(calc, "FRAGMENT_NEEDS_TO_LOGIN") != null);
	}

	@Test
	public void FavouritesWithoutCredentialsShowTheNeedToLoginScreen() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = StartCalculator();
		Search(calc, "egg");
		LogOut(calc);
		((View) ViewWithText(Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH").getView(), "Favorites").getParent()).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_NEEDS_TO_LOGIN") != null);
	}

	// A user with no favourite foods is told so, not shown a blank list
	@Test
	public void NoFavouriteFoodsSaySo() throws Exception
	{
		// This user is seeded with no favourite foods.
		LogIn("alexg", "alexg2026");
		final RecipeCalculatorActivity calc = StartCalculator();
		Search(calc, "egg");
		((View) ViewWithText(Shown(calc, "FRAGMENT_INGREDIENTS_SEARCH").getView(), "Favorites").getParent()).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_INGREDIENTS_FAVORITES") != null);
		final View vFavorites = Shown(calc, "FRAGMENT_INGREDIENTS_FAVORITES").getView();
		final TextView tvError = (TextView) vFavorites.findViewById(R.id.FavErrorMSGID);
		// Waits for either outcome, an error text or a list, so the test does not time out if a
		// blank list were shown.
		WaitFor(() -> tvError.isShown() || ((ListView) vFavorites.findViewById(R.id.lvIngredientSearch)).getAdapter() != null);
		assertEquals("You have no favorites", tvError.getText().toString());
		assertTrue(tvError.isShown());
	}

	@Test
	public void ReturningToTheAmountsScreenListsEachAmountOnce() throws Exception
	{
		LogIn("healthycook", "pass1234");
		ActivityController<RecipeCalculatorActivity> controller = Robolectric.buildActivity(RecipeCalculatorActivity.class).setup();
		final RecipeCalculatorActivity calc = controller.get();
		WaitFor(() -> Shown(calc, "FRAGMENT_STEP_1") != null);
		ListView lv = Search(calc, "banana");
		Row(lv, 0).findViewById(R.id.lvIngredientName).performClick();
		final Spinner spinner = (Spinner) WaitForAmounts(calc).findViewById(R.id.id_howmuchspinner);
		// Bananas come with two amounts, so a count above 2 after the restart would mean entries
		// were added twice.
		assertEquals(2, spinner.getCount());
		final SpinnerAdapter first = spinner.getAdapter();
		// Leave the app and come back: the amounts are asked for again
		controller.pause().stop().restart().start().resume();
		// The check is on adapter identity, since the count alone is the same before and after.
		WaitFor(() -> spinner.getAdapter() != first);
		assertEquals(2, spinner.getCount());
	}

	@Test
	public void Step2NeedsAnIngredientAndACategory() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = StartCalculator();
		Footer(Step1List(calc)).performClick();
		// Step 1 with no ingredients refuses Next and never adds step 2.
		AssertDialog("Oops", "Please add an ingredient before you continue.");
		assertNull(calc.getSupportFragmentManager().findFragmentByTag("FRAGMENT_STEP_2"));

		// An edited recipe has everything; with no category selected it is asked for
		final RecipeCalculatorActivity edit = Start(EditIntent("28", false));
		WaitFor(() -> Shown(edit, "FRAGMENT_STEP_1") != null && Items(Step1List(edit)) == 3);
		View vStep2 = GoToStep2(edit);
		((Spinner) vStep2.findViewById(R.id.spinnerMainCategoryID)).setSelection(-1);
		vStep2.findViewById(R.id.idGoToStep3).performClick();
		AssertDialog("Oops", "Please select the category.");
		assertNull(edit.getSupportFragmentManager().findFragmentByTag("FRAGMENT_STEP_3"));
	}

	@Test
	public void SystemBackThenPreviousGoesBackToStep1() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = ToStep3();
		// The system back key goes from step 3 back to step 2, and the Back button on step 2 then
		// goes to step 1.
		calc.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View vStep2 = Shown(calc, "FRAGMENT_STEP_2").getView();
		ViewWithText(vStep2, "Back").performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(Shown(calc, "FRAGMENT_STEP_1"));
		// Step 2 must be removed from the fragment manager, not merely hidden behind step 1.
		assertNull(calc.getSupportFragmentManager().findFragmentByTag("FRAGMENT_STEP_2"));
	}

	@Test
	public void SavingOfflineSaysTheInternetIsUnavailable() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = ToStep3();
		ConnectivityManager cm = (ConnectivityManager) calc.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the save is refused before any request is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		Shown(calc, "FRAGMENT_STEP_3").getView().findViewById(R.id.idSaveRecipe).performClick();
		AssertDialog("Internet Unavailable", "Please check your internet connection.");
		// No activity is started, so the recipe did not save.
		assertNull(shadowOf(calc).getNextStartedActivity());
	}

	// Once uploaded, the cleared preview takes no room above the photo list
	@Test
	public void UploadedPhotoPreviewTakesNoRoomOnceCleared() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = Start(EditIntent("28", true));
		final ListView lv = PhotoList(calc);
		WaitFor(() -> Items(lv) >= 1);
		final int iStart = Items(lv);
		View vHeader = Header(lv);
		final View vPreview = vHeader.findViewById(R.id.NewEditRecipeImageID);
		ChoosePhotoFromTheGallery(calc, vHeader.findViewById(R.id.EditAddNewPhotoID));
		// Wait until the chosen picture has been laid out in the preview with a real height.
		WaitFor(() -> vPreview.getHeight() > 1);
		vHeader.findViewById(R.id.EditUploadImageID).performClick();
		WaitFor(() -> Items(lv) == iStart + 1);
		// The emptied image is one pixel at most
		assertTrue(vPreview.getHeight() <= 1);
	}

	@Test
	public void TurningThePhoneKeepsTheRecipeBeingEdited() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final ActivityController<RecipeCalculatorActivity> controller = Robolectric.buildActivity(RecipeCalculatorActivity.class, EditIntent("28", false)).setup();
		WaitFor(() -> Shown(controller.get(), "FRAGMENT_STEP_1") != null && Items(Step1List(controller.get())) == 3);
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The height and width in dp are swapped to turn the screen, reading the width from the
		// configuration before it changes.
		turned.screenWidthDp = turned.screenHeightDp;
		turned.screenHeightDp = controller.get().getResources().getConfiguration().screenWidthDp;
		// A configuration change recreates the activity, so controller.get() is called again after
		// it and not held from before.
		controller.configurationChange(turned);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, Items(Step1List(controller.get())));
		// The recreated activity still knows it is editing recipe 28.
		assertEquals(28, controller.get().GetRecipeTryingToEdit());
	}

	@Test
	public void EditingAnotherUsersRecipeShowsTheServersError() throws Exception
	{
		LogIn("healthycook", "pass1234");
		final RecipeCalculatorActivity calc = Start(EditIntent("1", false));
		// Recipe 1 belongs to another user; the server's refusal arrives asynchronously as a
		// dialog.
		WaitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AssertDialog("Oops", "Only the owner of a recipe can edit it.");
		// Nothing from the refused recipe is loaded into step 1.
		assertTrue(calc.GetRecipeList().isEmpty());
	}

	/** An own recipe opened for editing, taken on to step 3. */
	private static RecipeCalculatorActivity ToStep3() throws Exception
	{
		// Recipe 27 belongs to healthycook and already has ingredients and a category, so step 2
		// accepts Next with no input.
		final RecipeCalculatorActivity calc = Start(EditIntent("27", false));
		WaitFor(() -> Shown(calc, "FRAGMENT_STEP_1") != null && Items(Step1List(calc)) > 0);
		GoToStep2(calc).findViewById(R.id.idGoToStep3).performClick();
		WaitFor(() -> Shown(calc, "FRAGMENT_STEP_3") != null);
		return calc;
	}

	/** The app's own logout of the saved session. */
	private static void LogOut(RecipeCalculatorActivity calc)
	{
		// No callback is passed because logout needs no server reply to wait for.
		new SparkRecipesLogin(calc, null, null).SparkRecipesLogOut();
	}

	private static void AssertDialog(String strTitle, String strMessage)
	{
		// Only the latest dialog is checked, so each call must come right after the action that
		// shows it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(strTitle, shadowOf(dialog).getTitle().toString());
		assertEquals(strMessage, shadowOf(dialog).getMessage().toString());
	}
}
