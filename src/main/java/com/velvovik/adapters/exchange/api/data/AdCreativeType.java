/*
 * The members of the creative type set that BidConfig keeps.
 */
package com.velvovik.adapters.exchange.api.data;

/**
 * The kinds of creative a bid request accepts.
 */
public enum AdCreativeType {
    BANNER,
    INTERSTITIAL,
    VAST
}
