// Stand-in for Google Analytics' tracker: each hit goes to the log, nowhere else.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Each hit is only logged, never sent to Google Analytics.
 */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i(GoogleAnalytics.TAG, trackingId + " hit " + hit);
    }
}
