// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl.sdk;

import com.applovin.impl.tj;
import com.applovin.sdk.AppLovinSdk;

/**
 * The SDK's core: its settings service and the SDK it serves.
 */
public final class j {
    public final AppLovinSdk sdk;
    private final tj settings = new tj();

    public j(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public tj h0() { return settings; }
}
