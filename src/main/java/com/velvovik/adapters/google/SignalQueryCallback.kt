/*
 * Generates a Google query-info signal for a bidding signal request and returns the query string,
 * or an error message, through that request. generate starts the work; the Google SDK then calls
 * onSuccess or onFailure on this object.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdSignalRequest
import com.cleversolutions.ads.AdError
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

class SignalQueryCallback(
    private val request: MediationAdSignalRequest
) : QueryInfoGenerationCallback() {

    override fun onFailure(errorMessage: String) {
        request.onFailure(AdError(0, errorMessage))
    }

    override fun onSuccess(queryInfo: QueryInfo) {
        request.onSuccess(queryInfo.query)
    }

    fun generate() {
        // Any ad-view format maps to BANNER whatever its value; otherwise values 1 to 4 pick
        // interstitial, rewarded, app open or native, and anything else fails.
        val format = when {
            request.format.isAdView -> AdFormat.BANNER
            else -> when (request.format.value) {
                1 -> AdFormat.INTERSTITIAL
                2 -> AdFormat.REWARDED
                3 -> AdFormat.APP_OPEN_AD
                4 -> AdFormat.NATIVE
                else -> null
            }
        }
        if (format == null) {
            request.onFailure(AdError(0, "Unsupported ad format"))
            return
        }
        QueryInfo.generate(
            request.contextService.context, format,
            request.buildRequest(request.format, true), this
        )
    }

}
