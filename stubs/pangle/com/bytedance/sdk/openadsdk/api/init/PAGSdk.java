/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {
    private static Context context;
    private static boolean initialized;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    /**
     * Answers on the main thread; an empty app id fails.
     */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGSdk.context = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.appId == null || config.appId.isEmpty()) {
                callback.fail(40000, "App id is empty");
            } else {
                initialized = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    /**
     * The app's context, where the ads make their views.
     */
    public static Context getContext() {
        return context;
    }
}
