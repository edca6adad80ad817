/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads;

public interface RewardedAdListener extends FullscreenAdListener {
    void onAdRewarded(BaseAd baseAd);
}
