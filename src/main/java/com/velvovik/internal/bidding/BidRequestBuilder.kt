/*
 * Builds one request that serves every ad format and also writes the bid-request JSON. The writers
 * must run in order. createBody opens the root object, createImp opens the imp array and its
 * object, the format parts write into it, and endImp closes both. createApp and createUser each
 * leave their object open for the caller. Load results go back through onAdLoadSuccess to a weakly
 * held listener.
 */
package com.velvovik.internal.bidding

import android.content.Context
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONStringer
import java.lang.ref.WeakReference

/**
 * The request of one bid, of any format, in one auction.
 */
internal class BidRequestBuilder(format: AdFormat, casId: String) : BannerAdRequest(format, casId),
    MediationInterstitialAdRequest, MediationRewardedAdRequest, MediationAppOpenAdRequest, BidRequest {

    /**
     * Starts empty and goes out as the body's "id".
     */
    var auctionId = ""

    fun setExtras(extras: HashMap<String, Any>?) {
        parameters = extras
    }

    /**
     * Held weakly, so a pending bid does not keep the listener alive; a null listener clears it.
     */
    fun setLoadListener(listener: MediationAdLoadCallback?) {
        callbackHolder.ref = listener?.let { WeakReference(it) }
    }

    /**
     * Both success paths report this request itself together with the loaded ad.
     */
    override fun onSuccess(ad: MediationScreenAd) {
        onAdLoadSuccess(this, ad)
    }

    override fun onSuccess(ad: MediationAdBid) {
        onAdLoadSuccess(this, ad)
    }

    override val context: Context
        get() = contextService.getContext()

    /**
     * test is written as 1 or 0; the root object stays open.
     */
    override fun createBody(auctionType: Int): JSONStringer = JSONStringer().`object`()
        .key("id").value(auctionId).key("at").value(auctionType).key("test").value(if (isTestRequest) 1 else 0)

    /**
     * instl is 0 for banner views and native and 1 otherwise, so a rewarded request, for example,
     * sends 1. The floor goes out in USD.
     */
    override fun createImp(placementId: String, network: String, sdkVersion: String, body: JSONStringer) {
        body.key("imp").array().`object`().key("id").value("1").key("tagid").value(placementId)
            .key("bidfloor").value(floor).key("bidfloorcur").value("USD")
            .key("displaymanager").value(network).key("displaymanagerver").value(sdkVersion)
            .key("instl").value(if (format.isAdView || format == AdFormat.NATIVE) 0 else 1)
    }

    /**
     * The native request is a JSON string nested in the body. Only assets 1 and 3 carry required,
     * which is set from the flag; the title allows 90 characters.
     */
    override fun appendNativeAd(required: Boolean, body: JSONStringer) {
        val need = if (required) 1 else 0
        val assets = JSONArray()
            .put(JSONObject().put("id", 1).put("required", need).put("title", JSONObject().put("len", 90)))
            .put(JSONObject().put("id", 2).put("img", JSONObject().put("type", 1)))
            .put(JSONObject().put("id", 3).put("required", need).put("img", JSONObject().put("type", 3)))
            .put(JSONObject().put("id", 4).put("data", JSONObject().put("type", 2)))
        body.key("ver").value("1.2").key("request").value(JSONObject().put("ver", "1.2").put("assets", assets).toString())
    }

    override fun appendBanner(body: JSONStringer) {
        body.key("w").value(adSize.width).key("h").value(adSize.height)
    }

    /**
     * Converts pixels to density-independent units: 1080 px wide at density 2.75 gives 392.
     */
    override fun appendScreenSize(body: JSONStringer) {
        val metrics = context.resources.displayMetrics
        body.key("w").value((metrics.widthPixels / metrics.density).toInt())
            .key("h").value((metrics.heightPixels / metrics.density).toInt())
    }

    override fun endImp(body: JSONStringer) {
        // Closes the impression object and the imp array, leaving the root open.
        body.endObject().endArray()
    }

    /**
     * The publisher object is closed, but the app object is left open.
     */
    override fun createApp(appId: String, publisherId: String, body: JSONStringer): JSONStringer =
        body.key("app").`object`().key("id").value(appId).key("bundle").value(context.packageName)
            .key("publisher").`object`().key("id").value(publisherId).endObject()

    /**
     * A user id goes in only when the targeting user ID is non-empty; the user object stays open.
     */
    override fun createUser(body: JSONStringer): JSONStringer =
        body.key("user").`object`().apply {
            CAS.targetingOptions.userID.takeIf { it.isNotEmpty() }?.let { key("id").value(it) }
        }
}

/**
 * The parameters set on the request.
 */
internal fun BaseAdRequest.getExtras(): HashMap<String, Any>? = parameters

internal fun BaseAdRequest.getLoadListener(): MediationAdLoadCallback? = callback
