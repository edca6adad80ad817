/*
 * Puts the line item's placement id into the load builder as the "AdUnit" setting, then lets the
 * base class fill in the rest. Parameters that are not response parameters, or a null placement
 * id, skip that step.
 */
package com.velvovik.adapters.applovin.wrapper

import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.api.MediationLoadAdBuilder

/**
 * Network 0 as a custom adapter of AppLovin's mediation, which creates it by this class name. The
 * line item's placement id is the Google ad unit id.
 */
class GoogleMediationAdapter(sdk: AppLovinSdk) : AppLovinMediationAdapter(sdk, 0) {
    override fun fillRequest(builder: MediationLoadAdBuilder, params: MaxAdapterParameters): MediationLoadAdBuilder {
        (params as? MaxAdapterResponseParameters)?.thirdPartyAdPlacementId?.let { builder.setUnitId(it, "AdUnit") }
        return super.fillRequest(builder, params)
    }
}
