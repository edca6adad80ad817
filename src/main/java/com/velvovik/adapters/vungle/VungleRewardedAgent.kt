/*
 * Loads a Vungle rewarded ad through the interstitial agent's flow, setting the user id only when
 * it is non-empty, and reports the SDK's reward callback as completion.
 */
package com.velvovik.adapters.vungle

import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener

internal class VungleRewardedAgent(id: String, adMarkup: String?) :
    VungleInterstitialAgent(id, adMarkup), RewardedAdListener {

    override fun requestAd() {
        val rewardedAd = RewardedAd(context.applicationContext, placementId)
        rewardedAd.setAdListener(this)
        if (userID.isNotEmpty()) {
            rewardedAd.userId = userID
        }
        rewardedAd.load(adMarkup)
        setAd(rewardedAd)
    }

    override fun onAdRewarded(baseAd: BaseAd) {
        onAdCompleted()
    }
}
