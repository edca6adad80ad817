/*
 * Loads and shows one full-screen ad, interstitial or rewarded, through a mediation ad, on top of
 * AdLoaderBase. A companion-wide currentAd marks the one screen ad treated as visible: showAd sets
 * it, handleFailedToShow and handleDismissed clear it, and tryLoad and destroy refuse to work
 * while it is this instance. Load results go either to contentCallback alone or to every
 * AdLoadCallback in loadCallbacks. Auto-show opt-in lives in Session.screenRegistry as weak
 * references guarded by its lock. Shown and dismissed notifications run later on the main handler.
 */
package com.velvovik.internal.content.screen

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.util.Log
import com.velvovik.internal.content.AdEventHandler
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.AdLoaderBase
import com.velvovik.internal.content.AdRenderError
import com.velvovik.internal.mediation.FormatAdLoader
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.services.Session
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.velvovik.sdk.screen.ScreenAdContentCallback
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

abstract class ScreenAdBase(
    context: Context?,
    casId: String,
    format: AdFormat
) : AdLoaderBase(context, ScreenAdRequest(format, casId)) {

    /**
     * When set it takes precedence: load success and failure go to it alone and loadCallbacks is
     * skipped.
     */
    var contentCallback: ScreenAdContentCallback? = null

    /**
     * Receives show, click, close and revenue events; it is set to null after every show failure
     * or dismissal, so it must be set again before each show.
     */
    var adCallback: AdCallback? = null

    var secondaryCallback: AdCallback? = null

    @JvmField
    var autoShowEnabled = false

    @JvmField
    var loadCallbacks: CASEvent<*>? = null

    /**
     * Cleared on the handler by clearContent when content is dropped without a next load and no
     * screen ad is visible.
     */
    val eventQueue = CASEvent<Any?>()

    /**
     * Time in milliseconds of the last show attempt that passed the visible-ad check; another
     * instance reads it to decide whether this one, while visible, may be skipped.
     */
    var lastShowTime = 0L

    fun setLoadCallbacks(handler: CASEvent<*>?) {
        loadCallbacks = handler
    }

    fun setAutoShowEnabled(value: Boolean) {
        // An unchanged value returns at once, so the registry is not rescanned.
        if (value != autoShowEnabled) {
            autoShowEnabled = value
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Set auto show enabled $value")

            val registry = Session.screenRegistry
            synchronized(registry.lock) {
                // Drop released renderers and this one, keep the rest in order
                var size = registry.renderers.size
                // Each of the original size entries is taken from the front and re-added at the
                // back only if alive and not this; for example [A, dead, this, B] becomes [A, B],
                // then [A, B, this] when enabling.
                while (size-- > 0) {
                    val existingRef = registry.renderers.removeFirst()
                    val existing = existingRef.get()
                    if (existing != null && existing !== this)
                        registry.renderers.addLast(existingRef)
                }
                if (value) {
                    registry.renderers.addLast(WeakReference(this))
                }
            }
        }
    }

    /**
     * Content is cleared before anyone is notified; the failure goes to contentCallback if
     * present, otherwise to the AdLoadCallback list with only the message.
     */
    override fun onLoadFailed(error: AdError) {
        clearContent(false)
        contentCallback?.let {
            it.onAdFailedToLoad(request.format, error)
            return
        }
        val callbacks = loadCallbacks
        if (callbacks?.root == null) return

        // Only interstitial and rewarded implementations map to an AdType; any other subclass
        // notifies no list callback.
        val type = when (this) {
            is InterstitialAdImpl -> AdType.Interstitial
            is RewardedAdImpl -> AdType.Rewarded
            else -> return
        }
        val message = error.message
        var current = callbacks.root
        while (current != null) {
            // next is read before the call so the walk goes on even if the callback changes its
            // own node; a callback that throws or is not an AdLoadCallback is logged and skipped.
            val next = current.next
            try {
                (current.value as AdLoadCallback).onAdFailedToLoad(type, message)
            } catch (e: Throwable) {
                Log.e("CAS", "From event", e)
            }
            current = next
        }
    }

    override fun onContentReady(ad: MediationAd) {
        contentCallback?.let {
            it.onAdLoaded(adInfo)
            return
        }
        val callbacks = loadCallbacks ?: return
        val type = when (this) {
            is InterstitialAdImpl -> AdType.Interstitial
            is RewardedAdImpl -> AdType.Rewarded
            else -> return
        }
        var current = callbacks.root
        while (current != null) {
            val next = current.next
            try {
                (current.value as AdLoadCallback).onAdLoaded(type)
            } catch (e: Throwable) {
                Log.e("CAS", "From event", e)
            }
            current = next
        }
    }

    /**
     * Refused while this instance is displayed; otherwise it stops auto load, drops request
     * parameters and content, detaches callbacks and leaves the auto-show registry.
     */
    fun destroy() {
        if (ScreenAdBase.currentAd === this) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "$logTag: The Destroy() call is ignored because the ad is still displayed."
            )
            return
        }
        autoLoadEnabled = false
        request.parameters = null
        clearContent(false)
        contentCallback = null
        adCallback = null
        setAutoShowEnabled(false)
    }

    /**
     * Checks run in order: nothing prepared gives NOT_READY or NO_CONNECTION, a blocked session
     * gives error 13, another visible ad gives error 12, then a MainAdAdapter without network
     * gives NO_CONNECTION.
     */
    fun showAd(activity: Activity) {
        val prepared = currentAd
        if (prepared == null) {
            val noAdError = if (Session.networkState.isConnected()) {
                AdError.NOT_READY
            } else {
                AdError.NO_CONNECTION
            }
            reportShowFailed(noAdError, null)
            return
        }
        if (Session.isShowBlocked()) {
            reportShowFailed(AdError(13), null)
            return
        }

        // lastShowTime is written after the visible-ad check, so an ad still visible as this
        // instance is skipped after 10 seconds too.
        val now = System.currentTimeMillis()
        // Another ad is still visible: skip it only after 10 seconds
        ScreenAdBase.currentAd?.let { current ->
            if (current.lastShowTime + 10_000 < now) {
                // Example: the other ad stamped 1000 and now is 12000, so 11000 is past 10000 and
                // the other gets a show failure while this one goes on; at now 9000 this call
                // fails with error 12 instead.
                current.reportShowFailed(
                    AdError(0, "Visible ads skipped after timeout: ${now - current.lastShowTime}"),
                    null
                )
            } else {
                reportShowFailed(AdError(12), null)
                return
            }
        }
        lastShowTime = now
        if (request.adapter is MainAdAdapter && !Session.networkState.isConnected())
            reportShowFailed(AdError.NO_CONNECTION, null)
        else {
            // currentAd is set before showScreen so that callbacks fired during the call pass the
            // this === currentAd checks in onAdShowed, onAdDismissed and handleFailedToShow.
            ScreenAdBase.currentAd = this
            try {
                if (CAS.settings.debugMode)
                    Log.println(Log.VERBOSE, "CAS.AI", "$logTag > ${prepared.sourceName}: Try show")
                val ad = prepared as? MediationScreenAd
                if (ad == null) {
                    onAdFailedToShow(
                        prepared, AdError(0, "${prepared::class} must implement ${MediationScreenAd::class}")
                    )
                } else {
                    (ad as? MediationAdBase)?.setCallback(this)
                    ad.showScreen(activity, this)
                }
            } catch (e: Throwable) {
                onAdFailedToShow(prepared, AdRenderError("Show exception", e))
            }
        }
    }

    /**
     * Listener exceptions are logged, not rethrown, and adCallback is dropped afterwards even when
     * the callbacks themselves fail.
     */
    fun reportShowFailed(error: AdError, ad: MediationAd?) {
        Log.println(Log.ERROR, "CAS.AI", "$logTag > ${ad?.sourceName}: Show Failed: $error")

        try {
            contentCallback?.onAdFailedToShow(request.format, error)
            adCallback?.onShowFailed(error.message)
        } catch (e: Throwable) {
            val builder = StringBuilder().append(logTag).append(": On Ad Failed To Show")
            ErrorLogger.logError(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
        }
        adCallback = null
    }

    fun loadAndShow(activity: Activity) {
        // Throws IllegalStateException off the main looper.
        if (CASHandler.mainHandler.looper != Looper.myLooper())
            error("Must be called on the Main application thread")

        // A positive delay, in milliseconds, fails the show with error 11; 4500 is logged as 4
        // seconds by integer division.
        val loadDelay = loadDelay()
        if (loadDelay > 0) {
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ad will be available in ${loadDelay / 1000} seconds")
            reportShowFailed(AdError(11), null)
            return
        }
        val loader = adLoader
        // With nothing prepared, auto load on and a FormatAdLoader, the work goes to a posted
        // ShowAdTask; otherwise showAd runs at once and reports its own failures.
        if (currentAd == null && autoLoadEnabled && loader is FormatAdLoader)
            CASHandler.post(ShowAdTask(loader, this, activity))
        else
            showAd(activity)
    }

    final override fun notifyImpression() {
        super.notifyImpression()
        (adCallback as? AdPaidCallback)?.onAdRevenuePaid(adInfo)
    }

    final override fun handleClick(ad: MediationAd) {
        contentCallback?.onAdClicked(adInfo)
        adCallback?.onClicked()
    }

    final override fun onAdDismissed(ad: MediationAd) {
        // Only the visible ad handles dismissal, and a true result from testAndSetFlag(16) stops
        // it; the dismissal itself runs on the main handler 200 ms later.
        if (this !== ScreenAdBase.currentAd) return
        if (testAndSetFlag(16)) return
        if (CAS.settings.debugMode)
            Log.println(Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Closed")

        CASHandler.main(200) {
            dismissAd(this, ad)
        }
    }

    final override fun onAdShowed(ad: MediationAd) {
        if (this !== ScreenAdBase.currentAd) return
        // Returns early when bit 0 of flags is set, and posts nothing when neither callback would
        // receive the event.
        if ((flags and 1) == 1) return
        super.onAdShowed(ad)
        if (contentCallback == null && adCallback == null) return
        CASHandler.main {
            notifyShown(this)
        }
    }

    /**
     * Ignored unless this is the visible ad; the slot is released and content dropped before
     * reporting, then loading restarts when auto load is on.
     */
    final override fun handleFailedToShow(ad: MediationAd, error: AdError) {
        if (this !== ScreenAdBase.currentAd) return
        ScreenAdBase.currentAd = null
        clearContent(false)

        reportShowFailed(error, ad)
        if (autoLoadEnabled) tryLoad()
    }

    final override fun tryLoad() {
        // Loading while this ad is displayed fails with error 12; an ad already prepared is
        // announced again through onContentReady instead of loading another.
        if (ScreenAdBase.currentAd === this) {
            dispatchFailure(AdError(12))
            return
        }
        val prepared = currentAd
        if (prepared != null) {
            if (CAS.settings.debugMode)
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Loading ads is called, but there is a ready ad.")
            onContentReady(prepared)
            return
        }
        super.tryLoad()
    }

    public override fun clearContent(withNextLoad: Boolean) {
        // pendingJob lives in the companion, so clearing any instance cancels the one shared job.
        pendingJob?.cancel()
        pendingJob = null

        super.clearContent(withNextLoad)

        if (!withNextLoad && ScreenAdBase.currentAd === null && eventQueue.root != null) {
            CASHandler.post {
                clearShowCallbacks(this)
            }
        }
    }

    open fun handleDismissed(ad: MediationAd) {
        val registry = Session.screenRegistry
        // currentAd is released before listeners run, so a listener calling showAd is not rejected
        // as another visible ad.
        registry.timeToShow = System.currentTimeMillis() + 10_000
        ScreenAdBase.currentAd = null
        clearContent(false)
        try {
            contentCallback?.onAdDismissed(adInfo)
            adCallback?.onClosed()
        } catch (e: Throwable) {
            val builder = StringBuilder().append(logTag).append(": On Ad Dismissed")
            ErrorLogger.logError(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
        }
        adCallback = null
        if (autoLoadEnabled) {
            tryLoad()
        }
    }

    companion object {
        @JvmField
        val nextId = AtomicLong(0L)

        @JvmField
        var currentAd: ScreenAdBase? = null

        @JvmField
        var pendingJob: CASJob? = null

        private fun dismissAd(screen: ScreenAdBase, ad: MediationAd) {
            screen.handleDismissed(ad)
        }

        private fun clearShowCallbacks(screen: ScreenAdBase) {
            screen.eventQueue.clear()
        }

        private fun notifyShown(screen: ScreenAdBase) {
            try {
                screen.contentCallback?.onAdShowed(screen.adInfo)
                screen.adCallback?.onShown(screen.adInfo)
            } catch (e: Throwable) {
                val builder = StringBuilder().append(screen.logTag).append(": On Ad Shown")
                ErrorLogger.logError(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
            }
        }
    }
}
