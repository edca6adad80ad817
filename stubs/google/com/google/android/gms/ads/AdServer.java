/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the ad service would answer, worked out from the request. An ad unit id ending in digits
 * pays that many micros per impression, precisely. Answers come on the main thread.
 */
public final class AdServer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int responses;

    private AdServer() {
    }

    public static void respond(Runnable answer) {
        MAIN.post(answer);
    }

    /**
     * Null for a valid ad unit id.
     */
    public static LoadAdError validate(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) return new LoadAdError(1, "Invalid ad unit ID");
        return null;
    }

    /**
     * The response to a bid carries the bid's ad string.
     */
    public static ResponseInfo response(String adUnitId, AdRequest request) {
        if (request.adString != null) return new ResponseInfo(request.adString);
        return new ResponseInfo(adUnitId + "#" + (++responses));
    }

    public static AdValue paidValue(String adUnitId) {
        int start = adUnitId.length();
        while (start > 0 && Character.isDigit(adUnitId.charAt(start - 1))) start--;
        long micros = start < adUnitId.length() ? Long.parseLong(adUnitId.substring(start)) : 0;
        return new AdValue("USD", 3, micros);
    }
}
