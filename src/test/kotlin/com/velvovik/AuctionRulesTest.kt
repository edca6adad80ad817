/*
 * Runs BidUnit auctions with fake bids. Each Bid records the loss reasons and the price it is
 * charged, and bidUnit feeds a bid into a unit as a successful load. The tests then check the
 * clearing price, the loss notices and the refusal of unusable bids.
 */
package com.velvovik

import com.velvovik.internal.bidding.BidUnit
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.mediation.MediationInfoImpl
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.sdk.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuctionRulesTest {
    /**
     * A network's bid, as an RTB adapter would load it.
     */
    private class Bid(override val costPerMille: Double, private val markup: String? = "<ad/>") : MediationAdBid {
        /**
         * The reasons passed to noticeLoss, in call order.
         */
        val losses = ArrayList<Int>()
        /**
         * The price that loadAdContent received, which the tests compare with the auction result.
         */
        var contentPrice = 0.0
        override val sourceName: String? = "DSPExchange"
        override val sourceId = 8
        override val revenuePrecision = 1
        override val creativeId: String? = null
        override val placementId = "placement"
        override var expiresCallback: MediationAdExpiresCallback? = null
        override fun isExpired() = false
        override fun destroy() {}
        override fun getAdFormat() = AdFormat.INTERSTITIAL
        override fun getAdMarkup() = markup
        override fun loadAdContent(builder: MediationLoadAdBuilder, price: Double, priceSourceId: Int) {
            contentPrice = price
        }
        override fun noticeLoss(reason: Int, price: Double, lossSourceId: Int) {
            losses.add(reason)
        }
    }

    private val request = ScreenAdRequest(AdFormat.INTERSTITIAL, "app")

    /**
     * A refusal happens inside onAdLoadSuccess, so its losses are visible as soon as this returns.
     */
    private fun bidUnit(bid: Bid) = BidUnit(MediationInfoImpl(8, "DSPExchange"), request).also {
        it.onAdLoadSuccess(it.request, bid)
    }

    @Test
    fun winnerPaysTheBestLosingBidAndLosersHearOfIt() {
        val bids = listOf(Bid(1.0), Bid(2.5), Bid(4.0))
        val units = bids.map { bidUnit(it) }.toTypedArray()
        // With bids of 1.0, 2.5 and 4.0, the winner is charged the second-highest bid, 2.5. The
        // lowest bidder is told reason 102, and the middle unit's ad is cleared.
        units[2].resolveAuction(null, units)
        assertEquals(2.5, units[2].clearingPrice, 0.0)
        assertEquals(listOf(102), bids[0].losses)
        assertNull(units[1].ad)

        // The 0.0 price passed here is not used; the bid receives the clearing price of 2.5.
        units[2].loadAdContent(MediationAdFactory.buildLoadRequest(AdFormat.INTERSTITIAL), 0.0, 33)
        assertEquals(2.5, bids[2].contentPrice, 0.0)
    }

    @Test
    fun bidWithoutPriceOrMarkupIsRefused() {
        val free = Bid(0.0)
        val blank = Bid(3.0, markup = "")
        bidUnit(free)
        bidUnit(blank)
        // A zero price and an empty markup are refused with different reasons, 9 and 7.
        assertEquals(listOf(9), free.losses)
        assertEquals(listOf(7), blank.losses)
    }

    @Test
    fun soleBidderPaysEightyPercentOfItsBid() {
        val bid = Bid(2.0)
        bidUnit(bid).loadAdContent(MediationAdFactory.buildLoadRequest(AdFormat.INTERSTITIAL), 0.0, 33)
        // With no other bidder, the charge is 0.8 × 2.0 = 1.6.
        assertEquals(1.6, bid.contentPrice, 1e-9)
    }
}
