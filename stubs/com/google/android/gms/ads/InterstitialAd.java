// Stand-in for the ad SDK (not served by this registry; ads are not rebuilt): an interstitial that
// fetches nothing. loadAd marks it loaded; show() opens it and at once closes it, as a user who
// dismisses the ad would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // The ad is marked loaded at once, and onAdLoaded is never called, unlike the SDK, which
        // loads asynchronously and reports through the listener.
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
