package com.velvovik.internal.bidding

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.banner.BannerAdRequest2
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import java.lang.ref.WeakReference

/**
 * The request of one bid, of any format, in one auction.
 */
internal class BidRequestBuilder(format: AdFormat, casId: String) : BannerAdRequest2(format, casId),
    MediationInterstitialAdRequest, MediationRewardedAdRequest, MediationAppOpenAdRequest, BidRequest {

    var auctionId = ""

    fun setExtras(extras: HashMap<String, Any>?) {
        parameters = extras
    }

    fun setLoadListener(listener: MediationAdLoadCallback?) {
        callbackHolder.ref = listener?.let { WeakReference(it) }
    }

    override fun onSuccess(ad: MediationScreenAd) {
        onAdLoadSuccess(this, ad)
    }

    override fun onSuccess(ad: MediationAdBid) {
        onAdLoadSuccess(this, ad)
    }
}

/**
 * The parameters set on the request.
 */
internal fun BaseAdRequest.getExtras(): HashMap<String, Any>? = parameters

internal fun BaseAdRequest.getLoadListener(): MediationAdLoadCallback? = callback
