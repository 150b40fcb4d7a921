/*
 * Stand-in for the ad SDK, which no registry here serves: no ad network is reached, so no ad is
 * ever loaded and no reward is granted. Only the members the app calls, under the names it uses.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }

    /** The rewarded video ad of this context. */
    public static RewardedVideoAd a(Context context) {
        // Gives a new object on every call, unlike the SDK's single shared instance.
        return new RewardedVideoAd();
    }
}
