/*
 * Serves demand-only banners through one shared listener object that routes each banner callback
 * to the BannerAgent registered for its instance ID. An agent registers in requestAd, then creates
 * and loads a banner layout and keeps it. disposeAd and impressionComplete unregister the agent
 * and destroy the banner. A load failure is the only callback here that removes a banner agent. A
 * shown banner is reported as revenue paid rather than as shown.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError

object DemandOnlyBannerListener : AgentRegistry(), ISDemandOnlyBannerListener {

    override fun onBannerAdClicked(instanceId: String?) {
        notifyClicked(instanceId)
    }

    /**
     * Leaving the application is not forwarded to the agent.
     */
    override fun onBannerAdLeftApplication(instanceId: String?) {}

    override fun onBannerAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        notifyLoadFailed(instanceId, error)
    }

    override fun onBannerAdLoaded(instanceId: String?) {
        notifyLoaded(instanceId)
    }

    override fun onBannerAdShown(instanceId: String?) {
        notifyRevenuePaid(instanceId)
    }

    fun createAgent(id: String): MediationAgent = BannerAgent(id)

    private class BannerAgent(id: String) : MediationBannerAgent(id) {

        private var bannerLayout: ISDemandOnlyBannerLayout? = null

        init {
            setWaitForPayments(true)
        }

        private fun destroyBanner() {
            val banner = view ?: return
            // The banner is destroyed only when this agent was the one registered, since
            // destroyISDemandOnlyBanner is keyed by placement ID and would otherwise reach another
            // agent's banner. It is also skipped when the layout has no banner view or is already
            // destroyed.
            if (DemandOnlyBannerListener.unregisterAgent(this) && banner.getBannerView() != null
                && !banner.isDestroyed
            ) {
                IronSource.destroyISDemandOnlyBanner(placementId)
            }
        }

        fun setBannerLayout(banner: ISDemandOnlyBannerLayout?) {
            this.bannerLayout = banner
        }

        override fun disposeAd() {
            super.disposeAd()
            destroyBanner()
            setBannerLayout(null)
        }

        override fun impressionComplete() {
            destroyBanner()
            // After the impression the banner is torn down and the agent reports a load failure
            // with the message "Impression done".
            onAdFailedToLoad("Impression done", 1, 0)
        }

        override fun requestAd() {
            // When registration fails, registerAgent has already reported the failure, so no
            // banner is created.
            if (DemandOnlyBannerListener.registerAgent(this)) {
                val activity = findActivity()
                val banner = IronSource.createBannerForDemandOnly(
                    activity, toBannerSize()
                )
                banner.layoutParams = createLayoutParams()
                // Callbacks for this banner go to the shared registry, which finds this agent by
                // placement ID.
                banner.setBannerDemandOnlyListener(DemandOnlyBannerListener)
                IronSource.loadISDemandOnlyBanner(activity, banner, placementId)
                // The layout is stored only after the load starts, and view exposes it from then
                // until disposal.
                setBannerLayout(banner)
            }
        }

        override val view: ISDemandOnlyBannerLayout?
            get() = bannerLayout
    }
}
