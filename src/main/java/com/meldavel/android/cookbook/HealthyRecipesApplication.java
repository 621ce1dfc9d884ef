package com.meldavel.android.cookbook;

import java.util.HashMap;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.meldavel.android.cookbook.model.AdZones;
import com.meldavel.android.cookbook.retrievers.SparkRecipesAdZones;

/**
 * Application class (the manifest's android:name). Holds the ad zones that every screen reads and
 * the Google Analytics trackers.
 */
public class HealthyRecipesApplication extends Application
{
	// Shared by all screens; never null after onCreate
	public AdZones mADZones;

	/**
	 * The kinds of tracker; only the app tracker is used.
	 */
	public enum TrackerName
	{
		APP_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		mADZones = new AdZones();
	}

	/**
	 * Returns the tracker for the given name, made once and then kept.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId)
	{
		if (!mTrackers.containsKey(trackerId))
		{
			mTrackers.put(trackerId, new Tracker());
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Fetches the ad zones from the server; the listener is told when they are applied to mADZones.
	 * The version is added to the URL by the retriever itself.
	 */
	public void GetAdZones(Activity activity, SparkRecipesAdZones.SparkRecipesAddZoneListener listener, String strVersionNumber)
	{
		SparkRecipesAdZones srAdZones = new SparkRecipesAdZones(mADZones, listener, activity);
		srAdZones.execute(srAdZones.GetSparkRecipesAdZonesURL());
	}

	/**
	 * Applies the ad zones carried in other data (the start screen data) at once, without a request.
	 */
	public void SetAdZonesFromJSON(Activity activity, SparkRecipesAdZones.SparkRecipesAddZoneListener listener, String strAdZonesJSON)
	{
		SparkRecipesAdZones srAdZones = new SparkRecipesAdZones(mADZones, listener, activity);
		srAdZones.ProcessAdZonesJSON(strAdZonesJSON);
	}
}
