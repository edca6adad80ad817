/*
 * A read-only description of one ad, with its source, creative and revenue, as the app's listeners
 * receive it.
 */
package com.velvovik.sdk;

/**
 * The details of a loaded or shown ad, as the app's callbacks get them.
 */
public interface AdContentInfo {
    AdFormat getFormat();

    String getSourceName();

    int getSourceId();

    String getSourceUnitId();

    String getCreativeId();

    /**
     * Revenue of one impression in USD.
     */
    double getRevenue();

    int getRevenuePrecision();

    /**
     * MediationJobsTest expects each impression to add its own revenue to this total.
     */
    double getRevenueTotal();

    /**
     * Grows by one with each impression.
     */
    int getImpressionDepth();
}
