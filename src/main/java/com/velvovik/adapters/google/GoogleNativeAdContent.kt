/*
 * Adapts a loaded Google NativeAd to the mediation native content. init copies the text, icon and
 * media assets into the base fields once. trackView later wraps the app's container in a
 * NativeAdView, registers whichever asset views exist and binds the ad. Media views come from the
 * live ad, and once destroy releases it, trackView throws and createMediaContentView falls back to
 * the base class.
 */
package com.velvovik.adapters.google

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.roundToInt

internal class GoogleNativeAdContent(ad: NativeAd, unitId: String)
    : MediationNativeAdContent(0, unitId) {

    /**
     * Nullable so that destroy can release the ad. After that, trackView throws.
     */
    private var nativeAd: NativeAd? = ad

    init {
        headline = ad.headline
        body = ad.body
        callToAction = ad.callToAction
        // The label is always the fixed text Ad, not a value taken from the ad.
        adLabel = "Ad"
        starRating = ad.starRating
        advertiser = ad.advertiser
        store = ad.store
        price = ad.price

        // A null icon leaves icon and iconUri at whatever values the base class holds.
        ad.icon?.let {
            icon = it.drawable
            iconUri = it.uri
        }

        // Stays false only when there is neither media content nor any image.
        hasMediaContent = false
        val media = ad.mediaContent
        if (media != null) {
            // Only this branch sets hasVideoContent, so the required media height below can be 120
            // only when the ad has media content.
            mediaContentAspectRatio = media.aspectRatio
            hasVideoContent = media.hasVideoContent()
            hasMediaContent = true
            // mainImage may be null even here, yet hasMediaContent is already true.
            mediaImage = media.mainImage
        } else {
            // Without media content, the first image stands in for the media asset.
            ad.images.firstOrNull()?.let {
                mediaImage = it.drawable
                mediaImageUri = it.uri
                hasMediaContent = true
            }
            mediaImage?.let {
                // Aspect ratio is width over height, e.g. 1200 by 628 gives about 1.91.
                mediaContentAspectRatio = it.intrinsicWidth.toFloat() / it.intrinsicHeight.toFloat()
            }
        }
        // A minimum height of 120 is required only for video; otherwise it is 0.
        mediaContentHeightRequired = if (hasVideoContent) 120 else 0
    }

    override fun createAdChoicesContentView(context: Context): View {
        val choicesView = AdChoicesView(context)
        // 20 dp converted to pixels, e.g. 55 px at density 2.75.
        val size = (20 * context.resources.displayMetrics.density).roundToInt()
        choicesView.layoutParams = FrameLayout.LayoutParams(size, size)
        return choicesView
    }

    override fun createMediaContentView(context: Context): View {
        // Uses the live ad's media content so the MediaView can show video as well as images;
        // after destroy, nativeAd is null and the base class supplies the view.
        nativeAd?.mediaContent?.let {
            return MediaView(context).apply { mediaContent = it }
        }
        return super.createMediaContentView(context)
    }

    override fun destroy() {
        // super.destroy runs first, then the Google ad is destroyed and the reference cleared, so
        // a second destroy does not destroy the Google ad again.
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // The ad cannot be tracked once destroy has run.
        val nativeAd = nativeAd ?: throw UnsupportedOperationException()

        // Moves the container inside a NativeAdView so the registered asset views are its
        // descendants.
        view.removeView(container)
        val adView = NativeAdView(view.context)
        adView.addView(container)
        // adView is appended as the last child of view with default layout params.
        view.addView(adView)

        // Each asset view is registered only when the app supplied one; the NativeAdView fields
        // for absent assets are left unset.
        if (assets.headlineView != null) {
            adView.headlineView = assets.headlineView
        }
        if (assets.bodyView != null) {
            adView.bodyView = assets.bodyView
        }
        if (assets.callToActionView != null) {
            adView.callToActionView = assets.callToActionView
        }
        if (assets.iconView != null) {
            adView.iconView = assets.iconView
        }
        if (assets.advertiserView != null) {
            adView.advertiserView = assets.advertiserView
        }
        if (assets.storeView != null) {
            adView.storeView = assets.storeView
        }
        if (assets.priceView != null) {
            adView.priceView = assets.priceView
        }
        if (assets.starRatingView != null) {
            adView.starRatingView = assets.starRatingView
        }

        // The AdChoices view is taken only when it is the first child of the placeholder.
        val adChoicesView = (assets.adChoicesView?.getChildAt(0) as? AdChoicesView)
        if (adChoicesView != null) {
            adView.adChoicesView = adChoicesView
        }

        // The first child of the media placeholder decides the binding: a Google MediaView is
        // registered as the media view, a plain ImageView as the image view, and anything else is
        // not registered.
        assets.mediaView?.let {
            it.getChildAt(0)?.let { content ->
                if (content is MediaView) {
                    adView.mediaView = content
                    // The scale type is forwarded only when it differs from CENTER_INSIDE.
                    if (it.imageScaleType != ImageView.ScaleType.CENTER_INSIDE) {
                        content.setImageScaleType(it.imageScaleType)
                    }
                } else if (content is ImageView) {
                    adView.imageView = content
                }
            }
        }
        // Called last, after every asset view has been assigned.
        adView.setNativeAd(nativeAd)
    }
}
