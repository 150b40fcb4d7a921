/*
 * Stand-in for the ad SDK, which no registry here serves: no ad network is reached, so no ad is
 * ever loaded and no reward is granted. Only the members the app calls, under the names it uses.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** No ad network could be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** No ad network is reachable: the listener is told that the load failed. */
    public void loadAd(String adUnitId, AdRequest request) {
        // The failure is reported at once, inside this call, where the SDK reports it later; with
        // no listener set, it goes unreported.
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void b() {
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Context context) {
    }

    /** Destroy. */
    public void c(Context context) {
    }
}
