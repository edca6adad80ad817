/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which ships from Yandex's
 * own repository and talks to Yandex's ad service. Only what the yandex adapter calls; ads are
 * built from the request.
 */
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface BannerAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData data);
}
