// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.adapter.parameters;

import java.util.Map;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getAdUnitId();

    String getThirdPartyAdPlacementId();

    String getBidResponse();

    Map<String, Object> getLocalExtraParameters();
}
