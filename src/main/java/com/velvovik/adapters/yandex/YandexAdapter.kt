/*
 * Starts Yandex Mobile Ads and builds banner and interstitial agents from unit settings, while
 * app-open ads load from the request's unit id.
 */
package com.velvovik.adapters.yandex

import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.yandex.mobile.ads.common.MobileAds

/**
 * The adapter of Yandex Mobile Ads, network 15: legacy agents for banners and interstitials, a
 * loader for app-open ads. A unit's ad unit id is its setting "<format>_AdUnit"; Yandex itself
 * refuses an empty one.
 */
class YandexAdapter : MediationAdapter() {

    override fun initAds(request: MediationInitAdRequest) {
        // The completion callback always reports success; there is no failure path.
        MobileAds.initialize(request.contextService.context) { request.onSuccess() }
    }

    /**
     * For field "banner" this reads "banner_AdUnit".
     */
    private fun unitId(info: MediationInfo, field: String): String =
        info.readSettings().optString(field + "_AdUnit")

    /**
     * The requested size is not passed to the banner agent.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        YandexBannerAgent(unitId(info, "banner"))

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        YandexInterstitialAgent(unitId(info, "inter"))

    /**
     * A missing AdUnit becomes an empty string, which is passed on to YandexAppOpenLoader.
     */
    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader =
        YandexAppOpenLoader(request.getUnitId("AdUnit", false, false).orEmpty())

    override fun getLogTag(): String = "Yandex"
}
