/*
 * A one-value enum; INTERSTITIAL is the only placement type it can express.
 */
package com.velvovik.adapters.exchange.rendering.models;

public enum AdPlacementType {
    INTERSTITIAL
}
