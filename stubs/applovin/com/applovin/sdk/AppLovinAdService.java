// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.sdk;

import com.applovin.impl.sdk.AdScreen;

public final class AppLovinAdService {
    /**
     * Answers on the main thread with an ad of the zone; an empty zone id fails with -7.
     */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AdScreen.MAIN.post(() -> {
            // Any non-empty zone gets an ad here, while AppLovin's asks its servers.
            if (zoneId == null || zoneId.isEmpty()) listener.failedToReceiveAd(-7);
            else listener.adReceived(new AppLovinAd(zoneId));
        });
    }
}
