/*
 * Drives one ad slot's load cycle. loadAd records the requested format in preferences. It then
 * runs selectLoader when no mediation unit is chosen or the main adapter was uninitialized, and
 * passes the request to the format's shared loader queue. Results come back through the
 * MediationAdLoadCallback overrides, which defer delivery with AdLoadedTask, retry with a growing
 * delay, reroute after a reported error, or post the failure to the main thread. There it goes to
 * handleFailure and then the subclass's onLoadFailed. The loading flag, loadJob and currentAd are
 * shared by all these paths, and loadJob is cancelled before anything new is scheduled into it.
 */
package com.velvovik.internal.content

import android.content.Context
import android.util.Log
import com.velvovik.internal.AdConfig
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.SettingsHelper
import com.velvovik.internal.impl.EmptyAdapter
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationHelper
import com.velvovik.internal.services.AdPreferences
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

/**
 * Subclasses supply onContentReady and onLoadFailed; the constructor context is kept only until
 * the first loadAd hands it to Session.
 */
abstract class AdLoaderBase(context: Context?, request: BaseAdRequest) :
    AdEventHandler(request),
    MediationAdLoadCallback {

    /**
     * True from the start of loadAd until a load failure or clearContent; while set, further
     * loadAd calls return at once and handleAdExpired leaves the current ad in place.
     */
    var loading = false
    /**
     * Written by selectLoader from the main adapter's state; while true, every loadAd runs
     * selectLoader again.
     */
    var notInitialized = false
    /**
     * Auto-loading starts enabled only for ad-view formats and only when the global loading mode
     * is not 5.
     */
    var autoLoadEnabled = CAS.settings.loadingMode != 5
            && request.format.isAdView

    var context: Context? = context

    var currentAd: MediationAd? = null
    var adLoader: MediationAdLoader? = null

    /**
     * Pending delayed task, either an auto-load or a deferred loaded callback; every path that
     * schedules one cancels the previous job first.
     */
    var loadJob: CASJob? = null
    /**
     * Counts auto-load retries and scales their delay; error codes 1 and 7 reset it, and retries
     * stop once it passes 50.
     */
    var retryCount = 0

    companion object {
        /**
         * Runs loadAd under a guard: a thrown exception becomes an AdRenderError sent through
         * onAdLoadFailure, so the normal reroute and retry logic still applies.
         */
        private fun performLoad(loader: AdLoaderBase) {
            try {
                loader.loadAd(loader.request.format)
            } catch (e: Throwable) {
                loader.onAdLoadFailure(
                    loader.request, AdRenderError(
                        "Load ad content", e
                    )
                )
            }
        }

        /**
         * Logs exceptions from handleAdExpired instead of letting them escape into the handler.
         */
        private fun performExpired(loader: AdLoaderBase, ad: MediationAd) {
            try {
                loader.handleAdExpired(ad)
            } catch (e: Throwable) {
                ErrorLogger.logError(
                    e,
                    StringBuilder("\n"),
                    StringBuilder().append(loader.getLogTag()).append(": On Ad Expired"),
                    Log.ERROR,
                    "CAS.AI"
                )
            }
        }

        /**
         * The loader queue hears of the failure through handleFailure before the subclass's
         * onLoadFailed; an exception in handleFailure skips onLoadFailed and is only logged.
         */
        private fun performFailure(loader: AdLoaderBase, error: AdError) {
            try {
                loader.handleFailure(error)
                loader.onLoadFailed(error)
            } catch (e: Throwable) {
                ErrorLogger.logError(
                    e,
                    StringBuilder("\n"),
                    StringBuilder().append(loader.getLogTag()).append(": On Ad Failed"),
                    Log.ERROR,
                    "CAS.AI"
                )
            }
        }

        private fun performClear(loader: AdLoaderBase, ad: MediationAd) {
            loader.destroyAd(ad)
        }
    }

    abstract fun onContentReady(ad: MediationAd)

    abstract fun onLoadFailed(error: AdError)

    open fun canLoad(config: AdConfig): Boolean {
        return false
    }

    /**
     * A delay above one minute is not loaded now: with auto-load the wait is shortened by that
     * minute, so 150000 ms schedules a load in 90000 ms, and without auto-load it fails with code
     * 11. Delays of 60000 ms or less load at once, and onAdLoadSuccess then holds the loaded
     * callback for the remaining delay.
     */
    open fun tryLoad() {
        val delay = loadDelay()
        if (delay > 60000) {
            if (autoLoadEnabled) {
                scheduleAutoLoad(delay - 60000)
            } else {
                if (CAS.settings.debugMode) {
                    // Integer division, so a remaining 90000 ms is reported as 1 minute.
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        getLogTag() + ": Load ad will be available in " +
                                (delay - 60000) / 60000 + " minutes"
                    )
                }
                onLoadFailed(AdError(11))
            }
        } else {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: Load ad")
            }
            postLoad()
        }
    }

    /**
     * Always posts instead of calling loadAd directly, so the load runs later on the handler
     * inside performLoad's guard.
     */
    fun postLoad() {
        CASHandler.post { performLoad(this) }
    }

    /**
     * Removes the ad from the expiration tracker before destroying it; a throwing destroy is
     * logged as a warning. adInfo is reset to an empty snapshot only when it carried a positive
     * CPM.
     */
    open fun destroyAd(ad: MediationAd) {
        Session.expirationTracker.unregister(ad)
        try {
            ad.destroy()
        } catch (e: Throwable) {
            ErrorLogger.logError(
                e,
                StringBuilder("\n"),
                StringBuilder().append(getLogTag()).append(" > ").append(ad.sourceName)
                    .append(": Ad Destroy failed"),
                Log.WARN,
                "CAS.AI"
            )
        }
        if (adInfo.getCpm() > 0.0) {
            adInfo = AdSnapshot(request.format)
        }
    }

    /**
     * performFailure runs on the main thread, calling handleFailure and then onLoadFailed.
     */
    fun dispatchFailure(error: AdError) {
        CASHandler.main { performFailure(this, error) }
    }

    open fun loadDelay(): Int {
        return Session.remainingLoadDelay()
    }

    /**
     * Expiry of any ad other than currentAd is ignored, and so is expiry of the current ad during
     * a load. Otherwise the content is cleared and either reloaded through tryLoad or reported as
     * EXPIRED when auto-load is off.
     */
    open fun handleAdExpired(ad: MediationAd) {
        if (currentAd == ad) {
            Log.println(
                Log.WARN, "CAS.AI", getLogTag() + " > " + ad.sourceName + ": Ad Expired"
            )
            if (loading) return
            clearContent(true)
            if (autoLoadEnabled) {
                tryLoad()
            } else {
                dispatchFailure(AdError.EXPIRED)
            }
        }
    }

    open fun clearContent(withNextLoad: Boolean) {
        loading = false
        // adLoader is dropped only when it is the very ad being released, leaving no second
        // reference to it.
        if (currentAd == adLoader) {
            adLoader = null
        }
        val adInstance = currentAd
        if (adInstance != null) {
            currentAd = null
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI", "${getLogTag()}: Clear current content"
                )
            }
            // The destroy is posted to the main thread; currentAd is already null by then, so
            // isAdReady turns false immediately.
            CASHandler.main { performClear(this, adInstance) }
        }
    }

    /**
     * Ready means content is held and loadDelay is 0 or less.
     */
    fun isAdReady(): Boolean {
        return currentAd != null && loadDelay() < 1
    }

    /**
     * Handle failed loading an ad. This method is called on the main thread.
     */
    open fun handleFailure(error: AdError?) {
        // Queue index is 0 for every ad-view format and the format value otherwise, so all ad-view
        // formats share one queue. A missing queue is created the same way loadAd does: strong for
        // native, weak for the rest. Nothing happens when no adapter exists for the CAS ID.
        val adapter = Session.findAdapter(request.casId)
        if (adapter != null) {
            val index = request.format.let { f ->
                if (f.isAdView) 0 else f.value
            }
            var queue = adapter.loaderQueues[index]
            if (queue == null) {
                queue = if (index == AdFormat.NATIVE.value) {
                    StrongLoaderQueue()
                } else {
                    WeakLoaderQueue()
                }
                adapter.loaderQueues[index] = queue
            }
            queue.onLayerFailed(this, error)
        }
    }

    /**
     * Cancels the pending job so a newer schedule replaces the old one; the task holds the loader
     * only through a WeakReference.
     */
    fun scheduleAutoLoad(delay: Int) {
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                getLogTag() + ": Wait of automatic load ad after " + delay + " ms"
            )
        }
        loadJob?.cancel()
        loadJob = CASHandler.post(delay, AutoLoadTask(WeakReference(this)))
    }

    /**
     * Enabling starts a load only when no ad is held; disabling cancels the pending job; setting
     * the current value does nothing.
     */
    var isAutoLoadEnabled: Boolean
        get() = autoLoadEnabled
        @JvmName("setIsAutoLoadEnabled") set(enabled) {
            if (autoLoadEnabled != enabled) {
                autoLoadEnabled = enabled
                if (enabled) {
                    if (currentAd == null) {
                        tryLoad()
                    }
                } else {
                    loadJob?.cancel()
                    loadJob = null
                }
            }
        }

    /**
     * Takes candidates from the end of the format's waterfall. A candidate whose adapter resolves
     * to EmptyAdapter is logged and removed, and the loop tries again. When the list is empty it
     * returns with no adapter if canLoad allows the direct loader, else it falls back to the main
     * unit config and adapter. An uninitialized main adapter also forces that fallback for every
     * format except app open.
     */
    fun selectLoader(mainAdapter: MainAdAdapter) {
        // Cleared first so that a return through canLoad leaves the request with neither mediation
        // info nor adapter.
        request.mediationInfo = null
        request.adapter = null
        notInitialized = !mainAdapter.isInitialized
        val config = mainAdapter.config
        var prevCandidate: MediationInfo? = null
        while (true) {
            val formatValue = request.format.value
            val waterfall = config.waterfalls[formatValue]
            val candidate: MediationInfo? = if (waterfall != null) {
                waterfall.lastOrNull()
            } else {
                // Build the waterfall from the core units with a positive weight
                val newWaterfall = ArrayList<MediationInfo>()
                // The new list is cached before being filled, so later passes and later calls
                // reuse it instead of rebuilding.
                config.waterfalls[formatValue] = newWaterfall
                val weights = config.weights[formatValue]
                if (weights != null && weights.isNotEmpty()) {
                    // For example, weights [0, 2, 1] with units A, B, C all labelled Core give the
                    // waterfall [B, C], so C is tried first.
                    weights.forEachIndexed { i, weight ->
                        if (weight > 0f) {
                            val unit = config.units.getOrNull(i)
                            if (unit != null && unit.label == "Core") {
                                newWaterfall.add(unit)
                            }
                        }
                    }
                    newWaterfall.lastOrNull()
                } else null
            }
            if (candidate == null) {
                if (canLoad(config)) {
                    if (CAS.settings.debugMode) {
                        Log.println(
                            Log.VERBOSE,
                            "CAS.AI",
                            "${getLogTag()}: Select direct Google Ads loader"
                        )
                    }
                    return
                } else if (prevCandidate != null) {
                    Log.println(
                        Log.ERROR,
                        "CAS.AI",
                        "${getLogTag()}: ${AdRequestBase.getAdapterVersionMessage(prevCandidate)}"
                    )
                }
                request.mediationInfo = MediationHelper.mainUnitConfig
                request.adapter = mainAdapter
                return
            }

            val adapter = Session.adapterRegistry.getAdapter(candidate.sourceId, candidate.net)

            if (adapter !== EmptyAdapter) {
                MediationHelper.casId = request.casId
                if (notInitialized && request.format != AdFormat.APP_OPEN) {
                    Log.println(
                        Log.WARN,
                        "CAS.AI", getLogTag() +
                                ": Ads has not been initialized yet. " +
                                "The ad loading will continue, but unexpected problems may occur. " +
                                "Please make sure that the `InitializationListener` " +
                                "is called before the ad starts loading."
                    )
                    request.mediationInfo = MediationHelper.mainUnitConfig
                    request.adapter = mainAdapter
                } else {
                    request.mediationInfo = candidate
                    request.adapter = adapter
                    if (CAS.settings.debugMode) {
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            "${getLogTag()}: Select core ${candidate.net} loader"
                        )
                    }
                }
                return
            }

            Log.println(
                Log.WARN,
                "CAS.AI",
                "${getLogTag()}: ${AdRequestBase.getAdapterVersionMessage(candidate)}"
            )

            // Removing from the cached list makes the previous entry the next candidate, here and
            // in later calls, and eventually empties the list to end the loop.
            val list = config.waterfalls[request.format.value]
            list?.remove(candidate)
            prevCandidate = candidate
        }
    }

    /**
     * A load already in progress makes this a no-op, and an empty CAS ID fails without setting
     * loading. Otherwise loading is set before the main adapter is resolved, so every later
     * failure path goes through onAdLoadFailure, which clears it.
     */
    open fun loadAd(format: AdFormat) {
        if (loading) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${getLogTag()}: Loading Ad in progress, please wait for the load response."
                )
            }
            return
        }

        if (request.casId.isEmpty()) {
            onAdLoadFailure(
                request,
                AdError(
                    10, "The CAS ID cannot be empty. " +
                            "You can use `BuildConfig.APPLICATION_ID` to set CAS ID " +
                            "for your application or `CAS.TEST_ID` to test integration."
                )
            )
            return
        }
        loadJob?.cancel()
        loadJob = null
        loading = true

        val adapter: MainAdAdapter
        request.format = format
        // The context is used once and cleared, so later calls pass null to
        // Session.getOrCreateAdapter.
        val contextRef = context
        context = null
        val mainAdapter = Session.getOrCreateAdapter(contextRef, request.casId)
        if (mainAdapter != null) {
            adapter = mainAdapter
        } else {
            onAdLoadFailure(request, AdError(0, "Application context not found"))
            return
        }

        if (Session.contextService.getContextOrNull() != null) {
            if (request is MediationBannerAdRequest && format.isAdView) {
                val prefs = AdPreferences.getPreferences(Session.contextService.getContext())
                val size = request.adSize
                val sizeID = request.adSizeId
                // Flags combine by bitwise or: a non-adaptive inline size with adSizeId 1 stores
                // 32 or 2 = 34, an adaptive one with adSizeId 0 stores 8 or 1 = 9.
                val inlineFlag = if (size.isAdaptive) {
                    8
                } else if (size.isInline) {
                    if (sizeID == 3) {
                        48
                    } else 32
                } else 0
                val sizeFlag = when (sizeID) {
                    0 -> 1
                    1 -> 2
                    2 -> 4
                    else -> 0
                }
                AdPreferences.putBannerSizeFlags(prefs, inlineFlag or sizeFlag)
            } else {
                AdPreferences.putFormatBit(
                    AdPreferences.getPreferences(Session.contextService.getContext()),
                    format.bit
                )
            }
        }

        // Selection runs on the first load, after a reroute clears mediationInfo, and on every
        // load while the main adapter was uninitialized at the last selection.
        if (notInitialized || request.mediationInfo == null) {
            selectLoader(adapter)
        }

        val index = if (format.isAdView) 0 else format.value
        var queue = adapter.loaderQueues[index]
        if (queue == null) {
            queue = if (index == AdFormat.NATIVE.value) {
                StrongLoaderQueue()
            } else {
                WeakLoaderQueue()
            }
            adapter.loaderQueues[index] = queue
        }

        // When the queue refuses, loading stays true and this call returns without loading.
        if (queue.canShow(this)) {
            request.load(this)
        } else if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                getLogTag() + ": Another ad is already in the process of loading. " +
                        "The next loading will continue after the current one is completed."
            )
        }
    }

    // region >>> MediationAdLoadCallback

    final override fun onAdExpired(ad: MediationAd) {
        // Expiry handling is moved to the main thread, where performExpired guards
        // handleAdExpired.
        CASHandler.main { performExpired(this, ad) }
    }

    final override fun onAdLoadBegin(request: MediationAdUnitRequest, adLoader: MediationAdLoader?) {
        // Kept so clearContent can drop the network loader together with the ad.
        this.adLoader = adLoader
    }

    /**
     * Handle an error retrieved for ad that are unsuccessful.
     */
    final override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        // Code 0 from rendering (reason 1) or with ad markup (reason 2), and code 10 from a Core
        // unit (reason 4), are reported to the main adapter. Selection and markup are then cleared
        // and a fresh load is posted in place of the failure dispatch. Other failures back off:
        // with auto-load delay D, retry n waits D / 10 * n, so D = 30000 gives 3000, 6000, 9000
        // ms.
        Log.println(Log.WARN, "CAS.AI", getLogTag() + ": " + "Failed: " + error)
        loading = false
        loadJob?.cancel()
        loadJob = null

        var failReason = 0
        when (error.code) {
            0 -> {
                failReason = if (error is AdRenderError) {
                    1
                } else if (request.adMarkup != null) {
                    2
                } else 0
            }

            1, 7 -> {
                // Resetting here means the next retry waits a single step again.
                retryCount = 0
            }

            10 -> {
                if (request.unitLabel == "Core") {
                    failReason = 4
                }
            }
        }
        if (failReason != 0) {
            // Without an adapter for the CAS ID the reroute is skipped and the failure takes the
            // retry and dispatch path.
            Session.findAdapter(request.casId)?.let { mainAdapter ->
                mainAdapter.reportError(
                    request.format, failReason, error,
                    (request as? BaseAdRequest)?.mediationInfo, null
                )
                // A null mediationInfo makes the posted loadAd run selectLoader again; loading is
                // already false, so that load is not refused.
                this.request.mediationInfo = null
                this.request.adapter = null
                this.request.adMarkup = null
                postLoad()
                return
            }
        }
        if (autoLoadEnabled && retryCount <= 50) {
            retryCount++
            scheduleAutoLoad(SettingsHelper.getAutoLoadDelay(CAS.settings) / 10 * retryCount)
        }
        dispatchFailure(error)
    }

    /**
     * Called when an ad is received.
     */
    final override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The ad is snapshotted and subscribed to expiry at once, but delivery is deferred by the
        // current loadDelay through AdLoadedTask, which holds the loader weakly and replaces any
        // pending auto-load.
        flags = 0
        adInfo = AdSnapshot(request.format, ad)
        ad.expiresCallback = this

        loadJob?.cancel()
        val delay = loadDelay()
        if (delay > 0 && CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                getLogTag() + ": Wait of loaded callback after " + delay + " ms"
            )
        }
        loadJob = CASHandler.main(delay, AdLoadedTask(WeakReference(this), ad))
    }

    // endregion
}
