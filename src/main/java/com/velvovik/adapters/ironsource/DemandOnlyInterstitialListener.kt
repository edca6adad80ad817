/*
 * Serves demand-only interstitials through one shared listener object that forwards each SDK
 * callback to the agent registered for its instance ID. Agents register in requestAd and
 * unregister in disposeAd. A close, load failure or show failure also removes the entry. When the
 * network already holds a ready ad for the ID, the agent reports loaded at once and sends no new
 * load request.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

object DemandOnlyInterstitialListener :
    AgentRegistry(), ISDemandOnlyInterstitialListener {

    override fun onInterstitialAdClicked(instanceId: String?) {
        notifyClicked(instanceId)
    }

    override fun onInterstitialAdClosed(instanceId: String?) {
        notifyClosed(instanceId)
    }

    override fun onInterstitialAdLoadFailed(
        instanceId: String?,
        error: IronSourceError?
    ) {
        notifyLoadFailed(instanceId, error)
    }

    override fun onInterstitialAdOpened(instanceId: String?) {
        // The SDK's opened event is what the agent receives as shown.
        notifyShown(instanceId)
    }

    override fun onInterstitialAdReady(instanceId: String?) {
        notifyLoaded(instanceId)
    }

    override fun onInterstitialAdShowFailed(
        instanceId: String?,
        error: IronSourceError?
    ) {
        notifyShowFailed(instanceId, error)
    }

    fun createAgent(id: String): MediationAgent = InterstitialAgent(id)

    private class InterstitialAgent(id: String) : MediationAgent(id) {

        init {
            setShowWithoutNetwork(false)
        }

        override fun disposeAd() {
            super.disposeAd()
            DemandOnlyInterstitialListener.unregisterAgent(this)
        }

        override fun requestAd() {
            if (DemandOnlyInterstitialListener.registerAgent(this)) {
                // The agent stays registered after this early return, so later callbacks for the
                // ID still reach it.
                if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                    onAdLoaded()
                    return
                }
                // The SDK holds a single demand-only interstitial listener, so this object is set
                // again before each load and each show to route the callbacks through this
                // registry.
                IronSource.setISDemandOnlyInterstitialListener(DemandOnlyInterstitialListener)
                IronSource.loadISDemandOnlyInterstitial(findActivity(), placementId)
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                // The SDK is given the caller's activity before showing.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyInterstitialListener(DemandOnlyInterstitialListener)
                IronSource.showISDemandOnlyInterstitial(placementId)
            } else {
                // A show request without a ready ad is reported to the agent and is not sent to
                // the SDK.
                onAdNotReadyToShow()
            }
        }
    }
}
