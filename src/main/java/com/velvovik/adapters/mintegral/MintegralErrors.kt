/*
 * Shared helpers for the adapters. One forwards an optional watermark request parameter to an SDK
 * handler as JSON extra info. The other maps SDK error messages to AdError values: first by exact
 * message, then by substring tests for no-fill and network messages, and otherwise by wrapping the
 * raw message with code 0.
 */
package com.velvovik.adapters.mintegral

import android.util.Log

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.out.BaseExtraInterfaceForHandler

import org.json.JSONException
import org.json.JSONObject

/**
 * Does nothing when the parameter is absent. A JSON failure is swallowed and only logged in debug
 * mode.
 */
fun MediationAdUnitRequest.applyWatermark(handler: BaseExtraInterfaceForHandler) {
    try {
        getParameter("google_watermark")?.let {
            handler.setExtraInfo(JSONObject().put("watermark", it.toString()))
        }
    } catch (e: JSONException) {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Failed to apply watermark")
        }
    }
}

/**
 * For example, "load no ad, retry" becomes NO_FILL, "Network Exception" becomes NO_CONNECTION, and
 * "timeout" becomes AdError(0, "timeout").
 */
fun String?.toAdError(): AdError {
    if (this == null) return AdError.NO_FILL
    // Exact, case-sensitive matches. Several configuration errors share code 10 but carry a
    // readable message.
    when (this) {
        "EXCEPTION_UNIT_NOT_FOUND" -> return AdError(
            10,
            "Can not find the unitID in dashboard"
        )
        "EXCEPTION_UNIT_BIDDING_TYPE_ERROR" -> return AdError(
            10,
            "Bidding type is error，recreate a new unitID for bid"
        )
        "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT" -> return AdError(
            10,
            "PlacementId is incorrect"
        )
        "EXCEPTION_IV_RECALLNET_INVALIDATE" -> return AdError(7)
        "EXCEPTION_APP_NOT_FOUND" -> return AdError(
            10,
            "Can not find the appId"
        )
        "EXCEPTION_RETURN_EMPTY" -> return AdError.NO_FILL
        "EXCEPTION_UNIT_ADTYPE_ERROR" -> return AdError(
            10,
            "The adtype of the unitID is wrong"
        )
        "EXCEPTION_SIGN_ERROR" -> return AdError(
            10,
            "AppID and appKey do not match correctly"
        )
        "EXCEPTION_UNIT_NOT_FOUND_IN_APP" -> return AdError(
            10,
            "Can not find the unitID of the appID"
        )
        "init error" -> return AdError(7)
        "has no bid" -> return AdError.NO_FILL
    }

    // The substring tests are case-sensitive. Only the "network exception" comparison ignores
    // case.
    return when {
        contains("no ads available can show")
                || contains("no ads available")
                || contains("no server ads available")
                || contains("no ads source")
                || contains("load no ad")
        -> AdError.NO_FILL

        contains("Network error,I/O exception")
                || equals("network exception", ignoreCase = true)
        -> AdError.NO_CONNECTION

        else -> AdError(0, this)
    }
}
