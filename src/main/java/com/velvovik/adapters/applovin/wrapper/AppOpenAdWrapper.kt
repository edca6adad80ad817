/*
 * Maps app-open ad events onto MaxAppOpenAdapterListener. A load success is forwarded after the
 * base class stores the ad. An impression is reported as displayed, with the creative-id bundle,
 * and dismissal is reported as hidden. Show and reward events are ignored.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

class AppOpenAdWrapper : AdapterWrapper(AdFormat.APP_OPEN) {
    private var appOpenListener: MaxAppOpenAdapterListener? = null

    override fun setListener(listener: MaxAdapterListener) {
        // The unchecked cast throws ClassCastException for any other listener type.
        appOpenListener = listener as MaxAppOpenAdapterListener
    }

    override fun sendLoadFailure(error: MaxAdapterError) {
        appOpenListener?.onAppOpenAdLoadFailed(error)
    }

    override fun sendDisplayFailure(error: MaxAdapterError, extras: Bundle?) {
        appOpenListener?.onAppOpenAdDisplayFailed(error, extras)
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        // App Open have not rewards
    }

    override fun onAdImpression(ad: MediationAd) {
        // The MAX displayed event fires on the impression callback, not on onAdShowed.
        appOpenListener?.onAppOpenAdDisplayed(createAdBundle(ad))
    }

    override fun onAdShowed(ad: MediationAd) {
    }

    override fun onAdClicked(ad: MediationAd) {
        appOpenListener?.onAppOpenAdClicked()
    }

    override fun onAdDismissed(ad: MediationAd) {
        appOpenListener?.onAppOpenAdHidden()
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        // super runs first, so the ad is stored and its expiry is tracked before MAX learns of the
        // load.
        appOpenListener?.onAppOpenAdLoaded(createAdBundle(ad))
    }
}
