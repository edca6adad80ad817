/*
 * Wraps a won bid's banner view as a mediation banner ad. loadAdUI stores the pending banner
 * request, sizes the view and starts rendering with this object as listener. The render callbacks
 * then resolve that request once and clear it. createView reports the impression and hands out the
 * same view, which destroy later releases. Render callbacks that arrive before loadAdUI, or after
 * the request is resolved, change nothing.
 */
package com.velvovik.adapters.exchange.bridge

import android.view.View
import android.view.ViewGroup
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.ExchangeBannerView
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse
import com.velvovik.adapters.exchange.rendering.bidding.listeners.BannerBidListener
import com.velvovik.adapters.exchange.rendering.utils.helpers.DensityUtils
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

internal class ExchangeBannerAd(
    placementId: String,
    private val adView: ExchangeBannerView,
    private val bidResponse: BidResponse
) : MediationAdBase(8, placementId), MediationBannerAd, MediationAdLoaderUI,
    BannerBidListener {

    /**
     * Pending load request, set in loadAdUI and cleared after the first render success or error,
     * so only one outcome ever reaches it.
     */
    private var bannerRequest: MediationBannerAdRequest? = null

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdClosed() {}

    override fun onRenderError(exception: ExchangeException) {
        // The exception message goes through AdErrorMapper, so a timeout text becomes
        // AdError.TIMEOUT.
        bannerRequest?.onFailure(AdErrorMapper.mapToAdError(exception.message))
        bannerRequest = null
    }

    override fun onRenderStarted() {}

    override fun onRenderSuccess() {
        bannerRequest?.onSuccess(this)
        bannerRequest = null
    }

    override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback
    ): View {
        // The impression is reported when the view is handed to the host layout, not from a render
        // callback.
        callback.onAdImpression(this)
        return adView
    }

    override fun destroy() {
        // Base cleanup runs first, then the exchange view releases its own resources.
        super.destroy()
        adView.destroy()
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val context = request.contextService.context
        val bannerRequest = request.forBannerAd()
        this.bannerRequest = bannerRequest
        val bid = bidResponse.winningBid()
        // Prefer the creative size from the bid, else fall back to the requested layout
        val layoutParams: ViewGroup.LayoutParams? = if (bid != null) {
            // A bid size is used only when both sides are positive; a bid of width 320 and height
            // 0 falls back to the requested layout.
            val layoutParams = if (bid.width() > 0 && bid.height() > 0) {
                val width = DensityUtils.dpToPx(bid.width(), context)
                val height = DensityUtils.dpToPx(bid.height(), context)
                ViewGroup.LayoutParams(width, height)
            } else null
            layoutParams ?: bannerRequest.createAdLayout()
        } else bannerRequest.createAdLayout()
        // Layout params must be on the view before loadAd so the creative renders at that size.
        adView.layoutParams = layoutParams
        // Passing this as the listener routes render success, error and click back into this
        // class.
        adView.loadAd(bidResponse, this, null)
    }
}
