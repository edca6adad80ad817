/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.mbbid.out;

public class SplashBidRequestParams extends BannerBidRequestParams {
    public SplashBidRequestParams(String placementId, String unitId, String floorPrice) {
        super(placementId, unitId, floorPrice, 0, 0);
    }
}
