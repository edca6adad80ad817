/*
 * Shared base for the LevelPlay ad types, in which one object acts as both load and show listener
 * and passes each event to the mediation callback or to the pending request. A subclass's loadAd
 * stores adRequest, and onAdReady or onAdLoadFailed answers it and then clears it. A ready ad
 * marks the instance in use, and destroy removes the impression listener only while that flag
 * holds.
 */
package com.velvovik.adapters.ironsource.core

import com.velvovik.adapters.ironsource.applyAdInfo
import com.velvovik.adapters.ironsource.applySourceName
import com.velvovik.adapters.ironsource.toAdError
import com.velvovik.adapters.ironsource.toPrecisionType
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

// 14 is the IronSource source id
abstract class IronSourceAdBase(id: String) :
    MediationAdBase(14, id), MediationSingleAd,
    LevelPlayRewardedVideoManualListener, LevelPlayInterstitialListener,
    ImpressionDataListener, MediationAdLoaderWork {

    /**
     * Set once an ad is ready. destroy checks it before removing the impression listener.
     */
    private var instanceInUse = false

    var adRequest: MediationAdUnitRequest? = null

    override fun isInstanceInUse(): Boolean {
        return instanceInUse
    }

    open fun setInstanceInUse(value: Boolean) {
        instanceInUse = value
    }

    override fun destroy() {
        super.destroy()
        if (isInstanceInUse()) {
            setInstanceInUse(false)
            IronSource.removeImpressionDataListener(this)
        }
    }

    /**
     * Impression events can come for other ads too, so only an event whose auction id equals the
     * creativeId stored by applyAdInfo updates this ad and raises onAdImpression. A null stored id
     * never matches.
     */
    final override fun onImpressionSuccess(impression: ImpressionData?) {
        if (impression == null) return
        val auctionId = impression.auctionId ?: return
        if (auctionId == creativeId) {
            applySourceName(impression.adNetwork)
            revenuePrecision = toPrecisionType(impression.precision)
            placementId = impression.instanceId
            costPerMille = impression.revenue!! * 1000.0
            callback?.onAdImpression(this)
        }
    }

    /**
     * Subclasses must read adRequest before calling this, because it clears the request after
     * applying the ad info.
     */
    override fun onAdReady(info: AdInfo?) {
        setInstanceInUse(true)
        applyAdInfo(info)
        adRequest = null
    }

    /**
     * Clearing the request after reporting stops a later ready or failure callback from answering
     * it a second time.
     */
    final override fun onAdLoadFailed(e: IronSourceError?) {
        adRequest?.onFailure(toAdError(e))
        adRequest = null
    }

    final override fun onAdOpened(info: AdInfo?) {
        applyAdInfo(info)
        callback?.onAdShowed(this)
    }

    final override fun onAdShowSucceeded(info: AdInfo?) {
    }

    final override fun onAdShowFailed(e: IronSourceError?, info: AdInfo?) {
        onAdFailedToShow(toAdError(e))
    }

    final override fun onAdClicked(info: AdInfo?) {
        callback?.onAdClicked(this)
    }

    /**
     * The rewarded click variant goes to the same handler as the interstitial one.
     */
    final override fun onAdClicked(placement: Placement?, info: AdInfo?) {
        onAdClicked(info)
    }

    final override fun onAdRewarded(placement: Placement?, info: AdInfo?) {
        callback?.onUserEarnedReward(this)
    }

    final override fun onAdClosed(info: AdInfo?) {
        callback?.onAdDismissed(this)
    }
}
