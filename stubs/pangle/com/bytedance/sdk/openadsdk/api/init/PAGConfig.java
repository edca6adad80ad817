/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    static String userData;
    static int appIconId;
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static void setUserData(String value) {
        userData = value;
    }

    /**
     * The icon an app-open ad shows.
     */
    public static void setAppIconId(int id) {
        appIconId = id;
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
