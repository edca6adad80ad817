/*
 * Loads one Google interstitial through InterstitialAd.load and reports the result to the stored
 * screen request, wrapping a loaded ad in InterstitialMediationAd with its response info applied
 * before onSuccess. loadAdUI must run first, since both callbacks read the request it stores.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialAdLoader(private val placementId: String)
    : InterstitialAdLoadCallback(), MediationAdLoaderUI {

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        // The cast throws if the request is not a screen request. The request is kept so the load
        // callbacks can report back to it.
        screenRequest = request as MediationScreenAdRequest
        InterstitialAd.load(
            request.contextService.context,
            placementId,
            request.buildRequest(request.format),
            this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // The Google error is converted with toCASError; without a stored request, the failure is
        // silently ignored.
        screenRequest?.onFailure(error.toCASError())
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        // A loaded ad with no stored request is dropped.
        val request = screenRequest ?: return
        val interstitial = InterstitialMediationAd(ad, placementId)
        interstitial.applyResponseInfo(request, ad.responseInfo)
        request.onSuccess(interstitial)
    }
}
