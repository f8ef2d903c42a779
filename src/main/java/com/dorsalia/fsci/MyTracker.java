/*
 * Acts as the Application object. It creates one analytics tracker per TrackerName on first
 * request, named after the enum constant, and keeps it so that every caller gets the same
 * instance.
 */
package com.dorsalia.fsci;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: it keeps one analytics tracker per tracker name.
 */
public class MyTracker extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * synchronized, so two threads asking at once can't both create a tracker for one name; the
	 * HashMap itself gives no thread safety.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}
}
