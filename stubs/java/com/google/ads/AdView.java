/*
 * Stand-in for the old AdMob SDK's com.google.ads.AdView, which no repository serves: an empty
 * View. No ad service is reached; loadAd only logs the request.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd " + adUnitId + (request.isTesting() ? " (test)" : ""));
	}
}
