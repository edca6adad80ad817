/*
 * Carries one auction result (reason, price and winning source) for a BiddingUnit. Run as a task,
 * it sends itself through the unit. Whether the answer arrives as an HTTP response, as JSON or as
 * a caught exception, it is logged, and only a won notice hands control back to the unit to
 * continue loading.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.services.HttpResponse
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.android.CAS
import org.json.JSONObject

class BidNotice(
    reason: Int,
    price: Double,
    biddingSourceId: Int,
    val unit: BiddingUnit?,
    val loadBuilder: MediationLoadAdBuilder?
) : AuctionNotice(reason, price, biddingSourceId), Runnable {

    override fun getAd(): MediationAd? {
        return unit?.activeAd
    }

    override fun onReceiveHttpResponse(httpResponse: HttpResponse) {
        // Without a JSON body, the fallback object records the error and the status code.
        response(httpResponse.json ?: JSONObject()
            .put("error", httpResponse.error.toString())
            .put("code", httpResponse.code))
    }

    override fun response(json: JSONObject?) {
        val unit = this.unit ?: return
        if (json != null && CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "${unit.logTag}: Notice response: $json")
        }
        // Loss notices end after the log line.
        if (!isWon) return
        unit.continueLoadAfterWonNotice(this)
    }

    override fun run() {
        val unit = this.unit ?: return
        sendNoticeToUnit(unit)
    }

    /**
     * With no bid nothing is sent. Any throwable from sendNotice is routed through response as
     * error JSON, so a won notice still continues the load.
     */
    fun sendNoticeToUnit(unit: BiddingUnit) {
        try {
            if (unit.bid == null) return
            unit.sendNotice(this)
        } catch (e: Throwable) {
            response(JSONObject().put("error", e.toString()))
        }
    }

}
