// Stand-in for Google Analytics, which no registry here serves: it sends nothing anywhere and
// writes each report and hit to the log instead. Only the members the app calls.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Ignores the context and only logs activity starts and stops, which Google Analytics reports to
 * its servers.
 */
public class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "activity start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "activity stop " + activity.getClass().getSimpleName());
    }
}
