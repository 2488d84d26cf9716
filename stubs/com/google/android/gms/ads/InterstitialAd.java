/*
 * Stand-in for Google Mobile Ads (AdMob): the full-screen ad. Its loads end in "no fill" (AdRequest),
 * so show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.answerNoFill("interstitial " + adUnitId, () -> adListener);
    }

    public void show() {
    }
}
