/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.mbbid.common;

import com.mbridge.msdk.mbbid.out.BidResponsed;

public class BidResponsedEx extends BidResponsed {
    private final String cid;

    public BidResponsedEx(String unitId, String price, String bidToken, String cid) {
        super(unitId, price, bidToken);
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}
