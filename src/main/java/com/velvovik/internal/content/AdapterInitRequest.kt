/*
 * Drives the initialization of one adapter. The caller configures it through the builder methods,
 * then buildAndInit links the request to the adapter and posts run to CASHandler. run resolves the
 * config and app id, verifies the adapter and calls initAds, then arms a timeout. The adapter's
 * outcome returns through onSuccess or onFailure, which update the adapter's status and error and
 * notify the registered callbacks. The adapter's initRequestInternal marks the active request, and
 * run and checkTimeout stop when it no longer points to this one.
 */
package com.velvovik.internal.content

import android.content.ActivityNotFoundException
import android.util.Log
import com.velvovik.internal.AdConfig
import com.velvovik.internal.CallbackHolder
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationInitAdBuilder
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationConfiguration
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

class AdapterInitRequest(
    adapter: MediationAdapterBase, casId: String, private val networkId: Int,
    private val networkName: String?
) : AdRequestBase(casId), MediationInitAdRequest, MediationInitAdBuilder, Iterable<MediationConfiguration>, Runnable {

    /**
     * The adapter is held weakly, so each step re-reads it and must cope with it having been
     * collected.
     */
    private val adapterRef = CallbackHolder(WeakReference(adapter))
    private var adConfig: AdConfig? = null
    private var appId: String = ""
    /**
     * Callbacks are notified in the order they were added and are cleared only by onSuccess.
     */
    internal val callbacks = arrayListOf<MediationInitAdCallback>()

    fun getAdapter(): MediationAdapterBase? = adapterRef.ref?.get() as MediationAdapterBase?

    override fun getAppID(): String = appId

    override fun getConfigurations(): Iterable<MediationConfiguration> = this

    /**
     * Each call builds a fresh iterator over adConfig, which run fills in before it iterates.
     */
    override fun iterator(): Iterator<MediationConfiguration> {
        return MediationAdIterator(adConfig, networkId, networkName)
    }

    override fun addCallback(callback: MediationInitAdCallback): MediationInitAdBuilder {
        callbacks.add(callback)
        return this
    }

    override fun addParameter(key: String, value: Any): MediationInitAdBuilder {
        setParameter(key, value)
        return this
    }

    /**
     * If the adapter is gone, every callback gets a failure and nothing is posted. Otherwise
     * status 10 is set before the post, which is the value checkTimeout treats as still pending.
     */
    override fun buildAndInit() {
        var adapter = getAdapter()
        if (adapter == null) {
            val error = AdError(0, "Adapter instance is lost")
            val iterator = callbacks.iterator()
            while (iterator.hasNext()) {
                iterator.next().onInitAdFailure(error)
            }
        }
        adapter ?: return
        adapter.initRequestInternal = this
        adapter.status = 10
        CASHandler.post(this)
    }

    /**
     * Does nothing if the adapter has been collected.
     */
    override fun migrateMediation(network: Int): MediationInitAdBuilder {
        getAdapter()?.migrateToMediation(network)
        return this
    }

    override fun setAppId(value: String): MediationInitAdBuilder {
        appId = value
        return this
    }

    /**
     * Returns silently, without calling super or notifying callbacks, when the adapter is gone.
     * Errors other than code 10 are scheduled for clearing after 30 seconds, while the code-10
     * verification failure from run stays set.
     */
    override fun onFailure(error: AdError) {
        val adapter = getAdapter() ?: return
        super.onFailure(error)
        adapter.status = 1
        adapter.error = error
        adapter.initRequestInternal = null

        if (error.code != 10) {
            CASHandler.post(30_000, ::clearError)
        }

        val iterator = callbacks.iterator()
        while (iterator.hasNext()) {
            iterator.next().onInitAdFailure(error)
        }
    }

    /**
     * Completion alone is not enough: unless the adapter reports isInitialized, callbacks receive
     * AdError(7) instead of success.
     */
    override fun onSuccess() {
        val adapter = getAdapter() ?: return
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI", "$logTag: Successes ["
                        + (if (startTime > 0) System.currentTimeMillis() - startTime else 0)
                        + " ms]"
            )
        }
        adapter.status = 2
        adapter.error = null

        adapter.initRequestInternal = null

        if (adapter.isInitialized) {
            val iterator = callbacks.iterator()
            while (iterator.hasNext()) {
                iterator.next().onInitAdSuccess()
            }
        } else {
            val error = AdError(7)
            adapter.error = error
            val iterator = callbacks.iterator()
            while (iterator.hasNext()) {
                iterator.next().onInitAdFailure(error)
            }
        }
        callbacks.clear()
    }

    /**
     * Logs only if the error was still set, so a success that cleared it earlier produces no
     * message.
     */
    private fun clearError() {
        getAdapter()?.let {
            if (it.error != null) {
                it.error = null
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Restored")
                }
            }
        }
    }

    override fun getLogTag(): String {
        return "Initialization ${getAdapter()?.logTag}"
    }

    override fun run() {
        val adapter = getAdapter()
        if (adapter == null) {
            val error = AdError(0, "Adapter instance is lost")
            val iterator = callbacks.iterator()
            while (iterator.hasNext()) {
                iterator.next().onInitAdFailure(error)
            }
        }
        adapter ?: return

        // Checkup it, Request may be canceled by timeout
        if (adapter.initRequestInternal != this) return

        adapter.status = 10

        startTime = System.currentTimeMillis()
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Begin")
        }

        // A MainAdAdapter keeps adConfig null, so its configurations are built without a config.
        if (adapter !is MainAdAdapter) {
            adConfig = Session.findAdapter(casId)?.config
        }

        // The first configuration becomes mediationInfo. A settings failure is logged and the loop
        // moves on to the next item.
        if (adapter is MediationAdapter) {
            for (item in this) {
                if (mediationInfo == null) {
                    mediationInfo = item as MediationInfo
                }
                try {
                    adapter.prepareSettings(item as MediationInfo)
                } catch (settingsError: Throwable) {
                    ErrorLogger.logError(
                        settingsError, StringBuilder("\n"),
                        StringBuilder().append(adapter.logTag).append(": Prepare settings failed"),
                        Log.WARN, "CAS.AI"
                    )
                }
            }
        }

        // App id order: value from setAppId, else adapter.appID replaced by primaryAppId for
        // network 0 or secondaryAppId for 5, else the "appid" parameter.
        if (appId.isEmpty()) {
            appId = adapter.appID
            appId = when (networkId) {
                0 -> adConfig?.primaryAppId ?: appId
                5 -> adConfig?.secondaryAppId ?: appId
                else -> appId
            }

            // This runs only when no app id was given, and covers adapters that skipped the loop
            // above.
            if (mediationInfo == null) {
                mediationInfo = firstOrNull() as? MediationInfo
            }

            if (appId.isEmpty()) {
                getParameter("appid")?.let {
                    appId = it.toString()
                }
            }
        }

        // An app id the adapter already holds is never overwritten.
        if (adapter.appID.isEmpty()) {
            adapter.appID = appId
        }

        if (adapter is MediationAdapter) {
            // A thrown exception counts as a verification error, and its text becomes the message.
            val error = try {
                adapter.getVerifyError()
            } catch (error: Throwable) {
                error.toString()
            }
            if (error != null && error.isNotEmpty()) {
                onFailure(AdError(10, error))
                return
            }
        }

        try {
            adapter.initAds(this)

            // The 15-second timeout is armed only when initAds did not finish synchronously, which
            // leaves status at 10.
            if (adapter !is MainAdAdapter && adapter.status == 10) {
                CASHandler.post(15_000) { checkTimeout(this) }
            }
        } catch (delayInProgress: ActivityNotFoundException) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Delayed to wait Activity")
            }
            if (!Session.deferToActivity(this)) {
                CASHandler.post(2000, this)
            }
        } catch (initAdapterError: Throwable) {
            // Missing SDK classes map to code 0 with "SDK Not Found"; any other throwable maps to
            // code 7.
            val error = if (initAdapterError is NoClassDefFoundError
                || initAdapterError is ClassNotFoundException
            ) {
                AdError(0, "SDK Not Found")
            } else {
                AdError(7, initAdapterError.toString())
            }
            onFailure(error)
        }
    }

    companion object {
        /**
         * Fails only if this same request is still current, still at status 10 and not
         * initialized. The adapter's onInitializeTimeout runs after the callbacks have been
         * notified, and any exception is logged.
         */
        private fun checkTimeout(request: AdapterInitRequest) {
            try {
                request.getAdapter()?.let {
                    if (it.status == 10
                        && it.initRequestInternal == request && !it.isInitialized
                    ) {
                        request.onFailure(AdError.TIMEOUT)

                        if (it is MediationAdapter) {
                            it.onInitializeTimeout()
                        }
                    }
                }
            } catch (postError: Throwable) {
                ErrorLogger.logError(
                    postError, StringBuilder("\n"),
                    StringBuilder().append(request.logTag).append(": Timeout error"),
                    Log.ERROR, "CAS.AI"
                )
            }
        }
    }
}
