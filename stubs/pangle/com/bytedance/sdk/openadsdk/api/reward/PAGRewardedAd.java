/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.bytedance.sdk.openadsdk.api.PangleAd;

/**
 * Closing the ad earns the reward.
 */
public class PAGRewardedAd extends PangleAd {
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd(String slotId, PAGRequest request) {
        super(slotId, request);
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(slotId, request, listener, PAGRewardedAd::new);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGRewardedAdInteractionListener listener = this.listener;
        showScreen(activity, listener, () -> listener.onUserEarnedReward(new PAGRewardItem()));
    }
}
