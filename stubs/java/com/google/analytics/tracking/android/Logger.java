/*
 * Stand-in for Google Analytics v3's Logger (com.google.analytics.tracking.android.Logger); see
 * GoogleAnalytics. Holds the level set by the app.
 */
package com.google.analytics.tracking.android;

public class Logger {

	public enum LogLevel { INFO }

	private LogLevel logLevel = LogLevel.INFO;

	public void setLogLevel(LogLevel level) {
		logLevel = level;
	}
}
