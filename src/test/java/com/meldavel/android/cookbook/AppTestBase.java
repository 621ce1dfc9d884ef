package com.meldavel.android.cookbook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the local server once and points the app at it; waits for the app's background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	private static LocalServer mServer;

	@BeforeClass
	public static void StartServer() throws Exception
	{
		if (mServer == null)
		{
			mServer = LocalServer.Start(0);
		}
		System.setProperty("sparkrecipes.server", "http://127.0.0.1:" + mServer.GetPort());
	}

	/** Starts a fresh server, seeded as at first, and points the app at it. */
	protected static LocalServer StartFreshServer() throws Exception
	{
		LocalServer server = LocalServer.Start(0);
		System.setProperty("sparkrecipes.server", "http://127.0.0.1:" + server.GetPort());
		return server;
	}

	/** Runs the main looper until the condition holds (an AsyncTask's background part runs on its own thread). */
	protected static void WaitFor(Callable<Boolean> condition) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 15000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
			{
				return;
			}
			if (System.currentTimeMillis() > lEnd)
			{
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
