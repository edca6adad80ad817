/*
 * Loads and shows a Pangle rewarded ad as a mediation agent and keeps the loaded ad in ad for
 * PangleAdHolder users. It listens to its own load and interaction events. Load results go through
 * bindLoadedAd and notifyLoadError; show, dismiss and earned reward reach onAdShown, onAdClosed
 * and onAdCompleted.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.velvovik.mediation.MediationAgent

class PangleRewardedAgent(slotId: String) : MediationAgent(slotId),
    PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener, PangleAdHolder {

    override var ad: PangleAd? = null

    override fun isAdCached(): Boolean {
        // Reports the ad as cached only while the base agrees and a Pangle ad is still held.
        return super.isAdCached() && ad != null
    }

    override fun disposeAd() {
        super.disposeAd()
        ad = null
    }

    override fun requestAd() {
        PAGRewardedAd.loadAd(placementId, PAGRewardedRequest(), this)
    }

    override fun showAd(activity: Activity) {
        val loaded = ad as? PAGRewardedAd
        if (loaded == null) {
            onAdNotReadyToShow()
            return
        }
        loaded.setAdInteractionListener(this)
        loaded.show(activity)
    }

    override fun onAdLoaded(loaded: PAGRewardedAd?) {
        // On a null ad, bindLoadedAd reports the failure itself, so onAdLoaded runs only after the
        // ad is stored.
        if (bindLoadedAd(loaded)) onAdLoaded()
    }

    override fun onError(code: Int, message: String?) {
        notifyLoadError(code, message)
    }

    // region Callback

    override fun onAdShowed() {
        onAdShown()
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onUserEarnedReward(item: PAGRewardItem?) {
        onAdCompleted()
    }

    override fun onUserEarnedRewardFail(code: Int, message: String?) {
    }

    // endregion
}
