/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    final String adString;
    final Map<Class<?>, Bundle> extras;

    private AdRequest(Builder builder) {
        adString = builder.adString;
        extras = builder.extras;
    }

    public static class Builder {
        private String adString;
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        /**
         * This setter and the three below it ignore their argument, while the SDK's builder keeps
         * each one on the request.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public Builder setHttpTimeoutMillis(int millis) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            this.extras.put(adapter, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
