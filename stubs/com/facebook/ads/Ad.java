/*
 * Stand-in for Facebook Audience Network: an ad, as its listener is told of it.
 */
package com.facebook.ads;

public interface Ad {
}
