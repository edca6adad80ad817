/*
 * Adapts a loaded Pangle native ad into mediation native content. The constructor copies the text,
 * icon and media flags once. The view methods read the ad again each time they are called, and
 * trackView registers the rendered views and the given listener with the ad for clicks. After
 * destroy drops the ad, the view methods return null and trackView throws.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import java.util.ArrayList
import kotlin.math.roundToInt

class PangleNativeAdContent(
    ad: PAGNativeAd,
    private val listener: PAGNativeAdInteractionListener,
) : MediationNativeAdContent(24, "") {

    private var nativeAd: PAGNativeAd? = ad

    init {
        val data = ad.getNativeAdData()
        setHeadline(data.getTitle())
        setBody(data.getDescription())
        setCallToAction(data.getButtonText())
        setIconUri(data.getIcon()?.getImageUrl()?.let { Uri.parse(it) })
        setAdLabel(null)
        // Only the video media type counts as video content, while media presence is judged by
        // whether a media view exists.
        setHasVideoContent(data.getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo)
        setMediaContentHeightRequired(0)
        setHasMediaContent(data.getMediaView() != null)
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return nativeAd?.getNativeAdData()?.getAdLogoView()
            ?.apply {
                // The logo is sized 25 by 15 density-independent pixels. At density 1.5 that is
                // 37.5 by 22.5, which rounds to 38 by 23 pixels.
                layoutParams = with(context.resources.displayMetrics.density) {
                    FrameLayout.LayoutParams(
                        (25 * this).roundToInt(),
                        (this * 15).roundToInt()
                    )
                }
            }
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd?.getNativeAdData()?.getMediaView()
    }

    override fun trackView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews, callback: MediationAdCallback) {
        nativeAd?.apply {
            val clickableViews = assets.clickableViews
            val callToActionViews = ArrayList<View>()
            // The first child of the media view is appended to the list of clickable views;
            // the call-to-action view goes in its own list.
            assets.mediaView?.getChildAt(0)?.let(clickableViews::add)
            assets.callToActionView?.let(callToActionViews::add)
            // The listener given at construction receives the ad's interaction events.
            registerViewForInteraction(
                view, clickableViews, callToActionViews, null, listener
            )
        } ?: throw UnsupportedOperationException()
    }

    override fun destroy() {
        super.destroy()
        nativeAd = null
    }

}
