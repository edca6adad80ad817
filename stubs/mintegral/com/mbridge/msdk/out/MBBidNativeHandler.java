/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.out;

import android.content.Context;

/**
 * The native handler of a won bid.
 */
public class MBBidNativeHandler extends MBNativeHandler {
    public MBBidNativeHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void bidLoad(String token) {
        load(token == null ? "" : token);
    }

    public void bidRelease() {
        release();
    }
}
