/*
 * Builds Yandex ad requests from the current CAS targeting options and turns Yandex load errors
 * and impression data into calls on the mediation agent or ad base. Each builder reads
 * CAS.targetingOptions when it is called, so it uses whatever targeting is set when a load starts.
 * Impression handlers read revenueUSD from the raw JSON and fall back to a report without revenue
 * when it is missing or cannot be parsed.
 */
package com.velvovik.adapters.yandex

import android.util.Log
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.json.JSONObject

/**
 * Used directly by createAdRequest and createRequestConfiguration, and as the fallback in
 * getRequestParameters; the SDK version is read once, when this map is first created.
 */
private val defaultParameters: HashMap<String, String> = hashMapOf(
    "adapter_network_name" to "cas",
    "adapter_version" to "0.4.0-beta3",
    "adapter_network_sdk_version" to CAS.getSDKVersion()
)

/**
 * Age is sent only when positive, as a decimal string; gender 1 maps to male, 2 to female, and any
 * other value leaves gender unset. Keywords become context tags only when non-empty, so an empty
 * collection behaves like null.
 */
fun createAdRequest(): AdRequest {
    val request = AdRequest.Builder()

    val options = CAS.targetingOptions
    if (options.age > 0) {
        request.setAge(options.age.toString())
    }
    if (options.gender == 1) {
        request.setGender("male")
    } else if (options.gender == 2) {
        request.setGender("female")
    }
    options.location?.let {
        request.setLocation(it)
    }
    options.keywords?.let {
        if (it.isNotEmpty()) {
            request.setContextTags(it.toList())
        }
    }
    request.setParameters(defaultParameters)

    return request.build()
}

/**
 * Uses the same age, gender and location rules as createAdRequest but sends no keywords, and
 * passes adMarkup to setBiddingData even when it is null.
 */
fun createRequestConfiguration(adUnitId: String, adMarkup: String?): AdRequestConfiguration {
    val request = AdRequestConfiguration.Builder(adUnitId)
    val options = CAS.targetingOptions
    if (options.age > 0) {
        request.setAge(options.age.toString())
    }
    if (options.gender == 1) {
        request.setGender("male")
    } else if (options.gender == 2) {
        request.setGender("female")
    }
    options.location?.let {
        request.setLocation(it)
    }
    request.setParameters(defaultParameters)
    request.setBiddingData(adMarkup)
    return request.build()
}

/**
 * Adaptive and inline sizes both become a Yandex inline size; any other size is requested as
 * fixed, with the same width and height.
 */
fun createBannerAdSize(request: MediationBannerAdRequest): BannerAdSize {
    return if (request.adSize.isAdaptive || request.adSize.isInline) {
        BannerAdSize.inlineSize(
            request.contextService.context,
            request.adSize.width,
            request.adSize.height
        )
    } else {
        BannerAdSize.fixedSize(
            request.contextService.context,
            request.adSize.width,
            request.adSize.height
        )
    }
}

/**
 * Any Map stored under "request_parameters" is returned as it is; a missing or non-Map value falls
 * back to defaultParameters.
 */
fun getRequestParameters(request: MediationAdRequest): Map<String, String> {
    return request.getParameter("request_parameters") as? Map<String, String> ?: defaultParameters
}

/**
 * Bidding data is attached only when the request is a MediationAdUnitRequest with non-null
 * adMarkup. Targeting follows the createAdRequest rules, keywords included.
 */
fun createConfiguration(request: MediationAdRequest, adUnitId: String):
        AdRequestConfiguration {
    val builder = AdRequestConfiguration.Builder(adUnitId)
    builder.setParameters(getRequestParameters(request))
    (request as? MediationAdUnitRequest)?.adMarkup?.let {
        builder.setBiddingData(it)
    }

    val options = CAS.targetingOptions
    if (options.age > 0) {
        builder.setAge(options.age.toString())
    }
    if (options.gender == 1) {
        builder.setGender("male")
    } else if (options.gender == 2) {
        builder.setGender("female")
    }
    options.location?.let(builder::setLocation)
    options.keywords?.let {
        if (it.isNotEmpty()) {
            builder.setContextTags(it.toList())
        }
    }
    return builder.build()
}

/**
 * optDouble returns NaN when revenueUSD is absent or not numeric. In that case, and for null or
 * empty data, or when parsing throws (which logs a warning), the no-argument onAdRevenuePaid is
 * called. For example, {"revenueUSD":0.0021} reports 0.0021 with 0.
 */
fun reportAdRevenue(agent: MediationAgent, data: ImpressionData?) {
    try {
        if (data != null && data.rawData.isNotEmpty()) {
            val revenueUSD = JSONObject(data.rawData).optDouble("revenueUSD")
            if (!revenueUSD.isNaN()) {
                agent.onAdRevenuePaid(revenueUSD, 0)
                // Returning here stops the fallback report below from firing as well.
                return
            }
        }
    } catch (e: Throwable) {
        agent.warning(e.toString())
    }
    agent.onAdRevenuePaid()
}

/**
 * Codes 3 and 4 are reported by a number only; code 2 and any other code keep the Yandex
 * description, with 10 and 0, the same numbers toAdError uses for those cases.
 */
fun reportLoadError(agent: MediationAgent, error: AdRequestError) {
    when (error.code) {
        3 -> {
            agent.onAdFailedToLoad(8)
        }
        2 -> {
            agent.onAdFailedToLoad(error.description, 10)
        }
        4 -> {
            agent.onAdFailedToLoad(3)
        }
        else -> {
            agent.onAdFailedToLoad(error.description, 0)
        }
    }
}

/**
 * When there is no callback, nothing is parsed or reported. A parsed revenue of 0.0021 USD sets
 * costPerMille to 2.1, with precision 3 when the JSON precision is "estimated" and 2 otherwise.
 * Without revenue, the values set earlier stay. Parse errors are only logged and never block
 * onAdImpression.
 */
fun reportImpression(base: MediationAdBase, data: ImpressionData?) {
    val callback = base.callback ?: return
    try {
        if (data != null && data.rawData.isNotEmpty()) {
            val obj = JSONObject(data.rawData)
            val revenueUSD = obj.optDouble("revenueUSD")
            if (!revenueUSD.isNaN()) {
                base.costPerMille = revenueUSD * 1000.0
                base.revenuePrecision =
                    if (obj.optString("precision") == "estimated") {
                        3
                    } else {
                        2
                    }
            }
        }
    } catch (e: Throwable) {
        Log.println(
            Log.ERROR,
            "CAS.AI",
            callback.logTag + " > " + base.sourceName + ": Impression data error" +
                    "\n" + Log.getStackTraceString(e)
        )
    }
    callback.onAdImpression(base)
}

/**
 * Codes 4 and 3 map to predefined errors and drop the Yandex description.
 */
fun AdRequestError.toAdError(): AdError {
    return when (code) {
        4 -> {
            AdError.NO_FILL
        }
        3 -> {
            AdError.NO_CONNECTION
        }
        2 -> {
            AdError(
                10, this.description
            )
        }
        else -> {
            AdError(0, description)
        }
    }
}
