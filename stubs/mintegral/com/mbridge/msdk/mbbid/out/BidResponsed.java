/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.AdServer;

public class BidResponsed {
    private final String unitId;
    private final String price;
    private final String bidToken;

    public BidResponsed(String unitId, String price, String bidToken) {
        this.unitId = unitId;
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only records the notice in AdServer.notices and ignores the context; the real SDK sends the
     * notice to the service.
     */
    public void sendWinNotice(Context context) {
        AdServer.notices.add("win " + unitId + " " + price);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        AdServer.notices.add("loss " + unitId + " " + code);
    }
}
