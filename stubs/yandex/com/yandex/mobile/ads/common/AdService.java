/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which ships from Yandex's
 * own repository and talks to Yandex's ad service. Only what the yandex adapter calls; ads are
 * built from the request.
 */
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * What the ad service would answer, worked out from the request. Answers come on the main thread;
 * an empty ad unit id is an invalid request, and an ad unit id ending in digits pays that many
 * micro-USD per impression.
 */
public final class AdService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdService() {
    }

    public static void respond(Runnable answer) {
        MAIN.post(answer);
    }

    public static void load(String adUnitId, Consumer<AdRequestError> failed, Runnable loaded) {
        respond(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) failed.accept(new AdRequestError(2, "Invalid ad unit id"));
            else loaded.run();
        });
    }

    public static ImpressionData impression(String adUnitId) {
        int start = adUnitId.length();
        while (start > 0 && Character.isDigit(adUnitId.charAt(start - 1))) start--;
        double revenue = start < adUnitId.length() ? Long.parseLong(adUnitId.substring(start)) / 1e6 : 0;
        String json = "{\"revenueUSD\":" + revenue + ",\"precision\":\"estimated\"}";
        return () -> json;
    }
}
