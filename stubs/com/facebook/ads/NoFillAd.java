/*
 * Stand-in for Facebook Audience Network: what its ads share here. No ad server is reached, so
 * every load is logged (tag FacebookAds) and ends in "no fill", told afterwards on the main thread.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

abstract class NoFillAd implements Ad {
    private final String name;
    private AbstractAdListener adListener;

    NoFillAd(String name) {
        this.name = name;
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Log.i("FacebookAds", name + ": no fill");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }
}
