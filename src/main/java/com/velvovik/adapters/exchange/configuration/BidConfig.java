/*
 * Holds one placement's bid inputs before a request and the won response afterwards, all as plain
 * mutable fields with no checks. Every field starts as null, zero or false, except creativeTypes.
 * That field is a final EnumSet that starts empty, so it changes only through its setters or
 * through the set that getCreativeTypes returns.
 */
package com.velvovik.adapters.exchange.configuration;

import com.velvovik.adapters.exchange.BidAdSizes;
import com.velvovik.adapters.exchange.api.data.AdCreativeType;
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse;
import com.velvovik.adapters.exchange.rendering.models.AdDisplayMode;
import com.velvovik.adapters.exchange.rendering.models.AdPlacementType;

import org.json.JSONObject;

import java.util.EnumSet;

/**
 * What one placement bids for, and after a win the response it renders.
 */
public class BidConfig {
    private String placementId;
    /**
     * Stays 0 until it is set; no range check is made.
     */
    private float bidFloor;
    /**
     * An EnumSet keeps each type once, in declaration order, so adding BANNER twice leaves one
     * entry.
     */
    private final EnumSet<AdCreativeType> creativeTypes = EnumSet.noneOf(AdCreativeType.class);
    private BidAdSizes adSizes;
    private AdDisplayMode displayMode;
    private AdPlacementType placementType;
    private boolean muted;
    private boolean rewarded;
    private JSONObject extensionData;
    private BidResponse bidResponse;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public float getBidFloor() {
        return bidFloor;
    }

    public void setBidFloor(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    /**
     * Returns the live set, so a caller's changes alter this config.
     */
    public EnumSet<AdCreativeType> getCreativeTypes() {
        return creativeTypes;
    }

    public void setCreativeType(AdCreativeType type) {
        // Clearing first makes this a replace: {BANNER, VAST} followed by
        // setCreativeType(INTERSTITIAL) becomes {INTERSTITIAL}.
        creativeTypes.clear();
        creativeTypes.add(type);
    }

    public void addCreativeType(AdCreativeType type) {
        // Adds to the current set without clearing it; call setCreativeType first to start from a
        // single type.
        creativeTypes.add(type);
    }

    /**
     * Null until setAdSizes is called.
     */
    public BidAdSizes getAdSizes() {
        return adSizes;
    }

    public void setAdSizes(BidAdSizes adSizes) {
        this.adSizes = adSizes;
    }

    public AdDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(AdDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setPlacementType(AdPlacementType placementType) {
        this.placementType = placementType;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    /**
     * The ext object of the won bid.
     */
    public JSONObject getExtensionData() {
        return extensionData;
    }

    public void setExtensionData(JSONObject extensionData) {
        this.extensionData = extensionData;
    }

    public void setBidResponse(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
    }
}
