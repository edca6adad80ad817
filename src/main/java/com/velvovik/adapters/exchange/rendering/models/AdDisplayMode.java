/*
 * Its only constant, FULLSCREEN, makes BidRequestBuilder mark the impression as interstitial.
 */
package com.velvovik.adapters.exchange.rendering.models;

public enum AdDisplayMode {
    FULLSCREEN
}
