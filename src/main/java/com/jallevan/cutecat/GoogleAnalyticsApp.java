/*
 * Builds each analytics tracker on its first request, all from one tracking id string resource,
 * and keeps them in a map keyed by TrackerName.
 */
package com.jallevan.cutecat;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application class: it makes each analytics tracker once and hands the same one back later.
 */
public class GoogleAnalyticsApp extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    /**
     * synchronized makes the check and the put one step, so two threads asking at once still get
     * the same tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
        }
        return trackers.get(trackerId);
    }
}
