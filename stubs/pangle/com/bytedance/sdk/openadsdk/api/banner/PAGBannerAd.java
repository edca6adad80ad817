/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * A banner of the requested size: it is shown once on screen, and a tap is a click.
 */
public class PAGBannerAd extends PangleAd {
    private final TextView view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(String slotId, PAGRequest request) {
        super(slotId, request);
        PAGBannerSize size = ((PAGBannerRequest) request).size;
        view = new TextView(PAGSdk.getContext());
        view.setText("Ad " + size.width + "x" + size.height);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.BLUE);
        view.setOnClickListener(clicked -> {
            if (listener != null) listener.onAdClicked();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                if (listener != null) listener.onAdShowed();
                view.removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(slotId, request, listener, PAGBannerAd::new);
    }

    public View getBannerView() {
        return view;
    }

    public PAGBannerAdInteractionListener getAdInteractionListener() {
        return listener;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Only drops the listener and leaves the view as it is, while Pangle's destroy also releases
     * the banner.
     */
    public void destroy() {
        listener = null;
    }
}
