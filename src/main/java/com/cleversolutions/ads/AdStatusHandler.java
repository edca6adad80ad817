/*
 * Read-only impression data that onShown, onAdRevenuePaid and onAdViewPresented pass to the app:
 * type, price, network and identifiers.
 */
package com.cleversolutions.ads;

/**
 * Impression details of a shown ad, as the ad callbacks hand them to the app.
 */
public interface AdStatusHandler {
    AdType getAdType();

    double getCpm();

    int getPriceAccuracy();

    String getVersionInfo();

    String getIdentifier();

    String getNetwork();

    double getLifetimeRevenue();

    String getCreativeIdentifier();
}
