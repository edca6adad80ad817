/*
 * Loads Bigo native ads through the shared bidding flow. loadAd records the request in the base
 * class and starts a Bigo native load with this object as listener. When the load succeeds, the
 * base class turns the loaded ad into BigoNativeAdContent through createAd.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

internal class BigoNativeAdLoader(
    placementId: String
) : BigoBidAdBase(placementId) {

    fun createContent(ad: NativeAd): BigoNativeAdContent {
        return BigoNativeAdContent(ad, placementId).also {
            // Set here so that clicks, impressions and errors on the ad reach the content's
            // callbacks.
            ad.setAdInteractionListener(it)
        }
    }

    override fun createAd(ad: Ad): MediationAdBase {
        return createContent(ad as NativeAd)
    }

    fun notifySuccess(request: MediationAdUnitRequest, ad: BigoNativeAdContent) {
        request.forNativeAd().onSuccess(ad)
    }

    override fun notifySuccess(request: MediationAdUnitRequest, base: MediationAdBase) {
        notifySuccess(request, base as BigoNativeAdContent)
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        // Set after super.loadAd, replacing the format taken from the request.
        adFormat = AdFormat.NATIVE
        val req = NativeAdRequest.Builder().withSlotId(placementId)
        // The markup is passed as a bid only when present; otherwise a plain slot request is made.
        if (!request.adMarkup.isNullOrEmpty()) {
            req.withBid(request.adMarkup)
        }
        val loader = NativeAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getRequestExt(request))
            .build()
        loader.loadAd(req.build())
    }
}
