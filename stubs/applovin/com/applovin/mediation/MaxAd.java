// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdWaterfallInfo getWaterfall();

    /**
     * Revenue of the impression in USD.
     */
    double getRevenue();

    String getRevenuePrecision();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();
}
