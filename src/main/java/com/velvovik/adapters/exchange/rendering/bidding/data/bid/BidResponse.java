/*
 * Parses a bid response body once, in the constructor, into its id, bid id, currency, seats and
 * winning bid. Any failure is recorded as an error message instead of being thrown. Callers check
 * hasError before using winningBid. The error is set whenever no winning bid is found, and isVideo
 * inspects the winner's markup. serverParameters starts empty and is filled by other code through
 * its setter after parsing.
 */
package com.velvovik.adapters.exchange.rendering.bidding.data.bid;

import com.velvovik.adapters.exchange.configuration.BidConfig;
import com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests.BidRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An OpenRTB bid response. The winning bid is the highest priced bid of all seats; a body that is
 * no JSON or holds no bid is an error.
 */
public class BidResponse {
    private final List<SeatBid> seatBids = new ArrayList<>();
    /**
     * These hold empty strings until parsing sets them, and optString also gives "" for a missing
     * key, so these fields are never null.
     */
    private String id = "";
    private String bidId = "";
    private String currency = "";
    private BidDetails winningBid;
    private String error;
    private BidRequestBuilder serverParameters;

    public BidResponse(String json, BidConfig config) {
        try {
            JSONObject response = new JSONObject(json);
            id = response.optString("id");
            bidId = response.optString("bidid");
            currency = response.optString("cur");
            JSONArray seats = response.optJSONArray("seatbid");
            // A missing seatbid array ends the loop at once, which leaves winningBid null and sets
            // the no-bids error below.
            for (int i = 0; seats != null && i < seats.length(); i++) {
                SeatBid seat = new SeatBid(seats.getJSONObject(i));
                seatBids.add(seat);
                JSONArray bids = seat.json.optJSONArray("bid");
                for (int j = 0; bids != null && j < bids.length(); j++) {
                    BidDetails bid = new BidDetails(bids.getJSONObject(j), id);
                    // Strict less-than keeps the first of equal prices: for bids priced 1.5, 2.0
                    // and 2.0, the first 2.0 bid wins.
                    if (winningBid == null || winningBid.price() < bid.price()) winningBid = bid;
                }
            }
            if (winningBid == null) error = "Failed to parse bids. No winning bids were found.";
        } catch (JSONException e) {
            // getJSONObject throws on a non-object element and lands here too; by then winningBid
            // may already hold a bid from earlier elements, so hasError and winningBid can both be
            // set.
            error = "Failed to parse bids: " + e.getMessage();
        }
    }

    public boolean hasError() {
        return error != null;
    }

    public String errorMessage() {
        return error;
    }

    public BidDetails winningBid() {
        return winningBid;
    }

    /**
     * The response's currency, "" when it names none.
     */
    public String currency() {
        return currency;
    }

    public String bidId() {
        return bidId;
    }

    /**
     * Returns the list held by the response itself, so adding to it changes this response.
     */
    public List<SeatBid> seatBids() {
        return seatBids;
    }

    /**
     * A VAST document is a video; anything else is HTML.
     */
    public boolean isVideo() {
        String markup = winningBid == null ? null : winningBid.adMarkup();
        if (markup == null) return false;
        markup = markup.trim();
        // && binds tighter than ||, so markup starting with <VAST is video, and markup starting
        // with an XML prolog counts only if <VAST appears later on. Because the markup is trimmed
        // first, "  <VAST" also counts as video.
        return markup.startsWith("<VAST") || markup.startsWith("<?xml") && markup.contains("<VAST");
    }

    public BidRequestBuilder serverParameters() {
        return serverParameters;
    }

    public void setServerParameters(BidRequestBuilder parameters) {
        serverParameters = parameters;
    }

    /**
     * The bids of one seat (OpenRTB seatbid[]).
     */
    public static class SeatBid {
        private final JSONObject json;

        SeatBid(JSONObject json) {
            this.json = json;
        }

        public String seat() {
            return json.optString("seat", null);
        }
    }
}
