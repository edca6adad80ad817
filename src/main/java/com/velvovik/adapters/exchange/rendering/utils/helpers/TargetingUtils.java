/*
 * Process-wide values that BidRequestBuilder copies into device.ifa and device.lmt. The
 * advertising id starts null, which leaves ifa out, and the limit-ad-tracking flag starts false,
 * which sends lmt 0.
 */
package com.velvovik.adapters.exchange.rendering.utils.helpers;

/**
 * The device's advertising id and its limit-ad-tracking flag, for the bid request.
 */
public final class TargetingUtils {
    private static String advertisingId;
    private static boolean limitAdTracking;

    private TargetingUtils() {
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    public static boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public static void setLimitAdTracking(boolean limit) {
        limitAdTracking = limit;
    }
}
