// Stand-in for the Wazzapps SDK's ad, which no registry here serves: a load is ready at once with
// no network, and showAd writes to the log which activity it was shown for.
package org.wazzapps.sdk;

import android.app.Activity;
import android.util.Log;

public class WazzAdvertising {

    private final Activity activity;
    private boolean ready;

    public WazzAdvertising(Activity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        if (ready) {
            ready = false;
            String name = activity instanceof WazzTrackedActivity
                    ? ((WazzTrackedActivity) activity).getActivityName() : activity.getClass().getSimpleName();
            Log.i("WazzAdvertising", "ad shown for " + name);
        }
    }
}
