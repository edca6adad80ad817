/*
 * Loads a Bigo interstitial for a CAS ad unit and returns it as a BigoInterstitialAd. loadAd first
 * runs the base class's loadAd, then builds a slot request and adds bid markup when there is some.
 * It starts a new InterstitialAdLoader that carries the extension JSON and reports to this object.
 * The generic createAd and notifySuccess overrides cast to the interstitial types. Success is
 * delivered through the request's screen-ad path.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

internal class BigoInterstitialLoader(placementId: String) : BigoBidAdBase(placementId) {

    override fun notifySuccess(request: MediationAdUnitRequest, ad: MediationAdBase) {
        notifySuccess(request, ad as BigoInterstitialAd)
    }

    fun notifySuccess(request: MediationAdUnitRequest, ad: BigoInterstitialAd) {
        request.forScreenAd().onSuccess(ad)
    }

    override fun createAd(ad: Ad): MediationAdBase = createAd(ad as InterstitialAd)

    fun createAd(ad: InterstitialAd) = BigoInterstitialAd(ad, placementId)

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        // Unlike the banner request, this one carries no size option.
        val requestBuilder = InterstitialAdRequest.Builder()
            .withSlotId(placementId)
        // Null or empty markup leaves the request without a bid.
        if (!request.adMarkup.isNullOrEmpty()) {
            requestBuilder.withBid(request.adMarkup)
        }
        val builder = InterstitialAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getRequestExt(request))
        val interstitialLoader = builder.build()
        interstitialLoader.loadAd(requestBuilder.build())
    }

}
