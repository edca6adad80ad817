/*
 * Stands for a whole CAS ID as one adapter. initAds starts each configured network's own
 * initialization through MediationHelper. Each loadAd hands back a per-format FormatAdLoader built
 * by WaterfallBuilder. Loaders are cached by format value under the formatLoaders lock, so
 * concurrent first loads of one format share a single loader. A null from WaterfallBuilder is not
 * cached, so that format is rebuilt and fails with NO_FILL on every load.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.MediationManager
import com.velvovik.internal.AdConfig
import com.velvovik.internal.impl.EmptyAdapter
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat

/**
 * The mediation of one CAS ID. Each format loads through its FormatAdLoader, built from the
 * configuration on the first load and kept, with its networks' state, for the next ones.
 */
class MainAdAdapter(val casId: String, val config: AdConfig) : MediationAdapterBase() {

    /**
     * Starts null; Session.findManager casts it to MediationManagerImpl and gets null for any
     * other type.
     */
    var mediationManager: MediationManager? = null

    /**
     * One loader queue per format slot: ad view formats share slot 0.
     */
    val loaderQueues = arrayOfNulls<MediationLayerListener>(7)

    /**
     * Seven slots indexed by format.value; a slot stays null until a waterfall is built for it.
     */
    private val formatLoaders = arrayOfNulls<FormatAdLoader>(7)

    init {
        appID = casId
    }

    /**
     * Starts the initialization of each network that has units, then is ready itself.
     */
    override fun initAds(request: MediationInitAdRequest) {
        // Set before the loop builds any init request.
        MediationHelper.casId = casId
        for (unit in config.units) {
            val adapter = Session.adapterRegistry.getAdapter(unit.sourceId, unit.net)
            // Networks missing from the app are skipped; a network listed in several units gets
            // createInitRequest called once per unit.
            if (adapter !== EmptyAdapter) {
                MediationHelper.createInitRequest(adapter, null, unit.sourceId, unit.net)?.buildAndInit()
            }
        }
        // Success does not wait for the network initializations started above.
        request.onSuccess()
    }

    /**
     * A format with nothing to load fails with NO_FILL.
     */
    private fun formatLoader(request: MediationAdUnitRequest): MediationAdLoader? {
        val format = request.format
        val loader = synchronized(formatLoaders) {
            formatLoaders[format.value] ?: WaterfallBuilder.create(
                format, casId, config, config.weights[format.value]
            )?.also { formatLoaders[format.value] = it }
        }
        if (loader == null) request.onFailure(AdError.NO_FILL)
        return loader
    }

    override fun loadAd(request: MediationBannerAdRequest) = formatLoader(request)

    override fun loadAd(request: MediationInterstitialAdRequest) = formatLoader(request)

    override fun loadAd(request: MediationRewardedAdRequest) = formatLoader(request)

    override fun loadAd(request: MediationAppOpenAdRequest) = formatLoader(request)

    override fun loadAd(request: MediationNativeAdRequest) = formatLoader(request)

    /**
     * @param kind 1 a render or show failure, 2 a failed markup load, 4 a misconfigured core unit
     */
    fun reportError(format: AdFormat, kind: Int, error: AdError, info: MediationInfo?, sourceName: String?) {
        Log.println(
            Log.WARN, "CAS.AI",
            "$logTag: ${format.label} failure $kind of ${info?.identifier ?: sourceName}: $error"
        )
    }

    override fun getLogTag(): String = "Main $casId"
}
