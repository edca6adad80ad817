/*
 * Describes what an adapter is handed and how it answers. The base request gives the environment
 * and parameters, and the signal, unit and per-format requests add unit ids and a success call for
 * their kind of ad. The init request ends with its own success or failure.
 */
package com.velvovik.mediation.core

import android.view.ViewGroup
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.AppTargeting
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.MediationSettings
import com.velvovik.sdk.AdFormat

/**
 * What an adapter gets with each request: the environment and the unit's parameters.
 */
interface MediationAdRequest : DebugUnit {
    val casId: String
    val contextService: ContextService
    val privacy: MediationPrivacy
    val targeting: AppTargeting
    val isTestRequest: Boolean

    /**
     * The unit's setting of that key, else a parameter set on the request.
     */
    fun getParameter(key: String): Any?
    fun getParameter(key: String, defaultValue: Long): Long
    fun getParameterKeys(): Set<String>
    fun setParameter(key: String, value: Any?)
}

interface MediationAdSignalRequest : MediationAdRequest {
    val format: AdFormat

    /**
     * The unit id under "<format field>_<key>"; a required id that is missing fails the request
     * with code 10 and gives null.
     */
    fun getUnitId(key: String, required: Boolean, forMrec: Boolean): String?
    fun onFailure(error: AdError)
    fun onSuccess(signalsData: String)
}

interface MediationAdUnitRequest : MediationAdSignalRequest {
    /**
     * BiddingUnit assigns this value straight to an agent's costPerMille after a won notice.
     */
    val floor: Double
    /**
     * Nullable: a request need not carry markup.
     */
    val adMarkup: String?
    val unitLabel: String
    fun forBannerAd(): MediationBannerAdRequest
    fun forScreenAd(): MediationScreenAdRequest
    fun forNativeAd(): MediationNativeAdRequest
}

interface MediationBannerAdRequest : MediationAdUnitRequest {
    val adSize: AdSize

    /**
     * 0 banner, 1 leaderboard, 2 medium rectangle, 3 other.
     */
    val adSizeId: Int
    fun createAdLayout(): ViewGroup.LayoutParams
    fun createAdaptiveAdLayout(): ViewGroup.LayoutParams
    /**
     * Each request type has its own onSuccess taking the ad of its kind, so a banner request
     * accepts only a MediationBannerAd.
     */
    fun onSuccess(ad: MediationBannerAd)
}

interface MediationNativeAdRequest : MediationAdUnitRequest {
    /**
     * 0 top left, 1 top right, 2 bottom right, 3 bottom left.
     */
    val adChoicesPlacement: Int
    val isStartVideoMuted: Boolean
    fun onSuccess(ad: MediationNativeAdContent)
}

interface MediationScreenAdRequest : MediationAdUnitRequest {
    fun onSuccess(ad: MediationScreenAd)
}

/**
 * Marker subtypes of the screen request that add nothing.
 */
interface MediationInterstitialAdRequest : MediationScreenAdRequest

interface MediationRewardedAdRequest : MediationScreenAdRequest

interface MediationAppOpenAdRequest : MediationScreenAdRequest

/**
 * BiddingUnit casts its load request to BidRequest, a subtype of this, and answers through
 * MediationAdLoadCallback.onAdLoadSuccess or onFailure.
 */
interface MediationAdBidRequest : MediationAdUnitRequest {
    fun onSuccess(ad: MediationAdBid)
}

/**
 * The initialization of one adapter; the adapter answers onSuccess or onFailure.
 */
interface MediationInitAdRequest : MediationAdRequest {
    fun getAppID(): String
    fun getConfigurations(): Iterable<MediationConfiguration>
    fun onFailure(error: AdError)
    fun onSuccess()
}
