/*
 * Loads and shows a rewarded video, either from bid markup or through a regular load. loadAd
 * chooses the handler by whether markup is present. It sets the listener, mute flag and watermark
 * before starting the load. The first load result completes the pending request. Later show,
 * click, close and failure events go to the callback property. showScreen tries the bid handler,
 * then the regular one, and otherwise reports NOT_READY.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

internal class MintegralRewardedAd(
    unitId: String,
    private val mintegralUnitId: String?
) : MediationAdBase(23, unitId),
    MediationScreenAd,
    MediationAdLoaderWork,
    RewardVideoListener {

    /**
     * Only one of the two handlers is created per load, depending on the markup.
     */
    private var rewardVideoHandler: MBRewardVideoHandler? = null
    private var bidRewardVideoHandler: MBBidRewardVideoHandler? = null
    /**
     * Pending load request, cleared after the first load result.
     */
    private var request: MediationScreenAdRequest? = null

    /**
     * After both references are dropped, showScreen finds no handler and reports NOT_READY.
     */
    override fun destroy() {
        super.destroy()
        rewardVideoHandler = null
        bidRewardVideoHandler = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request.forScreenAd()
        // The request floor serves as the price until the network reports otherwise.
        costPerMille = request.floor
        // Markup present selects the bid path with revenuePrecision 1. Otherwise the regular path
        // uses 2.
        if (request.adMarkup != null) {
            revenuePrecision = 1
            val videoAd = MBBidRewardVideoHandler(
                request.contextService.context,
                mintegralUnitId,
                placementId
            )
            videoAd.setRewardVideoListener(this)
            // Muting is applied before the load starts, and only when the global setting asks for
            // muted sounds.
            if (CAS.settings.mutedAdSounds) {
                videoAd.playVideoMute(1)
            }
            request.applyWatermark(videoAd)
            videoAd.loadFromBid(request.adMarkup)
            bidRewardVideoHandler = videoAd
        } else {
            revenuePrecision = 2
            val videoAd = MBRewardVideoHandler(
                request.contextService.context,
                mintegralUnitId,
                placementId
            )
            videoAd.setRewardVideoListener(this)
            if (CAS.settings.mutedAdSounds) {
                videoAd.playVideoMute(1)
            }
            request.applyWatermark(videoAd)
            videoAd.load()
            rewardVideoHandler = videoAd
        }
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        // The bid handler's creative id is preferred over the regular handler's.
        creativeId = bidRewardVideoHandler?.creativeIdWithUnitId
            ?: rewardVideoHandler?.creativeIdWithUnitId

        request?.onSuccess(this)
        request = null
    }

    /**
     * Success is reported only on the video load event. This event is ignored.
     */
    override fun onLoadSuccess(ids: MBridgeIds?) {}

    override fun onVideoLoadFail(ids: MBridgeIds?, errorMsg: String?) {
        request?.onFailure(errorMsg.toAdError())
        request = null
    }

    override fun onAdShow(ids: MBridgeIds?) {
        callback?.onAdImpression(this)
    }

    /**
     * The reward is given only for a completed view and always before dismissal. Nothing happens
     * without a callback.
     */
    override fun onAdClose(ids: MBridgeIds?, info: RewardInfo) {
        callback?.let { listener ->
            if (info.isCompleteView) {
                listener.onUserEarnedReward(this)
            }
            listener.onAdDismissed(this)
        }
    }

    override fun onShowFail(ids: MBridgeIds?, errorMsg: String?) {
        callback?.onAdFailedToShow(this, errorMsg.toAdError())
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        callback?.onAdClicked(this)
    }

    override fun onVideoComplete(ids: MBridgeIds?) {}

    override fun onEndcardShow(ids: MBridgeIds?) {}

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        try {
            // A bid handler that exists but is not ready falls through to the regular handler.
            bidRewardVideoHandler?.let {
                if (it.isBidReady) {
                    it.showFromBid()
                    return
                }
            }
            rewardVideoHandler?.let {
                if (it.isReady) {
                    it.show()
                    return
                }
            }
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        } catch (e: Throwable) {
            // Exceptions from show are mapped by message. A null message becomes NO_FILL.
            callback.onAdFailedToShow(this, e.message.toAdError())
        }
    }
}
