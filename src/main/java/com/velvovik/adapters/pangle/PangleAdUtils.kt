/*
 * Converts Pangle SDK results into mediation results and fills mediation objects from loaded
 * Pangle ads. toAdError and notifyLoadError sort error codes into the same groups: the first
 * returns an AdError, the second reports straight to an agent. Before a load, applyRequestConfig
 * prepares the request. After it, bindLoadedAd stores the ad on the agent and applyBidInfo reads
 * price and creative id from the ad's media extra info.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGRequest
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

// Range of Pangle SDK internal error codes
fun Int.isSdkErrorCode() = this in 40000..40034

/**
 * A code that is neither listed nor in the SDK range keeps its number in the text, so code 123
 * with message "Timeout" gives "Timeout Code: 123"; a null message shows as the text null.
 */
fun Int.toAdError(message: String?): AdError {
    // Pangle error codes mapped to CAS errors
    return when (this) {
        -2,
        601,
        602 -> AdError.NO_CONNECTION

        -16,
        20001 -> AdError.NO_FILL

        -11 -> AdError.EXPIRED

        10000 -> AdError(7)

        else -> if (isSdkErrorCode()) AdError(10, message)
        else AdError(0, "$message Code: $this")
    }
}

/**
 * Sorts codes into the same groups as toAdError, but calls the agent's onAdFailedToLoad overloads
 * directly.
 */
fun MediationAgent.notifyLoadError(code: Int, message: String?) {
    when (code) {
        -2,
        601,
        602 -> onAdFailedToLoad(8)

        -16,
        20001 -> onAdFailedToLoad(3)

        -11 -> onAdFailedToLoad(message, 1, 0)

        10000 -> onAdFailedToLoad("Not initialized", 0)

        else -> if (code.isSdkErrorCode()) {
            onAdFailedToLoad(message, 10)
        } else {
            onAdFailedToLoad("$message Code: $code", 0)
        }
    }
}

fun PAGRequest.applyRequestConfig(request: MediationAdUnitRequest) {
    // The user data goes into the global PAGConfig, not into this request, so it carries over to
    // later requests.
    request.getParameter("pag_config_user_data")?.apply {
        PAGConfig.setUserData(toString())
    }
    // When the request carries ad markup, the ad is loaded from that string.
    request.adMarkup?.let {
        setAdString(it)
    }
}

/**
 * When the SDK gave no ad, this reports the load failure itself and returns false. The receiver
 * must implement PangleAdHolder, because the cast has no fallback.
 */
fun MediationAgent.bindLoadedAd(loadedAd: PangleAd?): Boolean {
    if (loadedAd == null) {
        onAdFailedToLoad("Loaded but instance is lost", 0)
        return false
    }
    creativeIdentifier = loadedAd.getTagId()

    (this as PangleAdHolder).ad = loadedAd
    return true
}

fun MediationAdBase.applyBidInfo(netAd: PangleAd, request: MediationAdUnitRequest): Boolean {
    val extra = netAd.mediaExtraInfo
    val price = extra?.get("price") as? Number
    // Without a price, a bid request fails and returns false. Other requests fall back to the
    // floor with precision 2. A price of 1.5 gives costPerMille 1.5 with precision 1.
    if (price == null) {
        if (request is MediationAdBidRequest) {
            request.onFailure(AdError(10, "Not bidding placement"))
            return false
        }
        costPerMille = request.floor
        revenuePrecision = 2
    } else {
        costPerMille = price.toDouble()
        revenuePrecision = 1
    }

    creativeId = extra?.get("tag_id") as? String
    return true
}

/**
 * Each step is null-safe: a null ad, missing extra info or a non-string tag_id all give null.
 */
fun PangleAd?.getTagId() = this?.mediaExtraInfo?.get("tag_id") as? String

/**
 * The helpers above in the call form of the loaders and the standard banner agent.
 */
object PangleAdUtils {
    fun toAdError(code: Int, message: String?) = code.toAdError(message)

    fun notifyLoadError(agent: MediationAgent, code: Int, message: String?) = agent.notifyLoadError(code, message)

    fun applyRequestConfig(adRequest: PAGRequest, request: MediationAdUnitRequest) = adRequest.applyRequestConfig(request)

    fun bindLoadedAd(agent: MediationAgent, loadedAd: PangleAd?) = agent.bindLoadedAd(loadedAd)

    fun applyBidInfo(ad: MediationAdBase, netAd: PangleAd, request: MediationAdUnitRequest) = ad.applyBidInfo(netAd, request)
}
