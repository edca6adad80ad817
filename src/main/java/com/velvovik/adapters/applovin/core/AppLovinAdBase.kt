/*
 * Adapts AppLovin MAX listener events into the callbacks of the mediation ad base for ads that MAX
 * loads itself. loadAd stores the request, and the first load result, success or failure, consumes
 * it and clears it. A MAX failure that arrives with no stored request is treated as a show
 * failure. Ad info such as source, CPM and placement is refreshed through the registry on load,
 * display and revenue. It prefers an ad handed over by the registry when one exists.
 */
package com.velvovik.adapters.applovin.core

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.velvovik.adapters.applovin.AppLovinUtils
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

internal abstract class AppLovinAdBase(
    instanceID: String
) : MediationAdBase(5, instanceID), MediationAdLoaderWork, MaxAdListener,
    MaxAdRevenueListener, MaxAdExpirationListener {

    /**
     * Non-null only between loadAd and the first load result. Whether it is null decides if a MAX
     * failure is reported as a load failure or as a show failure.
     */
    var adRequest: MediationAdUnitRequest? = null
        private set
    val adId = instanceID
    /**
     * Ad taken from the registry for this ad unit on load. When it is set, its values override the
     * MAX ad's values in every later applyAdInfo call.
     */
    private var ad: MediationAd? = null

    override fun onExpiredAdReloaded(oldAd: MaxAd, newAd: MaxAd) {
        // Nothing to do on reload of an expired ad
    }

    /**
     * Base cleanup runs first, then the callback and references are cleared, so MAX events that
     * arrive late reach no listener.
     */
    override fun destroy() {
        super.destroy()
        setCallback(null)
        ad = null
        adRequest = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        adRequest = request
    }

    override fun onAdLoaded(ad: MaxAd) {
        // The pending ad is taken before applyAdInfo, so info is copied from that ad when the
        // registry returns one and from the MAX ad otherwise.
        this.ad = AppLovinAdRegistry.takePendingAd(ad.adUnitId, ad)
        AppLovinAdRegistry.applyAdInfo(this, ad, this.ad)

        val request = adRequest
        if (request != null) {
            // The request is cleared before the waterfall check, so a repeated load event does not
            // check the waterfall against it twice.
            adRequest = null
            ad.waterfall?.let { AppLovinUtils.checkWaterfall(it, request) }
        }
    }

    final override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val request = adRequest
        if (request != null) {
            AppLovinUtils.reportMaxError(request, error)
            error.waterfall?.let { AppLovinUtils.checkWaterfall(it, request) }
            adRequest = null
        } else {
            // With no stored request the error goes through the show-failure mapping below.
            notifyDisplayError(error)
        }
    }

    final override fun onAdDisplayed(ad: MaxAd) {
        AppLovinAdRegistry.applyAdInfo(this, ad, this.ad)
        callback?.onAdShowed(this)
    }

    final override fun onAdClicked(ad: MaxAd) {
        callback?.onAdClicked(this)
    }

    final override fun onAdRevenuePaid(ad: MaxAd) {
        // Info is refreshed at revenue time, before the impression is signalled, so impression
        // listeners read values for this impression.
        AppLovinAdRegistry.applyAdInfo(this, ad, this.ad)
        callback?.onAdImpression(this)
    }

    final override fun onAdHidden(ad: MaxAd) {
        callback?.onAdDismissed(this)
    }

    final override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        notifyDisplayError(error)
    }
    
    // Maps MAX error codes to CAS error codes
    private fun notifyDisplayError(error: MaxError) {
        val code = error.code
        // For example, -1001 becomes NO_CONNECTION and any unlisted code, such as -1, becomes
        // AdError(0) with MAX's message.
        val adError = if (code == -5602) {
            AdError(1, error.message)
        } else if (code == -1009
            || code == -1001 || code == -1000
        ) {
            AdError.NO_CONNECTION
        } else if (code == -24) {
            AdError.NOT_READY
        } else if (code == -23) {
            AdError(12)
        } else AdError(0, error.message)
        onAdFailedToShow(adError)
    }
}
