/*
 * Holds the global settings and targeting, and initializes a CAS ID. initialize finds the session
 * adapter, reuses or creates its manager, records that manager as the latest, and then starts an
 * initialization request.
 */
package com.cleversolutions.ads.android

import android.content.Context
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.TargetingOptions
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.mediation.InitializationTask
import com.velvovik.internal.mediation.MediationHelper
import com.velvovik.internal.services.Session

object CAS {
    /**
     * A CAS ID whose ads are always test ads.
     */
    const val TEST_ID = "demo"

    @JvmField
    val settings = AdsSettings()

    @JvmField
    val targetingOptions = TargetingOptions()

    /**
     * The manager of the CAS ID initialized last.
     */
    @JvmStatic
    var manager: MediationManager? = null

    @JvmStatic
    fun getSDKVersion(): String = "1.0.0"

    /**
     * Reads the configuration of the CAS ID, initializes its networks and calls the listener on the
     * main thread when done.
     */
    @JvmStatic
    fun initialize(context: Context, casId: String, listener: InitializationListener): MediationManager {
        // A null adapter throws IllegalArgumentException before any state changes.
        val adapter = Session.getOrCreateAdapter(context, casId)
            ?: throw IllegalArgumentException("Application context not found")
        // Reuses a manager already stored on the adapter and stores a new one otherwise, so later
        // calls that get the same adapter return the same manager.
        val manager = adapter.mediationManager ?: MediationManagerImpl(casId).also {
            adapter.mediationManager = it
        }
        this.manager = manager
        // When createInitRequest returns null, no initialization starts and the listener is not
        // called from here, but the manager is still recorded and returned.
        MediationHelper.createInitRequest(adapter, InitializationTask(casId, listener), 33, "Main")
            ?.buildAndInit()
        return manager
    }
}
