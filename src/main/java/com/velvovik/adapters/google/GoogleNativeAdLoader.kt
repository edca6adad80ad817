/*
 * Loads a Google native ad through AdLoader for native and banner requests alike. The
 * GoogleAdListener base keeps the pending request. loadAdUI stores that request, builds native and
 * video options from it, and starts the load with this object as both the native listener and the
 * ad listener. onNativeAdLoaded then wraps the ad in GoogleNativeAdContent, applies its response
 * info and hands it back to the request.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class GoogleNativeAdLoader(placementId: String)
    : GoogleAdListener(placementId), NativeAd.OnNativeAdLoadedListener {

    override fun loadAdUI(request: MediationAdUnitRequest) {
        // Stored before the load starts, so any callback of this load finds the request.
        setRequest(request)

        val nativeOptions = NativeAdOptions.Builder()
        val videoOptions = VideoOptions.Builder()

        // A request may match both checks. Options it does not match keep the builder defaults.
        if (request is MediationNativeAdRequest) {
            nativeOptions.setAdChoicesPlacement(request.adChoicesPlacement)
            videoOptions.setStartMuted(request.isStartVideoMuted)
        }
        if (request is MediationBannerAdRequest) {
            // Multiple images are requested only when the ad size id is 2.
            nativeOptions.setRequestMultipleImages(request.adSizeId == 2)
        }

        // The native options are built only after both checks, so the video options and the flags
        // set above all go into the load.
        AdLoader.Builder(request.contextService.context, getPlacementId())
            .withNativeAdOptions(nativeOptions.setVideoOptions(videoOptions.build()).build())
            .forNativeAd(this)
            .withAdListener(this)
            .build()
            .loadAd(request.buildRequest(request.format))
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // The ad is dropped if no request is pending or it gives no native request.
        val nativeRequest = getRequest()?.forNativeAd() ?: return

        val content = GoogleNativeAdContent(nativeAd, getPlacementId())
        // Response info is applied before setAd and onSuccess, so the content already carries it
        // when it is handed out.
        content.applyResponseInfo(nativeRequest, nativeAd.responseInfo)
        // setAd clears the request. Later failures then become show failures, and clicks and paid
        // events go to this content.
        setAd(content)
        nativeRequest.onSuccess(content)
    }
}
