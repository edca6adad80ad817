/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads;

/**
 * Codes: 0 internal error, 1 invalid request, 2 network error, 3 no fill.
 */
public class AdError {
    private final int code;
    private final String message;

    /**
     * Unlike the SDK's AdError, this one takes no error domain and keeps no cause.
     */
    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
