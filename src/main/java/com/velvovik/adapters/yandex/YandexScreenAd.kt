/*
 * Wraps a loaded Yandex app-open ad as a mediation screen ad and relays its show, dismiss, click
 * and impression events to the mediation callback. showScreen registers this object as the ad's
 * listener just before showing, so no events arrive earlier. Impressions also update the ad's
 * revenue through reportImpression.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData

class YandexScreenAd(
    private val appOpenAd: AppOpenAd,
    placementId: String
) : MediationAdBase(15, placementId), MediationScreenAd, AppOpenAdEventListener {

    override fun onAdShown() {
        // Each relay is skipped when no callback is set.
        callback?.onAdShowed(this)
    }

    override fun onAdDismissed() {
        callback?.onAdDismissed(this)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdImpression(data: ImpressionData?) {
        reportImpression(this, data)
    }

    override fun onAdFailedToShow(error: AdError) {
        // The Yandex error becomes a CAS AdError with code 0 and the same description.
        onAdFailedToShow(com.cleversolutions.ads.AdError(0, error.description))
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val ad = this.appOpenAd
        ad.setAdEventListener(this)
        ad.show(activity)
    }
}
