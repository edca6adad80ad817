/*
 * Loads and shows a full-screen exchange ad from a won bid. loadAdUI stores the pending screen
 * request, registers this object as the view listener, applies server parameters and picks a VAST
 * or interstitial creative, then starts loading. The render callbacks resolve that request once.
 * showScreen uses the same isVideo test to choose video or interstitial display. Impression, click
 * and dismissal events go to the mediation callback, with the reward reported before dismissal for
 * rewarded configs.
 */
package com.velvovik.adapters.exchange.bridge

import android.app.Activity
import com.velvovik.adapters.exchange.api.data.AdCreativeType
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.ExchangeScreenView
import com.velvovik.adapters.exchange.configuration.BidConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse
import com.velvovik.adapters.exchange.rendering.bidding.interfaces.ScreenBidListener
import com.velvovik.adapters.exchange.rendering.models.ScreenAdInfo
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest

internal class ExchangeScreenAd(
    placementId: String,
    private val screenView: ExchangeScreenView,
    private val bidResponse: BidResponse,
    private val bidConfig: BidConfig
) : MediationAdBase(8, placementId),
    MediationScreenAd,
    MediationAdLoaderUI,
    ScreenBidListener {

    /**
     * Pending load request; it is cleared after the first render outcome so only one result is
     * reported.
     */
    private var screenRequest: MediationScreenAdRequest? = null

    override fun destroy() {
        super.destroy()
        screenView.destroy()
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()

        // The listener is set before loadAd so that no render callback is missed.
        screenView.setInterstitialViewListener(this)
        screenView.setPubBackGroundOpacity(1f)
        // Server parameters are applied to the shared config before the creative type and load use
        // it.
        bidResponse.serverParameters()?.applyConfig(bidConfig)
        bidConfig.setCreativeType(
            if (bidResponse.isVideo()) AdCreativeType.VAST else AdCreativeType.INTERSTITIAL
        )
        screenView.loadAd(bidConfig, bidResponse)
    }

    override fun showScreen(activity: Activity, listener: MediationAdCallback) {
        // The same isVideo test as in loadAdUI, so the show call matches the loaded creative.
        if (bidResponse.isVideo()) {
            screenView.showVideo()
        } else {
            screenView.showInterstitial()
        }
    }

    override fun onRenderReady(view: ExchangeScreenView?, info: ScreenAdInfo?) {
        screenRequest?.onSuccess(this)
        screenRequest = null
    }

    override fun onRenderFailed(view: ExchangeScreenView?, exception: ExchangeException?) {
        // A null exception maps to an AdError with no message.
        screenRequest?.onFailure(AdErrorMapper.mapToAdError(exception?.message))
        screenRequest = null
    }

    override fun onLoaded(view: ExchangeScreenView?) {}

    override fun onImpression(view: ExchangeScreenView?) {
        callback?.onAdImpression(this)
    }

    override fun onClick(view: ExchangeScreenView?) {
        callback?.onAdClicked(this)
    }

    override fun onAdDismissed(view: ExchangeScreenView?) {
        // Without a callback, neither the reward nor the dismissal is reported.
        val callback = callback ?: return
        // The reward is reported on every dismissal while the config is rewarded, which loadAd
        // sets for the REWARDED format, and always before onAdDismissed.
        if (bidConfig.isRewarded()) {
            callback.onUserEarnedReward(this)
        }
        callback.onAdDismissed(this)
    }

    override fun onClosed(view: ExchangeScreenView?) {}
}
