/*
 * Loads a Pangle native ad for one placement and hands it to the pending mediation native request.
 * The request stored by loadAd is cleared by whichever callback runs first, so later SDK callbacks
 * are ignored.
 */
package com.velvovik.adapters.pangle.core

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.velvovik.adapters.pangle.PangleAdUtils
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError

class PangleNativeAdLoader(
    private val placementId: String
) : MediationAdLoaderWork, PAGNativeAdLoadListener {

    private var adRequest: MediationNativeAdRequest? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        adRequest = request as MediationNativeAdRequest
        // This local shadows the stored field; it is the Pangle request built from the mediation
        // request's config.
        val adRequest = PAGNativeRequest()
        PangleAdUtils.applyRequestConfig(adRequest, request)
        PAGNativeAd.loadAd(placementId, adRequest, this)
    }

    override fun onError(code: Int, message: String?) {
        adRequest?.onFailure(PangleAdUtils.toAdError(code, message))
        adRequest = null
    }

    override fun onAdLoaded(ad: PAGNativeAd?) {
        val request = adRequest ?: return
        adRequest = null

        if (ad == null) {
            // A load callback that arrives without an ad is reported as no fill.
            request.onFailure(AdError.NO_FILL)
            return
        }

        val content = PangleNativeAdContent(ad, placementId)
        if (!PangleAdUtils.applyBidInfo(content, ad, request)) return

        request.onSuccess(content)
    }
}
