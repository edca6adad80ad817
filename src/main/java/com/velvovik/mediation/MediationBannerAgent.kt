/*
 * Lets a network's banner act as a mediation banner ad. loadAd records the size and size id of a
 * banner request, and the layout helpers turn them into layout params for the network's view.
 * createView hands that view over, stores the caller's callback and, unless waitForPayments is
 * set, reports an impression at once.
 */
package com.velvovik.mediation

import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.velvovik.internal.AdLayouts
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

/**
 * A legacy banner of a network, whose view the banner shows.
 */
abstract class MediationBannerAgent(placementId: String) : MediationAgent(placementId),
    MediationBannerAd {

    /**
     * Null until the subclass has a view; createView then throws instead of returning anything.
     */
    open val view: View?
        get() = null

    var size: AdSize = AdSize.BANNER
        private set

    /**
     * 0 banner, 1 leaderboard, 2 medium rectangle, 3 other.
     */
    var sizeId = 0
        private set

    /**
     * A request of another kind leaves the previous size and id in place, which are BANNER and 0
     * before any banner request.
     */
    override fun loadAd(request: MediationAdUnitRequest) {
        if (request is MediationBannerAdRequest) {
            size = request.adSize
            sizeId = request.adSizeId
        }
        super.loadAd(request)
    }

    fun createLayoutParams(): ViewGroup.LayoutParams =
        AdLayouts.createLayoutParams(size, context, sizeId)

    fun createAdaptiveLayout(): ViewGroup.LayoutParams =
        AdLayouts.createAdaptiveLayoutParams(size, context)

    /**
     * Called when the banner is about to replace this ad.
     */
    open fun impressionComplete() {}

    open fun setActiveAd(active: Boolean) {}

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        val view = view ?: throw IllegalStateException("The ad view is gone")
        this.callback = callback
        if (!waitForPayments) callback.onAdImpression(this)
        return view
    }
}
