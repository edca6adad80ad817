/*
 * Adapts a Unity Ads banner to the mediation banner agent. requestAd moves work to the main
 * thread, where onRequestMainThread builds a BannerView sized from sizeId, tags the load with a
 * fresh random object id, and starts loading. BannerView listener events are forwarded to the base
 * class's load, click and revenue hooks. On load failure or disposal, the view is destroyed on the
 * main thread and the field is cleared.
 */
package com.velvovik.adapters.unity

import com.velvovik.mediation.MediationBannerAgent
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

import java.util.UUID

class UnityBannerAgent(placement: String) : MediationBannerAgent(placement), BannerView.IListener {

    override var view: BannerView? = null

    init {
        setWaitForPayments(true)
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // sizeId 1 is leaderboard, 2 is medium rectangle
        val bannerSize = when (sizeId) {
            // For example, sizeId 2 gives a fixed 300 by 250 size, and any value other than 1 or 2
            // falls back to the standard size.
            1 -> UnityBannerSize.leaderboard
            2 -> UnityBannerSize(300, 250)
            else -> UnityBannerSize.standard
        }
        val banner = BannerView(
            findActivity(),
            placementId,
            bannerSize
        )
        this.view = banner
        banner.listener = this
        // A new id is made for every request, and the same string is passed as the load object id,
        // so the creative identifier matches this load.
        creativeIdentifier = UUID.randomUUID().toString()
        val options = UnityAdsLoadOptions()
        options.objectId = creativeIdentifier
        banner.load(options)
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(this.view)
        this.view = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is BannerView) {
            target.destroy()
        }
    }

    override fun onBannerLoaded(bannerAdView: BannerView?) {
        onAdLoaded()
    }

    override fun onBannerClick(bannerAdView: BannerView?) {
        onAdClicked()
    }

    override fun onBannerShown(bannerAdView: BannerView?) {
        // Revenue is reported from the shown event.
        onAdRevenuePaid()
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView?, error: BannerErrorInfo?) {
        // The failed view is destroyed and dropped before reporting, so the next request builds a
        // fresh BannerView.
        destroyMainThread(this.view)
        this.view = null
        if (error == null) {
            onAdFailedToLoad("Unknown error", 0)
        } else if (error.errorCode == BannerErrorCode.NO_FILL) {
            onAdFailedToLoad(3)
        } else {
            onAdFailedToLoad(error.errorMessage, 0)
        }
    }

    override fun onBannerLeftApplication(bannerAdView: BannerView?) {
    }
}
