/*
 * Loads native content and passes every result to the app's NativeAdContentCallback instead of
 * keeping it. Each loaded content is linked back to this loader and takes it as callback. Its
 * clicks and show failures therefore arrive here and go on to the app with the content cast to
 * NativeAdContent.
 */
package com.velvovik.internal.content.nativead

import android.content.Context
import com.cleversolutions.ads.AdError
import com.velvovik.internal.content.AdLoaderBase
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback

/**
 * Loads native ads and hands each to the app, which shows it in a CASNativeView and destroys it.
 */
class NativeAdLoader(context: Context?, casId: String, private val callback: NativeAdContentCallback) :
    AdLoaderBase(context, NativeAdRequest(casId)) {

    override fun onContentReady(ad: MediationAd) {
        // The app owns the content, so the next load does not destroy it.
        currentAd = null
        // Loaded content must be MediationNativeAdContent, or this cast throws.
        val content = ad as MediationNativeAdContent
        // NativeAdRenderer reads the request through casLoader to place the AdChoices view.
        content.casLoader = this
        content.setCallback(this)
        callback.onNativeAdLoaded(content, adInfo)
    }

    override fun onLoadFailed(error: AdError) {
        callback.onNativeAdFailedToLoad(error)
    }

    override fun handleClick(ad: MediationAd) {
        callback.onNativeAdClicked(ad as NativeAdContent, adInfo)
    }

    override fun handleFailedToShow(ad: MediationAd, error: AdError) {
        callback.onNativeAdFailedToShow(ad as NativeAdContent, error)
    }
}
