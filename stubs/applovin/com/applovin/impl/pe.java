// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;

/**
 * A MAX ad; b() names the adapter class of the line item that served it, null for AppLovin's own.
 */
public final class pe implements MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final String networkPlacement;
    private final String adapterClassName;
    private final double revenue;
    private final String revenuePrecision;
    private final MaxAdWaterfallInfo waterfall;

    public pe(String adUnitId, String networkName, String networkPlacement, String adapterClassName,
              double revenue, String revenuePrecision, MaxAdWaterfallInfo waterfall) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.adapterClassName = adapterClassName;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
        this.waterfall = waterfall;
    }

    public String b() { return adapterClassName; }
    @Override public String getAdUnitId() { return adUnitId; }

    @Override public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
    @Override public double getRevenue() { return revenue; }

    @Override public String getRevenuePrecision() { return revenuePrecision; }
    @Override public String getNetworkName() { return networkName; }

    @Override public String getNetworkPlacement() { return networkPlacement; }
    @Override public String getCreativeId() { return networkName + ":" + networkPlacement; }
}
