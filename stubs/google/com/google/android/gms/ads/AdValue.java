/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads;

/**
 * Revenue of one impression. Precision: 0 unknown, 1 estimated, 2 publisher provided, 3 precise.
 */
public final class AdValue {
    private final String currencyCode;
    private final int precisionType;
    private final long valueMicros;

    public AdValue(String currencyCode, int precisionType, long valueMicros) {
        this.currencyCode = currencyCode;
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
