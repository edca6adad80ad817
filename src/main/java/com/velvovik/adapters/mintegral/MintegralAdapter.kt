/*
 * Starts the Mintegral SDK and turns each rewarded or native request into a loader. A request that
 * carries a bid goes to MintegralBidAd with its format, and any other goes to the plain rewarded
 * or native loader. Unit and placement ids are read the same way on every path.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener

/**
 * The adapter of Mintegral, network 23. The SDK starts with the app id and the setting "AppKey";
 * a unit's ids are its settings "<format>_unit" and "<format>_placement". Rewarded and native units
 * whose label ends in "Bid" bid in the auction.
 */
class MintegralAdapter : MediationRtbAdapter() {

    override fun initAds(request: MediationInitAdRequest) {
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        // A missing AppKey becomes an empty string rather than null.
        val appKey = request.getParameter("AppKey")?.toString().orEmpty()
        sdk.init(sdk.getMBConfigurationMap(request.getAppID(), appKey), request.contextService.context,
            object : SDKInitStatusListener {
                // The result is reported only from these callbacks, so the init request stays
                // pending until the SDK answers.
                override fun onInitSuccess() = request.onSuccess()
                override fun onInitFail(error: String?) = request.onFailure(error.toAdError())
            })
    }

    override fun supportBidding(): Int = AdFormat.REWARDED.bit or AdFormat.NATIVE.bit or 0x400

    private fun unitId(request: MediationAdUnitRequest): String =
        request.getUnitId("unit", false, false).orEmpty()

    private fun placementId(request: MediationAdUnitRequest): String? =
        request.getUnitId("placement", false, false)

    /**
     * Only the type of the request picks the path, so a bid request never reaches
     * MintegralRewardedAd.
     */
    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        if (request is MediationAdBidRequest) MintegralBidAd(request.format, unitId(request), placementId(request))
        else MintegralRewardedAd(unitId(request), placementId(request))

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader =
        if (request is MediationAdBidRequest) MintegralBidAd(request.format, unitId(request), placementId(request))
        else MintegralNativeLoader(unitId(request), placementId(request))

    override fun getLogTag(): String = "Mintegral"
}
