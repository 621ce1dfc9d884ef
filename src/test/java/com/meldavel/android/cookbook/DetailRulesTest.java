/*
 * Robolectric tests for the detail screen's edge rules: the tab after a photo upload, reviews
 * after an offline start, an unknown recipe, swiping back from the first recipe, re-adding to the
 * shopping list, review and report preconditions, and login or registration from the add-photo
 * tab. All screen actions go through the helpers imported from DetailJobsTest, and GroceryItems
 * counts shopping-list rows straight from the database.
 */
package com.meldavel.android.cookbook;

import static com.meldavel.android.cookbook.DetailJobsTest.AddPhoto;
import static com.meldavel.android.cookbook.DetailJobsTest.Click;
import static com.meldavel.android.cookbook.DetailJobsTest.Detail;
import static com.meldavel.android.cookbook.DetailJobsTest.Fab;
import static com.meldavel.android.cookbook.DetailJobsTest.Find;
import static com.meldavel.android.cookbook.DetailJobsTest.LogIn;
import static com.meldavel.android.cookbook.DetailJobsTest.Message;
import static com.meldavel.android.cookbook.DetailJobsTest.OpenFromHome;
import static com.meldavel.android.cookbook.DetailJobsTest.Swipe;
import static com.meldavel.android.cookbook.DetailJobsTest.Text;
import static com.meldavel.android.cookbook.DetailJobsTest.WaitForReviews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.meldavel.android.cookbook.activity.LoginActivity;
import com.meldavel.android.cookbook.activity.RecipeDetailActivity;
import com.meldavel.android.cookbook.activity.RegisterActivity;
import com.meldavel.android.cookbook.database.RecipeDBOperations;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class DetailRulesTest extends AppTestBase
{
	@Test
	public void AfterAPhotoUploadTheRecipeTabIsBackWithEachIngredientOnce() throws Exception
	{
		LogIn(new Intent(), "healthycook", "pass1234");
		final RecipeDetailActivity detail = Detail("10").get();
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Quinoa Avocado Salad"));
		// uploaded from the nutrition tab: the recipe tab shows, and is the one highlighted
		detail.findViewById(R.id.RDTabNutrition).performClick();
		// Uses the camera path of AddPhoto.
		AddPhoto(detail, true);
		assertEquals(R.id.RDTabRecipe, ((BottomNavigationView) detail.findViewById(R.id.recipe_detail_nav_id)).getSelectedItemId());
		Fab(detail, R.id.llFabGrocery);
		// Recipe 10 adds five rows; a larger count would mean ingredients loaded twice by the
		// reload after upload.
		assertEquals(5, GroceryItems(detail));
	}

	@Test
	public void ReviewsComeBackAfterAnOfflineStart() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is cleared before the detail is created, so its first reviews load meets no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<RecipeDetailActivity> controller = Detail("1");
		final RecipeDetailActivity detail = controller.get();
		detail.findViewById(R.id.RDTabReviews).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No internet connection. Please connect and try again.", Text(detail, R.id.rrTVError));

		shadowOf(cm).setActiveNetworkInfo(online);
		// With the network back, pausing and resuming must retry the reviews and hide the error.
		controller.pause().resume();
		ListView lv = WaitForReviews(detail, 2);
		assertTrue(lv.isShown());
		assertEquals(View.GONE, detail.findViewById(R.id.rrTVError).getVisibility());
	}

	@Test
	public void AnUnknownRecipeShowsTheErrorPanel() throws Exception
	{
		final RecipeDetailActivity detail = Detail("99999").get();
		// An ID with no recipe must show the error panel with the retrieval message.
		WaitFor(() -> detail.findViewById(R.id.rdNoInternet).getVisibility() == View.VISIBLE);
		assertEquals("There was a problem retrieving this recipe. Please try again.", Text(detail, R.id.rdErrorTxt));
	}

	@Test
	public void SwipingBackFromTheFirstRecipeLeavesTheDetail() throws Exception
	{
		final RecipeDetailActivity detail = OpenFromHome("Lemon Garlic Chicken");
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Lemon Garlic Chicken"));
		// A left-to-right drag on the first recipe has no previous one, so the detail closes
		// without starting another.
		Swipe(detail, 100, 600);
		assertTrue(detail.isFinishing());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void ARecipeAlreadyInTheShoppingListIsAddedAgainOnlyWhenConfirmed() throws Exception
	{
		final RecipeDetailActivity detail = Detail("3").get();
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Baked Salmon with Broccoli"));
		Fab(detail, R.id.llFabGrocery);
		// The second add finds recipe 3 already listed and asks first.
		Fab(detail, R.id.llFabGrocery);
		assertEquals("This recipe is already in your shopping list. Do you want to add it again?", Message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling keeps the 4 rows from the first add; confirming below doubles them to 8.
		assertEquals(4, GroceryItems(detail));
		Fab(detail, R.id.llFabGrocery);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, GroceryItems(detail));
	}

	@Test
	public void AReviewWithoutACommentIsNotSent() throws Exception
	{
		LogIn(new Intent(), "chefsam", "sam12345");
		final RecipeDetailActivity detail = Detail("2").get();
		detail.findViewById(R.id.RDTabReviews).performClick();
		ListView lv = WaitForReviews(detail, 1);
		// Row 0 is the review header; saving with an empty comment must be refused.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvrhSaveID).performClick();
		assertEquals("Please leave a comment with your review.", Message());
	}

	@Test
	public void ReportingAReviewLoggedOutAsksForALogin() throws Exception
	{
		final RecipeDetailActivity detail = Detail("1").get();
		detail.findViewById(R.id.RDTabReviews).performClick();
		ListView lv = WaitForReviews(detail, 2);
		// Row 1 is the first review after the header.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.more_review_id).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.report_review_option_id));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The login prompt may come after a server round trip, so it is awaited instead of read at
		// once.
		WaitFor(() -> "You must log in to report a review.".equals(Message()));
	}

	@Test
	public void UploadingLoggedOutGoesToTheAddPhotoTabAfterTheLogin() throws Exception
	{
		ActivityController<RecipeDetailActivity> controller = Detail("9");
		final RecipeDetailActivity detail = controller.get();
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Roasted Sweet Potato Wedges"));
		Fab(detail, R.id.llFabUpload);
		// Logged out, the add-photo tab shows the login panel instead of the photo chooser.
		assertTrue(detail.findViewById(R.id.upload_photo_id).isShown());
		Click(detail, "DoLoginForTracker");
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LogIn(intent, "healthycook", "pass1234");
		// Returning from the login, the lifecycle runs again and the same tab must now show the
		// photo count and the chooser.
		controller.pause().stop().restart().start().resume();
		WaitFor(() -> detail.findViewById(R.id.RDCurrentImagesTVID) != null && Text(detail, R.id.RDCurrentImagesTVID).startsWith("This recipe has"));
		assertTrue(Find(detail.getWindow().getDecorView(), "DoChoosePhoto").isShown());
	}

	@Test
	public void RegisteringFromTheRecipesLoginPageKeepsTheRecipe() throws Exception
	{
		final RecipeDetailActivity detail = Detail("9").get();
		WaitFor(() -> Text(detail, R.id.RecipeDetailDirectionTitle).equals("Roasted Sweet Potato Wedges"));
		Fab(detail, R.id.llFabUpload);
		Click(detail, "DoRegistrationForTracker");
		assertEquals(RegisterActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Registration opens over the detail instead of replacing it, so the recipe stays.
		assertFalse(detail.isFinishing());
	}

	private static int GroceryItems(RecipeDetailActivity detail)
	{
		// Opens the database, reads the shopping list's row count and closes it again before
		// returning.
		RecipeDBOperations db = new RecipeDBOperations(detail);
		db.open();
		int iItems = db.GetGroceryList().mGroceryListItemData.size();
		db.close();
		return iItems;
	}
}
