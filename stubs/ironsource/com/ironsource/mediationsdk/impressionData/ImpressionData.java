/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/**
 * What an impression of an ad paid.
 */
public class ImpressionData {
    private final AdInfo ad;

    public ImpressionData(AdInfo ad) {
        this.ad = ad;
    }

    public String getAuctionId() {
        return ad.getAuctionId();
    }

    public String getAdUnit() {
        return ad.getAdUnit();
    }

    public String getInstanceId() {
        return ad.getInstanceId();
    }

    public String getAdNetwork() {
        return ad.getAdNetwork();
    }

    public String getPrecision() {
        return ad.getPrecision();
    }

    public Double getRevenue() {
        return ad.getRevenue();
    }
}
