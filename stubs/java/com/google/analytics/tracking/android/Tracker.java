/*
 * Stand-in for Google Analytics v3's Tracker; see GoogleAnalytics. send() records the hit (the
 * values set with set() plus the hit's own, and "&tid") in a list a test can read through
 * getSentHits(), and logs it under the tag "GAv3"; nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	/** The list keeps the latest hits only. */
	public static final int MAX_HITS = 100;

	private final String trackingId;
	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId, GoogleAnalytics analytics) {
		this.trackingId = trackingId;
		this.analytics = analytics;
	}

	/** Kept and added to every following hit. */
	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		if (analytics.getAppOptOut()) {
			Log.i("GAv3", "opted out, hit dropped: " + params);
			return;
		}
		Map<String, String> hit = new HashMap<String, String>(fields);
		if (params != null)
			hit.putAll(params);
		hit.put("&tid", trackingId);
		sentHits.add(hit);
		if (sentHits.size() > MAX_HITS)
			sentHits.remove(0);
		Log.i("GAv3", "hit: " + hit);
	}

	/** The hits recorded so far, oldest first (a copy). */
	public synchronized List<Map<String, String>> getSentHits() {
		return new ArrayList<Map<String, String>>(sentHits);
	}
}
