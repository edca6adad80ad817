/*
 * Keeps at most one MediationAgent per placement ID in a concurrent map and forwards network
 * callbacks, keyed by instance ID, to that agent. Agents register before loading and unregister
 * when disposed. Close, show-failure and load-failure callbacks remove the entry while the others
 * leave it, so an event for an ID with no entry is dropped.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.concurrent.ConcurrentHashMap

/**
 * Routes demand-only callbacks to the agent registered for the instance ID.
 */
abstract class AgentRegistry {

    private val agents = ConcurrentHashMap<String, MediationAgent>()

    /**
     * A second agent with an ID already in the map is rejected and told at once that its load
     * failed, so callbacks never reach two agents for one ID.
     */
    fun registerAgent(agent: MediationAgent): Boolean {
        if (agents.containsKey(agent.placementId)) {
            agent.onAdFailedToLoad(
                "The instance ID is already used",
                0,
                5
            )
            return false
        }
        agents[agent.placementId] = agent
        return true
    }

    fun unregisterAgent(agent: MediationAgent): Boolean {
        // The two-argument remove deletes only while the entry still maps to this exact agent, so
        // disposing a rejected duplicate leaves the registered agent in place.
        return agents.remove(agent.placementId, agent)
    }

    fun notifyClosed(instanceId: String?) {
        // remove returns the agent it took out, so the close is delivered once and later callbacks
        // for this ID are dropped.
        agents.remove(instanceId)?.onAdClosed()
    }

    fun notifyClicked(instanceId: String?) {
        agents[instanceId]?.onAdClicked()
    }

    fun notifyShowFailed(instanceId: String?, error: IronSourceError?) {
        agents.remove(instanceId)?.onAdFailedToShow(Exception(error?.errorMessage))
    }

    fun notifyLoadFailed(instanceId: String?, error: IronSourceError?) {
        val adError = toAdError(error)
        agents.remove(instanceId)?.onAdFailedToLoad(adError.message, adError.code)
    }

    fun notifyCompleted(instanceId: String?) {
        agents[instanceId]?.onAdCompleted()
    }

    fun notifyLoaded(instanceId: String?) {
        agents[instanceId]?.onAdLoaded()
    }

    fun notifyRevenuePaid(instanceId: String?) {
        agents[instanceId]?.onAdRevenuePaid()
    }

    fun notifyShown(instanceId: String?) {
        agents[instanceId]?.onAdShown()
    }
}
