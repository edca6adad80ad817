/*
 * RequestController posts onResponse only for a non-blank 200 body; otherwise it calls the String
 * overload of failBid with a delay of 0.
 */
package com.velvovik.adapters.exchange.rendering.networking;

import com.velvovik.adapters.exchange.rendering.networking.task.BidNetworkResponse;

/**
 * The result of a bid request, on the main thread: a response, or a failure whose reason
 * AdErrorMapper maps.
 */
public interface BidNetworkListener {
    void onResponse(BidNetworkResponse response);

    void failBid(String reason, long delayResume);

    void failBid(Exception error, long delayResume);
}
