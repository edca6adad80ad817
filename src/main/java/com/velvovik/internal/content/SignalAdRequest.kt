/*
 * Base request for signal collection. It holds the format, the adapter and a signal callback that
 * is used once. Unit ids are resolved from the request parameters, and a missing required id is
 * reported as a load failure. Success and failure clear the callback before invoking it, so it is
 * notified at most once.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

abstract class SignalAdRequest(
    final override var format: AdFormat,
    casId: String
) : AdRequestBase(casId), MediationAdSignalRequest {

    @JvmField
    var signalCallback: MediationAdSignalCallback? = null

    override fun getLogTag(): String = adapter?.logTag ?: "(Adapter not set)"

    var adapter: MediationAdapterBase? = null

    final override fun getUnitId(
        key: String,
        required: Boolean,
        forMrec: Boolean
    ): String? {
        val paramName = format.field + "_" + key
        // Only forMrec on an MREC request reads the name ending in "mrec" that setUnitId writes.
        // There is no fallback to the plain name when that one is empty.
        val paramMrec = if (forMrec && format == AdFormat.MREC) "${paramName}mrec" else paramName
        // An empty string counts as unset, as does a missing parameter.
        val unitId = getParameter(paramMrec)?.toString()?.takeIf { it.isNotEmpty() }
        if (unitId != null) return unitId
        if (required) {
            val error = AdError(
                10,
                "Required ${format.label} Unit Id not set for key '$key'"
            )
            // Assumes the concrete request is a BaseAdRequest; otherwise the cast throws
            // ClassCastException.
            val request = this as BaseAdRequest
            request.onAdLoadFailure(request, error)
        }
        return null
    }

    override fun onFailure(error: AdError) {
        // The superclass handling runs first, even when no signal callback is waiting.
        super.onFailure(error)
        val callback = signalCallback ?: return

        // The callback is cleared before it is invoked, so a later failure or success cannot
        // notify it again; anything it throws is logged.
        signalCallback = null
        try {
            callback.onSignalAdFailure(error)
        } catch (any: Throwable) {
            ErrorLogger.logError(
                any, StringBuilder("\n"),
                StringBuilder().append(logTag).append(": Signal failure"),
                Log.ERROR, "CAS.AI"
            )
        }
    }

    override fun onSuccess(signalsData: String) {
        val callback = signalCallback
        if (callback != null) {
            signalCallback = null
            if (CAS.settings.debugMode) {
                // A startTime that was never set (0 or less) reports a duration of 0.
                val duration = if (startTime > 0) {
                    System.currentTimeMillis() - startTime
                } else 0
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Collect signals success [$duration ms]: $signalsData")
            }
            callback.onSignalAdSuccess(signalsData)
        } else {
            // A success after the callback was already used or never set only logs a warning.
            Log.println(
                Log.WARN, "CAS.AI",
                "$logTag: Collect signals success but callback is not set"
            )
        }
    }
}
