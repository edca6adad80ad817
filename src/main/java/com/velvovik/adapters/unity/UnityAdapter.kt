/*
 * Starts Unity Ads with the game id and test flag, then builds one legacy agent per format from
 * that format's placement setting. Interstitial and rewarded use the same UnityInterstitialAgent
 * class and differ only in the placement they read.
 */
package com.velvovik.adapters.unity

import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationInitAdRequest

/**
 * The adapter of Unity Ads, network 4, through legacy agents. The game id is the unit setting
 * "AppId"; a unit's placement id is its setting "<format>_PlacementId" (banner, inter, reward).
 * Rewarded ads are interstitial agents whose completed show earns the reward.
 */
class UnityAdapter : MediationAdapter() {

    override fun initAds(request: MediationInitAdRequest) {
        // The request's test flag is passed through as Unity's test mode.
        UnityAds.initialize(request.contextService.context, request.getAppID(), request.isTestRequest,
            object : IUnityAdsInitializationListener {
                override fun onInitializationComplete() {
                    request.onSuccess()
                }

                override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
                    // Whatever the error kind, the failure carries code 10 and Unity's message.
                    request.onFailure(AdError(10, message))
                }
            })
    }

    /**
     * For field "reward" this reads "reward_PlacementId".
     */
    private fun placementId(info: MediationInfo, field: String): String =
        info.readSettings().optString(field + "_PlacementId")

    /**
     * A banner agent gets only the placement id; the requested size is not passed on.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        UnityBannerAgent(placementId(info, "banner"))

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        UnityInterstitialAgent(placementId(info, "inter"))

    override fun initRewarded(info: MediationInfo): MediationAgent =
        UnityInterstitialAgent(placementId(info, "reward"))

    override fun getLogTag(): String = "UnityAds"
}
