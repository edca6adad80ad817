/*
 * Only the two load outcomes are required. The click and show-failure methods default to empty,
 * which the CoreJobsTest loader relies on.
 */
package com.velvovik.sdk.nativead

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContentInfo

/**
 * Events of the native ads of one loader.
 */
interface NativeAdContentCallback {
    fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo)
    fun onNativeAdFailedToLoad(error: AdError)
    fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) {}
    fun onNativeAdFailedToShow(nativeAd: NativeAdContent, error: AdError) {}
}
