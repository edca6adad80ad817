/*
 * Puts a network's bidding unit into the auction as both loader and bid. restartAuction makes the
 * unit the loader before the base auction restarts. When a load then reports the unit itself,
 * onAdLoadSuccess passes unitBid on in its place. unitBid delegates every MediationAd member to
 * the unit and takes its format from the request. Content loading and loss notices both go through
 * BidNotice, which gets a builder only for loading.
 */
package com.velvovik.internal.bidding

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

/**
 * Runs a network's own bidding unit in the auction. The unit bids for the bid request; its win
 * and losses reach it as notices, and the content of a won bid loads after the win notice.
 */
internal class BiddingUnitTask(val unit: BiddingUnit, request: BaseAdRequest) :
    BidUnit(unit.data, request) {

    /**
     * The unit's bid in the auction. A bid whose content an agent already loaded has no markup.
     */
    private val unitBid = object : MediationAdBid, MediationAd by unit {
        override fun getAdFormat(): AdFormat = this@BiddingUnitTask.request.format

        override fun getAdMarkup(): String = unit.adMarkup ?: "Not Used"

        override fun loadAdContent(builder: MediationLoadAdBuilder, price: Double, priceSourceId: Int) {
            BidNotice(0, price, priceSourceId, unit, builder).run()
        }

        override fun noticeLoss(reason: Int, price: Double, lossSourceId: Int) {
            // The auction keeps a valid bid on a loss of reason 100 and up, so a loss that comes
            // here ends the bid.
            unit.lost = true
            BidNotice(reason, price, lossSourceId, unit, null).run()
        }
    }

    override fun restartAuction(auctionId: String, floor: Double) {
        // Set before the base restart, so the restarted auction already loads through the unit.
        loader = unit
        super.restartAuction(auctionId, floor)
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The comparison is by identity, so only the unit object itself is swapped for unitBid and
        // any other ad passes through unchanged.
        super.onAdLoadSuccess(request, if (ad === unit) unitBid else ad)
    }
}
