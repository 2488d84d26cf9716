/*
 * Stand-in for Facebook Audience Network: a native ad, drawn in the app's own layout. Its loads
 * end in "no fill" (NoFillAd).
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NoFillAd {
    public NativeAd(Context context, String placementId) {
        super("native " + placementId);
    }
}
