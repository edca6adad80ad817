/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Campaign;

/**
 * A campaign as the service sends it: an image ad, with no video.
 */
public class CampaignEx extends Campaign {
    public CampaignEx(String unitId) {
        super(unitId);
    }

    public String getVideoUrlEncode() {
        return null;
    }
}
