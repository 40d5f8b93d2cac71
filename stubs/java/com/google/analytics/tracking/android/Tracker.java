/*
 * Stand-in for Google Analytics v3's Tracker; see GoogleAnalytics. set() and send() only log what
 * they are given under the tag "GAv3"; nothing is kept and nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void set(String key, String value) {
		Log.i("GAv3", trackingId + " set " + key + "=" + value);
	}

	public void send(Map<String, String> params) {
		Log.i("GAv3", trackingId + " hit: " + params);
	}
}
