/*
 * Wraps one network's ad for one request and tracks its status code, loaded ad, loader, error and
 * retry penalty. Load callbacks update this state and report to the linked
 * MediationLayerController through a weak handler reference, using setLayerActive. As a HandlerJob
 * it can be posted so that run reports a load timeout. shouldSkipLoad, takeAd and clearAd move the
 * unit between the status values, and applyErrorPenalty sets request.startTime, which holds back
 * the next load.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.AdLayouts
import com.velvovik.internal.CallbackHolder
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.AdRenderError
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.threads.HandlerJob
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import kotlin.math.min

open class NetworkAdUnit(
    override val networkInfo: MediationInfo,
    val request: BaseAdRequest
) : HandlerJob(), MediationInternalEvents.EventUnit, MediationAdLoadCallback {

    var loader: MediationAdLoader? = null
    var ad: MediationAd? = null

    override var error: AdError? = null

    /**
     * Set through setResponseHandler as a WeakReference, so the unit does not keep its controller
     * alive; once it is cleared, load callbacks only log a warning.
     */
    val handlerRef = CallbackHolder(null)

    /**
     * The price reported for this unit is simply its request's floor.
     */
    override val costPerMille: Double
        get() = request.floor

    override fun getLogTag(): String {
        val handler = handlerRef.ref?.get() as MediationLayerController?
        return "${handler?.logTag ?: "Unlinked"} > ${networkInfo.identifier}"
    }

    override val sourceName: String
        get() = ad?.sourceName ?: networkInfo.net

    val sourceId: Int
        get() = ad?.sourceId ?: networkInfo.sourceId

    override var status: Int = 1

    override val versionInfo: String
        get() = request.adapter?.adapterVersion ?: ""

    override val revenuePrecision: Int
        get() = 2

    /**
     * Retry wait in milliseconds; each generic failure grows it by a third, capped at 500000.
     */
    var retryDelay: Int = AdLayouts.defaultRetryDelay(CAS.settings)

    override fun isAdCached(): Boolean {
        // With no ad this returns false; otherwise the status must be below 10 and the ad not
        // expired.
        return status < 10 && !(ad?.isExpired() ?: return false)
    }

    open fun destroy() {
        clearAd()
    }

    override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        this.loader = loader

        // Schedule the load timeout
        if (status == 10) {
            // The 10 s timeout is armed only when the unit is already at status 10; run() then
            // reports TIMEOUT. cancel() on success, failure, clear or take stops it.
            CASHandler.post(1000 * 10, this)
        }
    }

    override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        // Cancel the pending timeout so run() cannot report TIMEOUT after this failure.
        cancel()
        // A timeout keeps the ad and loader, and any other error clears them and sets status 2.
        if (error.code != AdError.TIMEOUT.code) {
            clearAd()
        }
        applyErrorPenalty(error)

        val manager = handlerRef.ref?.get() as MediationLayerController?
        if (manager == null) {
            Log.println(
                Log.WARN,
                "CAS.AI", "$logTag: Response Handler not set")
            return
        }
        manager.setLayerActive(this, false)
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // Clears the error and penalty, which also sets status 2 unless ignore mode (16) is
        // active.
        applyErrorPenalty(null)
        cancel()
        this.ad = ad
        retryDelay = AdLayouts.defaultRetryDelay(CAS.settings)

        val manager = handlerRef.ref?.get() as MediationLayerController?
        if (manager == null) {
            Log.println(
                Log.WARN,
                "CAS.AI", "$logTag: Response Handler not set")
            return
        }
        manager.setLayerActive(this, true)
    }

    override fun run() {
        // Load timeout reached
        thread = null
        // The timeout goes through the request's failure callback, not straight to this unit's.
        request.onAdLoadFailure(request, AdError.TIMEOUT)
    }

    override fun toggleIgnoreMode() {
        if (status == 16) {
            // Leaving ignore mode also drops any penalty wait.
            status = 2
            request.startTime = 0L
        } else {
            status = 16
        }
    }

    /**
     * Checks whether loading of the ad unit should be skipped
     * and releases a single ad that is no longer in use.
     *
     * @return `true` if loading should be skipped.
     */
    fun shouldSkipLoad(): Boolean {
        // A reused single ad skips loading only while its instance is in use; otherwise it is
        // destroyed and loading goes ahead.
        if (status == 11) {
            // support single shows per network ad object
            val single = ad as? MediationSingleAd
            if (single != null && single.isInstanceInUse) {
                if (CAS.settings.debugMode)
                    Log.println(
                        Log.VERBOSE,
                        "CAS.AI", "$logTag > ${ad?.sourceName}: Skipped as Single Ad in use")
                return true
            }
            clearAd()
        } else if (status >= 10) {
            return true
        } else if (request.startTime > System.currentTimeMillis()) {
            // Network in trouble and penalized to time
            if (CAS.settings.debugMode)
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI", "$logTag: Skipped with penalty ${request.startTime - System.currentTimeMillis()} ms")
            return true
        }
        return false
    }

    open fun clearAd() {
        ad?.let {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI", "$logTag > ${it.sourceName}: Destroy ${if (it is MediationAdBid) "Bid" else "Ad"}")
            }
            // Destroy runs later on the main thread with the captured ad, while the field is
            // cleared at once.
            CASHandler.main {
                destroyAdSafely(it, this)
            }
            ad = null
        }
        // The reset runs even when no ad was held.
        status = 2
        error = null
        loader = null
        request.adMarkup = null
        cancel()
    }

    fun takeAd(): MediationAd? {
        cancel()
        val instance = ad
        if (CAS.settings.debugMode)
            Log.println(
                Log.VERBOSE,
                "CAS.AI", "$logTag > ${instance?.sourceName}: Prepare Ad to present")

        // A single ad keeps its reference and status 11, so shouldSkipLoad can later reuse or
        // clear it.
        if (instance is MediationSingleAd) {
            // Keep ready single ad for reusability
            status = 11
        } else {
            // The loader is dropped only when it is the same object as the ad.
            if (instance == loader) loader = null
            ad = null
            status = 2
        }
        error = null
        request.adMarkup = null
        return instance
    }

    fun setResponseHandler(handler: MediationLayerController?) {
        handlerRef.ref = if (handler != null) WeakReference(handler) else null
    }

    fun applyErrorPenalty(error: AdError?) {
        this.error = error
        // Ignore mode (16) survives any error or success.
        if (status != 16) status = 2

        if (error == null) {
            request.startTime = 0L
            retryDelay = AdLayouts.defaultRetryDelay(CAS.settings)
            return
        }

        // Code 1 retries at once, codes 2, 6 and 10 wait 10 minutes, 8 waits 10 seconds, and
        // render errors wait 6 minutes. Any other error grows retryDelay, so 9000 becomes 12000
        // and the next load waits 12 s.
        request.startTime = when (error.code) {
            1 -> 0L
            2, 6, 10 -> System.currentTimeMillis() + 1000 * 60 * 10 // 10 min
            8 -> System.currentTimeMillis() + 1000 * 10 // 10 sec
            else -> {
                if (error is AdRenderError) {
                    System.currentTimeMillis() + 1000 * 60 * 6 // 6 min
                } else {
                    val nextDelay = min(retryDelay + (retryDelay / 3), 500000)
                    retryDelay = nextDelay
                    System.currentTimeMillis() + nextDelay.toLong()
                }
            }
        }
    }

    companion object {
        fun destroyAdSafely(
            ad: MediationAd,
            unit: NetworkAdUnit
        ) {
            // Any Throwable from the network's destroy is logged as a warning, so it does not
            // escape the main-thread task.
            try {
                ad.destroy()
            } catch (e: Throwable) {
                ErrorLogger.logError(
                    e, StringBuilder("\n"),
                    StringBuilder("${unit.logTag} > ${ad.sourceName}: On Destroy"),
                    Log.WARN, "CAS.AI")
            }
        }
    }
}
