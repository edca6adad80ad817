/*
 * Gives a bidding unit the request's size and context and the pieces of an OpenRTB body, written
 * in order into one JSONStringer. createBody opens the root and createImp opens the impression,
 * the append methods write into it and endImp closes it. createApp and createUser then open
 * objects that the caller closes.
 */
package com.velvovik.mediation.bidding

import android.content.Context
import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.core.MediationAdBidRequest
import org.json.JSONStringer

/**
 * The request a bidding unit bids for, with the writers of an OpenRTB bid request body.
 */
interface BidRequest : MediationAdBidRequest {
    val adSize: AdSize
    val context: Context

    /**
     * Opens the root object, with the auction id and the auction type (1 first price).
     */
    fun createBody(auctionType: Int): JSONStringer

    /**
     * Opens "imp" and its one object, for the placement at the request's floor; endImp closes both.
     */
    fun createImp(placementId: String, network: String, sdkVersion: String, body: JSONStringer)

    /**
     * The version and request of a native object: title, icon, image and text assets.
     */
    fun appendNativeAd(required: Boolean, body: JSONStringer)

    fun appendBanner(body: JSONStringer)

    fun appendScreenSize(body: JSONStringer)

    fun endImp(body: JSONStringer)

    /**
     * Opens "app" for the caller to close.
     */
    fun createApp(appId: String, publisherId: String, body: JSONStringer): JSONStringer

    /**
     * Opens "user" for the caller to close.
     */
    fun createUser(body: JSONStringer): JSONStringer
}
