/*
 * Stand-in for the ad SDK, which no registry here serves: no ad network is reached, so no ad is
 * ever loaded and no reward is granted. Only the members the app calls, under the names it uses.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
