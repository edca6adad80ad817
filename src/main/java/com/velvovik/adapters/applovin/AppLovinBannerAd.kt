/*
 * Wraps an AppLovin banner for the mediation layer. The inherited loadAd starts the load, and
 * adReceived stores the ad and completes the pending request as a banner. After that, createView
 * builds an AppLovinAdView that renders the stored ad, so createView only has content after a
 * successful load. destroy clears the base state and the view together.
 */
package com.velvovik.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdSize
import com.velvovik.adapters.applovin.core.AppLovinAdRegistry
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

class AppLovinBannerAd(zoneID: String) : AppLovinBaseAd(zoneID), MediationBannerAd {

    private var bannerView: AppLovinAdView? = null

    /**
     * Overrides the base version so the request completes through its banner path, not the screen
     * path. Clearing request afterwards means a repeated callback finds null and reports nothing.
     */
    override fun adReceived(ad: AppLovinAd) {
        this.ad = ad
        request?.forBannerAd()?.onSuccess(this)
        request = null
    }

    override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback
    ): View {
        // Ids 0, 1 and 2 give BANNER, LEADER and MREC. Any other id, such as 3, throws before a
        // view is created.
        val adSize: AppLovinAdSize = when (request.adSizeId) {
            0 -> AppLovinAdSize.BANNER
            1 -> AppLovinAdSize.LEADER
            2 -> AppLovinAdSize.MREC
            else -> throw Exception("Not supported size")
        }
        return AppLovinAdView(
            AppLovinAdRegistry.sdk,
            adSize,
            request.contextService.context
        ).apply {
            setAdClickListener(this@AppLovinBannerAd)
            setAdDisplayListener(this@AppLovinBannerAd)
            layoutParams = request.createAdLayout()
            renderAd(this@AppLovinBannerAd.ad)
            callback.onAdImpression(this@AppLovinBannerAd)
            bannerView = this
        }
    }

    /**
     * Left empty, so a banner never reports onAdDismissed the way the base class does.
     */
    override fun adHidden(ad: AppLovinAd) {
    }

    override fun destroy() {
        super.destroy()
        // bannerView is still null if createView never ran, and the safe call then skips it.
        bannerView?.destroy()
        bannerView = null
    }
}
