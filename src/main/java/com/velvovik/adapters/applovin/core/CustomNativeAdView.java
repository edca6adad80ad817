/*
 * Wraps the AppLovin MAX native ad view so it can be built from a binder and a context, while the
 * custom-render callback does nothing.
 */
package com.velvovik.adapters.applovin.core;

import android.content.Context;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

public final class CustomNativeAdView extends MaxNativeAdView {
    public CustomNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(binder, context);
    }

    // Intentionally empty: no custom rendering.
    @Override
    public void renderCustomNativeAdView(MaxNativeAd ad) {
    }
}
