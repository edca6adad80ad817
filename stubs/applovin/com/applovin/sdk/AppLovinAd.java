// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.sdk;

/**
 * An ad of a zone.
 */
public final class AppLovinAd {
    private final String zoneId;

    /**
     * AppLovin's AppLovinAd is an interface, with no public constructor.
     */
    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() { return zoneId; }
}
