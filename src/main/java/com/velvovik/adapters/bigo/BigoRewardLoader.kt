/*
 * Loads a Bigo rewarded video for a CAS ad unit and returns it as a BigoRewardAd. loadAd first
 * runs the base class's loadAd, then builds a slot request and adds bid markup only when it is
 * non-empty. It starts a new RewardVideoAdLoader with the extension JSON and this object as the
 * listener. The generic createAd and notifySuccess overrides cast to the reward types. Success is
 * delivered through the request's screen-ad path.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

internal class BigoRewardLoader(placementId: String) : BigoBidAdBase(placementId) {

    override fun notifySuccess(request: MediationAdUnitRequest, ad: MediationAdBase) {
        notifySuccess(request, ad as BigoRewardAd)
    }

    fun notifySuccess(request: MediationAdUnitRequest, ad: BigoRewardAd) {
        request.forScreenAd().onSuccess(ad)
    }

    override fun createAd(ad: Ad): MediationAdBase = createAd(ad as RewardVideoAd)

    fun createAd(ad: RewardVideoAd) = BigoRewardAd(ad, placementId)

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        val requestBuilder = RewardVideoAdRequest.Builder()
            .withSlotId(placementId)
        if (!request.adMarkup.isNullOrEmpty()) {
            requestBuilder.withBid(request.adMarkup)
        }
        // The ext string comes from getRequestExt, so a per-request "mediation_ext" parameter
        // takes the place of the shared JSON.
        val builder = RewardVideoAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getRequestExt(request))
        val videoLoader = builder.build()
        videoLoader.loadAd(requestBuilder.build())
    }

}
