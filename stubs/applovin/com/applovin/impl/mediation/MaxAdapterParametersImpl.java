// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl.mediation;

import android.os.Bundle;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host hands an adapter for one line item of an ad unit.
 */
public final class MaxAdapterParametersImpl implements MaxAdapterInitializationParameters,
        MaxAdapterSignalCollectionParameters, MaxAdapterResponseParameters {
    /**
     * This stub carries only the unit, format, placement, bid response, server parameters and
     * local extras, while AppLovin's adapter parameters also report consent flags and test mode.
     */
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final String placementId;
    private final String bidResponse;
    private final Bundle serverParameters;
    private final Map<String, Object> localExtraParameters = new HashMap<>();

    public MaxAdapterParametersImpl(String adUnitId, MaxAdFormat adFormat, String placementId, String bidResponse,
                                    Bundle serverParameters, Map<String, Object> localExtraParameters) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.placementId = placementId;
        this.bidResponse = bidResponse;
        this.serverParameters = serverParameters;
        if (localExtraParameters != null) this.localExtraParameters.putAll(localExtraParameters);
    }

    @Override public String getAdUnitId() { return adUnitId; }
    @Override public MaxAdFormat getAdFormat() { return adFormat; }

    @Override public String getThirdPartyAdPlacementId() { return placementId; }
    @Override public String getBidResponse() { return bidResponse; }

    @Override public Bundle getServerParameters() { return serverParameters; }
    @Override public Map<String, Object> getLocalExtraParameters() { return localExtraParameters; }
}
