/*
 * Each loader serves one request. loadAd keeps the request and starts exactly one Mintegral
 * handler, and the listener callbacks complete that request once. On success the first campaign is
 * wrapped as a MintegralNativeAd and kept as content, so later clicks and impressions reach the
 * ad's callback.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener

/**
 * Loads one native campaign, with the bid handler and its token for a won bid, else with the plain
 * handler, then reports its impression and clicks to the content.
 */
internal class MintegralNativeLoader(
    private val unitId: String,
    private val placementId: String?
) : MediationAdLoaderWork, NativeListener.NativeAdListener {

    /**
     * Held only while a load is pending; it is cleared on the first result, so later callbacks do
     * nothing.
     */
    private var request: MediationNativeAdRequest? = null
    private var handler: MBNativeHandler? = null
    private var bidHandler: MBBidNativeHandler? = null
    private var content: MintegralNativeAd? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request.forNativeAd()
        val token = request.adMarkup
        // A non-null adMarkup loads from its token with the bid handler; only one of handler and
        // bidHandler is ever set.
        if (token != null) {
            val handler = MBBidNativeHandler(request.contextService.context, placementId, unitId)
            bidHandler = handler
            handler.setAdListener(this)
            handler.bidLoad(token)
            return
        }
        val handler = MBNativeHandler(request.contextService.context, placementId, unitId)
        this.handler = handler
        handler.setAdListener(this)
        handler.load()
    }

    override fun onAdLoaded(campaigns: List<Campaign>?, template: Int) {
        val request = request ?: return
        this.request = null
        // Only the first campaign is used; a null or empty list reports NO_FILL.
        val campaign = campaigns?.firstOrNull()
        if (campaign == null) {
            request.onFailure(AdError.NO_FILL)
            return
        }
        val ad = MintegralNativeAd(campaign, handler, bidHandler, null, unitId, request.isStartVideoMuted)
        // The floor serves as the cost per mille, as for rewarded ads; a won bid's floor is its price.
        ad.costPerMille = request.floor
        // The handler that exists decides the precision: 1 for a bid load, 2 for a plain load.
        ad.revenuePrecision = if (bidHandler != null) 1 else 2
        content = ad
        request.onSuccess(ad)
    }

    override fun onAdLoadError(message: String?) {
        request?.onFailure(message.toAdError())
        request = null
    }

    /**
     * Before a successful load content is null, so clicks and impressions are dropped.
     */
    override fun onAdClick(campaign: Campaign?) {
        content?.let { it.callback?.onAdClicked(it) }
    }

    override fun onLoggingImpression(adSourceType: Int) {
        content?.let { it.callback?.onAdImpression(it) }
    }
}
