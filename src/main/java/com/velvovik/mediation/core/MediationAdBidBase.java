/*
 * Stores the format and markup that MediationAdBid exposes, leaving loadAdContent and noticeLoss
 * to each adapter.
 */
package com.velvovik.mediation.core;

import com.velvovik.sdk.AdFormat;

/**
 * The base of an adapter's bid: the format it bids for and the markup the auction checks.
 */
public abstract class MediationAdBidBase extends MediationAdBase implements MediationAdBid {
    /**
     * Both stay null until the adapter sets them.
     */
    private AdFormat adFormat;
    private String adMarkup;

    public MediationAdBidBase(int sourceId, String placementId) {
        super(sourceId, placementId);
    }

    @Override
    public AdFormat getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    @Override
    public String getAdMarkup() {
        return adMarkup;
    }

    /**
     * The markup is not checked here; it is returned as set.
     */
    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }
}
