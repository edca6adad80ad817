/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads;

import android.content.Context;

public final class VungleAds {
    private static String appId;

    private VungleAds() {
    }

    /**
     * Answers on the main thread; an empty app id fails.
     */
    public static void init(Context context, String appId, InitializationListener listener) {
        BaseAd.MAIN.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new VungleError(2, "Invalid app id"));
            } else {
                VungleAds.appId = appId;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    /**
     * The token that a bid request carries to the ad service: the app and the device's app.
     */
    public static String getBiddingToken(Context context) {
        // The token from the Vungle SDK is an opaque string that the SDK builds, while this stub
        // joins the app id and the package name, and gives null before init succeeds.
        return appId == null ? null : "token:" + appId + ":" + context.getPackageName();
    }

    public static String getSdkVersion() {
        // Always a fixed string here, while the Vungle SDK returns its own version number.
        return "stand-in";
    }
}
