/*
 * Stand-in for Facebook Audience Network: why an ad did not load. Here it is always "no fill", as
 * no ad server is reached.
 */
package com.facebook.ads;

public final class AdError {
    static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
