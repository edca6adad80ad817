/*
 * Drives one banner view. Before each load it takes the request's size, set from XML attributes or
 * setAdSize, and resolves the mediation manager. onContentReady puts each loaded ad's view into
 * bannerView, tells the listener and marks the ad shown. It schedules refreshTask only when the
 * view is visible on screen. clearContent cancels refreshTask, and destroyView drops the view,
 * listener and manager, so content that loads later is destroyed. Load failures, clicks,
 * impressions and show failures go to the AdViewListener with bannerView, and are skipped once the
 * view or listener is null.
 */
package com.velvovik.internal.content.banner

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velvovik.internal.AdLayouts
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.AdLoaderBase
import com.velvovik.internal.content.AdRenderError
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView

/**
 * Loads banner ads into the CASBannerView, shows them and refreshes them through refreshTask.
 */
class BannerAdRenderer(context: Context, view: CASBannerView, casID: String,
                    manager: MediationManager?, attrs: AttributeSet?,
                    defStyleAttr: Int) :
    AdLoaderBase(context, BannerAdRequest(AdFormat.BANNER, casID)) {

    /**
     * Set to null only by destroyView. Every callback that reaches the listener reads it first and
     * stops when it is null.
     */
    var bannerView: CASBannerView? = view
    var listener: AdViewListener? = null
    val refreshTask = BannerRefreshTask(this)
    /**
     * Only a MediationManagerImpl is kept; any other manager type becomes null here and is
     * resolved again in loadAd.
     */
    var adManager: MediationManagerImpl? = manager as? MediationManagerImpl

    /**
     * Volatile, so a write on one thread is seen by reads on another without locking.
     */
    @Volatile
    var refreshIntervalSec: Int = -1

    /**
     * Read from the request on every access, so it reflects the last setAdSize call.
     */
    val adSize: AdSize
        get() = (request as BannerAdRequest).bannerSize

    init {
        if (attrs != null) {
            val styles = context.obtainStyledAttributes(
                attrs, R.styleable.CASBannerView, defStyleAttr, 0
            )
            val bannerSize = styles.getInt(R.styleable.CASBannerView_bannerSize, 0)
            styles.recycle()
            // An attribute of 0 keeps the size chosen by the request. Values not listed, including
            // 2, fall back to BANNER.
            if (bannerSize != 0) {
                setAdSize(
                    when (bannerSize) {
                        1 -> AdSize.getSmartBanner(context)
                        3 -> AdSize.getAdaptiveBannerInScreen(context)
                        4 -> AdSize.LEADERBOARD
                        5 -> AdSize.MEDIUM_RECTANGLE
                        else -> AdSize.BANNER
                    }
                )
            }
        }

        // In the layout editor no ad loads, and a placeholder TextView sized like the ad is added
        // instead.
        if (view.isInEditMode) {
            val textView = TextView(context)
            textView.setBackgroundColor(Color.rgb(0, 196, 147))
            textView.setTextColor(Color.BLACK)
            textView.text = "CAS Banner View"
            textView.gravity = Gravity.CENTER
            // An adaptive size is replaced with BANNER before the placeholder is measured.
            if (adSize.isAdaptive) {
                setAdSize(AdSize.BANNER)
            }
            // Converts the ad size into the placeholder's width and height in pixels for this
            // context.
            val size: Point = adSize.toPixels(context)
            view.addView(textView, size.x, size.y)
        }
    }

    fun destroyView() {
        if (CAS.settings.debugMode) Log.println(
            Log.VERBOSE, "CAS.AI", getLogTag() + ": Destroy View"
        )
        // After this, bannerView is null, so content that arrives later is destroyed in
        // onContentReady instead of shown.
        autoLoadEnabled = false
        request.parameters = null
        clearContent(false)
        bannerView = null
        listener = null
        adManager = null
    }

    /**
     * Loads only when auto-loading is on, no load is running and nothing is shown, so a repeated
     * call neither starts a second load nor replaces shown content.
     */
    fun resumeRefresh() {
        if (autoLoadEnabled && !loading && currentAd == null) {
            tryLoad()
        }
    }

    /**
     * Empties the banner view before the base class destroys the ad, so the destroyed ad's view
     * does not stay attached.
     */
    override fun destroyAd(ad: MediationAd) {
        try {
            bannerView?.removeAllViews()
        } catch (throwable: Throwable) {
            // A failure to remove child views is only logged, and the ad is still destroyed.
            Log.println(Log.WARN, "CAS.AI", getLogTag() + ": Remove all child: " + throwable)
        }
        super.destroyAd(ad)
    }

    override fun onContentReady(ad: MediationAd) {
        // Captured once, so the null check and all rendering below use the same view.
        val view = bannerView
        // The view was destroyed, so the loaded ad is destroyed and never shown.
        if (view == null) {
            try {
                ad.destroy()
            } catch (e: Throwable) {
                ErrorLogger.logError(
                    e, StringBuilder("\n"),
                    StringBuilder().append(getLogTag()).append(" > ").append(ad.sourceName)
                        .append(": On Destroy"),
                    Log.WARN, "CAS.AI"
                )
            }
            // Through this class's override, this also cancels refreshTask.
            clearContent(false)
            return
        }
        // New content restarts the refresh countdown.
        refreshTask.elapsedSeconds = 0

        try {
            // Only MediationAdBase ads get this renderer as callback. The cast below expects a
            // MediationBannerAd, and a ClassCastException lands in the generic Throwable catch.
            if (ad is MediationAdBase) {
                ad.setCallback(this)
            }
            val adView =
                (ad as MediationBannerAd).createView(request as MediationBannerAdRequest, this)
            AdLayouts.prepareView(adView)
            try {
                view.removeAllViews()
            } catch (e: Throwable) {
                Log.println(Log.WARN, "CAS.AI", getLogTag() + ": Remove all child: " + e)
            }
            view.addView(adView)
            adView.visibility = View.VISIBLE
        } catch (e: IllegalStateException) {
            // An IllegalStateException while rendering counts as expired content and goes to
            // onAdExpired instead of being reported as a render error.
            onAdExpired(ad)
            return
        } catch (e: Throwable) {
            // Any other failure is reported to the session adapter for this casId, then the
            // content is cleared and a new load starts at once.
            Session.findAdapter(request.casId)?.reportError(
                request.format, 1,
                AdRenderError("Render banner ad", e),
                null, ad.sourceName
            )
            clearContent(false)
            tryLoad()
            return
        }

        // Listener exceptions are only logged, so onAdShowed and refresh scheduling still run.
        try {
            listener?.onAdViewLoaded(view)
        } catch (e: Throwable) {
            ErrorLogger.logError(
                e, StringBuilder("\n"),
                StringBuilder().append(getLogTag()).append(": On Ad View Loaded"),
                Log.ERROR, "CAS.AI"
            )
        }

        // onAdShowed runs whether or not the view is on screen; only the refresh countdown depends
        // on visibility.
        onAdShowed(ad)
        // Schedule task if view visible on screen
        if (view.parent != null && view.visibility == View.VISIBLE
            && view.windowVisibility == View.VISIBLE && view.parent
                .let { it !is ViewGroup || it.isShown }
        ) {
            refreshTask.schedule(this)
            resumeRefresh()
        }
    }

    /**
     * The base impression handling runs first. The listener hears of it, with adInfo, only while
     * the view exists.
     */
    override fun notifyImpression() {
        super.notifyImpression()
        val view = bannerView ?: return
        listener?.onAdViewPresented(view, adInfo)
    }

    /**
     * The request also recomputes its size id and format from the new size.
     */
    fun setAdSize(value: AdSize) {
        (request as BannerAdRequest).setAdSize(value)
    }

    /**
     * The current ad is handled by type first. An agent is deactivated and its impression
     * completed, then loading goes on. A single ad is cleared and a new load is posted to the main
     * thread, and this call returns without loading.
     */
    override fun loadAd(format: AdFormat) {
        when (val ad = currentAd) {
            is MediationBannerAgent -> {
                try {
                    ad.setActiveAd(false)
                    ad.impressionComplete()
                } catch (e: Throwable) {
                    ErrorLogger.logError(
                        e, StringBuilder("\n"),
                        StringBuilder().append(ad.getLogTag())
                            .append(": Impression complete"),
                        Log.WARN, "CAS.AI"
                    )
                }
            }
            is MediationSingleAd -> {
                CASHandler.main {
                    clearContent(false)
                    postLoad()
                }
                return
            }
        }

        // The manager is resolved once: by casId when it is set, otherwise the global manager,
        // whose casId the request then adopts.
        if (adManager == null) {
            adManager = when {
                request.casId.length > 0 -> Session.findManager(request.casId)
                else -> {
                    (CAS.manager as? MediationManagerImpl)?.also {
                        request.casId = it.casId
                    }
                }
            }
        }

        // Always uses the request's format, whatever format was passed in.
        super.loadAd(request.format)
    }

    override fun onLoadFailed(error: AdError) {
        // Code 1 drops the current content. Otherwise a shown ad stays up, so the listener gets
        // onAdViewLoaded and the countdown restarts.
        if (error.code == 1) {
            clearContent(false)
        }
        // Without a listener or view the failure goes no further, though a code 1 error has
        // already cleared the content.
        val listener = listener ?: return
        val view = bannerView ?: return
        if (currentAd == null) {
            listener.onAdViewFailed(view, error)
        } else {
            refreshTask.elapsedSeconds = 0
            listener.onAdViewLoaded(view)
        }
    }

    override fun clearContent(withNextLoad: Boolean) {
        // clearContent(true) does nothing in this view.
        if (withNextLoad) return
        // Cancelled whenever content is cleared here, so a refresh countdown never outlives the
        // content it was started for.
        refreshTask.cancel()
        super.clearContent(false)
    }

    /**
     * Clicks are passed on only while the view exists, and the ad argument is not used.
     */
    override fun handleClick(ad: MediationAd) {
        val view = bannerView ?: return
        listener?.onAdViewClicked(view)
    }

    override fun handleFailedToShow(ad: MediationAd, error: AdError) {
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                getLogTag() + " > " + ad.sourceName + ": Failed: " + error
            )
        }
        try {
            // Content is cleared before the listener hears of the failure. Exceptions thrown here
            // are only logged.
            clearContent(false)
            val view = bannerView
            if (view != null) {
                listener?.onAdViewFailed(view, error)
            }
            // Starts a replacement load if auto-loading is on and no load is running.
            resumeRefresh()
        } catch (e: Throwable) {
            ErrorLogger.logError(
                e, StringBuilder("\n"),
                StringBuilder().append(getLogTag()).append(": Ad View Failed"),
                Log.ERROR, "CAS.AI"
            )
        }
    }
}
