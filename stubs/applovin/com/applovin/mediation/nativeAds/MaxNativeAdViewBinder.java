// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.nativeAds;

/**
 * Which views of a MaxNativeAdView show the assets: here always its own title, body and button.
 */
public final class MaxNativeAdViewBinder {
}
