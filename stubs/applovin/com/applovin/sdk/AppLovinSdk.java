// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.AdScreen;
import com.applovin.impl.sdk.j;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per SDK key, which the SDK requires.
 */
public final class AppLovinSdk {
    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    private final Context context;
    private final j core = new j(this);
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, Context context) {
        if (sdkKey == null || sdkKey.isEmpty()) throw new IllegalArgumentException("No SDK key specified");
        AppLovinSdk sdk = INSTANCES.get(sdkKey);
        if (sdk == null) INSTANCES.put(sdkKey, sdk = new AppLovinSdk(context));
        return sdk;
    }

    public void initializeSdk(Runnable onInitialized) {
        // Only posts the callback, whereas AppLovin's initialization first contacts its servers.
        AdScreen.MAIN.post(onInitialized);
    }

    public Context getApplicationContext() { return context; }
    public AppLovinAdService getAdService() { return adService; }

    public j a() { return core; }
}
