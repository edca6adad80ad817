/*
 * A banner layout that reports whatever size was last set on it instead of a fixed size.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.velvovik.mediation.ContextService

/**
 * The LevelPlay banner layout of one banner ad, on the resumed activity. Its size is set before
 * the load.
 */
class IronSourceBannerView(contextService: ContextService) :
    IronSourceBannerLayout(contextService.activity, ISBannerSize.BANNER) {

    private var bannerSize = ISBannerSize.BANNER

    fun setBannerSize(size: ISBannerSize) {
        bannerSize = size
    }

    /**
     * Starts as BANNER, matching the size given to the superclass constructor.
     */
    override fun getSize(): ISBannerSize = bannerSize
}
