/*
 * Loads and shows a Unity Ads interstitial through the static UnityAds API. Each request makes a
 * UUID that serves as the load object id and as creativeIdentifier. showAd passes that same id
 * again, so a show belongs to the most recent request. Load errors are mapped to numeric failure
 * codes, and show failures are filtered before they are reported. A completed show reports
 * completion and then closing; any other end state reports only closing.
 */
package com.velvovik.adapters.unity

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions

import java.util.UUID

class UnityInterstitialAgent internal constructor(placementId: String
) : MediationAgent(placementId), IUnityAdsLoadListener, IUnityAdsShowListener {
    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        creativeIdentifier = UUID.randomUUID().toString()
        val options = UnityAdsLoadOptions()
        options.objectId = creativeIdentifier
        UnityAds.load(placementId, options, this)
    }

    override fun onUnityAdsAdLoaded(placement: String?) {
        onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(
        placement: String?,
        error: UnityAds.UnityAdsLoadError?,
        message: String?
    ) {
        // NO_FILL maps to 3, INVALID_ARGUMENT to 10 with the SDK message, INITIALIZE_FAILED to a
        // fixed message with 0, and TIMEOUT to 8. Any other value, including null, gives the SDK
        // message with code 0.
        when (error) {
            UnityAds.UnityAdsLoadError.NO_FILL -> onAdFailedToLoad(3)
            UnityAds.UnityAdsLoadError.INVALID_ARGUMENT -> onAdFailedToLoad(message, 10)
            UnityAds.UnityAdsLoadError.INITIALIZE_FAILED -> onAdFailedToLoad("Not initialized", 0)
            UnityAds.UnityAdsLoadError.TIMEOUT -> onAdFailedToLoad(8)
            else -> onAdFailedToLoad(message, 0)
        }
    }

    override fun showAd(activity: Activity) {
        // A finishing activity is rejected before the SDK is called.
        if (activity.isFinishing) {
            onAdFailedToShow(Error("Target activity is finishing"))
            return
        }
        val options = UnityAdsShowOptions()
        options.objectId = creativeIdentifier
        UnityAds.show(activity, placementId, options, this)
    }

    override fun onUnityAdsShowFailure(
        placement: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        // Callbacks for another placement, or with a missing error or message, are ignored. The
        // comparison is Kotlin string equality.
        if (placement != placementId || error == null || message == null) return
        // TIMEOUT and INTERNAL_ERROR show failures are dropped without any callback.
        if (error == UnityAds.UnityAdsShowError.TIMEOUT || error == UnityAds.UnityAdsShowError.INTERNAL_ERROR) {
            return
        }
        if (error == UnityAds.UnityAdsShowError.NO_CONNECTION) {
            // A lost connection is reported as an Error, while the remaining failures at the end
            // are reported as an Exception.
            onAdFailedToShow(Error(message))
            return
        }
        if (message.indexOf("Show Invocation Timeout") >= 0) {
            // Invocation timeout is not reported as a show failure
            return
        }
        onAdFailedToShow(Exception(message))
    }

    override fun onUnityAdsShowStart(placement: String?) {
        onAdShown()
    }

    override fun onUnityAdsShowClick(placement: String?) {
        onAdClicked()
    }

    override fun onUnityAdsShowComplete(
        placement: String?,
        state: UnityAds.UnityAdsShowCompletionState?
    ) {
        // For example, a skipped show reports only onAdClosed, while a completed one reports
        // onAdCompleted first.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            onAdCompleted()
        }
        onAdClosed()
    }
}
