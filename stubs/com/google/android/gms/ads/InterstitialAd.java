// Stand-in for Google's interstitial ad, whose SDK no registry here serves: a load is ready at once
// with no network, and show writes to the log which ad was shown for which activity.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Never checks for an ad unit id; the real loadAd throws if none was set.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "ad " + adUnitId + " shown for " + context.getClass().getSimpleName());
        }
    }
}
