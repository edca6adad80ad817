/*
 * Wraps a loaded Vungle NativeAd as mediation native content. init copies its assets into the base
 * fields, and trackView hands the host's views to the SDK. SDK listener events are passed on to
 * the mediation callback once a loader or agent sets this object as the ad's listener.
 */
package com.velvovik.adapters.vungle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError
import com.vungle.ads.internal.ui.view.MediaView
import kotlin.math.roundToInt

internal class VungleNativeAdContent(
    private val nativeAd: NativeAd,
    placementId: String
) : MediationNativeAdContent(1, placementId), BaseAdListener {

    init {
        // Empty SDK strings become null so the asset counts as absent. For example, an empty title
        // leaves headline null.
        headline = nativeAd.adTitle.ifEmpty { null }
        body = nativeAd.adBodyText.ifEmpty { null }
        if (nativeAd.hasCallToAction()) {
            callToAction = nativeAd.adCallToActionText.ifEmpty { null }
        }
        starRating = nativeAd.adStarRating
        advertiser = nativeAd.adSponsoredText.ifEmpty { null }
        iconUri = nativeAd.appIcon.ifEmpty { null }?.let { Uri.parse(it) }
        hasVideoContent = false
        mediaContentHeightRequired = 0
    }

    override fun createAdChoicesContentView(context: Context): View {
        return FrameLayout(context).apply {
            // Converts 20 dp to pixels. At density 2.75 that is 55 px after rounding.
            val dp = (context.resources.displayMetrics.density * 20f).roundToInt()
            layoutParams = ViewGroup.LayoutParams(dp, dp)
        }
    }

    override fun destroy() {
        super.destroy()
        nativeAd.unregisterView()
    }

    override fun isExpired(): Boolean {
        // Also reports expiry once the SDK says the ad can no longer play, even if the base check
        // has not expired it.
        return super.isExpired() || !nativeAd.canPlayAd()
    }

    override fun createMediaContentView(context: Context): MediaView {
        return MediaView(context)
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // Reuses a MediaView the host placed as the first child of its media slot, or else makes a
        // new one. The ad choices slot falls back to the container, and that cast throws if the
        // container is not a FrameLayout.
        val mediaView = assets.mediaView?.getChildAt(0) as? MediaView
            ?: createMediaContentView(view.context)
        val adChoicesLayout = assets.adChoicesView?.getChildAt(0) as? FrameLayout
            ?: container as FrameLayout
        val clickableViews = assets.clickableViews.apply {
            add(mediaView)
        }
        nativeAd.registerViewForInteraction(adChoicesLayout, mediaView, assets.iconView, clickableViews)
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdImpression(baseAd: BaseAd) {
        callback?.onAdImpression(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdClicked(baseAd: BaseAd) {
        callback?.onAdClicked(this)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Nothing to do
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        // Once this object is the listener, load failures are reported as show failures through
        // the same mapping.
        onAdFailedToPlay(baseAd, adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        onAdFailedToShow(adError.toAdError())
    }
}
