/*
 * Defines what a debugging view can read and change on a mediation unit, and the handler told when
 * a bidding or waterfall unit changes.
 */
package com.velvovik.mediation

import com.cleversolutions.ads.AdError

/**
 * State changes of the units of a mediation, for a debugging view.
 */
interface MediationInternalEvents {

    /**
     * Besides reading, a holder can set status and error directly.
     */
    interface EventUnit : DebugUnit {
        val networkInfo: MediationInfo
        var error: AdError?
        val costPerMille: Double
        val sourceName: String?

        /**
         * 1 initial, 2 idle, 10 loading, 11 a kept single ad, 16 ignored.
         */
        var status: Int
        val versionInfo: String
        val revenuePrecision: Int
        fun isAdCached(): Boolean
        fun toggleIgnoreMode()
    }

    fun interface Handler {
        /**
         * @param event 1 for a bidding unit, 2 for a waterfall unit
         */
        fun onEvent(unit: EventUnit, event: Int)
    }
}
