/*
 * Carries one auction result to a bidder. Subclasses answer it through response, which gets the
 * JSON of the notice's HTTP response, or null when no notice URL was called.
 */
package com.velvovik.mediation.bidding;

import com.cleversolutions.ads.AdNetwork;
import com.velvovik.internal.services.HttpResponse;
import com.velvovik.mediation.core.MediationAd;

import org.json.JSONObject;

/**
 * The outcome of an auction for one bid: reason 0 is a win, any other reason a loss.
 */
public abstract class AuctionNotice {
    private final int reason;
    private final double price;
    private final int biddingSourceId;

    public AuctionNotice(int reason, double price, int biddingSourceId) {
        this.reason = reason;
        this.price = price;
        this.biddingSourceId = biddingSourceId;
    }

    /**
     * Null unless a subclass names the ad the notice concerns.
     */
    public MediationAd getAd() {
        return null;
    }

    public boolean isWon() {
        return reason == 0;
    }

    /**
     * The clearing price when won, else the winner's price.
     */
    public double getPrice() {
        return price;
    }

    public int getReason() {
        return reason;
    }

    /**
     * The network of the price.
     */
    public String getNetwork() {
        // biddingSourceId is the source that set the price, turned into its display name.
        return AdNetwork.INSTANCE.getDisplayName(biddingSourceId);
    }

    public abstract void response(JSONObject json);

    /**
     * A response without JSON reaches response as null.
     */
    public void onReceiveHttpResponse(HttpResponse httpResponse) {
        response(httpResponse.getJson());
    }
}
