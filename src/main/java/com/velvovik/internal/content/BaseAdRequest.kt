/*
 * Runs one ad load for a single mediation line. load() keeps the caller's callback weakly and
 * starts adapter initialization. The init callbacks then run startLoad(), which picks or builds a
 * loader and starts it, on the calling thread for work loaders and on the main thread for UI
 * loaders. Results come back through onAdLoadSuccess or onAdLoadFailure and go on to the weakly
 * held callback. The adapter and mediationInfo inherited from SignalAdRequest must be set before
 * load(), or the request fails at once; a result that arrives after the callback is detached or
 * collected is logged, and a late ad is destroyed.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.CallbackHolder
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationHelper
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

abstract class BaseAdRequest(format: AdFormat, casId: String) : SignalAdRequest(format, casId),
    MediationAdUnitRequest, MediationAdLoadCallback, MediationInitAdCallback {

    /**
     * Optional loader set from outside; startLoad uses it once and clears it, so a later startLoad
     * falls back to the adapter again.
     */
    var loader: MediationAdLoader? = null

    override var floor = 0.0
    override var adMarkup: String? = null

    /**
     * Holds the load callback as a WeakReference, so a collected callback reads as null: startLoad
     * then stops silently and a success destroys the ad.
     */
    internal val callbackHolder = CallbackHolder(null)


    /**
     * Called by copyRequest on a fresh request with the source request, before any fields are
     * copied onto it.
     */
    abstract fun onRequestReady(request: MediationAdUnitRequest)

    /**
     * These casts succeed only when the concrete subclass implements the matching request
     * interface; otherwise they throw ClassCastException.
     */
    final override fun forBannerAd(): MediationBannerAdRequest = this as MediationBannerAdRequest

    final override fun forScreenAd(): MediationScreenAdRequest = this as MediationScreenAdRequest

    final override fun forNativeAd(): MediationNativeAdRequest = this as MediationNativeAdRequest


    /**
     * Prefixes the inherited tag with the callback's tag, or with the format label when no
     * callback is attached, e.g. "<callback tag> > <inherited tag>".
     */
    final override fun getLogTag(): String = StringBuilder().append(callback?.logTag ?: format.label)
            .append(" > ").append(super.getLogTag()).toString()

    final override val unitLabel: String
        get() = mediationInfo?.label ?: ""

    val callback: MediationAdLoadCallback?
        get() = callbackHolder.ref?.get() as MediationAdLoadCallback?


    fun failMissingInfo() {
        // The two booleans report which input is null, e.g. "Adapter(false) Data(true)" when only
        // mediationInfo is null.
        val missingInfo = AdRenderError(
            StringBuilder().append("Not set required info to load ad: ")
                .append("Adapter(").append(adapter == null).append(") ")
                .append("Data(").append(mediationInfo == null).append(") ")
                .toString(),
            Error()
        )
        onAdLoadFailure(this, missingInfo)
    }

    fun startLoad() {
        val adapter = adapter
        val lineData = mediationInfo
        if (lineData == null || adapter == null) {
            failMissingInfo()
            return
        }
        // A missing or collected callback ends the load with no failure report.
        val callback = callback ?: return
        // The main adapter finished initializing before the callback's loader was chosen, so the
        // callback selects a loader for it and the whole load restarts through load().
        if (adapter is MainAdAdapter && callback is AdLoaderBase
            && callback.notInitialized
        ) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI", StringBuilder()
                        .append(callback.logTag)
                        .append(": ")
                        .append("Restart load process after Main adapter initialized")
                        .toString()
                )
            }
            callback.selectLoader(adapter)
            load(callback)
            return
        }
        val settings = CAS.settings
        if (settings.debugMode) {
            Log.d(
                "CAS.AI", StringBuilder().append(logTag)
                    .append(": ")
                    .append("Load ad. Floor ")
                    .append("$" + Session.formatForPrice.format(floor))
                    .append(adMarkup?.let { " AdMarkup " + it.take(50) + "..." } ?: "")
                    .toString()
            )
        }

        // The preset loader is taken and cleared before checking it, so it is never reused even
        // when it is not a work or UI loader.
        var agent: Any? = loader
        loader = null
        if (agent != null
            && (agent is MediationAdLoaderWork || agent is MediationAdLoaderUI)
        ) {
            if (settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    StringBuilder()
                        .append(logTag)
                        .append(": ")
                        .append("Loader overridden to ").append(agent)
                        .toString()
                )
            }
        } else if (adapter is MediationAdapter) {
            var legacyAgent: MediationAgent? = null
            // The legacy agent path is skipped when ad markup is present, so bidding responses
            // always go through createLoader.
            if (adMarkup == null) {
                try {
                    // Format values 0 and 6 read the banner size from this request, 5 always uses
                    // a medium rectangle, and other formats give no legacy agent.
                    legacyAgent = when (format.value) {
                        0 -> adapter.initBanner(
                            lineData,
                            (this as MediationBannerAdRequest).adSize
                        )

                        1 -> adapter.initInterstitial(lineData)
                        2 -> adapter.initRewarded(lineData)
                        5 -> adapter.initBanner(lineData, AdSize.MEDIUM_RECTANGLE)
                        6 -> adapter.initBanner(
                            lineData,
                            (this as MediationBannerAdRequest).adSize
                        )
                        else -> null
                    }
                } catch (e: NotImplementedError) {
                    // Ignore if not implemented
                } catch (e: Throwable) {
                    if (CAS.settings.debugMode) {
                        Log.d(
                            "CAS.AI", StringBuilder().append(logTag)
                                .append(": ").append(
                                    "(Obsolete) Create agent failed: $e"
                                )
                                .toString()
                        )
                    }
                }
            }
            // A null here, from an unhandled format, NotImplementedError or any other throw, sends
            // control on to createLoader.
            agent = legacyAgent
        }
        try {
            if (agent == null) {
                agent = createLoader(adapter)
            }
        } catch (e: Throwable) {
            onAdLoadFailure(this, AdRenderError("Adapter loader exception", e))
            return
        }

        // The callback is told the load began even when no loader was found; the cast expects a
        // MediationAdLoader or null.
        this.callback?.onAdLoadBegin(this, agent as MediationAdLoader?)
        if (agent == null) return

        if (agent is MediationAdLoaderWork) {
            try {
                // Work loaders start on the current thread, and an exception from them becomes a
                // load failure.
                agent.loadAd(this)
            } catch (e: Throwable) {
                onAdLoadFailure(this, AdRenderError("Loader exception", e))
                return
            }
        }
        if (agent is MediationAdLoaderUI) {
            val uiLoader = agent
            // UI loaders are started on the main thread through showLoaderUI, which turns their
            // exceptions into load failures.
            CASHandler.main { showLoaderUI(uiLoader, this) }
        }
    }

    final override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        callback?.onAdLoadBegin(this, loader)
    }

    final override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        val ref = callbackHolder.ref
        val callback = callback
        // Both callbacks being gone means the request already completed, so this failure is only
        // logged as late, but it still goes to the inherited handler.
        if (signalCallback == null && callback == null) {
            Log.println(
                Log.ERROR, "CAS.AI", StringBuilder()
                    .append(logTag)
                    .append(": ")
                    .append("Ad load failure after request completed.")
                    .toString()
            )
        }
        // Calls the inherited handler directly; calling onFailure here would loop back into this
        // method.
        super.onFailure(error)
        if (callback != null) {
            try {
                callback.onAdLoadFailure(request, error)
            } catch (e: Throwable) {
                ErrorLogger.logError(
                    e, StringBuilder("\n"),
                    StringBuilder().append(logTag).append(": Load failure"),
                    Log.ERROR, "CAS.AI"
                )
            }
        }
        // Any failure code except 2 detaches the callback, so later results for this request count
        // as arriving after completion. Code 2 leaves it attached so a later success or failure
        // still reaches the caller. A new load that the callback began keeps its own.
        if (error.code != 2 && callbackHolder.ref === ref) callbackHolder.ref = null
    }

    final override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        val ref = callbackHolder.ref
        val callback = callback
        // With no callback nobody owns the ad, so it is destroyed on the main thread to release
        // it.
        if (callback == null) {
            Log.println(
                Log.ERROR, "CAS.AI", StringBuilder()
                    .append(logTag)
                    .append(" > ")
                    .append(ad.sourceName)
                    .append(": ")
                    .append("Ad loaded after request completed.")
                    .append(" Ad destroying cause request callback not set.")
                    .toString()
            )
            CASHandler.main { destroyAd(ad, this) }
            return
        }

        if (CAS.settings.debugMode) {
            Log.d(
                "CAS.AI", StringBuilder().append(logTag).append(" > ")
                    .append(ad.sourceName)
                    .append(": ")
                    .append(if (ad is MediationAdBid) "Bid " else "Content loaded ")
                    .append("$" + Session.formatForPrice.format(ad.costPerMille))
                    .append(" [")
                    .append(if (startTime > 0L) System.currentTimeMillis() - startTime else 0L)
                    .append(" ms]")
                    .toString()
            )
        }

        // Passes this request, not the request argument, unlike the failure path, which forwards
        // the given request.
        callback.onAdLoadSuccess(this, ad)

        // Detaching after delivery turns any repeated success or failure into a late result; a new
        // load that the callback began keeps its own.
        if (callbackHolder.ref === ref) callbackHolder.ref = null
    }

    final override fun onFailure(error: AdError) {
        onAdLoadFailure(this, error)
    }

    final override fun onInitAdSuccess() {
        // Posted rather than run inline, so startLoad runs after the init callback has returned.
        CASHandler.post { loadAfterInit(this) }
    }

    final override fun onInitAdFailure(error: AdError) {
        val adapter = adapter
        // An init failure reported by the main adapter is treated as success when that adapter
        // says it is initialized anyway.
        if (adapter is MainAdAdapter && adapter.isInitialized) {
            onInitAdSuccess()
        } else {
            onAdLoadFailure(this, error)
        }
    }

    /**
     * Maps format values to the request interface the adapter expects: 0, 5 and 6 are banners, 1
     * interstitial, 2 rewarded, 3 app open and 4 native.
     */
    open fun createLoader(adapter: MediationAdapterBase): MediationAdLoader? {
        return when (format.value) {
            0, 5, 6 ->
                adapter.loadAd(this as MediationBannerAdRequest)

            1 ->
                adapter.loadAd(this as MediationInterstitialAdRequest)

            2 ->
                adapter.loadAd(this as MediationRewardedAdRequest)

            3 ->
                adapter.loadAd(this as MediationAppOpenAdRequest)

            4 ->
                adapter.loadAd(this as MediationNativeAdRequest)

            else -> {
                // An unknown format reports error code 10 itself and returns null, so startLoad
                // then reports a begin with no loader and stops.
                onAdLoadFailure(this, AdError(10, "Format not implemented"))
                null
            }
        }
    }

    /**
     * The copy gets the same line, adapter, markup, floor and parameters, but not the callback or
     * the preset loader, so it needs its own load() call.
     */
    fun copyRequest(): BaseAdRequest {
        val copy = MediationHelper.createRequest(format, casId)
        copy.onRequestReady(this)
        copy.mediationInfo = mediationInfo
        copy.adapter = adapter
        copy.adMarkup = adMarkup
        copy.floor = floor
        copy.parameters = parameters
        return copy
    }

    fun load(callback: MediationAdLoadCallback) {
        // Replacing the reference detaches any earlier callback, and startTime feeds the elapsed
        // time in the success log.
        callbackHolder.ref = WeakReference(callback)
        startTime = System.currentTimeMillis()

        val adapter = adapter
        val lineData = mediationInfo
        if (adapter == null || lineData == null) {
            failMissingInfo()
        } else {
            try {
                // A null init request means nothing is initialized, so no init callback arrives
                // and startLoad is not reached through this call.
                MediationHelper.createInitRequest(
                    adapter, this, lineData.sourceId, lineData.net
                )?.buildAndInit()
            } catch (e: Throwable) {
                onAdLoadFailure(this, AdRenderError("Initialize adapter exception", e))
            }
        }
    }

    companion object {

        /**
         * Destroys a late ad and logs, rather than throws, any exception from the ad's destroy.
         */
        private val destroyAd: (MediationAd, BaseAdRequest) -> Unit = { ad, request ->
            try {
                ad.destroy()
            } catch (e: Throwable) {
                ErrorLogger.logError(
                    e, StringBuilder("\n"),
                    StringBuilder().append(request.logTag).append(" > ")
                        .append(ad.sourceName).append(": On Destroy"),
                    Log.WARN, "CAS.AI"
                )
            }
        }

        /**
         * Runs startLoad after adapter init and turns anything it throws into a load failure for
         * the same request.
         */
        private val loadAfterInit: (BaseAdRequest) -> Unit = { request ->
            try {
                request.startLoad()
            } catch (e: Throwable) {
                request.onAdLoadFailure(request, AdRenderError("After adapter initialized", e))
            }
        }

        /**
         * The loader arrives as Any? and is cast to a UI loader here; a failed cast or a throw
         * from loadAdUI becomes a load failure.
         */
        private val showLoaderUI: (Any?, BaseAdRequest) -> Unit = { loader, request ->
            try {
                (loader as MediationAdLoaderUI).loadAdUI(request)
            } catch (e: Throwable) {
                request.onAdLoadFailure(request, AdRenderError("Loader UI exception", e))
            }
        }
    }
}
