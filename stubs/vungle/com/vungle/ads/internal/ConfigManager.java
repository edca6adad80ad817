/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads.internal;

/**
 * The placements that the ad service's configuration lists. No configuration comes from the ad
 * service here, so no placement is known.
 */
public final class ConfigManager {
    private ConfigManager() {
    }

    public static Placement getPlacement(String placementId) {
        return null;
    }

    public interface Placement {
        boolean isNative();

        boolean isMREC();

        boolean isBanner();

        boolean isInterstitial();

        boolean isRewardedVideo();

        boolean isAppOpen();

        boolean getHeaderBidding();
    }
}
