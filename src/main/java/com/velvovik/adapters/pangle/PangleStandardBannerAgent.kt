/*
 * Loads one Pangle banner for its slot. requestAd picks the size from sizeId and starts the load.
 * onAdLoaded binds the banner and attaches this agent for interactions. disposeAd hands the banner
 * to destroyMainThread before clearing it. The ad field from PangleAdHolder is what view reads
 * from.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.velvovik.mediation.MediationBannerAgent

/**
 * Bridges Pangle banner load and interaction callbacks to the mediation banner agent.
 */
class PangleStandardBannerAgent(
    slotId: String
) : MediationBannerAgent(slotId),
    PAGBannerAdLoadListener,
    PAGBannerAdInteractionListener,
    PangleAdHolder {

    override var ad: PangleAd? = null

    override fun requestAd() {
        // Size ids: 1 - leaderboard, 2 - medium rectangle, otherwise standard banner
        val size = when (sizeId) {
            1 -> PAGBannerSize.BANNER_W_728_H_90
            // For example, sizeId 2 requests a 300 by 250 banner.
            2 -> PAGBannerSize.BANNER_W_300_H_250
            else -> PAGBannerSize.BANNER_W_320_H_50
        }
        val request = PAGBannerRequest(size)
        // Results come back to this agent's onAdLoaded or onError.
        PAGBannerAd.loadAd(placementId, request, this)
    }

    // Null until a loaded banner is bound, and again after disposeAd clears the field.
    override val view: View?
        get() = (ad as? PAGBannerAd)?.bannerView

    override fun disposeAd() {
        // The base cleanup runs before the banner is destroyed.
        super.disposeAd()
        // Destruction is routed through destroyMainThread, and the field is cleared so view
        // stops returning the old view.
        destroyMainThread(ad)
        ad = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only Pangle banners get destroy(); other targets get only the base handling.
        if (target is PAGBannerAd) {
            target.destroy()
        }
    }

    override fun onError(code: Int, message: String?) {
        // Load errors go through PangleAdUtils with the Pangle code and message.
        PangleAdUtils.notifyLoadError(this, code, message)
    }

    override fun onAdLoaded(loaded: PAGBannerAd?) {
        // The listener is attached and success reported only if bindLoadedAd accepts the ad.
        if (PangleAdUtils.bindLoadedAd(this, loaded)) {
            loaded?.adInteractionListener = this
            onAdLoaded()
        }
    }

    /**
     * Show and dismiss events are accepted and ignored.
     */
    override fun onAdShowed() {

    }

    override fun onAdDismissed() {

    }
}
