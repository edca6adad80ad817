/*
 * Wraps mediation native content as a MaxNativeAd and starts tracking the rendered view when MAX
 * prepares it for interaction, unless the content has already expired.
 */
package com.velvovik.adapters.applovin.wrapper

import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView

class NativeAdWrapper(val content: MediationNativeAdContent, builder: MaxNativeAd.Builder) : MaxNativeAd(builder) {

    override fun prepareForInteraction(clickableViews: List<View>?, container: ViewGroup?): Boolean {
        // Expired content marks the MAX ad as expired and skips tracking, yet still returns true.
        if (content.isExpired) {
            setExpired()
            return true
        }

        // Without a callback nothing is tracked.
        val callback = content.callback ?: return true
        // These casts require a MaxNativeAdView whose main view is a ViewGroup and whose parent is
        // a CASNativeView; any other layout throws ClassCastException.
        val containerView = container as MaxNativeAdView
        val adView = containerView.mainView as ViewGroup
        val rootView = containerView.parent as CASNativeView

        content.trackView(containerView, adView, rootView, callback)
        return true
    }

    /**
     * Asks MAX to run prepareForInteraction on the main thread, where these views are accessed.
     */
    override fun shouldPrepareViewForInteractionOnMainThread(): Boolean {
        return true
    }
}
