/*
 * Adds optional parts to MediationAdapterBase for network adapters: factories for legacy banner,
 * interstitial and rewarded agents, a bidding-unit factory, and calls around initialization. Every
 * member has a default, so a subclass overrides only what its network supports; initBidding
 * returns null unless overridden.
 */
package com.velvovik.mediation

import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAdapterBase

/**
 * A network adapter that may load through legacy agents and adapter-side bidding units.
 * The agent factories are optional: the default throws NotImplementedError, and loads then go
 * through the adapter's loaders.
 */
abstract class MediationAdapter : MediationAdapterBase() {

    open fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        throw NotImplementedError()

    open fun initInterstitial(info: MediationInfo): MediationAgent = throw NotImplementedError()

    open fun initRewarded(info: MediationInfo): MediationAgent = throw NotImplementedError()

    /**
     * @param type the format bit, with 8 added for a native ad shown as a banner
     */
    open fun initBidding(type: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? = null

    /**
     * Called for every unit of the network before initialization.
     */
    open fun prepareSettings(info: MediationInfo) {}

    /**
     * A message when the integration is incomplete; initialization then fails with code 10.
     */
    open fun getVerifyError(): String? = null

    open fun onInitializeTimeout() {}
}
