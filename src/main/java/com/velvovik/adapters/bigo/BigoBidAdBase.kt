/*
 * Adapts Bigo ad loads to the mediation bidding flow. loadAd stores the pending request, a
 * subclass starts the Bigo load, and the Bigo callbacks onAdLoaded or onError complete that
 * request. On success the Bigo ad and its wrapped mediation ad are kept so that loadAdContent can
 * later report a win and deliver the ad, and noticeLoss can report a loss through the same bid
 * client. A bid request receives this object as the bid, while any other request receives the
 * wrapped ad directly through notifySuccess.
 */
package com.velvovik.adapters.bigo

import android.util.Log
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidBase
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdLoadListener

internal abstract class BigoBidAdBase(
    placementId: String
) : MediationAdBidBase(
    19, placementId
), MediationAdLoaderWork, AdLoadListener, MediationAdBid {

    private var request: MediationAdUnitRequest? = null
    private var bigoAd: Ad? = null
    private var mediationAd: MediationAdBase? = null

    abstract fun createAd(ad: Ad): MediationAdBase

    abstract fun notifySuccess(request: MediationAdUnitRequest, base: MediationAdBase)

    final override fun isExpired(): Boolean {
        // Reports expired until a loaded ad exists, because the elvis returns true early while
        // mediationAd is null.
        return super.isExpired() || (mediationAd ?: return true).isExpired()
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        // Stored before the subclass starts loading because onAdLoaded and onError read it to
        // answer.
        this.request = request
        setAdFormat(request.format)
    }

    final override fun loadAdContent(
        builder: MediationLoadAdBuilder,
        price: Double,
        network: Int
    ) {
        val request = builder.build()
        val client = bigoAd?.bid
        if (client == null) {
            request.onFailure(AdError(0, "Bid client is null"))
            return
        }
        val ad = mediationAd
        if (ad == null) {
            request.onFailure(AdError(0, "Bid Ad is null"))
            return
        }
        // The win is reported to Bigo before the ad is handed over, and a missing bid client or ad
        // fails the request instead.
        client.notifyWin(price, getNetworkName(network))
        notifySuccess(request, ad)
    }

    /**
     * Maps mediation network ids to the name sent to Bigo: id 32 sends null, and ids not listed
     * use the AdNetwork display name.
     */
    private fun getNetworkName(network: Int): String? {
        return when (network) {
            1 -> "Liftoff"
            5 -> "Applovin"
            14 -> "ironSource"
            32 -> null
            else -> AdNetwork.getDisplayName(network)
        }
    }

    final override fun noticeLoss(reason: Int, price: Double, network: Int) {
        val client = bigoAd?.bid
        if (client == null) {
            Log.e("CAS.AI", "Bigo Bid client is null")
            return
        }
        // Reason codes 101 to 103 all become 101, 100 passes through unchanged, and any other code
        // becomes 1.
        client.notifyLoss(price, getNetworkName(network), when (reason) {
            101, 102, 103 -> 101
            100 -> 100
            else -> 1
        })
    }

    final override fun onAdLoaded(ad: Ad) {
        val request = request
        val price = ad.bid?.price
        // A bid request whose ad carries no price cannot be bid, so the ad is destroyed and the
        // request fails; with no pending request the ad is destroyed and nobody is told.
        if (request == null || price == null && request is MediationAdBidRequest) {
            try {
                ad.destroy()
            } catch (e: Throwable) {
                if (request != null) {
                    Log.println(
                        Log.WARN,
                        "CAS.AI",
                        request.logTag + ": Destroy ad failed" + "\n" + Log.getStackTraceString(e)
                    )
                }
            }
            request?.onFailure(AdError(10, "Not bidding placement"))
            return
        }
        setAdMarkup("Not used")
        bigoAd = ad
        val content = createAd(ad)
        mediationAd = content

        // A priced bid gives precision 1 and its own price; otherwise precision 2 and the request
        // floor, so a floor of 0.5 gives costPerMille 0.5.
        if (price != null) {
            revenuePrecision = 1
            costPerMille = price
        } else {
            revenuePrecision = 2
            costPerMille = request.floor
        }
        // Copied onto the wrapped ad so it reports the same creative and revenue as this bid.
        creativeId = ad.creativeId
        content.creativeId = creativeId
        content.revenuePrecision = revenuePrecision
        content.costPerMille = costPerMille

        if (request is MediationAdBidRequest) {
            request.onSuccess(this)
        } else {
            notifySuccess(request, content)
        }
        // Cleared so that a later callback finds no request and answers nothing.
        this.request = null
    }

    final override fun onError(error: sg.bigo.ads.api.AdError) {
        request?.onFailure(error.toCasError())
        request = null
    }
}
