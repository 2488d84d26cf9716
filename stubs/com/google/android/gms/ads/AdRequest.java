/*
 * Stand-in for Google Mobile Ads (AdMob): a request for an ad. It carries nothing, as no ad server
 * is reached here.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
