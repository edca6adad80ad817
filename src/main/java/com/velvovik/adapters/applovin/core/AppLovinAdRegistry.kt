/*
 * Holds process-wide state shared by the MAX adapters: the SDK reference, and a map from ad unit
 * id to the load callback waiting on that unit. It also holds helpers that copy ad info onto a
 * mediation ad base. takePendingAd removes the entry for a unit and decides whether the wrapper's
 * loaded ad is handed over or discarded. failRequest uses it to clean up before failing a request.
 */
package com.velvovik.adapters.applovin.core

import com.applovin.impl.sdk.j
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.AppLovinUtils
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import java.util.concurrent.ConcurrentHashMap

internal object AppLovinAdRegistry {
    var sdk: AppLovinSdk? = null

    /**
     * Null whenever sdk is null.
     */
    val sdkCore: j?
        get() = sdk?.a()

    /**
     * Keyed by MAX ad unit id. takePendingAd removes an entry the first time it looks up that id.
     */
    val pendingAds = ConcurrentHashMap<String, AppLovinAdLoadCallback>()

    /**
     * When a mediation ad is given, its values are copied and the MAX ad is ignored, with the
     * source name copied only for source id 32. Otherwise the precision string is mapped, and
     * unknown strings map to 0.
     */
    fun applyAdInfo(base: MediationAdBase, maxAd: MaxAd, ad: MediationAd?) {
        if (ad != null) {
            base.sourceId = ad.sourceId
            if (ad.sourceId == 32) {
                base.sourceName = ad.sourceName
            }
            base.costPerMille = ad.costPerMille
            base.revenuePrecision = ad.revenuePrecision
            base.placementId = ad.placementId
            base.creativeId = ad.creativeId
            return
        }
        base.revenuePrecision = when (maxAd.revenuePrecision) {
            "publisher_defined" -> 2
            "exact" -> 1
            "estimated" -> 3
            else -> 0
        }
        // A revenue of 0.0025 gives a CPM of 2.5. Negative values are clamped to 0.
        base.costPerMille = maxAd.revenue * 1000.0
        if (base.costPerMille < 0.0) base.costPerMille = 0.0
        base.sourceId = AppLovinUtils.getNetworkId(maxAd)
        // Source id 5 is the value AppLovinAdBase passes to its base constructor. For that source
        // the MAX ad unit id is the placement.
        base.placementId =
            if (base.sourceId == 5) maxAd.adUnitId else maxAd.networkPlacement
        base.creativeId = maxAd.creativeId
    }

    /**
     * Returns the wrapper's ad only when the bridge is detached. Otherwise a loaded bid gets a
     * loss notice with the MAX ad's CPM and network id, or 0.0 and 33 without a MAX ad. The
     * wrapper's ad is then destroyed, the bridge cleared, and null returned. A missing entry or ad
     * also yields null.
     */
    fun takePendingAd(adUnitId: String, maxAd: MaxAd?): MediationAd? {
        val loadCallback = pendingAds.remove(adUnitId) ?: return null

        val prevLoadedAd = loadCallback.wrapper.ad ?: return null
        if (loadCallback.isBridgeDetached()) return prevLoadedAd

        if (prevLoadedAd is MediationAdBid) {
            if (maxAd != null) {
                prevLoadedAd.noticeLoss(
                    102,
                    (maxAd.revenue * 1000.0).coerceAtLeast(0.0), AppLovinUtils.getNetworkId(maxAd)
                )
            } else {
                prevLoadedAd.noticeLoss(102, 0.0, 33)
            }
            loadCallback.wrapper.ad = null
        }
        loadCallback.wrapper.destroyAd()
        loadCallback.setBridgeAdapter(null)
        return null
    }

    fun failRequest(request: MediationAdUnitRequest?, maxAd: MaxAd, error: AdError) {
        // A handed-over ad is destroyed because the request is failing anyway.
        takePendingAd(maxAd.adUnitId, null)?.destroy()
        if (request != null) {
            maxAd.waterfall?.let { AppLovinUtils.checkWaterfall(it, request) }
            request.onFailure(error)
        }
    }
}
