// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The line items a load tried, in order; it also serves as the error of a failed load.
 */
public final class MaxWaterfall implements MaxAdWaterfallInfo, MaxError {
    private final List<MaxNetworkResponseInfo> responses = new ArrayList<>();
    private int code;
    private String message;

    /**
     * Each entry here records only a network name and an adapter class, while AppLovin's network
     * responses also report load state, latency and error.
     */
    public void add(String networkName, String adapterClassName) {
        responses.add(new Response(networkName, adapterClassName));
    }

    public MaxWaterfall fail(int code, String message) {
        this.code = code;
        this.message = message;
        return this;
    }

    @Override public List<MaxNetworkResponseInfo> getNetworkResponses() { return responses; }
    @Override public int getCode() { return code; }

    @Override public String getMessage() { return message; }
    @Override public MaxAdWaterfallInfo getWaterfall() { return this; }

    private static final class Response implements MaxNetworkResponseInfo, MaxMediatedNetworkInfo {
        private final String name;
        private final String adapterClassName;

        Response(String name, String adapterClassName) {
            this.name = name;
            this.adapterClassName = adapterClassName;
        }

        @Override
        public MaxMediatedNetworkInfo getMediatedNetwork() {
            return this;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAdapterClassName() {
            return adapterClassName;
        }
    }
}
