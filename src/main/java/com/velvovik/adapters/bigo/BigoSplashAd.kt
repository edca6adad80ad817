/*
 * Wraps a loaded Bigo SplashAd for CAS full-screen display. showScreen reports NOT_READY through
 * the passed callback when Bigo marks the splash expired. Otherwise it registers this object as
 * the interaction listener and shows the splash. Open, click, impression and error events are
 * forwarded to the base class's callback. Dismissal comes from the finished and skipped events,
 * not from close. destroy releases the base class and then the Bigo splash.
 */
package com.velvovik.adapters.bigo

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener

class BigoSplashAd internal constructor(
    private val splashAd: SplashAd,
    placementId: String
) : MediationAdBase(19, placementId), MediationScreenAd, SplashAdInteractionListener {

    override fun destroy() {
        super.destroy()
        splashAd.destroy()
    }

    override fun isExpired() = super.isExpired() || splashAd.isExpired

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // The check reads Bigo's expiry flag alone, while isExpired also includes the base-class
        // state.
        if (splashAd.isExpired) {
            callback.onAdFailedToShow(this, com.cleversolutions.ads.AdError.NOT_READY)
        } else {
            // The listener must be set before show so that Bigo's opening events are not lost.
            splashAd.setAdInteractionListener(this)
            splashAd.show(activity)
        }
    }

    override fun onAdError(error: AdError) {
        callback?.onAdFailedToShow(this, error.toCasError())
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    /**
     * A splash ends finished or skipped, and either is its dismissal; closing reports nothing.
     */
    override fun onAdFinished() {
        callback?.onAdDismissed(this)
    }

    override fun onAdSkipped() {
        callback?.onAdDismissed(this)
    }

    override fun onAdOpened() {
        callback?.onAdShowed(this)
    }

    override fun onAdClosed() {
    }

    override fun onAdImpression() {
        callback?.onAdImpression(this)
    }

}
