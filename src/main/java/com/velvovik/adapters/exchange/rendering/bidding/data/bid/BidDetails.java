/*
 * Wraps one bid's JSON object and reads each field on every call instead of copying it, so the
 * accessors always reflect the wrapped object. A missing string field gives null and a missing
 * price gives 0.0. BidResponse builds one of these per bid and compares their prices to pick the
 * winner.
 */
package com.velvovik.adapters.exchange.rendering.bidding.data.bid;

import org.json.JSONObject;

/**
 * One bid of a response (OpenRTB seatbid[].bid[]); the auction id is the response's id.
 */
public class BidDetails {
    private final JSONObject bid;
    private final String auctionId;

    /**
     * Package-private, so only code in this package creates bids; BidResponse passes the response
     * id to every bid it parses.
     */
    BidDetails(JSONObject bid, String auctionId) {
        this.bid = bid;
        this.auctionId = auctionId;
    }

    public double price() {
        // A missing or non-numeric price reads as 0.0, so such a bid still takes part in the
        // comparison and loses to any positive price.
        return bid.optDouble("price", 0.0);
    }

    public String adMarkup() {
        return bid.optString("adm", null);
    }

    public String creativeId() {
        return bid.optString("crid", null);
    }

    public String winUrl() {
        return bid.optString("nurl", null);
    }

    public String lossUrl() {
        return bid.optString("lurl", null);
    }

    public String auctionId() {
        return auctionId;
    }

    public String adId() {
        return bid.optString("adid", null);
    }

    public String impId() {
        return bid.optString("impid", null);
    }

    /**
     * Width and height of the creative in dp, 0 when not given.
     */
    public int width() {
        return bid.optInt("w");
    }

    public int height() {
        return bid.optInt("h");
    }

    public Ext ext() {
        // Null when the bid has no ext object; each call wraps the same JSONObject in a new Ext.
        JSONObject ext = bid.optJSONObject("ext");
        return ext == null ? null : new Ext(ext);
    }

    /**
     * The ext object of a bid.
     */
    public static class Ext {
        private final JSONObject data;

        Ext(JSONObject data) {
            this.data = data;
        }

        public JSONObject data() {
            return data;
        }
    }
}
