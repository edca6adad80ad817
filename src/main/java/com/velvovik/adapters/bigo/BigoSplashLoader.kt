/*
 * Loads a Bigo splash for a CAS ad unit and returns it as a BigoSplashAd. loadAd first runs the
 * base class's loadAd, then builds a slot request. That request also carries the app's logo and
 * name, and bid markup when there is some. It starts a new SplashAdLoader with the extension JSON
 * and this object as the listener. The generic createAd and notifySuccess overrides cast to the
 * splash types. Success is delivered through the request's screen-ad path.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

internal class BigoSplashLoader(placementId: String) : BigoBidAdBase(placementId) {

    override fun notifySuccess(request: MediationAdUnitRequest, ad: MediationAdBase) {
        notifySuccess(request, ad as BigoSplashAd)
    }

    fun notifySuccess(request: MediationAdUnitRequest, ad: BigoSplashAd) {
        request.forScreenAd().onSuccess(ad)
    }

    override fun createAd(ad: Ad): MediationAdBase = createAd(ad as SplashAd)

    fun createAd(ad: SplashAd) = BigoSplashAd(ad, placementId)

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        // The logo is the application's manifest logo resource id, which Android sets to 0 when
        // none is declared. The name comes from the request's targeting.
        val requestBuilder = SplashAdRequest.Builder()
                .withSlotId(placementId)
            .withAppLogo(request.contextService.context.applicationInfo.logo)
            .withAppName(request.targeting.appName)
        if (!request.adMarkup.isNullOrEmpty()) {
            requestBuilder.withBid(request.adMarkup)
        }
        val builder = SplashAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getRequestExt(request))
        val splashLoader = builder.build()
        splashLoader.loadAd(requestBuilder.build())
    }

}
