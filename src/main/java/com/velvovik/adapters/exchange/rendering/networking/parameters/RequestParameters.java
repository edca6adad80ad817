package com.velvovik.adapters.exchange.rendering.networking.parameters;

/**
 * Parameters of one bid request besides its BidConfig; the requests here need none.
 */
public class RequestParameters {
}
