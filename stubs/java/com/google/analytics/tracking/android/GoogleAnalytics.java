/*
 * Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android), which no
 * repository serves. Nothing is sent anywhere: each Tracker keeps the hits it was given (see
 * Tracker.getSentHits) and logs them. Only the members the app calls.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private final Logger logger = new Logger();
	private volatile boolean dryRun;
	private volatile boolean appOptOut;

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
			tracker = new Tracker(trackingId, this);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/** Hits are recorded all the same: the stand-in never sends them. */
	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	/** While opted out, trackers drop their hits. */
	public void setAppOptOut(boolean optOut) {
		this.appOptOut = optOut;
	}

	public boolean getAppOptOut() {
		return appOptOut;
	}

	public Logger getLogger() {
		return logger;
	}
}
