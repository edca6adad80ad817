/*
 * Loads a Vungle interstitial with optional ad markup, keeps it in fullscreenAd, and plays it from
 * showAd. Listener events are forwarded to the base class's load, revenue, click, show, close and
 * failure hooks. The class is open, and protected adMarkup and setAd let a subclass store another
 * BaseFullscreenAd that reuses the same show and cache logic.
 */
package com.velvovik.adapters.vungle

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.FullscreenAdListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.VungleError

open class VungleInterstitialAgent(id: String, protected val adMarkup: String?
) : MediationAgent(id), FullscreenAdListener {

    private var fullscreenAd: BaseFullscreenAd? = null

    init {
        setWaitForPayments(true)
    }

    override fun requestAd() {
        // The ad is built with the application context; the activity is supplied only when it
        // plays.
        val ad = InterstitialAd(context.applicationContext, placementId)
        ad.adListener = this
        ad.load(adMarkup)
        // The ad is kept until disposeAd, and showAd and isAdCached read it.
        this.fullscreenAd = ad
    }

    override fun disposeAd() {
        super.disposeAd()
        fullscreenAd = null
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        creativeIdentifier = baseAd.creativeId
        onAdLoaded()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        sendLoadFailure(adError)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun showAd(activity: Activity) {
        val ad = fullscreenAd
        if (ad == null) {
            // Showing before any request, or after disposal, reports not ready instead of playing.
            onAdNotReadyToShow()
        } else {
            ad.play(activity)
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
        onAdShown()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        onAdClosed()
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // A play failure here is reported as a show failure.
        sendShowFailure(adError)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

    override fun isAdCached(): Boolean {
        // The ad counts as cached only if the base class agrees and an ad object is still stored.
        return super.isAdCached() && fullscreenAd != null
    }

    protected fun setAd(ad: BaseFullscreenAd?) {
        this.fullscreenAd = ad
    }
}
