/*
 * Loads an Ad Manager banner view for a banner mediation request and, once Google reports the
 * load, wraps the view as a BannerMediationAd and returns it to the request. loadAdUI picks the
 * Google size, wires this object as listener and keeps the view in loadedView; onAdLoaded uses
 * that view once, so it relies on loadAdUI having run first.
 */
package com.velvovik.adapters.google

import android.graphics.Color
import android.view.View
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.admanager.AdManagerAdView

internal class AdManagerBannerLoader(
    placementId: String
) : GoogleAdListener(placementId) {

    private var loadedView: BaseAdView? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        // The cast throws for a non-banner request; onAdLoaded uses a safe cast instead.
        val bannerRequest = request as MediationBannerAdRequest
        setRequest(request)
        val context = request.contextService.context

        val view = AdManagerAdView(request.contextService.context)
        view.visibility = View.VISIBLE
        // If the view rejects the VISIBLE state just set, the load fails with code 0 before any
        // network call.
        if (view.visibility != View.VISIBLE) {
            request.onFailure(AdError(0, "Ad blocked by OS"))
            return
        }

        val casSize = bannerRequest.adSize
        // Adaptive wins over inline; for fixed sizes adSizeId 1 gives LEADERBOARD, 2 gives
        // MEDIUM_RECTANGLE, and any other id, such as 0, gives BANNER.
        val size = when {
            casSize.isAdaptive -> {
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, casSize.width)
            }
            casSize.isInline -> {
                AdSize.getInlineAdaptiveBannerAdSize(casSize.width, casSize.height)
            }
            else -> when (bannerRequest.adSizeId) {
                1 -> AdSize.LEADERBOARD
                2 -> AdSize.MEDIUM_RECTANGLE
                else -> AdSize.BANNER
            }
        }

        view.setBackgroundColor(Color.TRANSPARENT)
        view.adSize = size
        view.adUnitId = getPlacementId()
        view.adListener = this
        view.onPaidEventListener = this
        loadedView = view
        view.loadAd(request.buildRequest(request.format))
    }

    override fun onAdLoaded() {
        val view = loadedView ?: return
        val bannerRequest = getRequest() as? MediationBannerAdRequest ?: return
        // Clearing the field makes any later onAdLoaded return early, so one load builds one
        // BannerMediationAd.
        loadedView = null
        val mediationAd = BannerMediationAd(view, getPlacementId())
        mediationAd.applyResponseInfo(bannerRequest, view.responseInfo)
        setAd(mediationAd)
        bannerRequest.onSuccess(mediationAd)
    }
}
