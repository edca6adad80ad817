/*
 * Loads app-open ads for one placement and hands the result to the request that started the load,
 * wrapped in a YandexScreenAd. One AppOpenAdLoader is created on the first portrait load and
 * reused, with this object as its listener. Results are matched to pendingRequest, which a later
 * load replaces.
 */
package com.velvovik.adapters.yandex

import android.content.res.Configuration
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdRequestError

class YandexAppOpenLoader(
    private val placementId: String
) : MediationAdLoaderUI, AppOpenAdLoadListener {

    private var loader: AppOpenAdLoader? = null
    private var pendingRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val context = request.contextService.context
        // Any orientation other than portrait fails the request before a loader is created or
        // used.
        if (context.resources.configuration.orientation !=
            Configuration.ORIENTATION_PORTRAIT
        ) {
            request.onFailure(
                AdError(
                    0,
                    "Yandex Ads support Portrait orientation only"
                )
            )
            return
        }

        // The request must be a screen request, or this cast throws. It is stored before loading
        // so the listener callbacks can reach it.
        pendingRequest = request as MediationScreenAdRequest
        val loader = loader ?: AppOpenAdLoader(context).also { newLoader ->
            newLoader.setAdLoadListener(this)
            loader = newLoader
        }
        loader.loadAd(createConfiguration(request, placementId))
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        pendingRequest?.onFailure(error.toAdError())
        pendingRequest = null
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        val request = pendingRequest ?: return
        YandexScreenAd(ad, placementId).apply {
            // The ad starts at the request floor with precision 2; reportImpression may overwrite
            // both when the impression carries revenue.
            costPerMille = request.floor
            revenuePrecision = 2
            request.onSuccess(this)
        }
    }
}
