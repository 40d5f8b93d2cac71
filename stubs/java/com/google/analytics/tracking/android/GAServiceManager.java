/*
 * Stand-in for Google Analytics v3's GAServiceManager; see GoogleAnalytics. Nothing is dispatched,
 * so the period is only kept.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	private volatile int dispatchPeriod;

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		return instance;
	}

	/** In seconds. */
	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		dispatchPeriod = dispatchPeriodInSeconds;
	}
}
