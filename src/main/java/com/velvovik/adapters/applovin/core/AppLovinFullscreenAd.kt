/*
 * Loads and shows a fullscreen MAX ad of the given format on top of AppLovinAdBase. Each loadAd
 * builds a new MAX fullscreen instance with this object as its listener and revenue listener,
 * keeps it for showScreen, and destroys it along with this ad. After the base has processed a
 * load, success is forwarded to the stored screen request. Reward events reach the mediation
 * callback without an amount.
 */
package com.velvovik.adapters.applovin.core

import android.app.Activity
import android.content.Context
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal open class AppLovinFullscreenAd(
    instanceID: String,
    private val adFormat: MaxAdFormat
) : AppLovinAdBase(instanceID), MediationScreenAd, MaxFullscreenAdImpl.b, MaxRewardedAdListener {

    private var fullscreenAd: MaxFullscreenAdImpl? = null

    private fun createFullscreenAd(context: Context): MaxFullscreenAdImpl {
        // The ad unit id, the format label and the registry's core reference are passed in. The
        // core reference is null while the registry has no SDK.
        return MaxFullscreenAdImpl(
            adId, adFormat, this, adFormat.label, AppLovinAdRegistry.sdkCore, context
        )
    }

    override fun destroy() {
        super.destroy()
        fullscreenAd?.destroy()
        fullscreenAd = null
    }

    final override fun loadAd(request: MediationAdUnitRequest) {
        // The request is stored before the MAX load starts, so load events find it.
        super.loadAd(request)
        val fullscreenAd = createFullscreenAd(request.contextService.context)
        fullscreenAd.setListener(this)
        fullscreenAd.setRevenueListener(this)

        // The content URL is added only when targeting supplies one.
        CAS.targetingOptions.contentUrl?.let {
            fullscreenAd.setExtraParameter("content_url", it)
        }
        this.fullscreenAd = fullscreenAd
        fullscreenAd.loadAd()
    }

    final override fun getActivity(): Activity? {
        return null
    }

    final override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val fullscreenAd = fullscreenAd
        if (fullscreenAd == null) {
            // Without an instance the failure goes to the callback passed in, not the stored one.
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        } else {
            fullscreenAd.showAd(null, null, activity)
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        // The request is read before super.onAdLoaded because the base clears adRequest. Reading
        // it afterwards would give null, and the screen request would never get success.
        val request = adRequest
        val screenRequest = if (request is MediationScreenAdRequest) request else null
        super.onAdLoaded(ad)
        screenRequest?.onSuccess(this)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        callback?.onUserEarnedReward(this)
    }
}
