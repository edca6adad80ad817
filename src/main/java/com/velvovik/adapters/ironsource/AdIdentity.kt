/*
 * Two setters through which an ad receives its network name and identifier.
 */
package com.velvovik.adapters.ironsource

/**
 * An ad that takes the network name and the instance id of the impression that paid for it.
 */
interface AdIdentity {
    fun setNetworkName(name: String?)

    fun setCustomIdentifier(id: String?)
}
