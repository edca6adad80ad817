/*
 * Wraps a loaded campaign as native ad content. The init block copies text, rating, icon and image
 * assets. The ad choices and media views are built on demand from the campaign. trackView
 * registers the clickable views with the supplied handler, preferring the bid handler. destroy
 * unregisters those views, releases both handlers and the media view, and drops the campaign.
 * After that the view factories return null and trackView throws.
 */
package com.velvovik.adapters.mintegral

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.OnMBMediaViewListener
import com.mbridge.msdk.widget.MBAdChoice

internal class MintegralNativeAd(
    ad: Campaign,
    private var nativeHandler: MBNativeHandler?,
    private var bidHandler: MBBidNativeHandler?,
    private val listener: OnMBMediaViewListener?,
    unitId: String,
    private val muted: Boolean
) : MediationNativeAdContent(23, unitId),
    OnMBMediaViewListener {

    /**
     * Saved by trackView so destroy can unregister the same views.
     */
    private var clickableViews: List<View>? = null
    private var campaign: Campaign? = ad
    /**
     * Cached so repeated calls return the same view for this ad.
     */
    private var mediaView: MBMediaView? = null

    init {
        headline = ad.appName
        body = ad.appDesc
        callToAction = ad.adCall
        starRating = ad.rating
        reviewCount = ad.getNumberRating()
        adLabel = null

        icon = ad.getIconDrawable()
        // The icon URI is set only for non-blank text other than the literal "null".
        if (isValidText(ad.iconUrl)) {
            iconUri = Uri.parse(ad.iconUrl)
        }

        mediaImage = ad.getBigDrawable()
        if (!ad.imageUrl.isNullOrEmpty()) {
            mediaImageUri = Uri.parse(ad.imageUrl)
        }
        // Campaigns of the extended type report video only when their encoded video URL is valid.
        // Any other campaign is treated as having video.
        hasVideoContent = if (ad is CampaignEx) isValidText(ad.getVideoUrlEncode()) else true
        if (!ad.packageName.isNullOrEmpty()) {
            store = "Google Play"
        }
        mediaContentHeightRequired = 0
    }

    private fun isValidText(value: String?): Boolean {
        // For example, "  " gives false, "null" gives false and "x" gives true.
        return value != null && value.trim().isNotEmpty() && value != "null"
    }

    override fun createAdChoicesContentView(context: Context) = campaign?.let {
        MBAdChoice(context).apply {
            setCampaign(it)
        }
    }

    override fun createMediaContentView(context: Context): View? = campaign?.let {
        // Built once. muted is inverted into the sound switch, and the supplied listener wins over
        // this object.
        if (mediaView == null) {
            mediaView = MBMediaView(context).apply {
                setVideoSoundOnOff(!muted)
                setNativeAd(it)
                setOnMediaViewListener(listener ?: this@MintegralNativeAd)
                setIsAllowFullScreen(false)
            }
        }
        mediaView
    }

    /**
     * Only clicks are forwarded. The other media and redirection callbacks do nothing.
     */
    override fun onVideoAdClicked(campaign: Campaign?) {
        callback?.onAdClicked(this)
    }

    override fun onStartRedirection(campaign: Campaign?, url: String?) {
    }

    override fun onFinishRedirection(campaign: Campaign?, url: String?) {
    }

    override fun onRedirectionFailed(campaign: Campaign?, url: String?) {
    }

    override fun onVideoStart() {
    }

    override fun onEnterFullscreen() {
    }

    override fun onExitFullscreen() {
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // Throws once destroy has cleared the campaign.
        val ad = campaign ?: throw UnsupportedOperationException()
        val clickableViews = assets.clickableViews
        this.clickableViews = clickableViews
        // registerView returns Unit, so the native handler is used only when no bid handler
        // exists.
        bidHandler?.registerView(view, clickableViews, ad)
            ?: nativeHandler?.registerView(view, clickableViews, ad)
    }

    override fun destroy() {
        super.destroy()
        // Listeners are cleared before unregistering and releasing, so no callbacks arrive during
        // teardown.
        bidHandler?.let {
            it.setAdListener(null)
            clickableViews?.let { list -> campaign?.let { c -> it.unregisterView(null, list, c) } }
            it.bidRelease()
            bidHandler = null
        }
        nativeHandler?.let {
            it.setAdListener(null)
            clickableViews?.let { list -> campaign?.let { c -> it.unregisterView(null, list, c) } }
            it.release()
            nativeHandler = null
        }
        mediaView?.destory()
        mediaView = null
        clickableViews = null
        campaign = null
    }
}
