/*
 * Stand-in for the old AdMob SDK's com.google.ads.AdView, which no repository serves: an empty
 * View of a banner's size. No ad service is reached; loadAd only logs the request.
 */
package com.google.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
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

	/** SMART_BANNER, the only size: the full width, and 32, 50 or 90 dp high as the screen is up to 400 dp, 720 dp or taller. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics screen = getResources().getDisplayMetrics();
		float screenHeight = screen.heightPixels / screen.density;
		int height = screenHeight <= 400 ? 32 : screenHeight <= 720 ? 50 : 90;
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(Math.round(height * screen.density), heightMeasureSpec));
	}
}
