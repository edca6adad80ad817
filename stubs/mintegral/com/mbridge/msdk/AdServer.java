/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.mbbid.common.BidResponsedEx;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the ad service would answer, worked out from the request, on the main thread. A unit id
 * ending in digits bids that many micros per impression. The service keeps the bids it gave by
 * token, and the win and loss notices it received.
 */
public final class AdServer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, BidResponsedEx> BIDS = new ConcurrentHashMap<>();
    private static int bids;

    /**
     * "win <unit id> <price>" or "loss <unit id> <reason>", in order.
     */
    public static final List<String> notices = new CopyOnWriteArrayList<>();

    private AdServer() {
    }

    public static void respond(Runnable answer) {
        MAIN.post(answer);
    }

    public static double price(String unitId) {
        int start = unitId.length();
        while (start > 0 && Character.isDigit(unitId.charAt(start - 1))) start--;
        return start < unitId.length() ? Long.parseLong(unitId.substring(start)) / 1000.0 : 0.0;
    }

    public static synchronized BidResponsedEx bid(String unitId, double price) {
        int n = ++bids;
        BidResponsedEx bid = new BidResponsedEx(unitId, String.valueOf(price), "token-" + n, "creative-" + unitId + "-" + n);
        BIDS.put(bid.getBidToken(), bid);
        return bid;
    }

    /**
     * The bid of the token, or null.
     */
    public static BidResponsedEx findBid(String token) {
        return token == null ? null : BIDS.get(token);
    }
}
