/*
 * Wraps one network's bid as both a NetworkAdUnit and a MediationAdBid, forwarding creative,
 * markup, placement and expiry to the ad it holds. restartAuction starts a load, and
 * onAdLoadSuccess keeps the bid only if it has a positive price and markup, giving it an expiry;
 * otherwise failBid sends a loss notice. isAdCached drops expired bids with a loss notice. On the
 * winner, resolveAuction sets the clearing price from the last winner and the other cached units,
 * and loadAdContent passes that price to the bid ad. Status 10 marks a load in flight and blocks a
 * second load or a loss notice.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.mediation.NetworkAdUnit
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS

open class BidUnit(
    data: MediationInfo,
    params: BaseAdRequest
) : NetworkAdUnit(
    data, BidRequestBuilder(params.format, params.casId)
), MediationAdBid {

    /**
     * Price and source id passed to the winning ad; resolveAuction and loadAdContent overwrite
     * them, and 33 is the default source.
     */
    var clearingPrice = 0.0
    var clearingSourceId = 0

    init {
        bidRequest().setExtras(params.getExtras())
        bidRequest().setLoadListener(params.getLoadListener())
        bidRequest().onRequestReady(params)
        // The bid loads through the unit's adapter with the unit's settings.
        request.mediationInfo = data
        request.adapter = params.adapter
        clearingSourceId = 33
    }

    private fun bidRequest() = request as BidRequestBuilder

    override fun getAdFormat(): AdFormat = request.format

    override val creativeId: String?
        get() = ad?.creativeId

    override fun getAdMarkup(): String? = (ad as? MediationAdBid)?.adMarkup

    override val placementId: String
        get() = ad?.placementId ?: ""

    override var expiresCallback: MediationAdExpiresCallback?
        get() = ad?.expiresCallback
        set(value) {
            ad?.expiresCallback = value
        }

    var expiryTime: Long = 0

    override val revenuePrecision: Int
        get() = ad?.revenuePrecision ?: 0

    override fun isAdCached(): Boolean {
        if (super.isAdCached()) {
            // An expiryTime of 0 means no expiry was set.
            if (expiryTime == 0L || expiryTime > System.currentTimeMillis()) {
                return true
            }
            // An expired bid fires its expiry callback and gets loss notice 102 before it is
            // cleared.
            ad?.let { currentAd ->
                currentAd.expiresCallback?.onAdExpired(currentAd)
                (currentAd as? MediationAdBid)?.noticeLoss(
                    102, 0.0, 33
                )
            }
            clearAd()
        }
        return false
    }

    override fun isExpired(): Boolean = !isAdCached()

    override fun clearAd() {
        // A zero floor keeps a cleared unit below every cached bid in getNextLayer and
        // resolveAuction.
        request.floor = 0.0
        expiryTime = 0
        super.clearAd()
    }

    override fun loadAdContent(builder: MediationLoadAdBuilder, price: Double, priceSourceId: Int) {
        val ad = this.ad
        if (status >= 10 || ad == null) {
            builder.build().onFailure(AdError(0, "Operation Load ad Content not applied"))
            return
        }
        status = 10
        if (clearingPrice < price) {
            clearingPrice = price
            clearingSourceId = priceSourceId
        }
        // With no usable clearing price the winner pays 80% of its own bid: a floor of 2.5 clears
        // at 2.0.
        if (clearingPrice < 0.0001) {
            clearingPrice = request.floor * 0.8
        }
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Won notice \$${
                Session.formatForPrice.format(request.floor)
            }, clearing price \$${
                Session.formatForPrice.format(clearingPrice)
            } from ${AdNetwork.getDisplayName(clearingSourceId)}")
        }
        // The ad is detached before it is forwarded, so this unit no longer counts as cached once
        // it has won.
        this.ad = null
        expiryTime = 0
        if (ad is MediationAdBid) {
            ad.loadAdContent(builder, clearingPrice, clearingSourceId)
        } else {
            val request = builder.build() as BaseAdRequest
            request.callback?.onAdLoadSuccess(request, ad)
        }
        // Single ads keep status 11 after the forward; other ads have the unit cleared.
        if (ad is MediationSingleAd) {
            status = 11
            return
        }
        clearAd()
    }

    override fun noticeLoss(reason: Int, price: Double, lossSourceId: Int) {
        val ad = ad as? MediationAdBid ?: return
        if (status >= 10) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Operation Notice Loss not applied")
            }
            return
        }
        // A still valid bid stays cached for reasons from 100 on
        if (reason < 100 || expiryTime == 0L
            || networkInfo.sourceId == 8 || networkInfo.sourceId == 1
            || expiryTime < System.currentTimeMillis()) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Loss notice reason $reason, " +
                        "won ${AdNetwork.getDisplayName(lossSourceId)}:\$${Session.formatForPrice.format(price)}")
            }
            ad.noticeLoss(reason, price, lossSourceId)
            clearAd()
        }
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The unit holds the bid first, so that a refused bid gets its loss notice.
        this.ad = ad
        this.request.floor = ad.costPerMille
        // A zero or negative price fails with reason 9.
        if (ad.costPerMille <= 0.0) {
            failBid(9)
            return
        }
        // Ads that are not bids get placeholder markup, so only a bid with missing markup fails
        // with reason 7.
        this.request.adMarkup = if (ad is MediationAdBid) ad.adMarkup else "Not Used"
        if (this.request.adMarkup.isNullOrEmpty()) {
            failBid(7)
            return
        }
        // Bid stays valid for 5 minutes
        expiryTime = System.currentTimeMillis() + 300000
        super.onAdLoadSuccess(request, ad)
    }

    fun failBid(errorReason: Int) {
        val reasonInfo = when (errorReason) {
            7 -> "Missing ad markup"
            9 -> "Missing bid price"
            3 -> "Invalid Bid response"
            else -> "Invalid bid with reason $errorReason"
        }
        // Status 2 is set first so the status check in noticeLoss does not block the loss notice,
        // which also clears the unit.
        status = 2
        noticeLoss(errorReason, 0.0, 33)
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Failed: $reasonInfo")
        }
        onAdLoadFailure(request, AdError(0, reasonInfo))
    }

    /**
     * The auction id, floor and cleared markup are always applied; a new load starts only when
     * none is in flight, so a repeated run issues no second load.
     */
    open fun restartAuction(auctionId: String, floor: Double) {
        val requestBuilder = request as BidRequestBuilder
        requestBuilder.auctionId = auctionId
        requestBuilder.floor = floor
        requestBuilder.adMarkup = null
        if (status != 10) {
            error = null
            ad = null
            status = 10
            request.loader = loader
            request.load(this)
        }
    }

    /**
     * Example: last winner at 1.0 and other cached units at 1.5 and 0.8 give a clearing price of
     * 1.5 from the first unit's source, and both units get loss notice 102 with this winner's
     * price.
     */
    fun resolveAuction(lastWinner: NetworkAdUnit?, units: Array<BidUnit>) {
        clearingPrice = lastWinner?.request?.floor ?: 0.0
        clearingSourceId = lastWinner?.ad?.sourceId ?: 33
        for (unit in units) {
            if (unit !== this && unit.isAdCached()) {
                if (clearingPrice < unit.request.floor) {
                    clearingPrice = unit.request.floor
                    clearingSourceId = unit.sourceId
                }
                unit.noticeLoss(102, request.floor, sourceId)
            }
        }
    }
}
