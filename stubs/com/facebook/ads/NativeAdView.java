/*
 * Stand-in for Facebook Audience Network: the view that draws a loaded native ad. The stand-in
 * NativeAd never loads one, so there is never anything to draw.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class NativeAdView {
    public enum Type {
        HEIGHT_120
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        throw new IllegalStateException("no native ad is loaded: there is no ad server");
    }
}
