/*
 * Adds a bid's format and markup to MediationAd, with two outcomes: loadAdContent after a win, and
 * noticeLoss with the reason, price and pricing source after a loss.
 */
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationLoadAdBuilder;
import com.velvovik.sdk.AdFormat;

/**
 * A bid: its price is the ad's costPerMille, and the content loads only when it wins.
 */
public interface MediationAdBid extends MediationAd {
    AdFormat getAdFormat();

    String getAdMarkup();

    /**
     * Loads the content of the won bid into the builder's request.
     */
    void loadAdContent(MediationLoadAdBuilder builder, double price, int priceSourceId);

    void noticeLoss(int reason, double price, int lossSourceId);
}
