/*
 * Bridges Google Mobile Ads listener events to a mediation loader. A load request set through
 * setRequest receives the first load failure and is then cleared. Once setAd stores the delivered
 * ad and drops the request, clicks and paid events go to that ad and its callback.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

internal abstract class GoogleAdListener(private val placementId: String)
    : AdListener(), OnPaidEventListener, MediationAdLoaderUI {

    /**
     * Pending load request, cleared by setAd or by the first load failure.
     */
    private var request: MediationAdUnitRequest? = null
    private var ad: MediationAdBase? = null

    fun getPlacementId(): String {
        return placementId
    }

    fun setAd(ad: MediationAdBase) {
        this.ad = ad
        request = null
    }

    fun setRequest(request: MediationAdUnitRequest?) {
        this.request = request
    }

    final override fun onAdClicked() {
        // Clicks arriving before setAd are ignored.
        val ad = ad ?: return
        ad.callback?.onAdClicked(ad)
    }

    // Failures after the ad was delivered are reported as show failures
    final override fun onAdFailedToLoad(error: LoadAdError) {
        val request = request
        if (request != null) {
            // Cleared before onFailure so a repeated failure event cannot report to the same
            // request twice.
            this.request = null
            request.onFailure(error.toCASError())
            return
        }
        ad?.onAdFailedToShow(error.toCASError())
    }

    final override fun onPaidEvent(value: AdValue) {
        val ad = ad ?: return
        ad.applyPaidEvent(value)
        // Each paid event also reports an impression to the ad's callback.
        ad.callback?.onAdImpression(ad)
    }

    fun getRequest(): MediationAdUnitRequest? {
        return request
    }
}
