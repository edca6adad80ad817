/*
 * Loads a Google rewarded ad for a screen request and reports back to that request with a
 * RewardedMediationAd carrying load-time revenue info. loadAdUI stores the request in
 * screenRequest, which both load callbacks read, so they act only after loadAdUI has run.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdLoader(
    private val placementId: String
) : RewardedAdLoadCallback(), MediationAdLoaderUI {

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        // The cast throws for non-screen requests before any load starts.
        screenRequest = request as MediationScreenAdRequest
        RewardedAd.load(
            request.contextService.context, placementId,
            request.buildRequest(request.format), this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // With no stored request the failure is dropped.
        screenRequest?.onFailure(error.toCASError())
    }

    override fun onAdLoaded(ad: RewardedAd) {
        val request = screenRequest ?: return
        val mediationAd = RewardedMediationAd(ad, placementId)
        mediationAd.applyResponseInfo(request, ad.responseInfo)
        request.onSuccess(mediationAd)
    }
}
