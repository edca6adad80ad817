/*
 * Runs one exchange bid for a mediation ad unit and turns the winning bid into a displayable ad.
 * loadAd fills the shared BidConfig from the request's format, floor and targeting, then starts a
 * RequestController with this object as listener. onResponse parses and checks the reply,
 * publishes price, markup and creative id, and keeps the BidResponse. After the auction,
 * loadAdContent fires the win URL, builds a banner or screen ad sharing that response, and loads
 * its UI on the main thread, while noticeLoss fires the loss URL instead. The calls must follow
 * this order, because the later steps read the response stored by onResponse.
 */
package com.velvovik.adapters.exchange.bridge

import android.util.Base64
import com.velvovik.adapters.exchange.AdSizeSpec
import com.velvovik.adapters.exchange.BidAdSizes
import com.velvovik.adapters.exchange.TargetingParams
import com.velvovik.adapters.exchange.api.data.AdCreativeType
import com.velvovik.adapters.exchange.api.rendering.ExchangeBannerView
import com.velvovik.adapters.exchange.api.rendering.ExchangeScreenView
import com.velvovik.adapters.exchange.configuration.BidConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidDetails
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse
import com.velvovik.adapters.exchange.rendering.models.AdDisplayMode
import com.velvovik.adapters.exchange.rendering.models.AdPlacementType
import com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests.BidRequestBuilder
import com.velvovik.adapters.exchange.rendering.networking.BidNetworkListener
import com.velvovik.adapters.exchange.rendering.networking.task.BidNetworkResponse
import com.velvovik.adapters.exchange.rendering.networking.modelcontrollers.RequestController
import com.velvovik.adapters.exchange.rendering.networking.parameters.RequestParameters
import com.velvovik.adapters.exchange.rendering.networking.tracking.TrackingUtils
import com.velvovik.adapters.exchange.rendering.utils.helpers.TargetingUtils
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

/**
 * This is class for support Request as a Bid
 */
internal class ExchangeBidAd(
    private val adFormat: AdFormat,
    placementId: String
) : MediationAdBase(8, placementId),
    MediationAdBid,
    MediationAdLoaderWork,
    BidNetworkListener {

    /**
     * One config per instance: loadAd fills it, applyBidParameters merges server values into it,
     * and loadAdContent passes it on to the rendering ad.
     */
    private val bidConfig: BidConfig = BidConfig()
    /**
     * Pending bid request. The success path and failBid clear it, so a later network callback has
     * nothing to answer.
     */
    private var adRequest: MediationAdUnitRequest? = null
    /**
     * Kept after a successful bid so loadAdContent and noticeLoss can reach the winning bid;
     * destroy clears it.
     */
    private var bidResponse: BidResponse? = null
    private var adInstance: MediationAdBase? = null

    private var adMarkup: String? = null
    private var requestController: RequestController? = null

    init {
        bidConfig.setPlacementId(placementId)
    }

    override fun getAdMarkup(): String? {
        return adMarkup
    }

    fun setAdMarkup(markup: String?) {
        adMarkup = markup
    }

    override fun onResponse(response: BidNetworkResponse) {
        // Only a bid request is answered; if the request was cleared or has another type, the
        // response is dropped.
        val request = adRequest as? MediationAdBidRequest ?: return
        val parsedResponse = BidResponse(response.responseString, bidConfig)
        // Parse errors take the failBid path, so their text is mapped by AdErrorMapper.
        if (parsedResponse.hasError()) {
            failBid(parsedResponse.errorMessage(), 0L)
            return
        }

        // Server parameters are merged with the config before the winning bid is read.
        applyBidParameters(parsedResponse)

        val bid = parsedResponse.winningBid()
        if (bid == null) {
            request.onFailure(AdError.NO_FILL)
            return
        }

        // An empty currency is accepted as is; any other non-USD value, such as EUR, fails the
        // bid.
        if (parsedResponse.currency().isNotEmpty() && parsedResponse.currency() != "USD") {
            request.onFailure(AdError(0, "Invalid Bid currency: ${parsedResponse.currency()}"))
            return
        }

        bidResponse = parsedResponse
        // The winning bid's price becomes this ad's CPM, which loadAdContent later copies to the
        // rendering ad.
        costPerMille = bid.price()
        revenuePrecision = 1
        setAdMarkup(bid.adMarkup())
        creativeId = bid.creativeId()
        adRequest = null

        request.onSuccess(this)
    }

    /**
     * delayResume is not used; the mapped error goes to the pending request once, and then the
     * request is cleared.
     */
    override fun failBid(reason: String?, delayResume: Long) {
        adRequest?.onFailure(AdErrorMapper.mapToAdError(reason))
        adRequest = null
    }

    override fun failBid(error: Exception, delayResume: Long) =
        failBid(error.message, 0L)

    /**
     * Does nothing when no bid was kept or the bid has no loss URL; otherwise the reason and price
     * are filled into the URL macros.
     */
    override fun noticeLoss(reason: Int, price: Double, dealId: Int) {
        val bidResponse = bidResponse ?: return
        val bid = bidResponse.winningBid() ?: return
        val url = bid.lossUrl() ?: return
        TrackingUtils.sendUrl(applyMacros(url, bidResponse, bid, reason, price))
    }

    override fun getAdFormat(): AdFormat {
        return adFormat
    }

    /**
     * Combines the response's server parameters with the config, applies the config again, and
     * stores the result back on the response.
     */
    private fun applyBidParameters(bidResponse: BidResponse) = apply {
        val requestBuilder = BidRequestBuilder.combine(bidResponse.serverParameters(), bidConfig)
        requestBuilder.applyConfig(bidConfig)
        bidResponse.setServerParameters(requestBuilder)
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        adRequest = request
        // The mediation floor becomes the bid floor sent to the exchange.
        bidConfig.setBidFloor(request.floor.toFloat())

        if (request.format.isAdView) {
            request as MediationBannerAdRequest
            val formats = ArrayList<AdSizeSpec>()
            // adSizeId 1 asks for 728x90, 2 for 300x250, and any other value for 320x50; an
            // adaptive or inline size is then added as a second size.
            formats += when (request.adSizeId) {
                1 -> AdSizeSpec(728, 90)
                2 -> AdSizeSpec(300, 250)
                else -> AdSizeSpec(320, 50)
            }
            val adSize = request.adSize
            if (adSize.isAdaptive || adSize.isInline) {
                formats += AdSizeSpec(adSize.width, adSize.height)
            }
            val adSizes = BidAdSizes().apply { setSizes(formats) }
            bidConfig.setCreativeType(AdCreativeType.BANNER)
            bidConfig.setAdSizes(adSizes)
        } else when (request.format.value) {
            AdFormat.INTERSTITIAL.value -> {
                bidConfig.addCreativeType(AdCreativeType.INTERSTITIAL)
                bidConfig.setDisplayMode(AdDisplayMode.FULLSCREEN)
                bidConfig.setPlacementType(AdPlacementType.INTERSTITIAL)

                bidConfig.setMuted(CAS.settings.mutedAdSounds)
            }
            AdFormat.REWARDED.value -> {
                bidConfig.setCreativeType(AdCreativeType.VAST)
                bidConfig.setRewarded(true)

                bidConfig.setDisplayMode(AdDisplayMode.FULLSCREEN)
                bidConfig.setPlacementType(AdPlacementType.INTERSTITIAL)
                bidConfig.setMuted(CAS.settings.mutedAdSounds)
            }
            else -> throw NotImplementedError()
        }

        // Targeting goes through TargetingParams and TargetingUtils, not bidConfig.
        request.targeting.appStoreUrl?.let {
            TargetingParams.setCustomData(it)
        }
        TargetingUtils.setAdvertisingId(request.targeting.advertId)
        TargetingUtils.setLimitAdTracking(request.targeting.advertLimitTracking == 1)

        // With this as the listener, the network result arrives in onResponse or failBid.
        val controller = RequestController(bidConfig, RequestParameters(), this)
        controller.startRequest()
        requestController = controller
    }

    override fun loadAdContent(
        builder: MediationLoadAdBuilder,
        bid: Double,
        dealFloor: Int
    ) {
        // Local copies let the null check below cover both values.
        val bidResponse = bidResponse
        val bidDetails = bidResponse?.winningBid()
        val request = builder.build()
        if (bidResponse == null || bidDetails == null) {
            // Fails when no winning bid was stored, for example before onResponse succeeded or
            // after destroy.
            builder.build().onFailure(AdError(0, "Bid response is lost"))
            return
        }

        bidConfig.extensionData = bidDetails.ext()?.data()
        bidConfig.setBidResponse(bidResponse)

        // The win URL gets loss reason 0 and the mediation's bid price.
        bidDetails.winUrl()?.let {
            TrackingUtils.sendUrl(applyMacros(it, bidResponse, bidDetails, 0, bid))
        }

        // The ad format picks a banner or a screen ad; both share the same BidResponse, and the
        // screen ad also shares bidConfig.
        val adInstance = if (adFormat.isAdView) {
            val adView = ExchangeBannerView(request.contextService.activity, bidConfig)
            ExchangeBannerAd(placementId, adView, bidResponse)
        } else {
            val adView = ExchangeScreenView(request.contextService.activity)
            ExchangeScreenAd(placementId, adView, bidResponse, bidConfig)
        }
        // Price, precision and creative id are copied so the rendering ad reports the same values
        // as the bid.
        adInstance.costPerMille = costPerMille
        adInstance.revenuePrecision = revenuePrecision
        adInstance.creativeId = creativeId
        this.adInstance = adInstance

        // The UI load is posted to the main thread because it creates and loads views.
        CASHandler.main {
            adInstance.loadAdUI(request)
        }
    }

    override fun destroy() {
        super.destroy()
        bidResponse = null
        adInstance = null
    }

    private fun applyMacros(
        url: String,
        bidResponse: BidResponse,
        bid: BidDetails,
        reason: Int,
        price: Double
    ): String {
        // A price below 0.00001 counts as absent, so both price macros become empty; a price of
        // 1.5 gives "1.5" and the Base64 of that text.
        val safePrice = if (price < 0.00001) "" else price.toString()
        // Each macro is replaced literally. The plain price token leaves the ":B64" token alone
        // because the two texts differ right after PRICE, and the seat comes only from the first
        // seat bid.
        return url
            .replace("\${AUCTION_LOSS}", reason.toString())
            .replace("\${AUCTION_ID}", bid.auctionId() ?: "")
            .replace("\${AUCTION_BID_ID}", bidResponse.bidId())
            .replace("\${AUCTION_SEAT_ID}", bidResponse.seatBids()?.firstOrNull()?.seat() ?: "")
            .replace("\${AUCTION_AD_ID}", bid.adId() ?: "")
            .replace("\${AUCTION_IMP_ID}", bid.impId() ?: "")
            .replace("\${AUCTION_CURRENCY}", bidResponse.currency())
            .replace("\${AUCTION_PRICE}", safePrice)
            .replace(
                "\${AUCTION_PRICE:B64}",
                if (safePrice.isEmpty()) "" else Base64.encodeToString(
                    safePrice.toByteArray(),
                    Base64.NO_WRAP
                )
            )
    }
}
