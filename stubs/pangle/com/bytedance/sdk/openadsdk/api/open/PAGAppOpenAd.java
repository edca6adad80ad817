/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.bytedance.sdk.openadsdk.api.PangleAd;

public class PAGAppOpenAd extends PangleAd {
    private PAGAppOpenAdInteractionListener listener;

    private PAGAppOpenAd(String slotId, PAGRequest request) {
        super(slotId, request);
    }

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        load(slotId, request, listener, PAGAppOpenAd::new);
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showScreen(activity, listener, null);
    }
}
