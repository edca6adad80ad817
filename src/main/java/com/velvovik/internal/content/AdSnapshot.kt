/*
 * Wraps one loaded mediation ad, or an empty placeholder, as an immutable record of its format,
 * placement, creative, price and source network. Both constructors fix every field once, and the
 * getters either return those fields or map them. The version and lifetime-revenue getters read
 * Session at call time, so they can change between calls.
 */
package com.velvovik.internal.content

import com.velvovik.internal.impl.EmptyAdapter
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType

class AdSnapshot : AdStatusHandler, AdContentInfo {

    private val format: AdFormat
    private val identifier: String
    private val creativeId: String?
    private val revenuePrecision: Int
    private val cpm: Double
    private val sourceId: Int
    private val networkName: String

    /**
     * sourceUnitId reads identifier, so identifier must be assigned above the check that uses it.
     */
    constructor(format: AdFormat, ad: MediationAd) {
        this.format = format
        identifier = if (ad is MediationUnit) ad.identifier else ad.placementId
        creativeId = ad.creativeId
        revenuePrecision = ad.revenuePrecision
        // A precision of 0 forces cpm to 0.0; otherwise the cost is converted by usdRate and
        // rounded to three decimals. For example, 1.23456 at rate 1.0 gives rint(1234.56) = 1235,
        // which yields 1.235.
        cpm = if (ad.revenuePrecision == 0) 0.0 else Math.rint(ad.costPerMille
                * Session.currencyInfo().usdRate() * 1000.0) / 1000.0
        var source = ad.sourceId
        networkName = if (source == 0 && sourceUnitId.startsWith('/')) {
            source = 30
            AdNetwork.getDisplayName(source)
        } else ad.sourceName ?: AdNetwork.getDisplayName(source)
        sourceId = source
    }

    /**
     * Placeholder snapshot with no placement or creative, zero price and source id 33.
     */
    constructor(format: AdFormat) {
        this.format = format
        identifier = ""
        creativeId = null
        revenuePrecision = 0
        cpm = 0.0
        sourceId = 33
        networkName = ""
    }

    override fun getAdType(): AdType = when (format.value) {
        0, 5, 6 -> AdType.Banner
        1 -> AdType.Interstitial
        2 -> AdType.Rewarded
        3 -> AdType.AppOpen
        4 -> AdType.Native
        else -> AdType.None
    }

    /**
     * Inverts the stored precision: 0 maps to 2, 1 maps to 1, and any other value maps to 0.
     */
    override fun getPriceAccuracy(): Int = when (revenuePrecision) {
        0 -> 2
        1 -> 1
        else -> 0
    }

    override fun getFormat(): AdFormat = format

    override fun getCpm(): Double = cpm

    /**
     * Revenue for a single impression. For example, a cpm of 1.235 yields 0.001235.
     */
    override fun getRevenue(): Double = cpm / 1000.0

    override fun getRevenuePrecision(): Int = revenuePrecision

    /**
     * sourceId indexes the registry's adapter list when it is in range; otherwise the adapter is
     * looked up by networkName among the extra adapters. Any exception yields "".
     */
    override fun getVersionInfo(): String {
        return try {
            val registry = Session.adapterRegistry
            val adapters = registry.adapters
            val adapter = if (sourceId < adapters.size) adapters[sourceId]
            else registry.extraAdapters[networkName] as MediationAdapterBase?
            // The empty adapter stands for a network without an SDK
            (if (adapter !== EmptyAdapter) adapter else null)?.getSDKVersion() ?: ""
        } catch (e: Throwable) {
            ""
        }
    }

    override fun getCreativeId(): String? = creativeId

    override fun getIdentifier(): String = identifier

    override fun getNetwork(): String = networkName

    override fun getSourceId(): Int = sourceId

    override fun getSourceName(): String {
        // Only source 32 keeps the stored network name; every other id uses the shared display
        // name.
        return if (sourceId == 32) networkName
        else AdNetwork.getDisplayName(sourceId)
    }

    override fun getSourceUnitId(): String = identifier

    /**
     * Session.totalRevenue is divided by one million; getLifetimeRevenue returns the same value.
     */
    override fun getRevenueTotal(): Double {
        return Session.totalRevenue / 1_000_000.0
    }

    override fun getImpressionDepth(): Int {
        return Session.impressionDepth
    }

    override fun getLifetimeRevenue(): Double {
        return getRevenueTotal()
    }

    override fun getCreativeIdentifier(): String? = creativeId
}
