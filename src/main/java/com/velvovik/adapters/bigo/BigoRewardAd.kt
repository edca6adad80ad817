/*
 * Wraps a loaded Bigo RewardVideoAd for CAS full-screen display with a reward. showScreen reports
 * NOT_READY through the passed callback when Bigo marks the ad expired. Otherwise it attaches
 * itself as the listener and shows the ad. Bigo's reward event becomes onUserEarnedReward on the
 * base class's callback. Open, close, click, impression and error events are forwarded the same
 * way as for interstitials. destroy releases the base class and then the Bigo ad.
 */
package com.velvovik.adapters.bigo

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd

class BigoRewardAd(
    private val rewardAd: RewardVideoAd,
    id: String
) : MediationAdBase(19, id), RewardAdInteractionListener, MediationScreenAd {

    override fun destroy() {
        super.destroy()
        rewardAd.destroy()
    }

    override fun isExpired() = super.isExpired() || rewardAd.isExpired()

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // Only Bigo's flag decides here. The base-class expiry that isExpired also checks is not
        // consulted.
        if (rewardAd.isExpired) {
            callback.onAdFailedToShow(this, com.cleversolutions.ads.AdError.NOT_READY)
        } else {
            rewardAd.setAdInteractionListener(this)
            rewardAd.show(activity)
        }
    }

    override fun onAdError(error: AdError) {
        callback?.onAdFailedToShow(this, error.toCasError())
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    /**
     * The reward is forwarded whenever Bigo signals it, whether or not the ad has been closed yet.
     */
    override fun onAdRewarded() {
        callback?.onUserEarnedReward(this)
    }

    override fun onAdOpened() {
        callback?.onAdShowed(this)
    }

    override fun onAdClosed() {
        callback?.onAdDismissed(this)
    }

    override fun onAdImpression() {
        callback?.onAdImpression(this)
    }
}
