/*
 * Carries the raw body string from RequestController to the listener, unparsed and unchecked.
 */
package com.velvovik.adapters.exchange.rendering.networking.task;

/**
 * The body of a bid response.
 */
public class BidNetworkResponse {
    public final String responseString;

    public BidNetworkResponse(String responseString) {
        this.responseString = responseString;
    }
}
