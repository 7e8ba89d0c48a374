// Stand-in for the mobile ads SDK (not served by any registry here): it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so isLoaded() stays false and show() has nothing to show. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Dropped here, so its onAdClosed never runs.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
