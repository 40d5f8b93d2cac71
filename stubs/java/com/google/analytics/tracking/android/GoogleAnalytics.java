/*
 * Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android), which no
 * repository serves. Nothing is sent anywhere: each Tracker logs the hits it is given. Only the
 * members the app calls.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private final Logger logger = new Logger();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** One tracker per property id. */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/** The stand-in never sends hits, dry run or not. */
	public void setDryRun(boolean dryRun) {
	}

	public void setAppOptOut(boolean optOut) {
		Log.i("GAv3", "app opt out: " + optOut);
	}

	public Logger getLogger() {
		return logger;
	}
}
