/*
 * Loads and shows Yandex interstitials for the mediation agent. Each request builds a new
 * InterstitialAdLoader on the main thread, and the loaded ad is held until showAd. This agent
 * listens both to the loader and, once showing starts, to the ad, so load results, impressions,
 * show failures and dismissal flow into the agent's own callbacks. disposeAd drops both the ad and
 * the loader.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class YandexInterstitialAgent(
    placementId: String
) : MediationAgent(placementId), InterstitialAdEventListener, InterstitialAdLoadListener {

    private var loader: InterstitialAdLoader? = null
    private var interstitialAd: InterstitialAd? = null

    init {
        setWaitForPayments(true)
        setShowWithoutNetwork(false)
    }

    /**
     * The base cache state and a held ad are both needed, so after disposeAd this returns false.
     */
    override fun isAdCached(): Boolean = super.isAdCached() && interstitialAd != null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // With no request there is nothing to load, so the call does nothing.
        val request = request ?: return
        val newLoader = InterstitialAdLoader(context)
        newLoader.setAdLoadListener(this)
        // Legacy agents load without bidding markup.
        newLoader.loadAd(createConfiguration(request, placementId))
        loader = newLoader
    }

    override fun disposeAd() {
        super.disposeAd()
        interstitialAd = null
        loader = null
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        interstitialAd = ad
        onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        reportLoadError(this, error)
    }

    override fun showAd(activity: Activity) {
        val ad = interstitialAd
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        // The event listener is attached only at show time, so show events are tied to an ad that
        // is being shown.
        ad.setAdEventListener(this)
        ad.show(activity)
    }

    override fun onAdImpression(data: ImpressionData?) {
        reportAdRevenue(this, data)
    }

    override fun onAdFailedToShow(error: AdError) {
        // Only the Yandex description survives, wrapped in an Exception.
        onAdFailedToShow(Exception(error.description))
    }

    override fun onAdDismissed() {
        onAdClosed()
    }
}
