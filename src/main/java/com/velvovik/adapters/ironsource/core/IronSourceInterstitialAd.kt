/*
 * Loads and shows a LevelPlay interstitial through the shared base. loadAd registers this object
 * as listener and starts the load, the ready callback answers the stored request, and showScreen
 * presents the ad.
 */
package com.velvovik.adapters.ironsource.core

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo

internal class IronSourceInterstitialAd(
    id: String
) : IronSourceAdBase(id), MediationScreenAd {

    override fun loadAd(request: MediationAdUnitRequest) {
        adRequest = request
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.loadInterstitial()
    }

    override fun onAdReady(info: AdInfo?) {
        // Read before the base call, which clears adRequest.
        val request = adRequest as MediationScreenAdRequest
        super.onAdReady(info)
        request.onSuccess(this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        IronSource.addImpressionDataListener(this)
        // Registering again before the show sends the show callbacks to this instance.
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.showInterstitial(activity)
    }

}
