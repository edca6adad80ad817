/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.bytedance.sdk.openadsdk.api.PangleAd;

import java.util.List;

public class PAGNativeAd extends PangleAd {
    private final PAGNativeAdData data;

    private PAGNativeAd(String slotId, PAGRequest request) {
        super(slotId, request);
        data = new PAGNativeAdData(slotId);
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        load(slotId, request, listener, PAGNativeAd::new);
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    /**
     * A tap on a click or creative view is a click; the ad is shown once its container is on
     * screen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        // The dislike view gets no handler here, unlike in Pangle's SDK.
        for (List<View> views : List.of(clickViews, creativeViews)) {
            for (View view : views) view.setOnClickListener(clicked -> listener.onAdClicked());
        }
        if (container.isAttachedToWindow()) {
            container.post(listener::onAdShowed);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                container.removeOnAttachStateChangeListener(this);
                listener.onAdShowed();
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
    }
}
