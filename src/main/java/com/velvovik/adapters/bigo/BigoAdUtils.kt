/*
 * Builds the extension JSON that the Bigo loaders attach to each load, and turns Bigo error codes
 * into CAS errors. buildExtJson writes the mediation name, the CAS SDK version and the adapter
 * version once, then keeps the string in a file-level cache. getRequestExt uses a per-request
 * "mediation_ext" parameter when one is set and otherwise falls back to that cache. Every ad
 * wrapper's onAdError passes its error through toCasError.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.android.CAS
import org.json.JSONStringer
import sg.bigo.ads.api.AdError
import com.cleversolutions.ads.AdError as CasError

// Mediation info sent with every request, built once
private var cachedExt: String = ""

internal fun buildExtJson(): String {
    if (cachedExt.isEmpty()) {
        cachedExt = JSONStringer().`object`()
            .key("mediationName").value("cas")
            .key("mediationVersion").value(CAS.getSDKVersion())
            .key("adapterVersion").value("0.4.0-beta3")
            .endObject()
            .toString()
    }
    return cachedExt
}

/**
 * Any non-null "mediation_ext" value is sent as its toString() form, in place of the cached JSON.
 */
internal fun getRequestExt(request: MediationAdUnitRequest) =
    request.getParameter("mediation_ext")?.toString() ?: buildExtJson()

// Maps Bigo error codes to CAS errors
internal fun AdError.toCasError(): CasError {
    return when (getCode()) {
        // These codes become a CAS error with code 10 that keeps Bigo's message text.
        1001,
        1002 -> CasError(10, getMessage())

        1003 -> CasError.NO_CONNECTION
        1004 -> CasError.NO_FILL

        // This second group is also reported as code 10 with Bigo's message. Codes not listed in
        // any branch become code 0, again keeping the message.
        1007,
        1019,
        1100,
        1013,
        1014,
        1015,
        1016 -> CasError(10, getMessage())

        1011,
        1025 -> CasError.NO_CONNECTION

        2000 -> CasError.EXPIRED

        1017 -> CasError.REACHED_CAP

        else -> CasError(0, getMessage())
    }
}
