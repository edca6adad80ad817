/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which ships from Yandex's
 * own repository and talks to Yandex's ad service. Only what the yandex adapter calls; ads are
 * built from the request.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;

/**
 * A banner size in dp; an inline banner takes its whole maximum height.
 */
public final class BannerAdSize {
    final int width;
    final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Height is always maxHeight here; in the SDK it is at most that.
     */
    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        return new BannerAdSize(width, maxHeight);
    }

    public static BannerAdSize fixedSize(Context context, int width, int height) {
        return new BannerAdSize(width, height);
    }
}
