/*
 * A FrameLayout that both holds the asset views and serves as the render target of a
 * NativeAdRenderer. The app assigns its asset views. setNativeAd then either binds the ad into
 * those views, or, when adTemplateSize is set, replaces the children with a template of that size.
 * The renderer is attached in init and again after each template reset, and it is told when the
 * view reaches a window.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.velvovik.internal.content.nativead.NativeAdRenderer

/**
 * Shows a native ad, either in the app's own layout of asset views or, once adTemplateSize is
 * set, in the SDK's template of that size.
 */
class CASNativeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), NativeAdAssetViews {

    private val renderer = NativeAdRenderer(this)

    override var headlineView: TextView? = null
    override var bodyView: TextView? = null
    override var callToActionView: TextView? = null
    override var iconView: ImageView? = null
    override var advertiserView: TextView? = null
    override var storeView: TextView? = null
    override var priceView: TextView? = null
    override var starRatingView: View? = null
    override var adChoicesView: CASChoicesView? = null
    override var mediaView: CASMediaView? = null
    /**
     * The app adds any extra views here that should also take clicks.
     */
    override val clickableViews: MutableList<View> = ArrayList()
    var adLabelView: TextView? = null
    var reviewCountView: TextView? = null

    var adTemplateSize: AdSize? = null

    init {
        renderer.attachContainer(this)
    }

    /**
     * A null ad always goes to bindAd, even when a template size is set.
     */
    fun setNativeAd(ad: NativeAdContent?) {
        val size = adTemplateSize
        if (ad != null && size != null) {
            // A new template replaces the one of the previous ad.
            removeAllViews()
            // Repeats the init step, because removeAllViews has just emptied the view.
            renderer.attachContainer(this)
            renderer.layoutAdView(this, ad, size)
        } else {
            renderer.bindAd(this, ad)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renderer.onViewAttached(this)
    }
}
