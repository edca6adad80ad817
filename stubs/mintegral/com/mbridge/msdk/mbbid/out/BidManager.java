/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.AdServer;

/**
 * One bid of a unit: the service bids the price of the unit id when it reaches the floor.
 */
public class BidManager {
    private final String unitId;
    private final String floorPrice;
    private BidListennning listener;

    /**
     * The placement id is ignored in this stub; the real bid request carries it.
     */
    public BidManager(String placementId, String unitId, String floorPrice) {
        this.unitId = unitId;
        this.floorPrice = floorPrice;
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId, params.floorPrice);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        AdServer.respond(() -> {
            if (listener == null) return;
            if (unitId == null || unitId.isEmpty()) {
                listener.onFailed("EXCEPTION_UNIT_NOT_FOUND");
                return;
            }
            double price = AdServer.price(unitId);
            if (price <= 0.0 || price < Double.parseDouble(floorPrice)) listener.onFailed("has no bid");
            else listener.onSuccessed(AdServer.bid(unitId, price));
        });
    }
}
