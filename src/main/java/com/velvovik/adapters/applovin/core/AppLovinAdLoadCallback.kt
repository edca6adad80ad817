/*
 * Bridges a mediation load back into a MAX adapter wrapper and enforces a floor price parsed from
 * MAX's third-party placement id. Each MAX response must pass through validateParams first. It
 * replays a stored error, refuses a different network name, parses the floor, and re-runs the
 * success check on an ad already held by the wrapper. onAdLoadSuccess compares the ad's CPM with
 * the floor. A bid that passes loads its content with this object as the callback, so success
 * arrives again carrying the content ad. A non-bid ad is handed to the wrapper, and the bridge
 * adapter reference is dropped, which marks the callback as detached for the registry.
 */
package com.velvovik.adapters.applovin.core

import android.util.Log
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.CASBridgeMediationAdapter
import com.velvovik.adapters.applovin.AppLovinUtils
import com.velvovik.adapters.applovin.wrapper.AdapterWrapper
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

/**
 * A MediationAdLoadCallback which proxy loaded ad to [wrapper].
 * Provide the floor price check for the loaded ad during response parsing.
 */
internal class AppLovinAdLoadCallback(
    val wrapper: AdapterWrapper,
    params: MaxAdapterResponseParameters
) : MediationAdLoadCallback {

    /**
     * Captured from the response given at construction. Later responses with another name are
     * refused in validateParams.
     */
    private val networkName = getNetworkName(params)
    /**
     * Null until parseFloorPrice succeeds. A success while it is null counts as an invalid
     * configuration.
     */
    private var floorPrice: Double? = null
    /**
     * Once a load fails, every later validateParams call replays this error instead of starting a
     * new load.
     */
    private var lastError: MaxAdapterError? = null

    private var bridgeAdapter: CASBridgeMediationAdapter? = null

    override fun getLogTag(): String {
        return wrapper.logTag
    }

    override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        wrapper.onAdLoadBegin(request, loader)
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // Example: with floor 1.5, an ad at CPM 1.2 gets NO_FILL but stays on the wrapper, so a
        // later response with a lower floor can reuse it through validateParams; an ad at CPM 2.0
        // passes.
        val floorPrice = floorPrice
        if (floorPrice == null) {
            wrapper.ad = ad
            wrapper.sendLoadFailure(MaxAdapterError.INVALID_CONFIGURATION)
        } else if (ad.costPerMille < floorPrice) {
            wrapper.ad = ad
            wrapper.sendLoadFailure(MaxAdapterError.NO_FILL)
        } else {
            // The wrapper's ad and the expiry callback are cleared before the bid's content loads
            // at its own CPM as floor. The content ad then returns here through this callback.
            if (ad is MediationAdBid) {
                wrapper.ad = null
                ad.expiresCallback = null
                ad.loadAdContent(
                    MediationAdFactory.buildLoadRequest(request)
                        .setAdMarkup(ad.adMarkup)
                        .setFloor(ad.costPerMille)
                        .setSourceId(ad.sourceId)
                        .setUnitId(ad.placementId)
                        .setCallback(this), 0.0, 5
                )
            } else {
                // Once the field is null, isBridgeDetached is true, and takePendingAd then returns
                // the wrapper's ad instead of destroying it.
                bridgeAdapter?.setWrapper(wrapper)
                bridgeAdapter = null
                // A failure here is only logged, so it cannot block delivering the ad.
                try {
                    AppLovinUtils.resetTrackingFlags()
                } catch (e: Throwable) {
                    Log.println(Log.WARN, "CAS.AI", request.logTag + ": " + e.toString())
                }
                wrapper.onAdLoadSuccess(request, ad)
            }
        }
    }

    override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        val reportError = AppLovinUtils.toMaxAdapterError(error)
        wrapper.sendLoadFailure(reportError)
        lastError = reportError
    }

    fun isBridgeDetached() = bridgeAdapter == null

    /**
     * Returns true only when the caller should start a fresh load. Every false path has already
     * answered MAX with a failure or passed a held ad to onAdLoadSuccess. A held ad with no
     * wrapper request falls through to true.
     */
    fun validateParams(params: MaxAdapterResponseParameters): Boolean {
        lastError?.let {
            wrapper.sendLoadFailure(it)
            return false
        }
        if (networkName != getNetworkName(params)) {
            wrapper.sendLoadFailure(MaxAdapterError.NO_FILL)
            return false
        }
        if (!parseFloorPrice(params.thirdPartyAdPlacementId)) {
            return false
        }
        val ad = wrapper.ad
        if (ad != null) {
            val request = wrapper.request
            if (request != null) {
                onAdLoadSuccess(request, ad)
                return false
            }
        }
        return true
    }

    fun setBridgeAdapter(adapter: CASBridgeMediationAdapter?) {
        bridgeAdapter = adapter
    }

    private fun getNetworkName(parameters: MaxAdapterResponseParameters): String {
        // A missing key yields "empty", so two responses that both lack it count as the same
        // network.
        return parameters.serverParameters.getString("network_name", "empty")
    }

    /**
     * Tries a plain parse first, then a parse with commas replaced: "1,25" becomes 1.25. A value
     * such as "abc" fails both, clears the floor and reports INVALID_CONFIGURATION.
     */
    private fun parseFloorPrice(value: String): Boolean {
        try {
            floorPrice = value.toDouble()
        } catch (e: Throwable) {
            try {
                floorPrice = value.replace(',', '.').toDouble()
            } catch (t: Throwable) {
                wrapper.sendLoadFailure(MaxAdapterError.INVALID_CONFIGURATION)
                floorPrice = null
                return false
            }
        }
        return true
    }
}
