/*
 * Stand-in for Google Mobile Ads (AdMob): a request for an ad. No ad server is reached here, so
 * every request is logged (tag AdMob) and answered "no fill".
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

public final class AdRequest {
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Logs the request, then tells the listener set by then, afterwards on the main thread, that no ad came. */
    void answerNoFill(String name, Supplier<AdListener> listener) {
        Log.i("AdMob", name + ": no fill");
        // Unlike AdMob, this never fetches an ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
