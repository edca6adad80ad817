/*
 * Runs a bid request for one ad format, keeps the winning response, and later either loads the ad
 * from it or reports a loss. loadAd picks request params by format, registers this object as the
 * bid listener and starts the bid. onSuccessed or onFailed completes the stored request once.
 * Afterwards exactly one of loadAdContent or noticeLoss should run: both consume and clear the
 * stored response, so a response is used at most once.
 */
package com.velvovik.adapters.mintegral

import android.content.Context

import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class MintegralBidAd(
    private val adFormat: AdFormat,
    unitId: String,
    private val adUnitId: String?
) : MediationAdBase(23, unitId),
    MediationAdBid,
    MediationAdLoaderWork,
    BidListennning {

    /**
     * Pending request set in loadAd. Whichever listener callback fires first clears it, so the
     * request is completed at most once.
     */
    private var bidRequest: MediationAdBidRequest? = null
    /**
     * Application context captured in loadAd and reused later for the win and loss notices and for
     * the content load.
     */
    private var context: Context? = null

    /**
     * Response from the last successful bid. It is null before success and after loadAdContent or
     * noticeLoss consumes it.
     */
    private var bidResponse: BidResponsed? = null

    override fun getAdFormat(): AdFormat {
        return adFormat
    }

    /**
     * Null when no bid has succeeded or the response was already consumed.
     */
    override fun getAdMarkup(): String? {
        return bidResponse?.bidToken
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        // Throws ClassCastException when given a request that is not a bid request.
        bidRequest = request as MediationAdBidRequest
        context = request.contextService.application

        // Floor is passed to the bid request as a string with up to two decimals
        val floor = if (request.floor > 0f) {
            // Locale.ENGLISH keeps '.' as the decimal separator. For example, 2.5f gives "2.5" and
            // 3f gives "3". A floor of zero or below gives "0".
            DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(request.floor)
        } else "0"

        // Ad view formats also send width and height. App open uses splash params. Every other
        // format uses the plain constructor.
        val bidManager = if (adFormat.isAdView) {
            val size = request.forBannerAd().adSize
            BidManager(
                BannerBidRequestParams(
                    adUnitId,
                    placementId,
                    floor,
                    size.width,
                    size.height
                )
            )
        } else if (adFormat == AdFormat.APP_OPEN) {
            BidManager(
                SplashBidRequestParams(
                    adUnitId,
                    placementId,
                    floor
                )
            )
        } else BidManager(adUnitId, placementId, floor)

        // The listener is set before bid() so the result callbacks reach this instance.
        bidManager.setBidListener(this)
        bidManager.bid()
    }

    override fun loadAdContent(builder: MediationLoadAdBuilder, price: Double, priceSourceId: Int) {
        val bid = bidResponse
        // Null here if the bid never succeeded, noticeLoss already ran, or an earlier call
        // consumed the response.
        if (bid == null) {
            builder.build().onFailure(AdError(0, "Load impossible after destroy ad instance"))
            return
        }
        bid.sendWinNotice(context)
        // The floor passed here is the bid price parsed into costPerMille in onSuccessed.
        builder.setSourceId(23)
            .setUnitId(placementId, "unit")
            .setUnitId(adUnitId ?: "", "placement")
            .setAdMarkup(getAdMarkup())
            .setFloor(costPerMille)
            .buildAndLoadAd(context)
        // Cleared so a repeated call fails instead of reusing an already won response.
        bidResponse = null
    }

    override fun noticeLoss(reason: Int, price: Double, lossSourceId: Int) {
        // A reason of 2 is reported as a timeout, and any other value as a lower price.
        val lossCode = if (reason == 2) BidLossCode.bidTimeOut()
        else BidLossCode.bidPriceNotHighest()
        val bid = bidResponse
        // A loss notice is sent only if a response is held. The response is cleared either way.
        if (bid != null) {
            bid.sendLossNotice(context, lossCode)
        }
        bidResponse = null
    }

    override fun onFailed(msg: String?) {
        bidRequest?.onFailure(msg.toAdError())
        bidRequest = null
    }

    override fun onSuccessed(ad: BidResponsed?) {
        // Late callbacks are ignored once the request has been completed.
        val request = bidRequest ?: return
        bidRequest = null
        if (ad == null) {
            request.onFailure(AdError(0, "Loaded null bid response"))
            return
        }
        bidResponse = ad

        // An unparsable price falls back to 0.0 rather than failing the load.
        costPerMille = try {
            ad.price.toDouble()
        } catch (e: Throwable) {
            0.0
        }
        // The creative id is only read from the extended response type.
        if (ad is BidResponsedEx) {
            creativeId = ad.cid
        }
        revenuePrecision = 1
        request.onSuccess(this)
    }
}
