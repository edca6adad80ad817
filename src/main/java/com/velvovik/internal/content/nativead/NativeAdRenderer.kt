/*
 * Lays out a CASNativeView and fills it with native ad content. layoutAdView inflates a template
 * chosen from the ad height, links the template's views to the CASNativeView slots and sizes them.
 * It then binds the ad at once, or keeps it weakly until onViewAttached when the view has no
 * parent yet. bindAd destroys the previously bound ad, places the AdChoices view and calls
 * populateViews. populateViews fills text, rating and icon, swaps in the content's AdChoices and
 * media views, and registers tracking. Failures while filling are turned into the content's
 * show-failed or expired callbacks.
 */
package com.velvovik.internal.content.nativead

import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.velvovik.internal.AdLayouts
import com.velvovik.internal.AdManagerImpl
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.AdRenderError
import com.velvovik.internal.services.Session
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.CASChoicesView
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.CASStarRatingView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdStarRating
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import java.lang.ref.WeakReference

/**
 * The strong `ad` reference is what gets destroyed on the next bind. `adRef` only holds an ad laid
 * out before the view had a parent.
 */
internal class NativeAdRenderer(view: CASNativeView) : DebugUnit {

    /**
     * Set only by layoutAdView and cleared by bindAd, so it holds an ad only while that ad waits
     * for attach.
     */
    private var adRef: WeakReference<NativeAdContent>? = null
    private var ad: NativeAdContent? = null
    /**
     * Created once per renderer and reused across ads. populateViews makes sure it is a child of
     * the view, and trackView may move it elsewhere.
     */
    private val container = FrameLayout(view.context)

    /**
     * Binds an ad deferred by layoutAdView. If it was garbage collected before attach, nothing is
     * bound.
     */
    fun onViewAttached(view: CASNativeView) {
        adRef?.get()?.let {
            bindAd(view, it)
        }
        // Selection is set later through CASHandler.main, on every attach, whether or not an ad
        // was pending.
        CASHandler.main(2000) {
            view.isSelected = true
        }

        if (!view.isHardwareAccelerated) {
            Log.println(Log.WARN, "CAS.AI", "Native Ad View: Attached to non-hardware accelerated window: some native ad views require hardware accelerated Activities to render properly.")
        }
    }

    /**
     * Can only be called while the container has no parent, since addView throws for a child that
     * already has one.
     */
    fun attachContainer(view: CASNativeView) {
        view.addView(container)
    }

    fun bindAd(view: CASNativeView, content: NativeAdContent?) {
        // Clears the pending ad so a later attach does not bind it again. If destroying the
        // previous ad fails, the error is logged and binding still proceeds.
        adRef = null
        try {
            ad?.destroy()
        } catch (e: Throwable) {
            ErrorLogger.logError(e, StringBuilder("\n"), StringBuilder("Native Ad View: Previously ad destroy"), Log.ERROR, "CAS.AI")
        }
        // Stored before rendering, so content that fails to render is still destroyed by the next
        // bind.
        ad = content

        // Only mediation content gets AdChoices placement, media and tracking; other
        // NativeAdContent gets text and images only.
        val mediationContent = content as? MediationNativeAdContent

        if (mediationContent != null) {
            // A new AdChoices view is created and put in the container only when no slot view
            // exists. A template's own AdChoices view from layoutAdView is kept. With no loader,
            // or a loader without a request, the placement is null and the view sits top-right.
            val choicesView = view.adChoicesView ?: CASChoicesView(view.context).also { choicesView ->
                view.adChoicesView = choicesView
                container.addView(choicesView)
            }
            // The loader's request must be a NativeAdRequest. This cast sits outside the try
            // below, so any mismatch reaches the caller.
            val request = mediationContent.casLoader?.let { it.request as NativeAdRequest }

            // Placement: 0 top-left, 2 bottom-right, 3 bottom-left, otherwise top-right
            choicesView.gravity = when(request?.adChoicesPlacement) {
                3 -> Gravity.BOTTOM or Gravity.LEFT
                2 -> Gravity.BOTTOM or Gravity.RIGHT
                0 -> Gravity.TOP or Gravity.LEFT
                else -> Gravity.TOP or Gravity.RIGHT
            }
        }

        try {
            // Expired content still clears every slot first, then takes the expired-callback path.
            // Any IllegalStateException thrown while populating is reported as expired too.
            if (content?.isExpired == true) {
                populateViews(view, null, container)
                throw IllegalStateException()
            }

            populateViews(view, content, container)
        } catch (e: UnsupportedOperationException) {
            // An UnsupportedOperationException is taken to mean the content was already destroyed.
            if (mediationContent != null) {
                mediationContent.onAdFailedToShow(AdError(1, "The ad may have already been destroyed"))
            } else Log.println(Log.ERROR, "CAS.AI", "Native Ad View: The ad may have already been destroyed")
        } catch (e: IllegalStateException) {
            if (mediationContent != null) {
                mediationContent.expiresCallback?.onAdExpired(mediationContent)
            } else Log.println(Log.ERROR, "CAS.AI", "Native Ad View: Is expired")
        } catch (e: Throwable) {
            // Any other failure becomes a render error on the content's show-failed path, or only
            // a log line for non-mediation content.
            if (mediationContent != null) {
                mediationContent.onAdFailedToShow(AdRenderError("The Native ad render failed", e))
            } else ErrorLogger.logError(e, StringBuilder("\n"), StringBuilder("Native Ad View: Render failed"), Log.ERROR, "CAS.AI")
        }
    }

    fun layoutAdView(view: CASNativeView, ad: NativeAdContent, adSize: AdSize) {
        // 3: small, 0: banner, 1: tall banner, 2: medium rectangle
        val adType = when {
            // Heights are in dp. For example, 50 gives banner, 150 gives tall banner and 250 gives
            // medium rectangle.
            adSize.height < 50 -> 3
            adSize.height < 90 -> 0
            adSize.height < 200 -> 1
            else -> 2
        }

        val displayMetrics = view.context.resources.displayMetrics

        // Converts dp to px, rounded to the nearest pixel. For example, 50 dp at density 2.625 is
        // 131.25 + 0.5, which truncates to 131.
        val adWidth = (adSize.width * displayMetrics.density + 0.5f).toInt()
        val adHeight = (adSize.height * displayMetrics.density + 0.5f).toInt()
        // The parent's own kind of layout params keeps its layout working.
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(adWidth, adHeight)
        // Writing the size and reassigning layoutParams makes the view take the new pixel size.
        lp.width = adWidth
        lp.height = adHeight
        view.layoutParams = lp

        // Tall banners share the banner template; only the text sizes set further down differ.
        val layoutRes = when (adType) {
            2 -> R.layout.cas_native_ad_mrec_view
            3 -> R.layout.cas_native_ad_small_view
            else -> R.layout.cas_native_ad_banner_view
        }

        // Inflate the layout into the native ad view
        val adContainer = LayoutInflater.from(view.context).inflate(layoutRes, view, true)
        // With attachToRoot set, inflate returns view itself, so the white background and the
        // lookups below apply to the whole native view, including children added before.
        adContainer.setBackgroundColor(Color.WHITE)

        // Each slot takes the template's view with that id. A template without the id leaves the
        // slot null, since findViewById then returns null.
        view.adChoicesView = adContainer.findViewById(R.id.cas_native_ad_choices)
        view.headlineView = adContainer.findViewById(R.id.cas_native_headline)
        view.bodyView = adContainer.findViewById(R.id.cas_native_body)
        view.callToActionView = adContainer.findViewById(R.id.cas_native_cta)
        view.callToActionView?.backgroundTintList = null // Prevent Background Tint
        view.priceView = adContainer.findViewById(R.id.cas_native_price)
        view.adLabelView = adContainer.findViewById(R.id.cas_native_ad_badge)
        view.advertiserView = adContainer.findViewById(R.id.cas_native_advertiser)
        view.storeView = adContainer.findViewById(R.id.cas_native_store)
        view.iconView = adContainer.findViewById(R.id.cas_native_icon)

        // Medium rectangles always keep media and small layouts never do. Banners keep it unless
        // mediation content requires at least the available height.
        view.mediaView = if (adType == 2 ||
            (adType != 3 && !(ad is MediationNativeAdContent
                    && adSize.height <= ad.mediaContentHeightRequired))
        ) {
            // For example, a 100 dp banner keeps media when the content requires 80, but not when
            // it requires 100 or more. Non-mediation content on a banner always keeps it.
            adContainer.findViewById(R.id.cas_native_media_content)
        } else {
            // Small layout or not enough height for the media content
            null
        }

        view.starRatingView = adContainer.findViewById<CASStarRatingView?>(R.id.cas_native_rating)?.let {
            // On layouts up to 450 dp wide that show media plus an advertiser or store, the rating
            // is dropped to save room.
            val hideRating = adType != 2 &&
                    (ad.advertiser != null || ad.store != null) &&
                    view.mediaView != null && adSize.width <= 450

            // For example, a 320 dp wide banner with media and an advertiser drops the rating even
            // when the ad has one.
            if (ad.starRating == null || hideRating) {
                AdLayouts.removeFromParent(it)
                null
            } else it
        }

        // The review count is only shown next to a star rating.
        if (view.starRatingView != null) {
            view.reviewCountView = adContainer.findViewById(R.id.cas_native_reviews)
        } else {
            adContainer.findViewById<View?>(R.id.cas_native_reviews)?.let { AdLayouts.removeFromParent(it) }
        }

        // In non-MREC layouts the icon is a square whose side equals the ad height in px. The
        // media width follows the aspect ratio: 100 px × 1.91 = 191 px.
        if (adType != 2) {
            view.iconView?.let { iconView ->
                iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                val iconLP = iconView.layoutParams
                iconLP.width = lp.height
                iconLP.height = lp.height
                iconView.layoutParams = iconLP
            }

            view.mediaView?.let { mediaView ->
                mediaView.imageScaleType = ImageView.ScaleType.CENTER_CROP
                val mediaLP = mediaView.layoutParams
                if (mediaLP != null) {
                    mediaLP.width = (lp.height * ad.mediaContentAspectRatio).toInt()
                    mediaLP.height = lp.height
                }
                mediaView.layoutParams = mediaLP
            }
        }

        // Label text is 10sp by default and 17sp for tall banners. It drops by 2 when both
        // advertiser and store are present, so a tall banner then gets 15.
        var labelTextSize = 10f
        when (adType) {
            3 -> {
                // Small templates drop the body divider when there is no body text.
                if (ad.body.isNullOrEmpty()) {
                    adContainer.findViewById<View?>(R.id.cas_native_body_divider)?.let { AdLayouts.removeFromParent(it) }
                }
            }
            1 -> {
                labelTextSize = 17f
                view.headlineView?.textSize = 20f
                view.priceView?.textSize = labelTextSize

                view.bodyView?.textSize = labelTextSize
                view.callToActionView?.apply {
                    textSize = labelTextSize
                    // The call-to-action width is capped at 160 dp, converted to pixels with the
                    // same rounding as the ad size.
                    maxWidth = (160f * displayMetrics.density + 0.5f).toInt()
                }
            }

            else -> {}
        }

        // Cramped Style
        if (ad.advertiser != null && ad.store != null) labelTextSize -= 2f

        // These four labels share the final size, for example 8 for a non-tall layout with both
        // advertiser and store.
        view.adLabelView?.textSize = labelTextSize
        view.advertiserView?.textSize = labelTextSize
        view.storeView?.textSize = labelTextSize
        view.reviewCountView?.textSize = labelTextSize

        // Without a parent the ad is only held weakly and gets bound in onViewAttached.
        if (view.parent == null) {
            // Held weakly, so an ad the app drops before attach is not kept alive by the renderer.
            adRef = WeakReference(ad)
        } else {
            bindAd(view, ad)
        }
    }

    /**
     * Null content clears every slot. Slots are filled and old click listeners removed before
     * trackView attaches the content, and setAdExpired and onAdShowed run only after tracking.
     */
    private fun populateViews(
        view: CASNativeView,
        content: NativeAdContent?,
        layout: FrameLayout
    ) {
        view.headlineView?.setTextOrHide(content?.headline)

        view.bodyView?.setTextOrHide(content?.body)
        view.callToActionView?.setTextOrHide(content?.callToAction)
        view.advertiserView?.setTextOrHide(content?.advertiser)
        view.storeView?.setTextOrHide(content?.store)

        view.priceView?.setTextOrHide(content?.price)
        view.adLabelView?.setTextOrHide(content?.adLabel)
        view.reviewCountView?.setTextOrHide(content?.reviewCount)

        view.starRatingView?.let { starView ->
            val rating = content?.starRating
            if (rating == null) starView.visibility = View.GONE
            else {
                starView.visibility = View.VISIBLE
                // Only NativeAdStarRating or RatingBar views receive the value; any other rating
                // view is just made visible.
                if (starView is NativeAdStarRating) {
                    starView.setRating(rating)
                } else if (starView is RatingBar) {
                    starView.rating = rating.toFloat()
                }
            }
        }

        view.iconView?.let { iconView ->
            val icon = content?.icon
            val iconUri = content?.iconUri

            // A description is set only when the view has none, so one from the layout is kept.
            if (iconView.contentDescription == null) iconView.contentDescription = "Ads icon"
            // As with text slots, a previous ad's click listener is removed from the icon.
            if (iconView.hasOnClickListeners()) iconView.setOnClickListener(null)
            try {
                // The image loader is only cancelled on the main thread. A failure to cancel is
                // logged and does not stop population.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Session.getImageLoader().cancelRequest(iconView)
                }
            } catch (e: Throwable) {
                ErrorLogger.logError(e, StringBuilder("\n"), StringBuilder("Service: Failed to cancel load image"), Log.ERROR, "CAS.AI")
            }

            // A drawable wins over a URI. On the URI path the old drawable is cleared first, so it
            // does not show while the new image loads.
            if (icon != null) {
                iconView.setImageDrawable(icon)
                iconView.visibility = View.VISIBLE
            } else {
                iconView.setImageDrawable(null)
                // Uri.EMPTY counts as no icon.
                if (iconUri != null && iconUri != Uri.EMPTY) {
                    iconView.visibility = View.VISIBLE
                    AdManagerImpl.loadImage(iconUri, iconView)
                } else {
                    iconView.visibility = View.GONE
                }
            }
        }

        // Clears listeners from a previous ad before trackView registers new ones.
        view.setOnClickListener(null)
        view.clickableViews.forEach {
            it.setOnClickListener(null)
        }

        // If the container is not a child of this view, all other children are removed and the
        // container becomes the only child.
        if (layout.parent != view) {
            // removeAllViewsInLayout detaches the children without asking for a layout pass; the
            // addView below asks for one.
            view.removeAllViewsInLayout()
            // Removed from any other parent first, since addView rejects a child that already has
            // one.
            AdLayouts.removeFromParent(layout)
            view.addView(layout)
        }

        // Null or non-mediation content clears the AdChoices and media slots. The media slot is
        // hidden, while the AdChoices slot stays visible but empty.
        if (content !is MediationNativeAdContent) {
            // Release
            view.adChoicesView?.replaceChild(null, removeBackground = false)
            view.mediaView?.replaceChild(null, removeBackground = true)

            return
        }

        // Fresh AdChoices and media views are created for this context on each call, and
        // replaceChild detaches them from any former parent before adding them.
        view.adChoicesView?.replaceChild(content.createAdChoicesContentView(view.context), removeBackground = false)
        view.mediaView?.replaceChild(content.createMediaContentView(view.context).also {
            if (it is ImageView) {
                // Image media takes the scale type set for the media slot, CENTER_CROP in non-MREC
                // layouts.
                it.scaleType = view.mediaView!!.imageScaleType
            }
        }, removeBackground = true)

        val callback = content.callback
        // Without a callback the slots stay filled, but nothing is tracked, marked expired or
        // reported as shown.
        if (callback == null) {
            Log.println(Log.ERROR, "CAS.AI", "Native Ad View: Track Native Ad View skipped with Callback no set")
            return
        }

        // Tracking may reparent the container, which the following lines handle.
        content.trackView(view, layout, view, callback)

        // Put the container back when tracking left it detached
        val containerParent = layout.parent
        val container = if (containerParent is ViewGroup) containerParent else null
        // A detached container goes into the first child ViewGroup, or into the view itself if
        // there is none. Under a foreign parent, that parent's background is made transparent.
        if (container == null) {
            (view.getChildAt(0) as? ViewGroup)?.addView(layout) ?: view.addView(layout)
        }
        else if (container !== view) container.setBackgroundColor(0)

        // Runs only after tracking was requested. The content is marked expired before the showed
        // callback fires.
        content.setAdExpired()
        callback.onAdShowed(content)
    }

    override fun getLogTag(): String = "Native Ad View"

    companion object {
        private fun TextView.setTextOrHide(text: String?) {
            // Null or empty text hides the view, and the text is still assigned so stale text from
            // a previous ad is cleared.
            if (hasOnClickListeners()) setOnClickListener(null)
            val notEmpty = !text.isNullOrEmpty()
            this.text = text
            visibility = if (notEmpty) View.VISIBLE else View.GONE
        }

        private fun ViewGroup.replaceChild(child: View?, removeBackground: Boolean) {
            // Only a null child with removeBackground hides the group. The child is detached first
            // because addView rejects a view that already has a parent.
            removeAllViews()
            if (child == null) {
                if (removeBackground) setVisibility(View.GONE)
                return
            }
            AdLayouts.removeFromParent(child)
            addView(child)
            // Any added child makes the group visible again, undoing an earlier GONE.
            setVisibility(View.VISIBLE)
        }
    }
}
