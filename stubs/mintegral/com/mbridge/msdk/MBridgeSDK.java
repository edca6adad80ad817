/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts with an app id and its key; either one empty fails the start.
 */
public final class MBridgeSDK {
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * The context goes unused in this stub; the real SDK needs it to start.
     */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        AdServer.respond(() -> {
            String appId = configuration.get("appId");
            String appKey = configuration.get("appKey");
            if (appId == null || appId.isEmpty()) listener.onInitFail("EXCEPTION_APP_NOT_FOUND");
            else if (appKey == null || appKey.isEmpty()) listener.onInitFail("EXCEPTION_SIGN_ERROR");
            else listener.onInitSuccess();
        });
    }
}
