/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner: once loaded it shows the ad, pays when it is on screen, and a tap is a click.
 */
public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private AdValue unpaid;

    protected BaseAdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (adListener != null) adListener.onAdClicked();
        });
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * The size can be set again here, while the SDK throws IllegalStateException on a second set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The unit id can be reset here too, while the SDK allows it only once.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The SDK throws IllegalStateException here when the size or unit id is unset, but this stub
     * checks neither before posting.
     */
    public void loadAd(AdRequest request) {
        String unitId = adUnitId;
        AdServer.respond(() -> {
            LoadAdError error = AdServer.validate(unitId);
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = AdServer.response(unitId, request);
            unpaid = AdServer.paidValue(unitId);
            TextView content = new TextView(getContext());
            content.setText("Ad " + adSize.getWidth() + "x" + adSize.getHeight());
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(Color.rgb(25, 118, 210));
            content.setTextColor(Color.WHITE);
            removeAllViews();
            addView(content);
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) pay();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pay();
    }

    private void pay() {
        AdValue value = unpaid;
        if (value != null && onPaidEventListener != null) {
            unpaid = null;
            onPaidEventListener.onPaidEvent(value);
        }
    }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
        removeAllViews();
    }
}
