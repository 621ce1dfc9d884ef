/*
 * Starts the app's launcher activity under Robolectric, waits until its main list holds more than
 * one entry, then draws the whole window into a PNG and prints its visible texts. WaitFor is
 * inherited and is handed a condition that reads the activity's list. PrintTexts walks the view
 * tree depth first, in child order.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: starts the launcher activity against the local server,
 * waits for the home screen's data, saves target/screen.png and prints the texts the screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase
{
	@Test
	public void Start() throws Exception
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// decor view has a size before it is drawn; a zero width or height would make createBitmap
		// throw.
		final Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		WaitFor(() ->
		{
			ListView lv = (ListView) activity.findViewById(R.id.lvMainListView);
			// The count must exceed one, so a list with a single entry keeps the wait going.
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 1;
		});

		View decorView = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		// The system property "screen" can give another output path.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png")))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PrintTexts(decorView);
	}

	private static void PrintTexts(View view)
	{
		// Both INVISIBLE and GONE views are skipped, together with all their children.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				PrintTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
