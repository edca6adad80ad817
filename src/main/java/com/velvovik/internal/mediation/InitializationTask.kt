/*
 * Turns an adapter's init callback into an InitializationListener call on the main thread. Success
 * and failure both build an InitialConfiguration from the session adapter found by casId, then
 * post this task through CASHandler.main, so run delivers the configuration or logs a warning when
 * no adapter was found.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.Session
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener

internal class InitializationTask(
    val casId: String,
    val listener: InitializationListener
) : MediationInitAdCallback, Runnable {

    var configuration: InitialConfiguration? = null

    override fun onInitAdFailure(error: AdError) {
        // The error is ignored; failure is reported exactly like success.
        onInitAdSuccess()
    }

    override fun onInitAdSuccess() {
        val adapter = Session.findAdapter(casId)
        configuration = if (adapter != null) {
            val consent = Session.consent
            InitialConfiguration(
                adapter.casId,
                adapter.mediationManager
                    ?: MediationManagerImpl(adapter.appID),
                adapter.config.testMode,
                consent.status != 1
                        && Session.sdkState.state == 3
                        && (consent.regulation == "ccpa"
                        || consent.isAppliesGDPR())
            )
        } else {
            null
        }

        CASHandler.main(this)
    }

    override fun run() {
        configuration?.let {
            listener.onCASInitialized(it)
        } ?: run {
            Log.println(
                Log.WARN,
                "CAS.AI", "${Session.logTag}: Invalid Listener state. Initialization config not set.")
        }
    }
}
