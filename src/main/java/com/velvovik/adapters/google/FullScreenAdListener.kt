/*
 * Translates Google full-screen, paid-event and reward callbacks into mediation callbacks for one
 * ad. One instance acts as content callback, paid event listener and, for rewarded ads, reward
 * listener; impressions come from paid events and, for Ad Manager placements, also at dismissal.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

internal class FullScreenAdListener(
    private val callback: MediationAdCallback,
    private val ad: MediationAdBase
) : FullScreenContentCallback(),
    OnPaidEventListener, OnUserEarnedRewardListener {

    override fun onAdClicked() {
        callback.onAdClicked(ad)
    }

    override fun onAdDismissedFullScreenContent() {
        if (ad.isAdManagerPlacement()) {
            // Ad Manager placements also report an impression when dismissed
            callback.onAdImpression(ad)
        }
        // Dismissal follows any impression reported above, so the callback sees them in that
        // order.
        callback.onAdDismissed(ad)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        callback.onAdFailedToShow(
            ad, when (error.code) {
                1, 2 -> com.cleversolutions.ads.AdError.NOT_READY
                3 -> com.cleversolutions.ads.AdError(13)
                else -> com.cleversolutions.ads.AdError(0, error.message)
            }
        )
    }

    override fun onAdShowedFullScreenContent() {
        callback.onAdShowed(ad)
    }

    override fun onPaidEvent(value: AdValue) {
        // Revenue is written before the impression is reported, so the callback reads the paid
        // value from the ad.
        ad.applyPaidEvent(value)
        callback.onAdImpression(ad)
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        callback.onUserEarnedReward(ad)
    }
}
