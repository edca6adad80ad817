/*
 * Serves demand-only rewarded videos in the same way as the interstitial path: one shared listener
 * object routes each SDK callback by instance ID to the registered agent. Registration happens in
 * requestAd and removal happens in disposeAd, or on a close, load failure or show failure. An ad
 * the network already has available is reported as loaded without a new load. A granted reward
 * reaches the agent as completed.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

object DemandOnlyRewardedVideoListener :
    AgentRegistry(), ISDemandOnlyRewardedVideoListener {

    override fun onRewardedVideoAdClicked(instanceId: String?) {
        notifyClicked(instanceId)
    }

    override fun onRewardedVideoAdClosed(instanceId: String?) {
        notifyClosed(instanceId)
    }

    override fun onRewardedVideoAdLoadFailed(
        instanceId: String?,
        error: IronSourceError?
    ) {
        notifyLoadFailed(instanceId, error)
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
        notifyLoaded(instanceId)
    }

    override fun onRewardedVideoAdOpened(instanceId: String?) {
        // Opening the video is reported to the agent as shown.
        notifyShown(instanceId)
    }

    override fun onRewardedVideoAdRewarded(instanceId: String?) {
        // A granted reward maps to onAdCompleted. Unlike close, it leaves the agent registered.
        notifyCompleted(instanceId)
    }

    override fun onRewardedVideoAdShowFailed(
        instanceId: String?,
        error: IronSourceError?
    ) {
        notifyShowFailed(instanceId, error)
    }

    fun createAgent(id: String): MediationAgent {
        return DemandOnlyRewardedVideoAgent(id)
    }

    private class DemandOnlyRewardedVideoAgent(id: String) : MediationAgent(id) {

        init {
            setShowWithoutNetwork(false)
        }

        override fun disposeAd() {
            super.disposeAd()
            DemandOnlyRewardedVideoListener.unregisterAgent(this)
        }

        override fun requestAd() {
            if (DemandOnlyRewardedVideoListener.registerAgent(this)) {
                // Availability is checked only after registration succeeds, so an ad that is
                // already available still gets an agent entry for its later show callbacks.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                    onAdLoaded()
                    return
                }
                // The listener is set before every load and every show because the SDK keeps only
                // one demand-only rewarded listener.
                IronSource.setISDemandOnlyRewardedVideoListener(DemandOnlyRewardedVideoListener)
                IronSource.loadISDemandOnlyRewardedVideo(findActivity(), placementId)
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                // The SDK is given the activity passed to showAd before the video starts.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyRewardedVideoListener(DemandOnlyRewardedVideoListener)
                IronSource.showISDemandOnlyRewardedVideo(placementId)
            } else {
                // When no video is available, the SDK show call is skipped and the agent reports
                // that it is not ready.
                onAdNotReadyToShow()
            }
        }
    }
}
