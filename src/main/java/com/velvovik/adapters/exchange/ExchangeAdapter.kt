/*
 * Sets up the exchange SDK context and logging, applies privacy and age targeting, and returns an
 * ExchangeBidAd for each bid request. Privacy is applied once at init and again before every bid,
 * so consent changes made after initialization reach the next bid request. initAds reports success
 * synchronously, without waiting on any network call.
 */
package com.velvovik.adapters.exchange

import com.cleversolutions.ads.android.CAS
import com.velvovik.adapters.exchange.bridge.ExchangeBidAd
import com.velvovik.adapters.exchange.rendering.sdk.PrivacySettings
import com.velvovik.adapters.exchange.rendering.sdk.SdkContext
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat

/**
 * The adapter of the exchange (DSPExchange), network 8: each unit whose label ends in "Bid" posts
 * an OpenRTB bid request for banners, interstitials and rewarded ads to ExchangeSettings'
 * endpoint. A unit's placement id is its setting "<format>_id".
 */
class ExchangeAdapter : MediationRtbAdapter() {

    override fun initAds(request: MediationInitAdRequest) {
        SdkContext.setContext(request.contextService.context)
        // Debug logging follows CAS.settings.debugMode only at init, so a later change of that
        // flag does not reach ExchangeLog.
        ExchangeSettings.setDebugLogs(CAS.settings.debugMode)
        applyPrivacy(request)
        request.onSuccess()
    }

    /**
     * Declares the same format bits as BigoAdapter without native and app open, together with the
     * same 0x400 flag.
     */
    override fun supportBidding(): Int =
        AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.REWARDED.bit or 0x400

    /**
     * GDPR applies once the user has answered for consent; the exchange then sends no personal
     * data without a consent string.
     */
    private fun applyPrivacy(request: MediationAdRequest) {
        // let { true } maps any non-null answer to true and no answer to null. Example: consent
        // given or refused gives true, and unknown gives null.
        TargetingParams.setGdpr(request.privacy.hasConsentGDPR(NETWORK)?.let { true })
        PrivacySettings.setCcpaOptOut(request.privacy.isOutSaleCCPA(NETWORK))
        // An age of 0, the default, is sent as null, so no age is passed; an age of 25 is passed
        // as 25.
        TargetingParams.setAge(CAS.targetingOptions.age.takeIf { it > 0 })
    }

    private fun bid(request: MediationAdUnitRequest): MediationAdLoader {
        // Privacy is applied again here so each bid carries the privacy state at the time of the
        // bid, not the state seen at init.
        applyPrivacy(request)
        // A missing "<format>_id" setting becomes an empty placement id.
        return ExchangeBidAd(request.format, request.getUnitId("id", false, false).orEmpty())
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = bid(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = bid(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = bid(request)

    override fun getLogTag(): String = NETWORK

    private companion object {
        const val NETWORK = "DSPExchange"
    }
}
