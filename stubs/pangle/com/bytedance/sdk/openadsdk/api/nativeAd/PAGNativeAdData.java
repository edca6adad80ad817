/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * The assets of a native ad of a slot: its title is the slot id, its image a plain colour.
 */
public class PAGNativeAdData {
    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo
    }

    private final String slotId;
    private final ImageView mediaView;
    private final TextView adLogoView;

    PAGNativeAdData(String slotId) {
        this.slotId = slotId;
        mediaView = new ImageView(PAGSdk.getContext());
        mediaView.setBackgroundColor(Color.GREEN);
        adLogoView = new TextView(PAGSdk.getContext());
        adLogoView.setText("AD");
    }

    public String getTitle() {
        return slotId;
    }

    public String getDescription() {
        return "An ad of " + slotId;
    }

    public String getButtonText() {
        return "Open " + slotId;
    }

    /**
     * Always the platform's default app icon, not the ad's icon.
     */
    public PAGImageItem getIcon() {
        return new PAGImageItem("android.resource://android/" + android.R.drawable.sym_def_app_icon);
    }

    /**
     * Always an image here, while Pangle's can report a video.
     */
    public PAGNativeMediaType getMediaType() {
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getAdLogoView() {
        return adLogoView;
    }
}
