/*
 * Starts the Vungle SDK and serves each format through agents, bidding units or loaders. Waterfall
 * agents get a placement and null markup. The loadAd overloads pass a won bid's markup into the
 * same interstitial and rewarded agent classes. initBidding maps a bidding type to its placement
 * setting and skips any format that has none configured.
 */
package com.velvovik.adapters.vungle

import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/**
 * The adapter of Vungle, network 1. A unit's settings: "AppID", the placement of each format under
 * "<format>_id" ("banner_native_id" for a native ad shown as a banner), and for bidding
 * "PublisherID", "EndPointID" and "EndPointURL", which replaces Vungle's bid endpoint.
 */
class VungleAdapter : MediationAdapter() {

    override fun initAds(request: MediationInitAdRequest) {
        VungleAds.init(request.contextService.context, request.getAppID(), object : InitializationListener {
            override fun onSuccess() = request.onSuccess()

            // Init failures are converted from VungleError; success carries no data.
            override fun onError(vungleError: VungleError) = request.onFailure(vungleError.toAdError())
        })
    }

    override fun supportBidding(): Int = 0x400 or 0x200 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or
        AdFormat.REWARDED.bit

    private fun placementId(info: MediationInfo, field: String): String =
        info.readSettings().optString(field + "_id")

    /**
     * Null markup marks a waterfall load.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        VungleBannerAgent(placementId(info, "banner"), null)

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        VungleInterstitialAgent(placementId(info, "inter"), null)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        VungleRewardedAgent(placementId(info, "reward"), null)

    /**
     * A format without its placement has no bidder.
     */
    override fun initBidding(type: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        // For example, type 9 reads "banner_native_id" and type 2 reads "inter_id"; any unmatched
        // type, rewarded included, reads "reward_id".
        val field = when (type) {
            1 -> "banner"
            9 -> "banner_native"
            2 -> "inter"
            else -> "reward"
        }
        val settings = info.readSettings()
        // ifEmpty returns from initBidding itself, so an empty placement id never reaches
        // VungleBiddingUnit.
        val placementId = settings.optString(field + "_id").ifEmpty { return null }
        // AppID, PublisherID and EndPointID are read as strings from the same settings object.
        return VungleBiddingUnit(type, info, placementId, settings.optString("AppID"),
            settings.optString("PublisherID"), settings.optString("EndPointID"))
    }

    /**
     * A missing id becomes an empty string.
     */
    private fun unitId(request: MediationAdUnitRequest): String = request.getUnitId("id", false, false).orEmpty()

    // The markup of a won bid for a screen ad loads here; a bid's banners load through its agents.
    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader =
        VungleInterstitialAgent(unitId(request), request.adMarkup)

    /**
     * Rewarded works like interstitial: the same agent class that serves the waterfall loads the
     * bid markup.
     */
    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        VungleRewardedAgent(unitId(request), request.adMarkup)

    /**
     * Native loads carry no markup.
     */
    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = VungleNativeAdLoader(unitId(request))

    override fun getLogTag(): String = "Vungle"
}
