/*
 * Checks the account rules a user meets at the edges: register and login form validation, the
 * session kept with the server and cleared at logout, the forgot page's back arrow, content
 * placement under the search bar, and how the photo crop screen saves or rejects pictures. It
 * reuses the static helpers of AccountJobsTest, and the photo tests run with native graphics so
 * real pixels can be read back.
 */
package com.meldavel.android.cookbook;

import static com.meldavel.android.cookbook.AccountJobsTest.AlertMessage;
import static com.meldavel.android.cookbook.AccountJobsTest.ClickDrawerItem;
import static com.meldavel.android.cookbook.AccountJobsTest.FindByText;
import static com.meldavel.android.cookbook.AccountJobsTest.Get;
import static com.meldavel.android.cookbook.AccountJobsTest.Session;
import static com.meldavel.android.cookbook.AccountJobsTest.Type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.meldavel.android.cookbook.activity.FollowSparkRecipesActivity;
import com.meldavel.android.cookbook.activity.LoginActivity;
import com.meldavel.android.cookbook.activity.PhotoCropActivity;
import com.meldavel.android.cookbook.activity.RegisterActivity;
import com.meldavel.android.cookbook.retrievers.SparkRecipesLogin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class AccountRulesTest extends AppTestBase
{
	// Each row: user name, password, e-mail, the message the form shows. The checks stop at the first bad field.
	private static final String[][] FORM_CASES = {
		{ "", "", "", "Enter your username." },
		{ "cook", "", "", "Your username should be between 6 and 15 characters." },
		{ "cook name", "", "", "Only letters, numbers, -, and _ are acceptable characters in the username." },
		{ "john_doe-1", "", "", "Enter your password." },
		{ "john_doe-1", "pass-123456", "", "Your password should be between 6 and 10 characters." },
		{ "john_doe-1", "pass!12", "", "Only letters, numbers, -, and _ are acceptable characters in the password." },
		{ "john_doe-1", "pass-12_x", "", "Enter your email address." },
		{ "john_doe-1", "pass-12_x", "john@", "Your email address does not appear to be valid." },
	};

	/**
	 * One RegisterActivity takes every row in turn; each row fixes the field the row before
	 * failed, so reaching the password and e-mail messages proves that john_doe-1 and pass-12_x,
	 * with their dashes and underscores, passed the character checks. For lengths, cook has 4
	 * characters, below 6, and pass-123456 has 11, above 10.
	 */
	@Test
	public void RegisterFormChecksEachFieldInTurnAndAcceptsDashAndUnderscore() throws Exception
	{
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		for (String[] row : FORM_CASES)
		{
			Type(register, R.id.edit_username, row[0]);
			Type(register, R.id.edit_password, row[1]);
			Type(register, R.id.edit_email, row[2]);
			register.findViewById(R.id.create_account).performClick();
			assertEquals(row[0] + " / " + row[1] + " / " + row[2], row[3], AlertMessage());
		}
		// No row is fully valid, so nothing may have been started.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void LoginFormNeedsBothFields() throws Exception
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Type(login, R.id.edit_username, "healthycook");
		login.findViewById(R.id.login_button).performClick();
		// The alert is read right after the click, so this check happens before any request could
		// answer.
		assertEquals("Oops.  Please enter a Username and Password.", AlertMessage());
	}

	@Test
	public void TheSessionIsKeptForLaterRequestsAndLogoutClearsItOnBothSides() throws Exception
	{
		// Background work runs at once, so the logout answer is handled after the local logout, as on a phone
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Type(login, R.id.edit_username, "chefmaria");
		Type(login, R.id.edit_password, "maria123");
		login.findViewById(R.id.login_button).performClick();
		WaitFor(() -> login.isFinishing());

		// A later screen's request carries the stored session, and the server knows it
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check URL is built from the session stored for the new MainActivity; an answer
		// naming the logged-in user shows the server ties that session to the user.
		String strCheck = HealthyRecipesUtility.GetServerURL(new SparkRecipesLogin(home, null, null).GetSparkRecipesLoginSessionURL(0));
		assertTrue(Get(strCheck).contains("\"username\":\"chefmaria\""));

		ClickDrawerItem(home, "Logout");
		// Idling runs the queued logout work before the keys are checked.
		shadowOf(Looper.getMainLooper()).idle();
		for (String strKey : new String[] { "strUserName", "lUserNumber", "lSessionID", "lSessionKey" })
		{
			assertFalse(strKey, Session().contains(strKey));
		}
		// strCheck still holds the old session values, so notloggedin here shows the server ended
		// that session, not only the app.
		assertTrue(Get(strCheck).contains("notloggedin"));
	}

	@Test
	public void ForgotPasswordBackArrowClosesThePage() throws Exception
	{
		ForgetLoginActivity forgot = Robolectric.buildActivity(ForgetLoginActivity.class).setup().get();
		Toolbar tb = (Toolbar) forgot.findViewById(R.id.toolbar);
		// The toolbar's up arrow is an ImageButton child, so every ImageButton in it is clicked.
		for (int i = 0; i < tb.getChildCount(); i++)
		{
			if (tb.getChildAt(i) instanceof ImageButton)
			{
				tb.getChildAt(i).performClick();
			}
		}
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void ContentStartsBelowTheSearchBar() throws Exception
	{
		// visible() attaches the window, so views are laid out and have window positions.
		FollowSparkRecipesActivity follow = Robolectric.buildActivity(FollowSparkRecipesActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		int[] aBar = new int[2];
		int[] aLink = new int[2];
		View bar = follow.findViewById(R.id.search_input_parent);
		bar.getLocationInWindow(aBar);
		FindByText(follow.getWindow().getDecorView(), "Follow on Facebook").getLocationInWindow(aLink);
		// The link's top must be at or below the bar's bottom, both in window coordinates; the
		// message gives both values on failure.
		assertTrue(aLink[1] + " under " + (aBar[1] + bar.getHeight()), aLink[1] >= aBar[1] + bar.getHeight());
	}

	/**
	 * For each picture the saved working image must keep the source's portrait or landscape shape
	 * and still have red at pixel (5, 5), so it was neither turned nor flipped; the loose color
	 * thresholds allow for JPEG loss.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void PhotoCropSavesPicturesTheWayUpTheyCame() throws Exception
	{
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// a portrait photo tagged upright and a landscape one with no tag from a file path, and landscape from
		// the working file (the gallery's route)
		Object[][] aCases = { { new File(files, "portrait.jpg"), 320, 470 }, { new File(files, "landscape.jpg"), 470, 320 },
			{ new File(files, "srworkingimage"), 470, 320 } };
		for (Object[] picture : aCases)
		{
			File file = (File) picture[0];
			int iWidth = (Integer) picture[1];
			int iHeight = (Integer) picture[2];
			// white, with a red mark in the top left corner
			BufferedImage image = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, iWidth, iHeight);
			g.setColor(Color.RED);
			g.fillRect(0, 0, 60, 60);
			ImageIO.write(image, "jpg", file);
			if (file.getName().equals("portrait.jpg"))
			{
				ExifInterface exif = new ExifInterface(file.getPath());
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
				exif.saveAttributes();
			}

			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCropActivity.class)
				.putExtra("working_picture", file.getName().equals("srworkingimage") ? "srworkingimage" : file.getPath());
			PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().visible().get();
			shadowOf(Looper.getMainLooper()).idle();
			FindByText(crop.getWindow().getDecorView(), "Use").performClick();

			// Output always goes to files/srworkingimage, the same file the third case reads from.
			BufferedImage saved = ImageIO.read(new File(files, "srworkingimage"));
			String strCase = file.getName() + " saved " + saved.getWidth() + "x" + saved.getHeight();
			assertEquals(strCase, iWidth < iHeight, saved.getWidth() < saved.getHeight());
			Color mark = new Color(saved.getRGB(5, 5));
			assertTrue(strCase + " " + mark, mark.getRed() > 200 && mark.getGreen() < 80 && mark.getBlue() < 80);
		}
	}

	/**
	 * A text file with a .jpg name cannot be decoded, so the screen must close at once with the
	 * getting-image toast.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void PhotoCropClosesOnAFileThatIsNotAPicture() throws Exception
	{
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
		Files.write(text.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCropActivity.class).putExtra("working_picture", text.getPath());
		PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(crop.isFinishing());
		assertEquals("There was a problem getting the image.  Please try again.", ShadowToast.getTextOfLatestToast());
	}
}
