/*
 * Stand-in for Facebook Audience Network: the full-screen ad. Its loads end in "no fill"
 * (NoFillAd), so show() has nothing to show.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFillAd {
    public InterstitialAd(Context context, String placementId) {
        super("interstitial " + placementId);
    }

    public void show() {
    }
}
