/*
 * Callbacks of a banner renderer; none of them names a view, so a listener cannot tell two banners
 * apart by the arguments.
 */
package com.velvovik.adapters.exchange.rendering.bidding.listeners;

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException;

/**
 * The events of a banner that renders a won bid.
 */
public interface BannerBidListener {
    void onRenderStarted();

    void onRenderSuccess();

    void onRenderError(ExchangeException exception);

    void onAdClicked();

    void onAdClosed();
}
