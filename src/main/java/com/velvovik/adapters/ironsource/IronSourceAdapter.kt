/*
 * Chooses LevelPlay or demand-only IronSource for each unit. initAds starts whichever SDK modes
 * the configured units need. The init methods build demand-only agents from an instance id and
 * fall back to the base class for LevelPlay units. LevelPlay units then load through the loadAd
 * overloads, each of which creates a core ad object from the adapter's appID. Init and agent
 * creation share the same check on the setting "mediation", so both always agree on a unit's mode.
 */
package com.velvovik.adapters.ironsource

import com.cleversolutions.ads.AdSize
import com.ironsource.mediationsdk.IronSource
import com.velvovik.adapters.ironsource.core.IronSourceBannerAd
import com.velvovik.adapters.ironsource.core.IronSourceInterstitialAd
import com.velvovik.adapters.ironsource.core.IronSourceRewardedAd
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The adapter of IronSource, network 14; its app key is the unit setting "AppID". A unit whose
 * setting "mediation" is "is" loads through LevelPlay, IronSource's own mediation; any other unit
 * loads the demand-only instance of its setting "<format>_InstanceID".
 */
class IronSourceAdapter : MediationAdapter() {

    /**
     * The check uses equality, so a missing (null) or non-string setting counts as demand-only.
     */
    private fun isLevelPlay(mediation: Any?) = mediation == "is"

    override fun initAds(request: MediationInitAdRequest) {
        val context = request.contextService.context
        val levelPlay = request.getConfigurations().map { isLevelPlay(it.getParameter("mediation")) }
        // A mixed configuration starts both modes; with no configurations neither starts, yet
        // onSuccess is still reported.
        if (true in levelPlay) IronSource.init(context, request.getAppID())
        if (false in levelPlay) IronSource.initISDemandOnly(context, request.getAppID())
        request.onSuccess()
    }

    /**
     * Null for a LevelPlay unit, whose ads come from loadAd.
     */
    private fun instanceId(info: MediationInfo, format: String): String? =
        info.readSettings().takeUnless { isLevelPlay(it.opt("mediation")) }?.optString(format + "_InstanceID")

    /**
     * The base initBanner runs when instanceId yields null, as it does for a LevelPlay unit.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        instanceId(info, "banner")?.let { DemandOnlyBannerListener.createAgent(it) as MediationBannerAgent }
            ?: super.initBanner(info, size)

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        instanceId(info, "inter")?.let { DemandOnlyInterstitialListener.createAgent(it) } ?: super.initInterstitial(info)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        instanceId(info, "reward")?.let { DemandOnlyRewardedVideoListener.createAgent(it) } ?: super.initRewarded(info)

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = IronSourceBannerAd(appID)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = IronSourceInterstitialAd(appID)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = IronSourceRewardedAd(appID)

    override fun getLogTag(): String = "IronSource"
}
