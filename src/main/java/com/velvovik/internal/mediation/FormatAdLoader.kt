/*
 * Coordinates one ad format's load across several MediationLayerController handlers. loadAd stores
 * the request and raises the floor, and bid-only requests are limited to one BidAuction handler;
 * startRequests then asks each participating handler to begin. Once every participating handler
 * reports ready, completeRequest picks the layer with the highest floor and hands it, with the
 * runner-up, to its handler. If no handler has a layer, it keeps the highest error code and lets
 * advancePriority choose between another round and a failure report. The request, bidOnlyHandler,
 * priority and priceFloor fields carry state between these calls, and clearing request ends the
 * cycle.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.CallbackHolder
import com.velvovik.internal.bidding.BidAuction
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.StrongLoaderQueue
import com.velvovik.internal.content.WeakLoaderQueue
import com.velvovik.internal.services.Session
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

class FormatAdLoader(
    val format: AdFormat,
    val handlers: Array<MediationLayerController>,
    priority: Int
) : DebugUnit, MediationAdLoaderWork {

    /**
     * Remaining retry budget. Starting at 2, failed rounds go 2→1 (retry), 1→0 (release handlers,
     * retry), then 0 gives a failure, so there are three rounds in all; a load or the value 100
     * drops it straight to 0.
     */
    var priority: Int = priority
    /**
     * Only raised through applyFloor, and reset to 0.0 in completeRequest once all participating
     * handlers are ready.
     */
    var priceFloor: Double = 0.0
    var request: BaseAdRequest? = null
    /**
     * When set, startRequests and completeRequest consider only this handler.
     */
    var bidOnlyHandler: MediationLayerController? = null
    /**
     * dispatchEvent reads its ref as a MediationInternalEvents.Handler; when nothing is set,
     * events are dropped.
     */
    val handlerRef = CallbackHolder(null)

    override fun getLogTag(): String = request?.logTag ?: format.label

    override fun loadAd(request: MediationAdUnitRequest) {
        // A request that is not a BaseAdRequest throws ClassCastException here.
        request as BaseAdRequest
        applyFloor(request.floor)
        // With the bid-only parameter the first BidAuction handler is used; if there is none, the
        // normal path below runs with all handlers.
        if (request.getParameter("cas_mediation_bid_only") != null) {
            for (handler in handlers) {
                if (handler is BidAuction) {
                    bidOnlyHandler = handler
                    this.request = request
                    startRequests()
                    return
                }
            }
        }
        // Cleared so a bid-only restriction from an earlier load does not carry over.
        bidOnlyHandler = null
        this.request = request
        startRequests()
    }

    fun startRequests() {
        // Nothing starts once the request has been completed or before any load.
        if (request == null) return
        if (priority > 0) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI", "$logTag: Begin request with priority $priority")
        }

        for (handler in handlers) {
            if (bidOnlyHandler != null && bidOnlyHandler !== handler)
                continue

            // A handler's pending layer can lift the floor before that handler begins.
            handler.getNextLayer()?.let {
                applyFloor(it.request.floor)
            }
            handler.beginRequest(this)
        }
    }

    fun completeRequest() {
        var highPriceBid: NetworkAdUnit? = null
        var highPriceFloor = -10.0
        var handlerWithHigh: MediationLayerController? = null
        var lowPriceBid: NetworkAdUnit? = null
        for (handler in handlers) {
            if (bidOnlyHandler != null && bidOnlyHandler != handler)
                continue

            // Any unfinished participant aborts with no state changed, so a later call must finish
            // the selection.
            if (!handler.isReady()) {
                if (CAS.settings.debugMode)
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI", "${handler.logTag}: Waiting for completion")
                return
            }

            // Handlers without a layer are skipped; the start value of -10.0 lets any higher floor
            // take the lead.
            val layer = handler.getNextLayer() ?: continue
            val priceFloor = layer.request.floor

            // The highest floor wins, and ties keep the earlier handler. lowPriceBid is the best
            // of the others: with floors 1, 3, 2 or 3, 1, 2 it is 2.
            if (highPriceFloor < priceFloor) {
                lowPriceBid = highPriceBid
                highPriceFloor = priceFloor
                highPriceBid = layer
                handlerWithHigh = handler
            } else if (lowPriceBid == null || lowPriceBid.request.floor < priceFloor) {
                lowPriceBid = layer
            }
        }
        priceFloor = 0.0
        if (highPriceBid != null && handlerWithHigh != null) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG,
                    "CAS.AI", "$logTag: Ads status: Loaded")
            // A load ends the retry budget and releases all handlers when priority was positive.
            advancePriority(true)
            val current = request
            // With no callback this only logs, but the request is still cleared below.
            if (current == null || current.callback == null) {
                if (CAS.settings.debugMode)
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI", "$logTag: Ad Loaded but the Ad Container is not exist")
            } else if (bidOnlyHandler == null) {
                // Losses are reported, and the winning layer is removed from other handlers, only
                // when another handler has a layer.
                if (lowPriceBid != null) {
                    // Notify other handlers that their layers lost
                    for (handler in handlers) {
                        if (handler == handlerWithHigh) continue

                        handler.getNextLayer()?.let {
                            if (CAS.settings.debugMode)
                                Log.println(
                                    Log.DEBUG,
                                    "CAS.AI", "${handler.logTag} > ${it.ad?.sourceName}: Loss with ${"$" + Session.formatForPrice.format(it.request.floor)}")
                        }
                        handler.removeLayer(highPriceBid)
                    }
                }
                // The winner receives the request, its layer and the runner-up, after the other
                // handlers have dropped the winning layer.
                handlerWithHigh.setLayers(current, highPriceBid, lowPriceBid)
            } else {
                // In bid-only mode the winner gets initLayers instead, and no losses are reported.
                handlerWithHigh.initLayers(current, highPriceBid, lowPriceBid)
            }

            // Clear request to stop receiving callbacks
            val finished = request
            if (finished != null) {
                request = null
                if (finished.callback == null) {
                    Session.findAdapter(finished.casId)?.let {
                        // Ad-view formats share queue slot 0, other formats use their own value; a
                        // missing queue is created (strong for native, weak otherwise) and stored
                        // before onLayerFailed runs.
                        val queueIndex = if (finished.format.isAdView) 0 else finished.format.value
                        val queue = it.loaderQueues[queueIndex] ?: if (queueIndex == AdFormat.NATIVE.value) StrongLoaderQueue()
                                else WeakLoaderQueue()
                        it.loaderQueues[queueIndex] = queue
                        queue.onLayerFailed(null, null)
                    }
                }
            }
            return
        }
        // Starts at code 0 and keeps the highest layer error across all handlers, bid-only or not;
        // codes 2 and 6 give 6.
        var remoteError = AdError(0)
        handlers.forEach { handler ->
            val count = handler.getLayerCount()
            for (index in 0 until count) {
                val layerError = handler.getLayerAt(index).error
                if (layerError != null && remoteError.code < layerError.code)
                    remoteError = layerError
            }
        }

        // While the budget allows, a new round starts with the same request.
        if (advancePriority(false)) {
            startRequests()
        } else {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG,
                    "CAS.AI", "$logTag: Ads status: ${remoteError.message}")
            val fail = request
            if (fail != null) {
                request = null
                // A request with a callback gets the failure; without one, the adapter's loader
                // queue is notified instead.
                if (fail.callback != null) {
                    fail.onAdLoadFailure(fail, remoteError)
                } else {
                    Session.findAdapter(fail.casId)?.let {
                        val queueIndex = if (fail.format.isAdView) 0 else fail.format.value
                        val queue = it.loaderQueues[queueIndex] ?: if (queueIndex == AdFormat.NATIVE.value) StrongLoaderQueue()
                        else WeakLoaderQueue()
                        it.loaderQueues[queueIndex] = queue
                        queue.onLayerFailed(null, null)
                    }
                }
            }
        }
    }

    fun dispatchEvent(
        unit: NetworkAdUnit,
        handler: MediationLayerController
    ) {
        (handlerRef.ref?.get() as MediationInternalEvents.Handler?)?.onEvent(unit,
            if (handler is Waterfall) 2
            else 1)
    }

    fun advancePriority(loaded: Boolean): Boolean {
        if (priority > 0) {
            if (loaded || priority == 100) priority = 0 else priority--
            if (priority == 0) {
                handlers.forEach {
                    it.release()
                }
            }
            return true
        }
        return false
    }

    /**
     * The floor only grows; a lower or equal value leaves it and logs nothing.
     */
    fun applyFloor(floor: Double) {
        if (priceFloor < floor) {
            priceFloor = floor
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG,
                    "CAS.AI", "$logTag: Apply request floor $floor")
        }
    }
}
