/*
 * Translates the exchange's free-text failure messages into mediation AdError values, so banner,
 * screen and bid failures are all reported in the same way.
 */
package com.velvovik.adapters.exchange.bridge

import com.cleversolutions.ads.AdError

object AdErrorMapper {
    fun mapToAdError(message: String?): AdError {
        // Checks run in order, so a message with both "No bids" and "Timeout" maps to NO_FILL;
        // null gives an AdError with no message, and unknown text keeps its message.
        return when {
            message == null -> AdError(0)
            message.contains("No bids") || message == "Failed to parse bids. No winning bids were found." ->
                AdError.NO_FILL
            message.contains("Timeout") -> AdError.TIMEOUT
            message.contains("Network Error") || message.contains("No internet") ->
                AdError.NO_CONNECTION
            else -> AdError(0, message)
        }
    }
}
