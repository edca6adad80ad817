/*
 * Starts the Pangle SDK with the app id and maps each format to a slot id. Agents and bidders read
 * slot ids from the unit settings, while app-open and native loaders take the request's unit id.
 * initBidding turns a bidding type into a format whose field names the setting that holds the slot
 * id.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.pangle.core.PangleAppOpenLoader
import com.velvovik.adapters.pangle.core.PangleNativeAdLoader
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat

/**
 * The adapter of Pangle, network 24. The SDK starts with the unit setting "AppID"; a unit's slot
 * id of each format is its setting "<format>_SlotID". Banners, interstitials and rewarded ads load
 * through agents, app-open and native ads through loaders, and a unit labelled "...Bid" bids in
 * the auction with the price of its loaded ad; a native ad bids for banners too.
 */
class PangleAdapter : MediationAdapter() {

    /**
     * Reporting happens only in the callback, so the init request waits for Pangle's answer.
     */
    override fun initAds(request: MediationInitAdRequest) {
        val config = PAGConfig.Builder().appId(request.getAppID()).build()
        PAGSdk.init(request.contextService.context, config, object : PAGSdk.PAGInitCallback {
            override fun success() = request.onSuccess()

            // A failed start reports the Pangle code and message, converted to an AdError.
            override fun fail(code: Int, message: String?) = request.onFailure(code.toAdError(message))
        })
    }

    /**
     * With format "inter", for example, this reads the setting "inter_SlotID".
     */
    private fun slotId(info: MediationInfo, format: String) = info.readSettings().optString("${format}_SlotID")

    /**
     * A missing unit id becomes an empty string.
     */
    private fun slotId(request: MediationAdUnitRequest) = request.getUnitId("SlotID", false, false).orEmpty()

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        PangleStandardBannerAgent(slotId(info, "banner"))

    override fun initInterstitial(info: MediationInfo): MediationAgent = PangleInterstitialAgent(slotId(info, "inter"))

    override fun initRewarded(info: MediationInfo): MediationAgent = PangleRewardedAgent(slotId(info, "reward"))

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = PangleAppOpenLoader(slotId(request))

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = PangleNativeAdLoader(slotId(request))

    override fun supportBidding(): Int = 0x400 or 0x200 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or
        AdFormat.REWARDED.bit or AdFormat.NATIVE.bit or AdFormat.APP_OPEN.bit

    /**
     * A native ad shown as a banner (type 9) bids with the native slot.
     */
    override fun initBidding(type: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit {
        // Any type with the native bit set bids as native; any other type must equal one format's
        // bit exactly, or first throws NoSuchElementException.
        val format = if ((type and AdFormat.NATIVE.bit) == AdFormat.NATIVE.bit) AdFormat.NATIVE
        else AdFormat.entries.first { it.bit == type }
        // The unit gets the original type, while only the slot id follows the resolved format.
        return PangleBiddingUnit(type, info, slotId(info, format.field))
    }

    override fun getLogTag(): String = "Pangle"
}
