/*
 * Runs a bidding round across a fixed array of BidUnits for one FormatAdLoader controller.
 * beginRequest links the controller, sets requesting and posts the auction to CASHandler. run()
 * then restarts each unit's bid or reuses its cached one, reporting every unit through
 * dispatchEvent. isReady stays false while requesting is set or any unit has status 10, so the
 * request completes either at the end of run() or later in setLayerActive once the last unit
 * answers. getNextLayer picks the highest cached bid, initLayers and setLayers settle its clearing
 * price and load it, and removeLayer sends loss notices.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.mediation.FormatAdLoader
import com.velvovik.internal.mediation.MediationLayerController
import com.velvovik.internal.mediation.NetworkAdUnit
import com.velvovik.internal.services.Session
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.util.UUID

class BidAuction(
    val units: Array<BidUnit>,
    var priority: Int
) : MediationLayerController, Runnable {

    /**
     * Every unit is bound to this auction from construction, before any controller is linked.
     */
    init {
        for (unit in units) {
            unit.setResponseHandler(this)
        }
    }

    /**
     * Null until beginRequest or addListener sets it, and reset by stop; run and setLayerActive
     * return early while it is null.
     */
    var controller: FormatAdLoader? = null
    /**
     * Set by beginRequest and cleared inside run, so a second beginRequest in that window returns
     * at its isReady check.
     */
    var requesting = false

    override fun getLogTag() = "${controller?.logTag ?: "Unlinked"} > Bidding"

    override fun run() {
        val controller = controller ?: return
        // This exit leaves requesting set, unlike the exits below, so isReady stays false until
        // another run or stop clears it.
        if (Session.isFlowPostponed(this)) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Flow was postponed")
            }
            return
        }
        val params = controller.request
        if (params == null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with no load params")
            }
            requesting = false
            return
        }
        // Banner requests with adSizeId 3 get no bids, and the controller is told the request is
        // complete so it does not wait on this auction.
        if (params is MediationBannerAdRequest
            && params.adSizeId == 3) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with no support THIN size banner")
            }
            requesting = false
            controller.completeRequest()
            return
        }

        // One id is shared by every unit restarted in this pass.
        val auctionId = UUID.randomUUID().toString()
        for (unit in units) {
            // Units with status 3 take the error penalty before shouldSkipLoad decides whether
            // they are skipped.
            if (unit.status == 3) {
                unit.applyErrorPenalty(null)
            }
            if (unit.shouldSkipLoad()) continue

            if (unit.isAdCached()) {
                var needsReload = false
                // If the unit's request is not a banner request, its adSize reads as null and
                // never equals the new size, so the cached bid is dropped and a new bid is
                // requested below.
                if (params is BannerAdRequest && (unit.request as? MediationBannerAdRequest)?.adSize != params.adSize) {
                    needsReload = true
                    if (CAS.settings.debugMode) {
                        Log.println(Log.DEBUG, "CAS.AI", "${unit.logTag}: The ad will be destroyed due to a change in the requested ad size.")
                    }
                    unit.clearAd()
                }
                if (!needsReload) {
                    val ad = unit.ad
                    if (CAS.settings.debugMode) {
                        Log.println(Log.DEBUG, "CAS.AI", "${unit.logTag} > ${ad?.sourceName}: Cached Bid \$${Session.formatForPrice.format(unit.request.floor)}")
                    }
                    controller.dispatchEvent(unit, this)
                    // A reused bid raises the controller's floor to its own price at once, because
                    // no response will arrive for it later.
                    controller.applyFloor(unit.request.floor)
                    continue
                }
            }

            unit.request.onRequestReady(params)
            // restartAuction sets status 10 on a unit that is not already loading, so isReady
            // below is false after any restart and completion moves to setLayerActive.
            unit.restartAuction(auctionId, controller.priceFloor)
            controller.dispatchEvent(unit, this)
        }

        requesting = false
        if (isReady) {
            controller.completeRequest()
        }
    }

    override fun release() {
        priority = 0
    }

    override fun getCurrentLayer() = null

    /**
     * Returns the cached unit with the highest floor; with <= a tie goes to the later unit, so
     * floors 1.2, 2.0, 2.0 pick the third unit.
     */
    override fun getNextLayer(): NetworkAdUnit? {
        var next: NetworkAdUnit? = null
        for (unit in units) {
            if (unit.isAdCached() && (next == null || next.request.floor <= unit.request.floor)) {
                next = unit
            }
        }
        return next
    }

    override fun getLayerCount() = units.size

    override fun getLayerAt(index: Int) = units[index]

    override fun isReady(): Boolean {
        if (requesting) return false
        for (unit in units) {
            if (unit.status == 10) return false
        }
        return true
    }

    /**
     * BidUnit.clearAd also resets each unit's floor and expiry, so no cached bid survives a stop.
     */
    override fun stop() {
        for (unit in units) {
            unit.clearAd()
        }
        controller = null
        requesting = false
    }

    /**
     * The cast throws for a winner that is not a BidUnit; the clearing price is settled before the
     * unit itself is reported as the loaded ad.
     */
    override fun initLayers(request: BaseAdRequest, winner: NetworkAdUnit, lastWinner: NetworkAdUnit?) {
        val bidWinner = winner as BidUnit
        bidWinner.resolveAuction(lastWinner, units)
        request.onAdLoadSuccess(request, bidWinner)
    }

    override fun setLayers(request: BaseAdRequest, winner: NetworkAdUnit, lastWinner: NetworkAdUnit?) {
        val bidWinner = winner as BidUnit
        bidWinner.resolveAuction(lastWinner, units)
        val ad = bidWinner.ad
        // resolveAuction can clear this winner when its bid has expired, which ends here in a load
        // failure.
        if (bidWinner.status >= 10 || ad == null) {
            request.onAdLoadFailure(
                bidWinner.request, AdError(0, "${bidWinner.networkInfo.identifier} Operation Load ad Content not applied")
            )
            return
        }
        // The load request carries the bid's format, price, markup and placement, and answers to
        // the caller's request as its callback.
        val builder = MediationAdFactory.buildLoadRequest(
            if (ad is MediationAdBid) ad.adFormat else bidWinner.request.format
        ).setFloor(ad.costPerMille)
            .setAdMarkup(bidWinner.request.adMarkup)
            .setCallback(request)
            .setUnitId(ad.placementId)
        (builder.build() as BaseAdRequest).apply {
            mediationInfo = bidWinner.request.mediationInfo
            adapter = bidWinner.request.adapter
            onRequestReady(bidWinner.request)
        }
        // A price of 0.0 never beats the clearing price resolveAuction just set, so that price and
        // source are what loadAdContent passes on.
        bidWinner.loadAdContent(builder, 0.0, 33)
    }

    override fun addListener(listener: FormatAdLoader) {
        controller = listener
    }

    /**
     * The local controller keeps the posted task working even if stop clears the field first; only
     * the response that makes isReady true applies its floor and completes the request.
     */
    override fun setLayerActive(layer: NetworkAdUnit, active: Boolean) {
        val controller = controller ?: return
        controller.dispatchEvent(layer, this)
        if (isReady) {
            CASHandler.post {
                controller.applyFloor(layer.request.floor)
                controller.completeRequest()
            }
        }
    }

    override fun beginRequest(listener: FormatAdLoader) {
        // The controller is replaced even when one of the checks below returns early.
        controller = listener
        if (!isReady) return
        // With no units isReady is vacuously true, and this exit never calls completeRequest.
        if (units.isEmpty()) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Skip empty request")
            }
            return
        }
        // Only a listener with matching priority starts bidding. After release, priority is 0.
        if (priority != listener.priority) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Skip low priority request")
            }
            return
        }
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Begin request")
        }
        requesting = true
        CASHandler.post(this)
    }

    override fun removeLayer(winner: NetworkAdUnit) {
        // 103 is at least 100, so BidUnit.noticeLoss drops only bids that have no expiry, have
        // expired, or come from source ids 8 or 1.
        val floor = winner.request.floor
        val sourceId = winner.sourceId
        for (unit in units) {
            unit.noticeLoss(103, floor, sourceId)
        }
    }

}
