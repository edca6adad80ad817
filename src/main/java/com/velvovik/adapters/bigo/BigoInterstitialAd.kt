/*
 * Wraps a loaded Bigo InterstitialAd for CAS full-screen display. showScreen turns away an ad that
 * Bigo reports as expired. Otherwise it registers this object as the interaction listener before
 * it calls show. Bigo's later open, click, close, impression and error events are then forwarded
 * to the base class's callback as shown, clicked, dismissed, impression and failed-to-show. Expiry
 * and destroy each cover both the base class and the Bigo ad.
 */
package com.velvovik.adapters.bigo

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.InterstitialAd

class BigoInterstitialAd internal constructor(
    private val interstitialAd: InterstitialAd,
    id: String
) : MediationAdBase(19, id), AdInteractionListener, MediationScreenAd {

    override fun destroy() {
        super.destroy()
        interstitialAd.destroy()
    }

    override fun isExpired() = super.isExpired() || interstitialAd.isExpired

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // Only Bigo's own expiry flag is checked here, not the base-class part that isExpired
        // adds.
        if (interstitialAd.isExpired) {
            // This failure goes to the callback passed in. Later events go through the base
            // class's callback property instead.
            callback.onAdFailedToShow(this, com.cleversolutions.ads.AdError.NOT_READY)
        } else {
            interstitialAd.setAdInteractionListener(this)
            interstitialAd.show(activity)
        }
    }

    override fun onAdError(error: AdError) {
        callback?.onAdFailedToShow(this, error.toCasError())
    }

    override fun onAdOpened() {
        callback?.onAdShowed(this)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdClosed() {
        callback?.onAdDismissed(this)
    }

    override fun onAdImpression() {
        callback?.onAdImpression(this)
    }

}
