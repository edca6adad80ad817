/*
 * Wraps a Vungle banner for the mediation banner agent. On the main thread, it creates a
 * VungleBannerView sized from sizeId, attaches itself as listener, and loads it with the optional
 * ad markup. A successful load copies the SDK creative id, a play failure goes through the
 * load-failure path, and an impression reports revenue. Disposal detaches the listener and
 * finishes the ad on the main thread.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationBannerAgent
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

class VungleBannerAgent(id: String, private val adMarkup: String?) : MediationBannerAgent(id),
    BannerAdListener {

    override var view: VungleBannerView? = null

    init {
        setWaitForPayments(true)
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // sizeId 1 is leaderboard, 2 is medium rectangle
        val size = when (sizeId) {
            1 -> VungleAdSize.BANNER_LEADERBOARD
            2 -> VungleAdSize.MREC
            else -> VungleAdSize.BANNER
        }
        val view = VungleBannerView(context, placementId, size)
        view.adListener = this
        // The view gets layout params from the base class before loading starts.
        view.layoutParams = createLayoutParams()
        view.load(adMarkup)
        this.view = view
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    override fun onDestroyMainThread(target: Any) {
        // The listener is cleared before finishAd, so the finished view no longer holds this agent
        // as its listener.
        if (target is VungleBannerView) {
            target.adListener = null
            target.finishAd()
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // The creative id comes from the SDK ad object and is set before the loaded callback runs.
        creativeIdentifier = baseAd.creativeId
        onAdLoaded()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        sendLoadFailure(adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // A play failure on a banner is handled exactly like a load failure.
        onAdFailedToLoad(baseAd, adError)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

}
