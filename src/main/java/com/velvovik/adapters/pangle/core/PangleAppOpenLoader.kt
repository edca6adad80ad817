/*
 * Loads a Pangle app-open ad for one placement and reports the result to the pending mediation
 * screen request. loadAd stores the request, then the SDK calls back into onError or onAdLoaded;
 * each clears the stored request, so only the first result is delivered.
 */
package com.velvovik.adapters.pangle.core

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.velvovik.adapters.pangle.PangleAdUtils
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError

class PangleAppOpenLoader(
    private val placementId: String
) : MediationAdLoaderWork, PAGAppOpenAdLoadListener {

    private var adRequest: MediationScreenAdRequest? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        // The cast throws if a request that is not a screen request is passed.
        adRequest = request as MediationScreenAdRequest
        val iconId = request.contextService.context.applicationInfo.icon
        // Resource id 0 means the app has no icon, so it is not passed to the SDK.
        if (iconId > 0) {
            PAGConfig.setAppIconId(iconId)
        }
        // From here adRequest names the local Pangle request, shadowing the stored mediation
        // request.
        val adRequest = PAGAppOpenRequest()
        PangleAdUtils.applyRequestConfig(adRequest, request)
        adRequest.setTimeout(8000)
        PAGAppOpenAd.loadAd(placementId, adRequest, this)
    }

    override fun onError(code: Int, message: String?) {
        adRequest?.onFailure(PangleAdUtils.toAdError(code, message))
        adRequest = null
    }

    override fun onAdLoaded(ad: PAGAppOpenAd?) {
        val request = adRequest ?: return
        adRequest = null

        if (ad == null) {
            request.onFailure(AdError.NO_FILL)
            return
        }

        val content = PangleAppOpenAdContent(ad, placementId)
        // If applying the bid info returns false, no success is reported from here.
        if (!PangleAdUtils.applyBidInfo(content, ad, request)) return

        request.onSuccess(content)
    }
}
