/*
 * Shows a Vungle native ad as a banner. requestAd starts the load. onAdLoaded builds a
 * VungleNativeAdContent on the main thread and renders it into view. disposeAd hands the content
 * to destroyMainThread, which ends in onDestroyMainThread destroying it. isAdCached needs both the
 * base check and rendered content.
 */
package com.velvovik.adapters.vungle

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener
import com.vungle.ads.VungleError

internal class VungleNativeBannerAgent(
    id: String,
    private val adMarkup: String?
) : MediationBannerAgent(id), NativeAdListener {

    override var view: View? = null
    private var nativeAd: NativeAd? = null
    private var content: VungleNativeAdContent? = null

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(content)
        content = null
        nativeAd = null
        view = null
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && content != null
    }

    override fun requestAd() {
        val nativeAd = NativeAd(findActivity(), placementId)
        nativeAd.setAdListener(this)
        nativeAd.setAdOptionsPosition(1)
        nativeAd.load(adMarkup)
        this.nativeAd = nativeAd
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Ignores callbacks from any ad other than the current one, such as one replaced by a
        // later requestAd or cleared by disposeAd.
        if (nativeAd != baseAd) return
        creativeIdentifier = baseAd.creativeId
        // nativeAd is read again inside the posted block, so a dispose that runs first leaves
        // nothing to render. Content is kept and success is reported only if loadAdToView produced
        // a view.
        CASHandler.main(10) {
            val nativeAd = nativeAd
            if (nativeAd != null) {
                val content = VungleNativeAdContent(nativeAd, placementId)
                view = content.loadAdToView(this, size)
                if (view != null) {
                    this.content = content
                    onAdLoaded()
                }
            }
        }
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdStart(baseAd: BaseAd) {}

    override fun onAdEnd(baseAd: BaseAd) {}

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        sendLoadFailure(adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // Play failures are reported through the same load-failure path.
        onAdFailedToLoad(baseAd, adError)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? VungleNativeAdContent)?.destroy()
    }
}
