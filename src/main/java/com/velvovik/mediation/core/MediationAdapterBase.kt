/*
 * Base class for each ad network adapter. The core calls initAds once and tracks the adapter's
 * progress in status. It then asks for one MediationAdLoader per format through the matching
 * loadAd overload, or for bid signals through collectSignals. Every loader and collectSignals
 * throws NotImplementedError unless a subclass overrides it, so a network serves only the formats
 * it overrides. supportBidding returns a mask of AdFormat bits, and MediationRtbAdapter marks
 * adapters whose bidding loads return bids.
 */
package com.velvovik.mediation.core

import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.content.AdapterInitRequest
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationInfo

/**
 * The adapter of one ad network. The registry creates it by class name from the network id.
 * Loaders a network does not have throw NotImplementedError, which fails the load.
 */
abstract class MediationAdapterBase : DebugUnit {
    /**
     * 0 idle, 1 failed, 2 ready, 10 initializing.
     */
    var status = 0
    var error: AdError? = null
    var initRequestInternal: AdapterInitRequest? = null
    var appID = ""
    var biddingMode = false

    /**
     * Only status 2 counts, so an adapter that failed (1) or is still initializing (10) reports
     * false.
     */
    open val isInitialized: Boolean
        get() = status == 2

    open val adapterVersion: String
        get() = CAS.getSDKVersion()

    /**
     * Starts the network's SDK and answers the request when it is ready.
     */
    abstract fun initAds(request: MediationInitAdRequest)

    open fun getSDKVersion(): String = ""

    open fun migrateToMediation(network: Int) {}

    open fun connectToOwnMediation(info: MediationInfo) {}

    /**
     * The format bits the network bids for; 0x200 adds a native bid for banners, 0x400 marks
     * bidding in the network's SDK.
     */
    open fun supportBidding(): Int = 0

    open fun isWaterfallAllowedWithBidding(): Boolean = true

    open fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = throw NotImplementedError()

    open fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = throw NotImplementedError()

    open fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = throw NotImplementedError()

    open fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? = throw NotImplementedError()

    open fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? = throw NotImplementedError()

    open fun collectSignals(request: MediationAdSignalRequest) {
        throw NotImplementedError()
    }
}

/**
 * An adapter whose loads of a bidding unit are bids (MediationAdBid).
 */
abstract class MediationRtbAdapter : MediationAdapterBase()
