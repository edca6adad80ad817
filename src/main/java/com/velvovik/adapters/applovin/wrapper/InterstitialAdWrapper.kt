/*
 * Maps interstitial ad events onto MaxInterstitialAdapterListener in the same way as the app-open
 * wrapper. A load success is forwarded after the base class stores the ad. An impression becomes
 * displayed, and dismissal becomes hidden. Loads, impressions, shows, dismissals and display
 * failures are also written to the debug log.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import android.util.Log
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS

class InterstitialAdWrapper : AdapterWrapper(AdFormat.INTERSTITIAL) {
    private var interstitialListener: MaxInterstitialAdapterListener? = null

    override fun setListener(listener: MaxAdapterListener) {
        // The unchecked cast throws ClassCastException for any other listener type.
        interstitialListener = listener as MaxInterstitialAdapterListener
    }

    override fun sendLoadFailure(error: MaxAdapterError) {
        interstitialListener?.onInterstitialAdLoadFailed(error)
    }

    override fun sendDisplayFailure(error: MaxAdapterError, extras: Bundle?) {
        // Only display failures are logged; load failures go to the listener without a log line.
        debugLog("Wrapper onAdShowFailure")

        interstitialListener?.onInterstitialAdDisplayFailed(error, extras)
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        // Interstitial have not rewards
    }

    override fun onAdImpression(ad: MediationAd) {
        debugLog("Wrapper onAdImpression")

        // Displayed is reported on impression, carrying a creative-id bundle or null.
        interstitialListener?.onInterstitialAdDisplayed(createAdBundle(ad))
    }

    override fun onAdShowed(ad: MediationAd) {
        // Only logged; MAX is told of the display at impression time.
        debugLog("Wrapper onAdShowed")
    }

    override fun onAdClicked(ad: MediationAd) {
        interstitialListener?.onInterstitialAdClicked()
    }

    override fun onAdDismissed(ad: MediationAd) {
        debugLog("Wrapper onAdDismissed")

        interstitialListener?.onInterstitialAdHidden()
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        debugLog("Wrapper onAdLoadSuccess")

        // super runs first, so the ad is stored and its expiry is tracked before MAX learns of the
        // load.
        super.onAdLoadSuccess(request, ad)
        interstitialListener?.onInterstitialAdLoaded(createAdBundle(ad))
    }

    // Logs only when CAS debug mode is enabled
    private fun debugLog(message: String) {
        // The debug-mode setting is read on every call, so switching it takes effect on the next
        // event.
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: $message")
        }
    }
}
