/*
 * Turns mediation ad events into MaxRewardedAdapterListener calls. A reward earned during display
 * is only recorded in a flag. The reward is reported on dismissal, just before the hidden event,
 * and the flag is reset on every successful load.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

class RewardedAdWrapper : AdapterWrapper(AdFormat.REWARDED) {

    private var rewardedListener: MaxRewardedAdapterListener? = null
    private var rewardGranted = false

    override fun sendLoadFailure(error: MaxAdapterError) {
        rewardedListener?.onRewardedAdLoadFailed(error)
    }

    override fun sendDisplayFailure(error: MaxAdapterError, extras: Bundle?) {
        rewardedListener?.onRewardedAdDisplayFailed(error, extras)
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)

        // Reset here so a reward earned while showing an earlier ad is not paid for this one.
        rewardGranted = false
        rewardedListener?.onRewardedAdLoaded(createAdBundle(ad))
    }

    /**
     * Display is reported on impression instead, so the show event sends nothing to MAX.
     */
    override fun onAdShowed(ad: MediationAd) {}

    override fun onAdImpression(ad: MediationAd) {
        rewardedListener?.onRewardedAdDisplayed(createAdBundle(ad))
    }

    override fun onAdDismissed(ad: MediationAd) {
        // The reward is sent before onRewardedAdHidden and uses the default MAX reward, not an
        // amount taken from the ad.
        if (rewardGranted) {
            rewardedListener?.onUserRewarded(MaxRewardImpl.createDefault())
        }
        rewardedListener?.onRewardedAdHidden()
    }

    override fun onAdClicked(ad: MediationAd) {
        rewardedListener?.onRewardedAdClicked()
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        rewardGranted = true
    }

    override fun setListener(listener: MaxAdapterListener) {
        // The cast throws ClassCastException when a listener of another adapter type is passed.
        rewardedListener = listener as MaxRewardedAdapterListener
    }
}
