/*
 * Adapts a loaded banner-style mediation ad to a MAX ad view listener. createLoadBuilder picks the
 * banner size and adds it to the base builder. On load success the base class stores the ad first.
 * The view is then built through CASHandler.main and passed to the listener together with creative
 * id and size extras. If building the view throws, a load failure is reported and the ad is
 * destroyed. Impressions and clicks are forwarded, while show, dismiss and reward events are
 * ignored. Events that arrive before setListener are dropped, because every forward goes through
 * the nullable listener.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import android.util.Log
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize

class AdViewWrapper(format: AdFormat) : AdapterWrapper(format) {
    private var adViewListener: MaxAdViewAdapterListener? = null

    override fun setListener(listener: MaxAdapterListener) {
        // The unchecked cast throws ClassCastException if MAX passes a listener of another kind.
        adViewListener = listener as MaxAdViewAdapterListener
    }

    override fun createLoadBuilder(params: MaxAdapterResponseParameters, maxFormat: MaxAdFormat): MediationLoadAdBuilder {
        // An AdSize stored under "cas_banner_size" in the local extras takes priority over the MAX
        // format; a value of any other type is ignored by as? and the format mapping is used
        // instead, so MREC with no extra gives MEDIUM_RECTANGLE.
        val casBannerSize = (params.localExtraParameters?.get("cas_banner_size") as? AdSize)
            ?: when {
                // Formats are matched by identity against the MAX constants; any format other than
                // these three fails the load builder with IllegalArgumentException.
                maxFormat === MaxAdFormat.BANNER -> AdSize.BANNER
                maxFormat === MaxAdFormat.LEADER -> AdSize.LEADERBOARD
                maxFormat === MaxAdFormat.MREC -> AdSize.MEDIUM_RECTANGLE
                else -> throw IllegalArgumentException("Unsupported ad format: $maxFormat")
            }

        return super.createLoadBuilder(params, maxFormat)
            .setAdSize(casBannerSize)
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        // Without a listener the ad stays stored by the base class, but no view is created.
        val listener = adViewListener ?: return
        val bannerRequest = request.forBannerAd()
        // The capacity of 3 matches the three keys; creative_id is added only when the ad has one.
        val extraParameters = Bundle(3).apply {
            ad.creativeId?.let { putString("creative_id", it) }
            putInt("ad_width", bannerRequest.adSize.width)
            putInt("ad_height", bannerRequest.adSize.height)
        }
        // The extras are built before the hand-off, so the deferred lambda captures finished
        // values.
        CASHandler.main { createBannerView(ad, bannerRequest, listener, extraParameters) }
    }

    override fun onAdImpression(ad: MediationAd) {
        adViewListener?.onAdViewAdDisplayed()
    }

    override fun onAdDismissed(ad: MediationAd) {
    }

    override fun onAdShowed(ad: MediationAd) {
    }

    override fun onAdClicked(ad: MediationAd) {
        adViewListener?.onAdViewAdClicked()
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        // Banner have not rewards
    }

    private fun createBannerView(
        ad: MediationAd,
        bannerRequest: MediationBannerAdRequest,
        listener: MaxAdViewAdapterListener,
        extraParameters: Bundle
    ) {
        // Only MediationAdBase ads get this wrapper as their callback, which is the path for
        // impression and click events to reach this class.
        if (ad is MediationAdBase) {
            ad.setCallback(this)
        }
        try {
            // A non-banner ad fails this cast, and the catch below reports it like any other view
            // creation error.
            val adView = (ad as MediationBannerAd).createView(bannerRequest, this)
            listener.onAdViewAdLoaded(adView, extraParameters)
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "$logTag > ${ad.sourceName}: Create ad view failed\n${Log.getStackTraceString(e)}"
            )
            sendLoadFailure(MaxAdapterError.INTERNAL_ERROR)
            // The stored ad is cleared before destroy, so a later destroyAd does not destroy the
            // same ad a second time.
            this.ad = null
            ad.destroy()
        }
    }

    /**
     * Expiry reported by the base class also arrives here, as a load failure.
     */
    override fun sendLoadFailure(error: MaxAdapterError) {
        adViewListener?.onAdViewAdLoadFailed(error)
    }

    override fun sendDisplayFailure(error: MaxAdapterError, extras: Bundle?) {
        adViewListener?.onAdViewAdDisplayFailed(error, extras)
    }
}
