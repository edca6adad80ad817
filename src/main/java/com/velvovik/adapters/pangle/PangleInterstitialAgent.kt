/*
 * Loads and shows a Pangle interstitial as a mediation agent and keeps the loaded ad in ad for
 * PangleAdHolder users. The agent is its own load and interaction listener. Load results go
 * through bindLoadedAd and notifyLoadError, and show and dismiss events go to onAdShown and
 * onAdClosed.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.velvovik.mediation.MediationAgent

class PangleInterstitialAgent(slotId: String) : MediationAgent(slotId),
    PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener, PangleAdHolder {

    override var ad: PangleAd? = null

    override fun isAdCached(): Boolean {
        // The base check alone is not enough: a disposed or never-loaded ad means nothing is
        // cached.
        return super.isAdCached() && ad != null
    }

    override fun disposeAd() {
        super.disposeAd()
        ad = null
    }

    override fun requestAd() {
        PAGInterstitialAd.loadAd(placementId, PAGInterstitialRequest(), this)
    }

    override fun showAd(activity: Activity) {
        val loaded = ad as? PAGInterstitialAd
        if (loaded == null) {
            onAdNotReadyToShow()
            return
        }
        // The listener is attached just before showing, so show and dismiss events come back to
        // this agent.
        loaded.setAdInteractionListener(this)
        loaded.show(activity)
    }

    override fun onAdLoaded(loaded: PAGInterstitialAd?) {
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

    // endregion
}
