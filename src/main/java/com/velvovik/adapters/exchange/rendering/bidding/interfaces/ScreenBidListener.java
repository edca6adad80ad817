/*
 * Callbacks that a full-screen renderer sends to its listener, each naming the ExchangeScreenView
 * that raised it. onRenderReady also carries a ScreenAdInfo and onRenderFailed an
 * ExchangeException, while the others carry only the view, so one listener can tell several views
 * apart.
 */
package com.velvovik.adapters.exchange.rendering.bidding.interfaces;

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException;
import com.velvovik.adapters.exchange.api.rendering.ExchangeScreenView;
import com.velvovik.adapters.exchange.rendering.models.ScreenAdInfo;

/**
 * The events of a full-screen ad that renders a won bid.
 */
public interface ScreenBidListener {
    void onRenderReady(ExchangeScreenView view, ScreenAdInfo info);

    void onRenderFailed(ExchangeScreenView view, ExchangeException exception);

    void onLoaded(ExchangeScreenView view);

    void onImpression(ExchangeScreenView view);

    void onClick(ExchangeScreenView view);

    void onAdDismissed(ExchangeScreenView view);

    void onClosed(ExchangeScreenView view);
}
