/*
 * Holds an already loaded Google banner view; createView returns that same instance on every call,
 * ignoring its arguments, so the view can sit in only one parent at a time.
 */
package com.velvovik.adapters.google

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.google.android.gms.ads.BaseAdView

class BannerMediationAd(
    view: BaseAdView,
    unitId: String
) : MediationAdBase(0, unitId), MediationBannerAd {

    private val bannerView: BaseAdView = view

    override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback
    ): View = bannerView

    override fun destroy() {
        super.destroy()
        // After this the shared view is destroyed, so createView would hand out a dead view.
        bannerView.destroy()
    }
}
