/*
 * Starts the AppLovin SDK for an init request, publishes it through AppLovinAdRegistry.sdk, and
 * then chooses a loader class per format from the unit's settings. initAds reports success only
 * from the SDK's initialization callback. Before that, it turns off the mediation debugger's
 * auto-start and the test-mode flag.
 */
package com.velvovik.adapters.applovin

import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.AppLovinAdRegistry
import com.velvovik.adapters.applovin.core.AppLovinFullscreenAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The adapter of AppLovin, network 5; its SDK key is the app id of the configuration. A unit with
 * a MAX ad unit id, its setting "<format>_AdUnit", loads it through MAX; otherwise the unit's zone
 * id, "<format>_Zone", loads through the zone SDK. Banners have zones only, app open ads MAX only.
 */
class AppLovinAdapter : MediationAdapterBase() {

    override fun initAds(request: MediationInitAdRequest) {
        // The SDK key comes from the request's app id, and the instance stored in the registry
        // replaces any earlier one.
        val sdk = AppLovinSdk.getInstance(request.getAppID(), request.contextService.context)
        AppLovinAdRegistry.sdk = sdk
        AppLovinUtils.disableAutoInitMediationDebugger(sdk)
        AppLovinUtils.disableTestModeFlag()
        // onSuccess waits for the SDK callback, so mediation sees the network as ready only after
        // initializeSdk completes.
        sdk.initializeSdk { request.onSuccess() }
    }

    /**
     * A null result means the unit has no MAX ad unit id, which sends interstitial and rewarded
     * loads down the zone path.
     */
    private fun adUnit(request: MediationAdUnitRequest) = request.getUnitId("AdUnit", false, false)

    /**
     * orEmpty turns a missing zone into an empty string, so zone loaders always get a non-null id.
     */
    private fun zone(request: MediationAdUnitRequest) = request.getUnitId("Zone", false, false).orEmpty()

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = AppLovinBannerAd(zone(request))

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader =
        adUnit(request)?.let { AppLovinFullscreenAd(it, MaxAdFormat.INTERSTITIAL) } ?: AppLovinBaseAd(zone(request))

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        adUnit(request)?.let { AppLovinFullscreenAd(it, MaxAdFormat.REWARDED) } ?: AppLovinRewardedAd(zone(request))

    /**
     * With no MAX ad unit id, app open still builds a MAX loader, using an empty id.
     */
    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader =
        AppLovinFullscreenAd(adUnit(request).orEmpty(), MaxAdFormat.APP_OPEN)

    override fun getLogTag(): String = "AppLovin"
}
