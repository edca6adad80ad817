/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends RewardVideoAd {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void load() {
        load(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        super.show();
    }
}
