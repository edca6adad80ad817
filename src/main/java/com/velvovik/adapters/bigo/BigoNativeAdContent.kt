/*
 * Wraps a loaded Bigo native ad as mediation native content. The init block copies text assets
 * from the ad, and trackView later tags the host's asset views and registers them with the ad.
 * Bigo interaction callbacks are forwarded to the mediation callback for clicks, impressions and
 * show failures. After destroy the Bigo ad is released and nulled, so isExpired reports true and
 * trackView throws.
 */
package com.velvovik.adapters.bigo

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import kotlin.math.roundToInt
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd

internal class BigoNativeAdContent(
    ad: NativeAd,
    placementId: String
) : MediationNativeAdContent(
    19,
    placementId
), AdInteractionListener {

    private var nativeAd: NativeAd? = ad

    init {
        setHeadline(ad.title)
        setBody(ad.description)
        setCallToAction(ad.callToAction)
        // Warning text takes precedence over the advertiser name, and if both are empty null is
        // set.
        setAdvertiser(ad.warning.takeIf { it.isNotEmpty() }
            ?: ad.advertiser.takeIf { it.isNotEmpty() })
        setHasVideoContent(ad.creativeType == NativeAd.CreativeType.VIDEO)
        // A transparent placeholder only marks that an icon exists; the host's icon view is later
        // passed to registerViewForInteraction.
        if (ad.hasIcon()) setIcon(ColorDrawable(Color.TRANSPARENT))
        setMediaContentHeightRequired(0)
        creativeId = ad.creativeId
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return AdOptionsView(context).also {
            // 20 dp converted to pixels, so a density of 2.0 gives a 40 by 40 pixel view.
            val size = (context.resources.displayMetrics.density * 20f).roundToInt()
            it.layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun createMediaContentView(context: Context): View {
        return MediaView(context)
    }

    override fun isExpired(): Boolean {
        return super.isExpired() || (nativeAd ?: return true).isExpired()
    }

    override fun destroy() {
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
        // Throws after destroy, since nativeAd is then null.
        val nativeAd = nativeAd ?: throw UnsupportedOperationException()
        if (nativeAd.isExpired()) throw IllegalStateException()

        // Bigo identifies asset views by these numeric tags
        assets.headlineView?.tag = 2
        assets.bodyView?.tag = 6
        assets.callToActionView?.tag = 7
        // Tag 8 when warning text filled the advertiser field in init, otherwise 10, matching the
        // choice made there.
        assets.advertiserView?.tag = if (nativeAd.warning.isNotEmpty()) 8
        else 10

        val clickable = assets.clickableViews

        // The views from createMediaContentView and createAdChoicesContentView are used only when
        // they are the first child of their containers; otherwise null is passed.
        val mediaView = assets.mediaView?.getChildAt(0) as? MediaView
        val adOptionsView = assets.adChoicesView?.getChildAt(0) as? AdOptionsView
        val icon = assets.iconView
        nativeAd.registerViewForInteraction(view, mediaView, icon, adOptionsView, clickable)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    /**
     * Open and close events send nothing to the mediation callback.
     */
    override fun onAdClosed() {
    }

    override fun onAdError(error: AdError) {
        callback?.onAdFailedToShow(this, error.toCasError())
    }

    override fun onAdImpression() {
        callback?.onAdImpression(this)
    }

    override fun onAdOpened() {
    }
}
