/*
 * Keeps a banner request's size, its standard size id and its ad format in step. setAdSize is the
 * only method here that changes them, and onRequestReady copies a ready banner request's size
 * through it. Layout params for fixed and adaptive views are built from bannerSize, and the fixed
 * ones also use bannerSizeId. A loaded banner ad goes to onAdLoadSuccess with this request as its
 * source.
 */
package com.velvovik.internal.content.banner

import android.view.ViewGroup

import com.velvovik.internal.AdLayouts
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.Session
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdSize

open class BannerAdRequest(format: AdFormat, casId: String) :
    NativeAdRequest(format, casId), MediationBannerAdRequest {

    // Size id: 0 banner, 1 leaderboard, 2 medium rectangle, 3 other
    var bannerSizeId: Int = if (format == AdFormat.MREC
        || format == AdFormat.NATIVE) 2
    else 0
    /**
     * Starts consistent with bannerSizeId: MREC and NATIVE get the medium rectangle, every other
     * format gets the standard banner.
     */
    var bannerSize: AdSize = if (bannerSizeId == 2) AdSize.MEDIUM_RECTANGLE else AdSize.BANNER

    final override fun createAdLayout(): ViewGroup.LayoutParams {
        // The context comes from the session's context service, not from the request.
        return AdLayouts.createLayoutParams(bannerSize, Session.contextService.getContext(), bannerSizeId)
    }

    final override fun createAdaptiveAdLayout(): ViewGroup.LayoutParams {
        return AdLayouts.createAdaptiveLayoutParams(bannerSize, Session.contextService.getContext())
    }

    final override val adSize: AdSize
        get() = bannerSize
    final override val adSizeId: Int
        get() = bannerSizeId

    final override fun onSuccess(ad: MediationBannerAd) {
        // Hands a loaded banner to the shared success path with this request as the source.
        onAdLoadSuccess(this, ad)
    }

    /**
     * Setting the same size again changes nothing. The id follows the closest standard size, so a
     * size nearest to the leaderboard gets id 1 while bannerSize keeps the exact value.
     */
    fun setAdSize(value: AdSize) {
        if (bannerSize != value) {
            bannerSize = value
            // For example, MEDIUM_RECTANGLE gives id 2, so a non-native request turns to MREC
            // unless the size reports isInline. A size whose closest match is none of the three
            // standard sizes gets id 3 and, unless inline, BANNER.
            bannerSizeId = when (value.findClosestSize()) {
                AdSize.BANNER -> 0
                AdSize.LEADERBOARD -> 1
                AdSize.MEDIUM_RECTANGLE -> 2
                else -> 3
            }
            // NATIVE never changes format. For other formats an inline size wins over a medium
            // rectangle id.
            if (format != AdFormat.NATIVE) {
                format = when {
                    value.isInline -> AdFormat.INLINE_BANNER
                    bannerSizeId == 2 -> AdFormat.MREC
                    else -> AdFormat.BANNER
                }
            }
        }
    }

    final override fun onRequestReady(request: MediationAdUnitRequest) {
        // The superclass runs first, then the size is taken from the banner request.
        super.onRequestReady(request)
        if (request is MediationBannerAdRequest) {
            // A request of any other type leaves the size unchanged.
            setAdSize(request.adSize)
        }
    }
}
