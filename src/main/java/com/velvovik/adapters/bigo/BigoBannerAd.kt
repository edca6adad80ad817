/*
 * Wraps a loaded Bigo BannerAd as a CAS mediation banner. createView is where the wrapper takes
 * Bigo's view, gives it the request's layout and registers itself as the interaction listener.
 * Bigo's click, impression and error events therefore reach this object only after a view has been
 * created. They are forwarded to the base class's callback whenever one is set. Expiry combines
 * the base-class flag with Bigo's own flag, and destroy releases both.
 */
package com.velvovik.adapters.bigo

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.BannerAd

class BigoBannerAd internal constructor(
    private val bannerAd: BannerAd,
    placementId: String
) : MediationAdBase(19, placementId), AdInteractionListener, MediationBannerAd {

    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
    }

    override fun isExpired() = super.isExpired() || bannerAd.isExpired

    override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback
    ): View {
        // The non-null assertion throws a NullPointerException if Bigo returns no view.
        val view = bannerAd.adView()!!
        view.layoutParams = request.createAdLayout();
        // The listener is attached here rather than in the constructor, so events start flowing
        // once the view is handed out.
        bannerAd.setAdInteractionListener(this)
        return view
    }

    override fun onAdError(error: AdError) {
        callback?.onAdFailedToShow(this, error.toCasError())
    }

    /**
     * For a banner, opening and closing are not reported to the callback.
     */
    override fun onAdOpened() {
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdClosed() {
    }

    override fun onAdImpression() {
        callback?.onAdImpression(this)
    }

}
