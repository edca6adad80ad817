/*
 * Returned wherever a network's adapter class is absent, and callers detect that by identity, as
 * in adapter === EmptyAdapter. Initialization succeeds at once, and every format's load fails the
 * request with NO_FILL and yields no loader.
 */
package com.velvovik.internal.impl

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * Stands for a network whose adapter is not in the app: it is ready at once and fills no ad.
 */
object EmptyAdapter : MediationAdapterBase() {

    override val isInitialized: Boolean
        get() = true

    override fun initAds(request: MediationInitAdRequest) {
        // Reports success synchronously, inside the initAds call.
        request.onSuccess()
    }

    /**
     * Fails the request before returning, so the caller gets the NO_FILL callback inside its own
     * loadAd call and then a null loader.
     */
    private fun noFill(request: MediationAdUnitRequest): MediationAdLoader? {
        request.onFailure(AdError.NO_FILL)
        return null
    }

    override fun loadAd(request: MediationBannerAdRequest) = noFill(request)

    override fun loadAd(request: MediationInterstitialAdRequest) = noFill(request)

    override fun loadAd(request: MediationRewardedAdRequest) = noFill(request)

    override fun loadAd(request: MediationAppOpenAdRequest) = noFill(request)

    override fun loadAd(request: MediationNativeAdRequest) = noFill(request)

    override fun getLogTag(): String = "Empty"
}
