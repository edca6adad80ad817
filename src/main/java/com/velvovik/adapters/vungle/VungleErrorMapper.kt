/*
 * Turns Vungle SDK errors into the mediation layer's AdError values and passes them to a
 * MediationAgent's load or show failure callbacks. sendLoadFailure goes through toAdError, while
 * sendShowFailure does not use it.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError
import com.vungle.ads.VungleError

internal fun MediationAgent.sendLoadFailure(error: VungleError) {
    error.toAdError().also { onAdFailedToLoad(it.message, it.code) }
}

internal fun VungleError.toAdError(): AdError {
    // Only the numeric code is matched. Any code not listed falls to AdError(0) with the SDK's
    // message.
    return when (code) {
        2,
        201,
        207,
        222,
        500,
        10003,
        10013,
        10019,
        10028,
        10034,
        10035 -> AdError(10, errorMessage)

        304 -> AdError.EXPIRED

        10001 -> AdError.NO_FILL

        10011,
        10020,
        10024,
        10033,
        10038 -> AdError(8, errorMessage)

        else -> AdError(0, errorMessage)
    }
}

internal fun MediationAgent.sendShowFailure(error: VungleError) {
    // The three listed codes are rewrapped as a plain Error that carries only the message. Every
    // other code passes the VungleError itself.
    when (error.code) {
        307,
        10015,
        10038 -> onAdFailedToShow(Error(error.errorMessage))

        else -> onAdFailedToShow(error)
    }
}
