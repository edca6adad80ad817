/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holds the asset views of a native ad; a tap on any of them is a click of the ad.
 */
public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View advertiserView;
    private View storeView;
    private View priceView;
    private View starRatingView;
    private ImageView imageView;
    private AdChoicesView adChoicesView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getIconView() { return iconView; }
    public void setIconView(View view) { iconView = view; }
    public View getAdvertiserView() { return advertiserView; }
    public void setAdvertiserView(View view) { advertiserView = view; }
    public View getStoreView() { return storeView; }
    public void setStoreView(View view) { storeView = view; }
    public View getPriceView() { return priceView; }
    public void setPriceView(View view) { priceView = view; }
    public View getStarRatingView() { return starRatingView; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public ImageView getImageView() { return imageView; }
    public void setImageView(ImageView view) { imageView = view; }
    public AdChoicesView getAdChoicesView() { return adChoicesView; }
    public void setAdChoicesView(AdChoicesView view) { adChoicesView = view; }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView view) { mediaView = view; }

    /**
     * This stub only wires clicks: each asset view set before this call gets a click listener that
     * calls the ad's AdListener, and the AdChoices view gets none; the SDK also records the
     * impression here, which this stub never does.
     */
    public void setNativeAd(NativeAd ad) {
        if (ad.isDestroyed()) throw new IllegalStateException("The native ad is destroyed");
        View[] assets = {headlineView, bodyView, callToActionView, iconView, advertiserView,
                storeView, priceView, starRatingView, imageView, mediaView};
        for (View asset : assets) {
            if (asset != null) asset.setOnClickListener(view -> {
                if (ad.clickListener != null) ad.clickListener.onAdClicked();
            });
        }
    }
}
