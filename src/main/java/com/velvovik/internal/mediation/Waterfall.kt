/*
 * Runs a sequential ad waterfall over a fixed array of network units for one FormatAdLoader.
 * beginRequest links the loader and posts run to CASHandler. run walks units from unitIndex,
 * starts a load and returns until that unit reports back through setLayerActive, which posts run
 * again. A pass ends when a cached ad is found, a floor or a missing request stops it, or the
 * array runs out. It then sets unitIndex to units.size, which makes isReady true, and calls the
 * loader's completeRequest.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.services.Session
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class Waterfall(
    val units: Array<NetworkAdUnit>,
    hasEndlessPoint: Boolean
) : Runnable,
    MediationLayerController {

    /**
     * A value of -1 turns off start tracking. With tracking on, it holds the index of the unit
     * whose cached ad ended the last pass, and it is reset to 0 when a pass runs past the last
     * unit and on release.
     */
    var startIndex = if (hasEndlessPoint) 0 else -1
    /**
     * The unit the current pass is on; units.size means no pass is running.
     */
    var unitIndex = units.size
    var controller: FormatAdLoader? = null

    init {
        for (unit in units) {
            unit.setResponseHandler(this)
        }
    }

    override fun getLogTag(): String = (controller?.logTag ?: "Unlinked") + " > Waterfall"

    override fun run() {
        val controller = controller ?: return
        if (Session.isFlowPostponed(this)) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Request was postponed")
            }
            return
        }
        while (unitIndex < units.size) {
            val unit = units[unitIndex]
            if (unit.networkInfo.lvl < controller.priority) {
                unitIndex++
                continue
            }
            val startFloor = controller.priceFloor
            // Stops the pass at the first unit priced under the loader's floor. For example, with
            // a floor of 1.5 a unit at 1.2 ends it, and units with floor -1 end it whenever any
            // positive floor is set.
            if (startFloor > 0.0 && unit.request.floor < startFloor) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with floor $startFloor")
                }
                break
            }

            // Unit is loading
            if (unit.status == 10) return

            if (unit.shouldSkipLoad()) {
                unitIndex++
                continue
            }
            val request = controller.request
            if (request == null) {
                if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with no load params")
                break
            }
            if (unit.isAdCached()) {
                var skipCached = false
                // A cached banner is reused only if its ad size matches the new request. Otherwise
                // it is cleared and the unit loads again below.
                if (request is BannerAdRequest) {
                    (unit.request as? MediationBannerAdRequest).let {
                        if (it == null || it.adSize != request.adSize) {
                            if (CAS.settings.debugMode) Log.println(
                                Log.DEBUG, "CAS.AI", unit.logTag +
                                        ": The ad will be destroyed due to a change in the requested ad size."
                            )
                            unit.clearAd()
                            skipCached = true
                        }
                    }
                }
                if (!skipCached) {
                    controller.dispatchEvent(unit, this)
                    controller.applyFloor(unit.request.floor)

                    // Records the index of the unit that served the cached ad.
                    if (startIndex >= 0) {
                        startIndex = unitIndex
                    }
                    break
                }
            }
            unit.request.onRequestReady(request)
            // Status is rechecked after onRequestReady so a unit that is loading by then is not
            // started twice. Either way the loader is notified and run returns to wait for
            // setLayerActive.
            if (unit.status != 10) {
                unit.error = null
                unit.ad = null
                unit.status = 10
                unit.request.loader = unit.loader
                unit.request.load(unit)
            }
            controller.dispatchEvent(unit, this)
            return
        }

        if (startIndex >= 0 && unitIndex >= units.size) {
            // Request will be started from next time
            startIndex = 0
        }
        // Marks the waterfall idle, so isReady returns true and a later setLayerActive does not
        // post run again.
        unitIndex = units.size
        if (CAS.settings.debugMode) {
            val builder = StringBuilder("$logTag: ")
            if (units.isNotEmpty()) {
                builder.apply {
                    for (unit in units) {
                        append(
                            when {
                                unit.status == 1 -> '_'
                                unit.status == 10 -> '~'
                                unit.status == 15 -> '_'
                                unit.status == 16 -> '>'
                                unit.isAdCached() -> '+' // Cached
                                unit.error == null -> '*'
                                else -> '-' // Error
                            }
                        )
                    }
                }
                Log.println(Log.VERBOSE, "CAS.AI", "$builder")
            }
        }
        controller.completeRequest()
    }

    override fun addListener(controller: FormatAdLoader) {
        this.controller = controller
    }

    /**
     * Clearing ads, marking idle and unlinking the loader makes any run already posted return at
     * its first line.
     */
    override fun stop() {
        for (unit in units) {
            unit.clearAd()
        }
        this.unitIndex = units.size
        this.controller = null
    }

    override fun getLayerCount(): Int = units.size

    override fun getCurrentLayer(): NetworkAdUnit? {
        for (unit in units) {
            if (unit.isAdCached()) return unit
        }
        return null
    }

    override fun getNextLayer(): NetworkAdUnit? = currentLayer

    /**
     * On success the ad stays in the unit and the index is not advanced, so the reposted run finds
     * it cached at the same place. On failure the index moves on only when the reporting unit is
     * the one the pass is on, so late reports from other units do not skip ahead. run is posted
     * again only while a pass is active.
     */
    override fun setLayerActive(unit: NetworkAdUnit, isLoaded: Boolean) {
        val controller = controller ?: return
        val workIndex = unitIndex
        if (isLoaded) {
            val ad = unit.ad
            // Bid ads are not served from here: the ad is dropped, the unit gets an error penalty
            // and the loader is notified.
            if (ad is MediationAdBid) {
                val error = AdError(10, "Bid Ad not supported in the processing")
                Log.println(Log.ERROR, "CAS.AI", "${unit.logTag} > ${ad.sourceName}: $error")
                unit.clearAd()
                unit.applyErrorPenalty(error)
                controller.dispatchEvent(unit, this)
            } else {
                controller.applyFloor(unit.request.floor)
            }
        } else if (workIndex < units.size && units[workIndex] === unit) {
            unitIndex = workIndex + 1
            controller.dispatchEvent(unit, this)
        }
        if (workIndex < units.size) CASHandler.post(this)
    }

    override fun beginRequest(listener: FormatAdLoader) {
        this.controller = listener
        // Only an idle waterfall resets its index, using integer division: startIndex -1, 0 or 1
        // begin at unit 0, and 4 begins at 2. A busy waterfall keeps its position, and run is
        // simply posted again.
        if (isReady) {
            unitIndex = startIndex / 2
            if (CAS.settings.debugMode) Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Begin request from place $unitIndex")
        }
        CASHandler.post(this)
    }

    override fun setLayers(request: BaseAdRequest, winner: NetworkAdUnit, nextLayer: NetworkAdUnit?) {
        val ad = winner.ad
        if (CAS.settings.debugMode) Log.println(
            Log.DEBUG,
            "CAS.AI",
            "${logTag} > ${ad?.sourceName}: Won with \$${Session.formatForPrice.format(winner.request.floor)}"
        )
        // If the winner no longer holds an ad, the request's load is called again with its
        // callback instead of reporting success.
        val instance = winner.takeAd()
        if (instance == null) {
            Log.println(Log.WARN, "CAS.AI", "$logTag: Ad Loaded but the agent not found")
            request.callback?.let { request.load(it) }
            return
        }
        try {
            request.onAdLoadSuccess(request, instance)
        } catch (e: Throwable) {
            val builder = StringBuilder().append(logTag).append(": On Load success callback failed")
            ErrorLogger.logError(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
        }
    }

    override fun getLayerAt(index: Int): NetworkAdUnit {
        return units[index]
    }

    override fun isReady(): Boolean = unitIndex >= units.size

    override fun release() {
        // Reset Start index
        if (startIndex >= 0) startIndex = 0
    }

    override fun initLayers(request: BaseAdRequest, winner: NetworkAdUnit, nextLayer: NetworkAdUnit?) {
        setLayers(request, winner, nextLayer)
    }

    override fun removeLayer(unit: NetworkAdUnit) {

    }
}
