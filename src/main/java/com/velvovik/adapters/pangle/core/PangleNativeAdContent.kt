/*
 * Adapts a loaded Pangle native ad into mediation native content. The constructor copies the SDK's
 * text, icon and media flags into the base class. The ad-choices and media views come from the
 * same ad data. trackView registers the rendered views so that Pangle's show and click events
 * reach the base class's callback.
 */
package com.velvovik.adapters.pangle.core

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.adapters.pangle.PangleAdHolder
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import kotlin.math.roundToInt

class PangleNativeAdContent(
    private val nativeAd: PAGNativeAd,
    placementId: String
) : MediationNativeAdContent(24, placementId),
    PAGNativeAdInteractionListener,
    PangleAdHolder {

    /**
     * The setter ignores its value, so ad always returns the wrapped native ad.
     */
    override var ad: PangleAd?
        get() = nativeAd
        set(value) {}

    init {
        val data = nativeAd.nativeAdData
        setHeadline(data.title)
        setBody(data.description)
        setCallToAction(data.buttonText)
        // The icon URI stays null when the ad has no icon or no icon URL.
        setIconUri(data.icon?.imageUrl?.let { Uri.parse(it) })
        setAdLabel(null)
        setHasVideoContent(data.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo)
        setMediaContentHeightRequired(0)
        // Media counts as present only when the SDK supplies a media view.
        setHasMediaContent(data.mediaView != null)
    }

    override fun createAdChoicesContentView(context: Context): View? {
        val adLogoView = nativeAd.nativeAdData?.adLogoView ?: return null
        val density = context.resources.displayMetrics.density
        // Sizes the logo to 25 by 15 density-independent pixels; at density 2.75 that is 68.75 and
        // 41.25, which round to 69 by 41 pixels.
        adLogoView.layoutParams = FrameLayout.LayoutParams(
            (25f * density).roundToInt(),
            (density * 15f).roundToInt()
        )
        return adLogoView
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd.nativeAdData?.mediaView
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // Only the call-to-action view goes in this list, which is passed separately from the
        // asset clickable views.
        val clickableViews = ArrayList<View>()
        val cta = assets.callToActionView
        if (cta != null) {
            clickableViews.add(cta)
        }
        nativeAd.registerViewForInteraction(
            view,
            assets.clickableViews,
            clickableViews,
            null,
            this
        )
    }

    /**
     * Only an impression is reported here, with no separate shown event.
     */
    override fun onAdShowed() {
        callback?.onAdImpression(this)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdDismissed() {

    }
}
