/*
 * Runs one Pangle bid for an ad format and reports the result to the auction. bid creates the
 * agent or loader that matches the format. onLoaded turns the loaded ad's price into a
 * BidResponse, and sendNotice later tells the Pangle ad whether it won or lost. sendNotice takes
 * the ad from the notice, not from this unit's own fields.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.velvovik.adapters.pangle.core.PangleAppOpenLoader
import com.velvovik.adapters.pangle.core.PangleNativeAdLoader
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.sdk.AdFormat
import org.json.JSONObject
import java.util.Locale

class PangleBiddingUnit(entry: Int, data: MediationInfo, slotId: String) :
    BiddingUnit(entry.takeLowestOneBit(), data, slotId) {

    private val isNativeBanner = (entry and AdFormat.NATIVE.bit) == AdFormat.NATIVE.bit
    private var loader: MediationAdLoader? = null

    override fun bid(request: BidRequest) {
        when (type) {
            // Banner
            1 -> {
                val agent = if (isNativeBanner) PangleBannerAgent(placementId)
                else PangleStandardBannerAgent(placementId)
                // Agent formats are registered with the unit before they load; native and app open
                // loaders are only kept in loader.
                initAgentOnBidRequest(agent)
                agent.loadAd(request)
            }

            // Rewarded
            4 -> {
                PangleRewardedAgent(placementId).apply {
                    initAgentOnBidRequest(this)
                    loadAd(request)
                }
            }

            // Interstitial
            2 -> {
                PangleInterstitialAgent(placementId).apply {
                    initAgentOnBidRequest(this)
                    loadAd(request)
                }
            }

            // Native
            8 -> {
                PangleNativeAdLoader(placementId).apply {
                    loader = this
                    loadAd(request)
                }
            }

            // App open
            64 -> {
                PangleAppOpenLoader(placementId).apply {
                    loader = this
                    loadAd(request)
                }
            }

            else -> throw NotImplementedError()
        }
    }

    override fun onLoaded(agent: MediationAgent) {
        // Load callbacks from an agent other than the unit's current one are ignored.
        if (getAgent() != agent) return

        val ad = (agent as? PangleAdHolder)?.ad
        if (ad == null) {
            agent.onAdFailedToLoad("Ad id null", 0)
            return
        }

        val extra = ad.mediaExtraInfo
        if (extra.isNullOrEmpty()) {
            agent.onAdFailedToLoad("Not bidding placement", 10)
            return
        }
        // A placement with extra info but no numeric price bids 0.0. The bid is set before
        // super.onLoaded runs.
        val price = (extra["price"] as? Number)?.toDouble() ?: 0.0
        bid = BidResponse(price)
        super.onLoaded(agent)
    }

    override fun sendNotice(notice: AuctionNotice) {
        val holder = notice.getAd() as? PangleAdHolder
        val bidClient = holder?.ad as? PAGClientBidding
        if (bidClient == null) {
            notice.response(JSONObject().put("error", "Bid client is null"))
            return
        }
        if (notice.isWon()) {
            bidClient.win(notice.getPrice())
            notice.response(null)
        } else {
            // A loss is reported to Pangle, and the ad disposed, only once isExpired returns true;
            // otherwise the notice is just acknowledged.
            if (isExpired()) {
                // Known network names map to short identifiers. Others are lowercased with
                // Locale.ENGLISH, so the result does not depend on the device locale.
                val network = when (val name = notice.getNetwork()) {
                    "AdMob" -> "admob"
                    "AppLovin" -> "applovin"
                    "IronSource" -> "is"
                    "Facebook" -> "fan"
                    else -> name.lowercase(Locale.ENGLISH)
                }
                // Map the auction loss reason to the code expected by Pangle
                val reason = when (notice.getReason()) {
                    2 -> "2"
                    // Both 102 and 103 are reported as "102", and any reason not listed becomes
                    // "1".
                    102,
                    103 -> "102"
                    100 -> "100"
                    else -> "1"
                }
                bidClient.loss(notice.getPrice(), reason, network)
                disposeAd()
            }
            notice.response(null)
        }
    }

}
