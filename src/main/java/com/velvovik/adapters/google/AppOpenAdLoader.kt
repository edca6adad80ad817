/*
 * Loads one Google app open ad for a mediation placement. loadAdUI stores the screen request and
 * starts AppOpenAd.load with this object as the callback. The callback then reports either a
 * failure or a wrapped AppOpenMediationAd back to that stored request. The stored request is the
 * only state, so loadAdUI must run before any callback can report anything.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenAdLoader(
    private val placementId: String
) : AppOpenAd.AppOpenAdLoadCallback(), MediationAdLoaderUI {

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        // This throws ClassCastException unless it is a screen request. The reference is kept for
        // the async load result.
        screenRequest = request as MediationScreenAdRequest
        AppOpenAd.load(
            request.contextService.context, placementId,
            request.buildRequest(request.format), this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // The Google error is converted by toCASError before it reaches the request; with no
        // stored request, the failure is ignored.
        screenRequest?.onFailure(error.toCASError())
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        // A load result that arrives with no stored request is dropped.
        val request = screenRequest ?: return
        val mediationAd = AppOpenMediationAd(ad, placementId)
        // Response info and floor are applied before onSuccess hands the ad out.
        mediationAd.applyResponseInfo(request, ad.responseInfo)
        request.onSuccess(mediationAd)
    }
}
