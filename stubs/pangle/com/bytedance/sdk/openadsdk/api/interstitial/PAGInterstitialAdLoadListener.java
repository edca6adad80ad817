/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGInterstitialAdLoadListener extends PAGLoadListener<PAGInterstitialAd> {
}
