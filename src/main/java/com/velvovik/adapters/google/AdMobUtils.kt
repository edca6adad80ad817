/*
 * Helpers shared by the Google adapters: they build the Google AdRequest from a mediation request,
 * turn Google load errors into mediation errors, and fill an ad's revenue fields, first from
 * response info at load and later from paid events.
 */
package com.velvovik.adapters.google

import android.os.Bundle
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

internal fun MediationAdBase.applyResponseInfo(
    request: MediationAdUnitRequest,
    info: ResponseInfo?
) {
    // Placements whose id starts with '/' get source id 30, all others 0; the request floor is
    // used as CPM until a paid event supplies a value.
    sourceId = if (isAdManagerPlacement()) 30 else 0
    creativeId = info?.responseId
    revenuePrecision = 2
    costPerMille = request.floor
}

internal fun MediationAdBase.applyPaidEvent(adValue: AdValue) {
    // Only USD values with a non-zero precision type overwrite the fields; otherwise the values
    // from applyResponseInfo stay.
    if (adValue.currencyCode == "USD" && adValue.precisionType != 0) {
        // Maps Google's precision type to the mediation revenue precision
        revenuePrecision = when (adValue.precisionType) {
            // Precision type 1 becomes 3, 3 becomes 1, and 2 becomes 0.
            1 -> 3
            3 -> 1
            else -> 0
        }
        // Micros are divided by 1000, so 1500 micros give a costPerMille of 1.5.
        costPerMille = adValue.valueMicros / 1000.0
    }
}

internal fun MediationAd.isAdManagerPlacement(): Boolean {
    return placementId.startsWith('/')
}

internal fun LoadAdError.toCASError() = when (code) {
    // Codes 1, 8, 10 and 11 become error 10 keeping Google's message; any code not listed becomes
    // error 0 with the message.
    1, 8, 10, 11 -> AdError(10, message)
    2 -> AdError.NO_CONNECTION
    3, 9 -> AdError.NO_FILL
    else -> AdError(0, message)
}

internal fun MediationAdRequest.buildRequest(
    format: AdFormat,
    queryInfo: Boolean = false
): AdRequest {
    val builder = AdRequest.Builder()
    val extras = Bundle(6)
    val markup = (this as? MediationAdUnitRequest)?.adMarkup
    // The query-info block runs for signal generation or whenever the request carries markup, even
    // an empty one.
    if (queryInfo || markup != null) {
        val queryType = getParameter("query_info_type")
        if (queryType != null) {
            extras.putString("query_info_type", queryType.toString())
        }
        if (format.isAdView && this is MediationBannerAdRequest) {
            if (adSize.isAdaptive || adSize.isInline) {
                extras.putInt("adaptive_banner_w", adSize.width)
                extras.putInt("adaptive_banner_h", adSize.height)
            }
        }
        // An empty markup still enables the block above but sets no ad string.
        if (!markup.isNullOrEmpty()) {
            builder.setAdString(markup)
        }
    }

    val requestAgent = getParameter("request_agent")
    if (requestAgent != null) {
        builder.setRequestAgent(requestAgent.toString())
    }
    val placementReqId = getParameter("placement_req_id")
    if (placementReqId != null) {
        extras.putString("placement_req_id", placementReqId.toString())
    }
    // Comparing with false and true skips both flags when the privacy answer is null.
    if (privacy.hasConsentGDPR("AdMob") == false) {
        extras.putString("npa", "1")
    }
    if (privacy.isOutSaleCCPA("AdMob") == true) {
        extras.putInt("rdp", 1)
    }

    CAS.targetingOptions.keywords?.forEach {
        builder.addKeyword(it)
    }

    CAS.targetingOptions.contentUrl?.let {
        // Only URLs of 1 to 511 characters are set; others are dropped without error.
        if (it.isNotEmpty() && it.length < 512) {
            builder.setContentUrl(it)
        }
    }

    builder.setHttpTimeoutMillis(15 * 1000)
    // The extras bundle is attached only when at least one key was put.
    if (!extras.isEmpty) {
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }
    return builder.build()
}
