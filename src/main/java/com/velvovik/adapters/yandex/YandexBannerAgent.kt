/*
 * Shows Yandex banners for the mediation banner agent. Each request runs on the main thread,
 * destroys the previous view, builds a new BannerAdView with an inline size and loads it with
 * createAdRequest. This agent listens to the view, so load results, errors and impression revenue
 * come back through the shared helpers. bannerView is cleared on each new request and on dispose.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class YandexBannerAgent(
    placementId: String
) : MediationBannerAgent(placementId), BannerAdEventListener {

    private var bannerView: BannerAdView? = null

    init {
        setWaitForPayments(true)
    }

    override val view: BannerAdView?
        get() = bannerView

    fun setBannerView(banner: BannerAdView?) {
        bannerView = banner
    }

    /**
     * Only BannerAdView targets have their listener detached before destroy, so a destroyed view
     * no longer calls back into this agent.
     */
    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is BannerAdView) {
            target.setBannerAdEventListener(null)
            target.destroy()
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // A failure while tearing down the old view is only logged, so the new request still goes
        // ahead.
        view?.apply {
            try {
                setBannerAdEventListener(null)
                destroy()
            } catch (e: Throwable) {
                warning("Destroy view: $e")
            }
        }
        setBannerView(null)

        val context = context
        val newBannerView = BannerAdView(context)
        newBannerView.visibility = View.VISIBLE
        // If the view does not keep VISIBLE, the request stops by throwing, before the view is
        // stored or anything is loaded.
        if (newBannerView.visibility != View.VISIBLE) {
            throw Error("Ad blocked by OS")
        }
        setBannerView(newBannerView)

        newBannerView.setAdUnitId(placementId)
        newBannerView.setAdSize(
            BannerAdSize.inlineSize(context, size.width, size.height)
        )
        newBannerView.setBannerAdEventListener(this)
        // Layout params are applied again in onAdLoaded.
        newBannerView.layoutParams = createAdaptiveLayout()
        newBannerView.loadAd(createAdRequest())
    }

    override fun disposeAd() {
        super.disposeAd()
        // The current view is handed over before the field is cleared, so onDestroyMainThread can
        // detach and destroy it.
        destroyMainThread(view)
        setBannerView(null)
    }

    override fun onAdLoaded() {
        view?.layoutParams = createAdaptiveLayout()
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        reportLoadError(this, adRequestError)
    }

    override fun onImpression(impressionData: ImpressionData?) {
        reportAdRevenue(this, impressionData)
    }

    /**
     * Leaving and returning to the app need no action from this agent.
     */
    override fun onLeftApplication() {}

    override fun onReturnedToApplication() {}
}
