/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which ships from Yandex's
 * own repository and talks to Yandex's ad service. Only what the yandex adapter calls; ads are
 * built from the request.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdService;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * A banner: once loaded it shows the ad, reports the impression when it is on screen, and a tap
 * is a click.
 */
public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private ImpressionData unreported;

    public BannerAdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The request's targeting is ignored and no ad is fetched: any non-empty unit id loads a
     * placeholder TextView, unlike the SDK, which requests an ad from its service.
     */
    public void loadAd(AdRequest request) {
        String unitId = adUnitId;
        AdService.load(unitId, error -> {
            if (listener != null) listener.onAdFailedToLoad(error);
        }, () -> {
            TextView content = new TextView(getContext());
            content.setText("Ad " + adSize.width + "x" + adSize.height);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(Color.rgb(255, 204, 0));
            removeAllViews();
            addView(content);
            unreported = AdService.impression(unitId);
            if (listener != null) listener.onAdLoaded();
            if (isAttachedToWindow()) reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        ImpressionData data = unreported;
        if (data != null && listener != null) {
            unreported = null;
            listener.onImpression(data);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
