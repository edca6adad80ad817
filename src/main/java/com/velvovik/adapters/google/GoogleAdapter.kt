/*
 * Maps each mediation format to its Google loader: banners go to AdManagerBannerLoader, and
 * interstitial, rewarded, app open and native each go to their own loader, all given a unit id
 * from the same lookup. initAds starts MobileAds and reports success from its completion callback
 * whatever status that callback carries. Signal collection is handed to SignalQueryCallback.
 */
package com.velvovik.adapters.google

import com.google.android.gms.ads.MobileAds
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The adapter of Google Mobile Ads, networks 0 (AdMob) and 30 (Ad Manager). A unit's ad unit id
 * is its setting "<format>_AdUnit"; Google itself refuses an empty one.
 */
class GoogleAdapter : MediationAdapterBase() {

    override fun initAds(request: MediationInitAdRequest) {
        MobileAds.initialize(request.contextService.context) { request.onSuccess() }
    }

    private fun unitId(request: MediationAdUnitRequest): String =
        request.getUnitId("AdUnit", false, false).orEmpty()

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = AdManagerBannerLoader(unitId(request))

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = InterstitialAdLoader(unitId(request))

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = RewardedAdLoader(unitId(request))

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = AppOpenAdLoader(unitId(request))

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = GoogleNativeAdLoader(unitId(request))

    override fun collectSignals(request: MediationAdSignalRequest) {
        SignalQueryCallback(request).generate()
    }

    override fun getLogTag(): String = "AdMob"
}
