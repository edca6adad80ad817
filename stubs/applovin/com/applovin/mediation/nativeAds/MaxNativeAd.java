// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A native ad from an adapter: its assets, and the adapter's part in making its views interactive.
 */
public class MaxNativeAd {
    private final Builder assets;
    private boolean expired;

    public MaxNativeAd(Builder builder) {
        assets = builder;
    }

    /**
     * Only the title, body and call to action can be read back here. The other builder values are
     * kept but never returned, unlike AppLovin's MaxNativeAd, which has getters for its icon,
     * media view, options view, advertiser and the rest.
     */
    public String getTitle() { return assets.title; }
    public String getBody() { return assets.body; }

    public String getCallToAction() { return assets.callToAction; }
    public boolean isExpired() { return expired; }

    public void setExpired() {
        expired = true;
    }

    /**
     * The adapter registers the rendered views with its network; true when it did.
     */
    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) { return false; }
    public boolean shouldPrepareViewForInteractionOnMainThread() { return true; }

    public static class Builder {
        private String title;
        private String body;
        private String advertiser;
        private String callToAction;
        private float mediaContentAspectRatio;
        private Double starRating;
        private View mediaView;
        private View optionsView;
        private MaxNativeAdImage icon;
        private MaxNativeAdImage mainImage;

        public Builder setTitle(String value) { title = value; return this; }
        public Builder setBody(String value) { body = value; return this; }
        public Builder setAdvertiser(String value) { advertiser = value; return this; }
        public Builder setCallToAction(String value) { callToAction = value; return this; }
        public Builder setMediaContentAspectRatio(float value) { mediaContentAspectRatio = value; return this; }
        public Builder setStarRating(Double value) { starRating = value; return this; }
        public Builder setMediaView(View value) { mediaView = value; return this; }
        public Builder setOptionsView(View value) { optionsView = value; return this; }
        public Builder setIcon(MaxNativeAdImage value) { icon = value; return this; }
        public Builder setMainImage(MaxNativeAdImage value) { mainImage = value; return this; }
    }

    public static class MaxNativeAdImage {
        private final Drawable drawable;
        private final Uri uri;

        public MaxNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
            this.uri = null;
        }

        public MaxNativeAdImage(Uri uri) {
            this.drawable = null;
            this.uri = uri;
        }
    }
}
