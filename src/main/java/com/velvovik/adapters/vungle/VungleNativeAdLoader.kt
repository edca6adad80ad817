/*
 * Loads one Vungle native ad for a mediation request. loadAd stores the request and the ad. The
 * SDK's onAdLoaded or onAdFailedToLoad then completes the request and clears both fields. On
 * success the ad's listener is switched to a new VungleNativeAdContent, so later events go to it
 * and not to this loader.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError

internal class VungleNativeAdLoader(
    private val placementId: String
) : MediationAdLoaderWork, BaseAdListener {

    private var request: MediationNativeAdRequest? = null
    private var nativeAd: NativeAd? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        // The cast throws unless the request is a native request.
        this.request = request as MediationNativeAdRequest
        val nativeAd = NativeAd(request.contextService.let { it.activityOrNull ?: it.context }, placementId)
        nativeAd.setAdListener(this)
        nativeAd.setAdOptionsPosition(request.adChoicesPlacement)
        nativeAd.load(request.adMarkup)
        this.nativeAd = nativeAd
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Returns early if the request was already completed or cleared, so a repeated load
        // callback does nothing.
        @Suppress("NAME_SHADOWING") val request = request ?: return
        val nativeAd = nativeAd ?: return
        this.request = null
        this.nativeAd = null
        val content = VungleNativeAdContent(nativeAd, placementId)
        content.costPerMille = request.floor
        // revenuePrecision is 1 when the request carries ad markup and 2 when it does not. The
        // price is taken from the request's floor.
        content.revenuePrecision = if (request.adMarkup != null) 1 else 2
        content.creativeId = nativeAd.creativeId
        nativeAd.setAdListener(content)
        request.onSuccess(content)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        request?.onFailure(adError.toAdError())
        request = null
        nativeAd = null
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdClicked(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdImpression(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // Nothing to do
    }
}
