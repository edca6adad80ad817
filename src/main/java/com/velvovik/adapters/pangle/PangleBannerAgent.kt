/*
 * Loads a Pangle native ad for a banner slot and renders it into a view through
 * PangleNativeAdContent. requestAd starts the load with this agent as the listener. onAdLoaded
 * stores the ad and schedules bindNativeAd through CASHandler.main, which builds the view and
 * reports the load only once a view exists. disposeAd clears the content, the view and the ad
 * together.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler

class PangleBannerAgent(slotId: String) : MediationBannerAgent(slotId),
    PAGNativeAdLoadListener, PAGNativeAdInteractionListener, PangleAdHolder {

    override var ad: PangleAd? = null

    override var view: View? = null
    private var nativeContent: PangleNativeAdContent? = null

    override fun disposeAd() {
        super.disposeAd()
        nativeContent = null
        view = null
        ad = null
    }

    override fun requestAd() {
        PAGNativeAd.loadAd(placementId, PAGNativeRequest(), this)
    }

    override fun onAdLoaded(loaded: PAGNativeAd?) {
        if (bindLoadedAd(loaded)) {
            // When bindLoadedAd returns false it has already reported the failure, so nothing more
            // is done here.
            CASHandler.main(10) { bindNativeAd(this) }
        }
    }

    private fun bindNativeAd(agent: PangleBannerAgent) {
        // Returns without reporting if the ad was disposed before this ran or is not a native ad.
        val netAd = agent.ad as? PAGNativeAd ?: return
        val adContent = PangleNativeAdContent(netAd, agent)
        agent.view = adContent.loadAdToView(agent, agent.size)
        // The content is kept, and the load reported, only when a view was actually produced.
        if (agent.view != null) {
            agent.nativeContent = adContent
            agent.onAdLoaded()
        }
    }

    override fun onError(code: Int, message: String?) {
        notifyLoadError(code, message)
    }

    // region Callback

    override fun onAdShowed() {}

    override fun onAdDismissed() {}

    // endregion
}
