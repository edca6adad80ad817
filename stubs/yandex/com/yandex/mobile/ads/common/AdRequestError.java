/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which ships from Yandex's
 * own repository and talks to Yandex's ad service. Only what the yandex adapter calls; ads are
 * built from the request.
 */
package com.yandex.mobile.ads.common;

/**
 * A load failure. Codes: 1 internal error, 2 invalid request, 3 network error, 4 no fill.
 */
public class AdRequestError {
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
