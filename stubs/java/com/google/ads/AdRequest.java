/*
 * Stand-in for the old AdMob SDK's com.google.ads.AdRequest; see AdView.
 */
package com.google.ads;

public class AdRequest {

	private boolean testing;

	public AdRequest setTesting(boolean testing) {
		this.testing = testing;
		return this;
	}

	public boolean isTesting() {
		return testing;
	}
}
