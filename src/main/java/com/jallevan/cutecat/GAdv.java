/*
 * Owns one interstitial per activity, with its ad unit id read from string resources.
 */
package com.jallevan.cutecat;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An interstitial ad that starts loading at once; showAD shows it when loaded and loads the next.
 */
public class GAdv {

    private final InterstitialAd interstitial;

    public GAdv(Activity activity) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showAD() {
        // Before a load has finished the call does nothing, so a screen change can pass with no ad
        // and nothing queued for later.
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }
}
