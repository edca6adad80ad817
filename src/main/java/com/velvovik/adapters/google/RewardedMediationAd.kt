/*
 * Wraps a loaded Google rewarded ad for the mediation layer; each showScreen attaches a new
 * FullScreenAdListener for content, paid and reward events, and destroy detaches the content
 * callback.
 */
package com.velvovik.adapters.google

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedMediationAd(
    ad: RewardedAd,
    unitId: String
) : MediationAdBase(0, unitId), MediationScreenAd {

    private var rewardedAd: RewardedAd = ad

    override fun destroy() {
        super.destroy()
        rewardedAd.fullScreenContentCallback = null
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val listener = FullScreenAdListener(callback, this)
        rewardedAd.fullScreenContentCallback = listener
        rewardedAd.onPaidEventListener = listener
        // Passing the listener to show as well makes it the reward listener, forwarded as
        // onUserEarnedReward.
        rewardedAd.show(activity, listener)
    }
}
