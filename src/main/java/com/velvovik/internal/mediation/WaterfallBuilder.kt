/*
 * Builds the FormatAdLoader for one ad format from the config and per-network bidding floors.
 * Priced requests are created and sorted from the highest floor down. A first pass moves requests
 * whose adapters can bid into bidding units and clears their mediationInfo. A second pass turns
 * each request still holding mediationInfo into a waterfall unit, followed by optional fixed units
 * with floor -1. Priority levels are computed from both groups, and a BidAuction, when any bidding
 * unit exists, is linked to the loader ahead of the Waterfall. Returns null when mediation is off
 * or there is nothing to load.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.AdConfig
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.bidding.BidAuction
import com.velvovik.internal.bidding.BidUnit
import com.velvovik.internal.bidding.BiddingUnitTask
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import java.util.LinkedList
import java.util.Locale

internal abstract class WaterfallBuilder {

    companion object {

        fun create(
            format: AdFormat,
            casId: String,
            config: AdConfig,
            biddingFloors: FloatArray?
        ): FormatAdLoader? {
            if (!config.hasMediation) return null // No mediation configured

            val requests: MutableList<BaseAdRequest> = LinkedList()
            val units = config.units

            // Prepare bidding units
            biddingFloors?.let {
                // Floors are indexed like config.units. Entries of 0 or less, out of range
                // or labelled "Core" are skipped. For example, floors [0.5, 0, 1.2] create
                // requests for networks 0 and 2.
                for ((index, floor) in biddingFloors.withIndex()) {
                    if (floor > 0f && index < units.size && units[index].label != "Core") {
                        // Bid for network units of adapter by ID if bid more than 0$ and adapter exist in the config
                        requests.add(createUnitRequest(format, units[index], floor.toDouble(), casId))
                    }
                }
            }
            // With no priced requests, a loader is still built when the last page ad is enabled,
            // because its unit is added later.
            if (requests.isEmpty() && !Session.isLastPageAdEnabled()) return null // Nothing to load
            // Sort bidding Requests by prices
            if (requests.size > 1) requests.sortWith(Comparator { first, second -> second.floor.compareTo(first.floor) })

            val biddingUnits: MutableList<BidUnit> = ArrayList()
            val biddingFormat = format.bit
            val nativeBannerFormat = biddingFormat or AdFormat.NATIVE.bit
            val adSize = when (format) {
                AdFormat.BANNER -> AdSize.BANNER
                AdFormat.MREC -> AdSize.MEDIUM_RECTANGLE
                else -> null
            }

            for (request in requests) {
                // Requests whose adapter had an error carry no mediationInfo or adapter, so they
                // are skipped here and in the waterfall pass.
                val info = request.mediationInfo ?: continue
                val adapter = request.adapter ?: continue
                val bidding = adapter.supportBidding()

                // The adapter's supportBidding mask must contain the format's bit. For example,
                // mask 0x403 covers format bits 1 and 2 but not 4.
                if (bidding != 0 && (bidding and biddingFormat) == biddingFormat) {
                    // A mediation name in the network's settings picks a migration target. An
                    // empty value, 'cas' or an unknown name leaves migrationNetworkId null, and
                    // the request goes on to the bidding checks.
                    val migration = info.readSettings().optString("mediation").lowercase(Locale.ROOT)
                    var migrationNetworkId: Int?
                    if (migration.isEmpty() || migration == "cas") {
                        migrationNetworkId = null
                    } else {
                        migrationNetworkId = when (migration) {
                            "max" -> 5 // Max
                            "admob" -> 0 // AdMob
                            "is" -> 14 // IronSource
                            else -> null
                        }
                    }
                    // Migration applies only when the target differs from the network's own
                    // source. The request then leaves both bidding and the waterfall because its
                    // mediationInfo is cleared. A failure in either step is logged and does not
                    // stop the loop.
                    if (migrationNetworkId != null && migrationNetworkId != info.sourceId) {
                        if (CAS.settings.debugMode) Log.println(Log.VERBOSE, "CAS.AI", "${adapter.logTag}: Migrate to '${migration.uppercase()}' mediation")
                        try {
                            adapter.migrateToMediation(migrationNetworkId)
                        } catch (e: Throwable) {
                            val builder = StringBuilder().append(adapter.logTag).append(": Migrate to mediation failed")
                            ErrorLogger.logError(e, StringBuilder("\n"), builder, Log.WARN, "CAS.AI")
                        }
                        try {
                            // Connect network to stored mediation bidding
                            val connector = Session.adapterRegistry.getAdapter(migrationNetworkId, null)
                            connector.connectToOwnMediation(info)
                        } catch (e: Throwable) {
                            val builder = StringBuilder().append(adapter.logTag).append(": Connect to mediation failed")
                            ErrorLogger.logError(e, StringBuilder("\n"), builder, Log.WARN, "CAS.AI")
                        }

                        adapter.biddingMode = true
                        request.mediationInfo = null
                        continue
                    }

                    // Check for SDK bidding
                    if ((bidding and 0x400) == 0x400
                            && (info.label.endsWith("Bid") || info.sourceId == 9)) {
                        try {
                            if (info.net == "Vungle") {
                                val settings = info.readSettings()
                                if (!settings.has("EndPointID")) {
                                    settings.put("EndPointID", "YOUR_VUNGLE_ENDPOINT_ID")
                                }
                            }
                            // RTB adapters always become bid units, but a MediationAdapter does
                            // only when initBidding returns a unit. A request that gets no bid
                            // unit, or fails the capability and label checks, keeps its
                            // mediationInfo and goes to the waterfall.
                            when(adapter) {
                                is MediationRtbAdapter -> {
                                    biddingUnits.add(
                                        BidUnit(
                                        info,
                                        request,
                                    )
                                    )
                                    adapter.biddingMode = true
                                    request.mediationInfo = null
                                }
                                is MediationAdapter -> {
                                    val biddingUnit = adapter.initBidding(biddingFormat, info, adSize)
                                    if (biddingUnit != null) {
                                        biddingUnits.add(BiddingUnitTask(biddingUnit, request))
                                        adapter.biddingMode = true
                                        request.mediationInfo = null
                                    }
                                    // For format bit 1 with capability 0x200, a second bidding
                                    // task is added in the native-banner format, with its request
                                    // format set to NATIVE.
                                    if (biddingFormat == 1 && (bidding and 0x200) == 0x200) {
                                        adapter.initBidding(nativeBannerFormat, info, null)?.let {
                                            val nativeTask = BiddingUnitTask(it, request)
                                            nativeTask.request.format = AdFormat.NATIVE
                                            biddingUnits.add(nativeTask)
                                            adapter.biddingMode = true
                                            request.mediationInfo = null
                                        }
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            // An exception is logged for this request only. If it was thrown
                            // before mediationInfo was cleared, the request still goes to the
                            // waterfall.
                            val builder = StringBuilder().append(adapter.logTag).append(": ").append(format.label)
                            ErrorLogger.logError(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
                        }
                    }
                }
            }


            // With PSV on, terminatePSV stays true until a waterfall unit from source 13 is seen,
            // and the endless unit is appended only when one was seen.
            val followPSV: Boolean = config.psvMode != 0
            var terminatePSV = followPSV

            val waterfallUnits: MutableList<NetworkAdUnit> = ArrayList()
            for (request in requests) {
                val info = request.mediationInfo ?: continue
                val adapter = request.adapter
                if (adapter == null || !adapter.isWaterfallAllowedWithBidding()) continue
                if (terminatePSV && info.sourceId == 13) {
                    terminatePSV = false
                }
                waterfallUnits.add(NetworkAdUnit(info, request))
            }
            if (followPSV && !terminatePSV) {
                val endlessInfo = MediationInfoImpl(13, "PSVTarget", "Endless")
                // The fixed units get floor -1, so they sit last and are never reached while the
                // loader has a positive floor.
                val request = createUnitRequest(format, endlessInfo, -1.0, casId)
                waterfallUnits.add(NetworkAdUnit(endlessInfo, request))
            }
            if (followPSV || Session.isLastPageAdEnabled()) {
                val lastPageInfo = MediationInfoImpl(31, "LastPage")
                val request: BaseAdRequest = createUnitRequest(format, lastPageInfo, -1.0, casId)
                waterfallUnits.add(NetworkAdUnit(lastPageInfo, request))
            }

            var minLayerPriority = 0
            var maxLayerPriority = 0

            // Priority levels are computed only for non-rewarded formats with at least 10
            // waterfall units and flag bit 1 clear; otherwise both stay 0. minLayerPriority is the
            // highest bidding level, and maxLayerPriority is the highest of that and all waterfall
            // levels. For example, bidding levels 2 and 3 with waterfall levels 1 and 5 give 3 and
            // 5.
            if (format != AdFormat.REWARDED && waterfallUnits.size >= 10) {
                if ((config.formatFlags[format.value] and 1) != 1) {
                    // Prepare Layer Priority
                    for (unit in biddingUnits) {
                        if (unit.networkInfo.lvl > minLayerPriority) {
                            minLayerPriority = unit.networkInfo.lvl
                        }
                    }
                    maxLayerPriority = minLayerPriority
                    for (unit in waterfallUnits) {
                        if (unit.networkInfo.lvl > maxLayerPriority) {
                            maxLayerPriority = unit.networkInfo.lvl
                        }
                    }
                }
            }
            // Flag bit 2 turns on the waterfall's start tracking, so startIndex begins at 0
            // instead of -1.
            val hasEndlessPoint = (config.formatFlags[format.value] and 2) == 2
            val waterfall = Waterfall(waterfallUnits.toTypedArray(), hasEndlessPoint)
            // The auction, when present, comes before the waterfall in the handler array, and each
            // handler gets the same loader as its listener.
            val handlers: Array<MediationLayerController> = if (biddingUnits.isEmpty()) arrayOf(waterfall) else {
                arrayOf(
                    BidAuction(
                        biddingUnits.toTypedArray(),
                        minLayerPriority),
                    waterfall
                )
            }
            val loader = FormatAdLoader(format, handlers, maxLayerPriority)
            for (handler in handlers) {
                handler.addListener(loader)
                if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "${handler.logTag}: Init ${handler.layerCount} ad units")
            }
            return loader
        }

        /**
         * Builds a request of the class MediationHelper picks for the format, with the given
         * floor. The network's adapter is looked up by source ID and name. It is attached together
         * with info only when it has no error, so a network with an error yields a request holding
         * neither, which the passes in create skip.
         */
        fun createUnitRequest(
            format: AdFormat,
            info: MediationInfoImpl,
            overrideFloor: Double,
            casId: String
        ): BaseAdRequest {
            val request = MediationHelper.createRequest(format, casId)
            request.floor = overrideFloor
            val adapter = Session.adapterRegistry.getAdapter(info.sourceId, info.net)
            if (adapter.error == null) {
                request.mediationInfo = info
                request.adapter = adapter
            }
            return request
        }
    }
}
