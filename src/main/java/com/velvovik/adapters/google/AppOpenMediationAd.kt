/*
 * Wraps a loaded Google app open ad for the mediation layer; each showScreen attaches a new
 * FullScreenAdListener so content and paid events reach the given callback, and destroy detaches
 * the content callback.
 */
package com.velvovik.adapters.google

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenMediationAd(
    ad: AppOpenAd,
    unitId: String
) : MediationAdBase(0, unitId), MediationScreenAd {

    private var appOpenAd: AppOpenAd = ad

    override fun destroy() {
        super.destroy()
        // Dropping the content callback stops a destroyed ad from forwarding clicks or dismissals
        // to the old listener.
        appOpenAd.fullScreenContentCallback = null
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val listener = FullScreenAdListener(callback, this)
        appOpenAd.fullScreenContentCallback = listener
        appOpenAd.onPaidEventListener = listener
        appOpenAd.show(activity)
    }
}
