package com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests;

/**
 * The user object of a bid request, as an app would give it whole.
 */
public class OpenRtbUser {
}
