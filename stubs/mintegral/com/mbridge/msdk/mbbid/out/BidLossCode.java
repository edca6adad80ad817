/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.mbbid.out;

public final class BidLossCode {
    private final String reason;

    private BidLossCode(String reason) {
        this.reason = reason;
    }

    public static BidLossCode bidTimeOut() {
        return new BidLossCode("timeout");
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode("price not highest");
    }

    @Override
    public String toString() {
        return reason;
    }
}
