/*
 * Starts the Bigo SDK and maps each format request to its Bigo loader, handing each one the unit's
 * slot id. Initialization reports success only from the SDK's completion callback. Every loader
 * gets a non-null slot id, which is empty when the setting is missing.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import sg.bigo.ads.api.BigoAdSdk

/**
 * The adapter of Bigo Ads, network 19. The SDK starts with the unit setting "appid"; a unit's
 * slot id is its setting "<format>_SlotId", and Bigo itself refuses an empty one. Units whose
 * label ends in "Bid" bid in every format.
 */
class BigoAdapter : MediationRtbAdapter() {

    override fun initAds(request: MediationInitAdRequest) {
        // onSuccess runs inside Bigo's completion callback, so the network counts as started only
        // once the SDK calls back.
        BigoAdSdk.initialize(request.contextService.context, request.getAppID()) { request.onSuccess() }
    }

    // Bits of banner, interstitial, rewarded, native and app open, bidding in the SDK.
    override fun supportBidding(): Int = 0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or
        AdFormat.REWARDED.bit or AdFormat.NATIVE.bit or AdFormat.APP_OPEN.bit

    /**
     * Every format reads the same "SlotId" key, so the format part of the setting name comes from
     * the request itself.
     */
    private fun slotId(request: MediationAdUnitRequest): String =
        request.getUnitId("SlotId", false, false).orEmpty()

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = BigoBannerLoader(slotId(request))

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = BigoInterstitialLoader(slotId(request))

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = BigoRewardLoader(slotId(request))

    /**
     * App open requests use the splash loader.
     */
    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = BigoSplashLoader(slotId(request))

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = BigoNativeAdLoader(slotId(request))

    override fun getLogTag(): String = "Bigo"
}
