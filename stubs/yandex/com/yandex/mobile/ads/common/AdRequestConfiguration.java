/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which ships from Yandex's
 * own repository and talks to Yandex's ad service. Only what the yandex adapter calls; ads are
 * built from the request.
 */
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.List;
import java.util.Map;

/**
 * A full-screen load: the ad unit id, with targeting the stand-in's ads do not depend on.
 */
public final class AdRequestConfiguration {
    private final String adUnitId;

    private AdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static final class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * These setters, setBiddingData among them, discard their values; the SDK's builder passes
         * them along with the load.
         */
        public Builder setAge(String age) {
            return this;
        }

        public Builder setGender(String gender) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setContextTags(List<String> tags) {
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            return this;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId);
        }
    }
}
