/*
 * Gives adapters' ads settable fields for the MediationAd properties and one show callback. By
 * default an ad never expires and drops both callbacks on destroy.
 */
package com.velvovik.mediation.core

import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.api.MediationAdExpiresCallback

/**
 * Base of the ads that adapters load. The show-side events go to the callback.
 */
abstract class MediationAdBase(
    override var sourceId: Int,
    override var placementId: String
) : MediationAd {

    /**
     * The display name of the network unless an adapter names the network that served the ad.
     */
    override var sourceName: String? = null
        get() = field ?: AdNetwork.getDisplayName(sourceId)
    override var costPerMille = 0.0
    override var revenuePrecision = 0
    override var creativeId: String? = null
    override var expiresCallback: MediationAdExpiresCallback? = null

    /**
     * Written only through setCallback, which subclasses may override to wrap or check it.
     */
    var callback: MediationAdCallback? = null
        private set

    open fun setCallback(callback: MediationAdCallback?) {
        this.callback = callback
    }

    override fun isExpired(): Boolean = false

    /**
     * After destroy, onAdFailedToShow reaches no one.
     */
    override fun destroy() {
        callback = null
        expiresCallback = null
    }

    /**
     * Does nothing while no callback is set.
     */
    fun onAdFailedToShow(error: AdError) {
        callback?.onAdFailedToShow(this, error)
    }
}
