/*
 * Turns a native ad of the own mediation into a MAX native ad. createLoadBuilder adds the
 * AdChoices placement and the mute flag from local extras. On load success, the ad's assets are
 * copied into a MaxNativeAd.Builder and delivered inside NativeAdWrapper. setListener must run
 * before a load succeeds, because onAdLoadSuccess returns early without a listener. Impression and
 * click events reach MAX through the callback set on the ad.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

/**
 * Native wrapper. MAX native listeners get load, impression and click events only. Show, dismiss,
 * reward and display-failure events are ignored.
 */
class NativeAdAdapterWrapper : AdapterWrapper(AdFormat.NATIVE) {

    /**
     * Null until setListener is called; every forward to MAX is skipped while it is null.
     */
    private var nativeListener: MaxNativeAdAdapterListener? = null

    override fun createLoadBuilder(
        params: MaxAdapterResponseParameters,
        maxFormat: MaxAdFormat
    ): MediationLoadAdBuilder {
        // A missing or non-Int extra falls back to placement 1.
        val placement = params.localExtraParameters?.get("admob_ad_choices_placement") as? Int
        // Video stays muted unless "cas_mute" is exactly false. A missing or non-Boolean value
        // counts as muted.
        val mutedValue = params.localExtraParameters?.get("cas_mute") as? Boolean
        // Example: extras {admob_ad_choices_placement: 3, cas_mute: false} give placement 3 and
        // unmuted video, while empty extras give placement 1 and muted video.
        return super.createLoadBuilder(params, maxFormat)
            .setAdChoicesPlacement(placement ?: 1)
            .setVideoMuted(mutedValue != false)
    }

    override fun sendLoadFailure(error: MaxAdapterError) {
        // Only the native listener is told, so a load failure that arrives before setListener is
        // dropped.
        nativeListener?.onNativeAdLoadFailed(error)
    }

    override fun sendDisplayFailure(error: MaxAdapterError, extras: Bundle?) {}

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)

        // Without a listener the loaded ad is never delivered, though super still records the
        // load.
        val adListener = nativeListener ?: return
        // Native ad assets are assembled and delivered on the main thread.
        CASHandler.main(10) {
            // adListener is captured before posting, so replacing the listener before the block
            // runs does not redirect this ad.
            notifyNativeAdLoaded(ad, request, adListener)
        }
    }

    override fun onAdShowed(ad: MediationAd) {}

    override fun onAdImpression(ad: MediationAd) {
        // The impression bundle comes from the same createAdBundle call used when the load is
        // delivered.
        nativeListener?.onNativeAdDisplayed(createAdBundle(ad))
    }

    override fun onAdDismissed(ad: MediationAd) {}

    override fun onAdClicked(ad: MediationAd) {
        nativeListener?.onNativeAdClicked()
    }

    override fun onUserEarnedReward(ad: MediationAd) {}

    override fun setListener(listener: MaxAdapterListener) {
        // Throws ClassCastException if MAX passes a non-native listener.
        nativeListener = listener as MaxNativeAdAdapterListener
    }

    private fun notifyNativeAdLoaded(
        ad: MediationAd,
        request: MediationAdUnitRequest,
        adListener: MaxNativeAdAdapterListener
    ) {
        // Smart-casts the ad. Throws ClassCastException if the loaded ad carries no native
        // content.
        ad as MediationNativeAdContent
        // Both content views are created from the request's context.
        val context = request.contextService.context
        // Each text asset and the rating are copied unchanged from the ad; nothing is checked or
        // defaulted here.
        val builder = MaxNativeAd.Builder()
            .setTitle(ad.headline)
            .setBody(ad.body)
            .setAdvertiser(ad.advertiser)
            .setCallToAction(ad.callToAction)
            .setMediaContentAspectRatio(ad.mediaContentAspectRatio)
            .setStarRating(ad.starRating)
            .setMediaView(ad.createMediaContentView(context))
            .setOptionsView(ad.createAdChoicesContentView(context))
        // The in-memory icon wins over its URI. If both are null, no icon is set. The main image
        // below follows the same rule.
        ad.icon?.let {
            builder.setIcon(MaxNativeAd.MaxNativeAdImage(it))
        } ?: ad.iconUri?.let {
            builder.setIcon(MaxNativeAd.MaxNativeAdImage(it))
        }
        ad.mediaImage?.let {
            builder.setMainImage(MaxNativeAd.MaxNativeAdImage(it))
        } ?: ad.mediaImageUri?.let {
            builder.setMainImage(MaxNativeAd.MaxNativeAdImage(it))
        }

        // Set before handing the ad to MAX, so impression and click events triggered after
        // delivery are routed to this wrapper.
        ad.setCallback(this)

        // The builder is passed unbuilt, together with the ad itself.
        adListener.onNativeAdLoaded(NativeAdWrapper(ad, builder), createAdBundle(ad))
    }
}
