/*
 * Loads a Bigo banner for a CAS ad unit and returns it as a BigoBannerAd. loadAd first runs the
 * base class's loadAd, then builds a slot request with a size taken from the mediation request. It
 * adds bid markup when there is some and starts a new BannerAdLoader with this object as the
 * listener. The createAd and notifySuccess overrides cast the generic Ad and MediationAdBase to
 * banner types. Either cast throws ClassCastException if it is handed any other kind of ad.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

internal class BigoBannerLoader(placementId: String) : BigoBidAdBase(placementId) {

    override fun notifySuccess(request: MediationAdUnitRequest, ad: MediationAdBase) {
        notifySuccess(request, ad as BigoBannerAd)
    }

    fun notifySuccess(request: MediationAdUnitRequest, ad: BigoBannerAd) {
        request.forBannerAd().onSuccess(ad)
    }

    override fun createAd(ad: Ad): MediationAdBase = createAd(ad as BannerAd)

    fun createAd(ad: BannerAd) = BigoBannerAd(ad, placementId)

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        val requestBuilder = BannerAdRequest.Builder()
            .withSlotId(placementId)
            .withAdSizes(
                if (request is MediationBannerAdRequest &&
                    request.adSizeId == 2)
                    AdSize.MEDIUM_RECTANGLE
                else
                    AdSize.BANNER
            )
        // Markup is passed as the bid only when it is non-null and non-empty. Otherwise the slot
        // loads without a bid.
        if (!request.adMarkup.isNullOrEmpty()) {
            requestBuilder.withBid(request.adMarkup)
        }
        val builder = BannerAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getRequestExt(request))
        // A new loader is built on every call, and each one reports back to this same listener.
        val bannerLoader = builder.build()
        bannerLoader.loadAd(requestBuilder.build())
    }

}
