/*
 * Stand-in for the old AdMob SDK's com.google.ads.AdSize, which no repository serves. Only the
 * size the app asks for.
 */
package com.google.ads;

public class AdSize {

	/** Full screen width, height chosen by the screen. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
