/*
 * Loads and shows a rewarded AppLovin ad. loadAd creates an incentivized interstitial for
 * placementId and preloads it with this object as load listener, so the inherited adReceived and
 * failedToReceiveAd complete the request. showScreen passes this object for every listener slot.
 * videoPlaybackEnded records whether the video was fully watched, and adHidden turns that flag
 * into a reward before the base dismissal. The verification callbacks have empty bodies, so only
 * playback decides the reward.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.velvovik.adapters.applovin.core.AppLovinAdRegistry
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

class AppLovinRewardedAd(zoneID: String) : AppLovinBaseAd(zoneID), AppLovinAdRewardListener,
    AppLovinAdVideoPlaybackListener {

    private var rewardGranted: Boolean = false
    private var incentivizedAd: AppLovinIncentivizedInterstitial? = null

    /**
     * Same bookkeeping as the base loadAd, but the ad is preloaded into incentivizedAd. showScreen
     * checks that object instead of the ad field.
     */
    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        costPerMille = request.floor
        revenuePrecision = 2

        val sdk = AppLovinAdRegistry.sdk!!
        incentivizedAd = AppLovinIncentivizedInterstitial.create(placementId, sdk).apply {
            preload(this@AppLovinRewardedAd)
        }
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val ad = incentivizedAd
        if (ad != null && ad.isAdReadyToDisplay) {
            // Reset before each show so a reward from an earlier playback does not carry over.
            rewardGranted = false
            ad.show(
                activity,
                this,
                this,
                this,
                this
            )
        } else {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun videoPlaybackBegan(ad: AppLovinAd) {
    }

    override fun videoPlaybackEnded(ad: AppLovinAd, percentViewed: Double, fullyWatched: Boolean) {
        // A partial view, with fullyWatched false, leaves no reward even when percentViewed is
        // high.
        rewardGranted = fullyWatched
    }

    override fun userRewardVerified(ad: AppLovinAd?, response: MutableMap<String, String>?) {
    }

    override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
    }

    override fun userOverQuota(ad: AppLovinAd?, response: MutableMap<String, String>?) {
    }

    override fun userRewardRejected(ad: AppLovinAd?, response: MutableMap<String, String>?) {
    }

    override fun adHidden(ad: AppLovinAd) {
        // The reward is reported before super.adHidden, so onUserEarnedReward comes before
        // onAdDismissed.
        if (rewardGranted) {
            callback?.onUserEarnedReward(this)
        }

        super.adHidden(ad)
    }

    override fun destroy() {
        super.destroy()
        incentivizedAd = null
    }
}
