/*
 * Ties one network's bid to one pending request. loadAd clears the last round and keeps the
 * request, then bid starts the subclass's bidding. The first answer is handed to the request,
 * which is then dropped; it is an agent's load through onLoaded, the HTTP bid parsed by
 * processPOSTRequest, or a failure. After the auction, sendNotice reports the outcome to the bid's
 * notice URL and continueLoadAfterWonNotice loads the won content; disposeAd clears the shared
 * bid, agent and request.
 */
package com.velvovik.mediation.bidding

import com.cleversolutions.ads.AdError
import com.velvovik.internal.bidding.BidNotice
import com.velvovik.internal.services.HttpResponse
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.base.CASHandler

/**
 * A bidder of a network. Its bid, worth the bid's price, answers the bid request; the content of
 * a won bid loads after the win notice, through the agent that bid or one from initAgent, else
 * through the adapter's loader of the bid's markup.
 *
 * @param type the format bit, with 8 added for a native ad shown as a banner
 */
abstract class BiddingUnit(type: Int, val data: MediationInfo, override val placementId: String) :
    MediationAd, MediationAdLoaderWork, DebugUnit {

    /**
     * The format bit: a native ad shown as a banner keeps the banner bit.
     */
    val type: Int = if (type == 8) type else type and 8.inv()

    /**
     * Set by onLoaded, processPOSTRequest or a subclass; loadAd and disposeAd clear it.
     */
    var bid: BidResponse? = null

    /**
     * Set when the auction ends the bid with a loss: the unit has then expired.
     */
    internal var lost = false
    private var agent: MediationAgent? = null
    /**
     * Non-null only while an answer is pending; each ending path nulls it first, so a second
     * answer does nothing.
     */
    private var request: BidRequest? = null

    val adMarkup: String?
        get() = bid?.adMarkup

    val activeAd: MediationAd?
        get() = agent

    override val sourceName: String?
        get() = data.net

    override val sourceId: Int
        get() = data.sourceId

    override val costPerMille: Double
        get() = bid?.price ?: 0.0

    override val revenuePrecision: Int
        get() = 1

    override val creativeId: String?
        get() = null

    override var expiresCallback: MediationAdExpiresCallback? = null

    abstract fun bid(request: BidRequest)

    /**
     * The agent that loads the content of a won bid which no agent loaded while bidding; null leaves
     * the markup to the adapter's loader.
     */
    open fun initAgent(): MediationAgent? = null

    fun getAgent(): MediationAgent? = agent

    /**
     * The agent's load result then comes to onLoaded.
     */
    fun initAgentOnBidRequest(agent: MediationAgent) {
        // The agent is linked back to this unit; continueLoadAfterWonNotice later clears that
        // link.
        agent.biddingUnit = this
        this.agent = agent
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        bid = null
        lost = false
        // Any other request type throws ClassCastException.
        this.request = request as BidRequest
        bid(request)
    }

    /**
     * Without a bid set, the agent's own price is the bid.
     */
    open fun onLoaded(agent: MediationAgent) {
        // Results from any agent but the current one are ignored.
        if (agent !== this.agent) return
        // Example: an agent loaded at 2.5 with no bid set gives BidResponse(2.5), so costPerMille
        // reads 2.5; a bid the subclass set first keeps its price.
        if (bid == null) bid = BidResponse(agent.costPerMille)
        onBidSuccess()
    }

    private fun onBidSuccess() {
        val request = request ?: return
        this.request = null
        (request as MediationAdLoadCallback).onAdLoadSuccess(request, this)
    }

    /**
     * @param delay -1 for the default retry penalty of the code
     */
    fun onRequestFailed(message: String, code: Int, delay: Int) {
        val request = request ?: return
        this.request = null
        request.onFailure(AdError(code, message))
    }

    fun onBidRequestFailed(message: String) {
        onRequestFailed(message, 0, -1)
    }

    /**
     * Posts an OpenRTB bid request and takes the first bid of the response.
     */
    fun processPOSTRequest(url: String, body: String) {
        CASHandler.post {
            val response = HttpResponse.request(url, body)
            // Only seatbid[0].bid[0] counts; a missing level at any depth gives null.
            val bid = response.json?.optJSONArray("seatbid")?.optJSONObject(0)
                ?.optJSONArray("bid")?.optJSONObject(0)
            when {
                bid != null -> {
                    // A missing price gives 0.0 and a missing adm an empty markup; an empty or
                    // missing nurl or lurl gives no notice URL.
                    this.bid = BidResponse(
                        bid.optDouble("price", 0.0), bid.optString("adm"),
                        bid.optString("nurl").ifEmpty { null }, bid.optString("lurl").ifEmpty { null }
                    )
                    onBidSuccess()
                }
                // A 204, or JSON without a usable bid, is no fill; anything else fails with the
                // HTTP code and error.
                response.code == 204 || response.json != null -> onRequestFailed("No bid", AdError.NO_FILL.code, -1)
                else -> onBidRequestFailed("Bid request failed: ${response.code} ${response.error}")
            }
        }
    }

    /**
     * Sends the notice to the bid's notice URL, if it has one, else answers it at once.
     */
    open fun sendNotice(notice: AuctionNotice) {
        // Example: a win at price 1.2 turns ${AUCTION_PRICE} in winUrl into 1.2 and
        // ${AUCTION_LOSS} into 0, the win reason.
        val url = if (notice.isWon) bid?.winUrl else bid?.lossUrl
        if (url == null) {
            notice.response(null)
            return
        }
        CASHandler.post {
            val price = notice.price.toString()
            val reason = notice.reason.toString()
            notice.onReceiveHttpResponse(HttpResponse.request(
                url.replace("\${AUCTION_PRICE}", price).replace("\${AUCTION_LOSS}", reason), null))
        }
    }

    fun continueLoadAfterWonNotice(notice: AuctionNotice) {
        // Only a BidNotice carries a builder; any other notice loads nothing.
        val builder = (notice as? BidNotice)?.loadBuilder ?: return
        val request = builder.build()
        // An agent that already loaded serves the content. Its biddingUnit link is cleared and it
        // is given the won request, then reported loaded.
        val loaded = agent?.takeIf { it.isAdCached() }
        if (loaded != null) {
            loaded.biddingUnit = null
            loaded.request = request
            // The ad is worth the won bid's price.
            loaded.costPerMille = request.floor
            loaded.onAdLoaded()
        } else {
            // The builder loads the markup only when initAgent returns null.
            initAgent()?.loadAd(request) ?: builder.buildAndLoadAd(null)
        }
    }

    /**
     * A loss always expires the unit. Otherwise a held agent decides, and with no agent the unit
     * is expired exactly when it has no bid.
     */
    override fun isExpired(): Boolean = lost || agent?.isExpired() ?: (bid == null)

    open fun disposeAd() {
        // Afterwards isExpired is true until the next loadAd, since no agent or bid is left.
        agent?.disposeAd()
        agent = null
        bid = null
        request = null
    }

    override fun destroy() {
        disposeAd()
    }

    override fun getLogTag(): String = "${data.identifier} > Bidding"
}
