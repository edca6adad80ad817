/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * A loaded ad: its auction, the ad unit and network instance that serve it, and what one impression pays.
 */
public class AdInfo {
    private final String auctionId;
    private final String adUnit;
    private final String instanceId;
    private final String adNetwork;
    private final String precision;
    private final Double revenue;

    public AdInfo(String auctionId, String adUnit, String instanceId, String adNetwork, String precision, Double revenue) {
        this.auctionId = auctionId;
        this.adUnit = adUnit;
        this.instanceId = instanceId;
        this.adNetwork = adNetwork;
        this.precision = precision;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getPrecision() {
        return precision;
    }

    public Double getRevenue() {
        return revenue;
    }
}
