/*
 * Shared load, show and listener logic for AppLovin ads. loadAd records the pending request and
 * asks the AppLovin ad service for the next ad for placementId. The SDK answers through adReceived
 * or failedToReceiveAd, and each of them completes the request once and then drops it. showScreen
 * renders the stored ad in an interstitial with this object as click and display listener.
 * Impressions, clicks and dismissals then reach callback through the listener methods below.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.velvovik.adapters.applovin.core.AppLovinAdRegistry
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError

/**
 * The 5 passed up is the same id that AppLovinUtils.getNetworkId returns for AppLovin.
 */
open class AppLovinBaseAd(id: String) : MediationAdBase(5, id),
    MediationAdLoaderWork, AppLovinAdLoadListener, AppLovinAdDisplayListener,
    AppLovinAdClickListener, MediationScreenAd {

    var ad: AppLovinAd? = null
    var request: MediationAdUnitRequest? = null

    override fun adReceived(ad: AppLovinAd) {
        this.ad = ad
        request?.forScreenAd()?.onSuccess(this)
        request = null
    }

    /**
     * Load errors are translated by AppLovinUtils.reportErrorCode; for example, code 204 becomes
     * NO_FILL.
     */
    final override fun failedToReceiveAd(errorCode: Int) {
        request?.let { AppLovinUtils.reportErrorCode(it, errorCode) }
        request = null
    }

    final override fun adDisplayed(ad: AppLovinAd) {
        callback?.onAdImpression(this)
    }

    override fun adHidden(ad: AppLovinAd) {
        callback?.onAdDismissed(this)
    }

    final override fun adClicked(ad: AppLovinAd) {
        callback?.onAdClicked(this)
    }

    /**
     * The bid floor is used as the price, at precision 2 (floor). AppLovinAdRegistry.sdk must
     * already be non-null, or this throws.
     */
    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        costPerMille = request.floor
        revenuePrecision = 2

        AppLovinAdRegistry.sdk!!.adService
            .loadNextAdForZoneId(placementId, this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // A local copy lets the null check and showAndRender use the same value.
        val ad = ad
        if (ad == null) {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }

        val sdk = AppLovinAdRegistry.sdk
        AppLovinInterstitialAd.create(sdk, activity).apply {
            setAdClickListener(this@AppLovinBaseAd)
            setAdDisplayListener(this@AppLovinBaseAd)
        }.showAndRender(ad)
    }

    /**
     * Clearing request means a load result arriving after destroy completes nothing.
     */
    override fun destroy() {
        super.destroy()
        request = null
        ad = null
    }
}
