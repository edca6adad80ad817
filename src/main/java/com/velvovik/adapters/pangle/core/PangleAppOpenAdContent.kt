/*
 * Wraps a loaded Pangle app-open ad as a mediation screen ad and forwards its interaction events.
 * showScreen registers this object as the ad's interaction listener before showing, so show, click
 * and dismiss events reach the base class's callback.
 */
package com.velvovik.adapters.pangle.core

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

class PangleAppOpenAdContent(
    private val appOpenAd: PAGAppOpenAd,
    placementId: String
) : MediationAdBase(24, placementId),
    MediationScreenAd,
    PAGAppOpenAdInteractionListener {

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        appOpenAd.setAdInteractionListener(this)
        appOpenAd.show(activity)
    }

    /**
     * Reports shown and then impression from the single show event; nothing is sent while no
     * callback is set.
     */
    override fun onAdShowed() {
        callback?.let {
            it.onAdShowed(this)
            it.onAdImpression(this)
        }
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        callback?.onAdDismissed(this)
    }
}
