/*
 * Stand-in for the ad SDK, which no registry here serves: no ad network is reached, so no ad is
 * ever loaded and no reward is granted. Only the members the app calls, under the names it uses.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The listener is dropped and never called, unlike the SDK, which calls it.
     */
    public void setAdListener(AdListener adListener) {
    }

    /** No ad network is reachable, so nothing loads. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void b() {
    }
}
