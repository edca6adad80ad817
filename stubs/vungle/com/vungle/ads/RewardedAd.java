/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads;

import android.content.Context;

/**
 * Closing it earns the reward of its user, whom the ad names.
 */
public class RewardedAd extends BaseFullscreenAd {
    private String userId;

    public RewardedAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    String describe() {
        return super.describe() + ", reward for user " + userId;
    }

    @Override
    void onClose(BaseAdListener listener) {
        ((RewardedAdListener) listener).onAdRewarded(this);
    }
}
