/*
 * Wraps a loaded Google interstitial for the mediation layer; each showScreen attaches a new
 * FullScreenAdListener as content and paid event listener before showing, and destroy detaches the
 * content callback.
 */
package com.velvovik.adapters.google

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialMediationAd(
    ad: InterstitialAd,
    unitId: String
) : MediationAdBase(0, unitId), MediationScreenAd {

    private var interstitialAd: InterstitialAd = ad

    override fun destroy() {
        super.destroy()
        // Clearing the callback stops content events from reaching a destroyed ad's listener.
        interstitialAd.fullScreenContentCallback = null
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val listener = FullScreenAdListener(callback, this)
        interstitialAd.fullScreenContentCallback = listener
        // Paid events go through applyPaidEvent on this ad before the impression is reported.
        interstitialAd.onPaidEventListener = listener
        interstitialAd.show(activity)
    }
}
