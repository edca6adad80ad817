/*
 * Gives the rest of the SDK its shared services: the adapter registry, the app context and resumed
 * activity, consent, ad expiry and revenue totals. getOrCreateAdapter makes one MainAdAdapter per
 * CAS ID under the mainAdapters lock, reading its AdConfig through the application context. The
 * first adapter created schedules the expiration check. isFlowPostponed, remainingLoadDelay and
 * isShowBlocked return fixed values, so nothing here delays or blocks loads and shows.
 */
package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.AdConfig
import com.velvovik.internal.content.AdSnapshot
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.internal.impl.EmptyAdapter
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationHelper
import com.velvovik.internal.threads.HandlerJob
import com.velvovik.mediation.AppTargeting
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.sdk.base.CASHandler
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The state of the SDK in the app: the main adapter of each CAS ID, the network adapters, the
 * app's context and the user's revenue.
 */
internal object Session {
    const val logTag = "Service"

    private val mainAdapters = HashMap<String, MainAdAdapter>()

    /**
     * Built on first use, which loads the adapter classes by reflection.
     */
    val adapterRegistry by lazy { AdapterRegistry() }
    val contextService = ContextHolder()
    val consent = Consent()
    val sdkState = SdkState()
    val expirationTracker = ExpirationTracker()
    val revenueMonitor = RevenueMonitor()
    val screenRegistry = ScreenRegistry()
    val networkState = NetworkState()
    /**
     * Locale.US keeps '.' as the decimal separator; 1.5 formats as 1.50 and 0.125 as 0.125.
     */
    val formatForPrice = DecimalFormat("0.00##", DecimalFormatSymbols(Locale.US))
    private val imageLoader = ImageLoader()

    /**
     * Revenue of all impressions in millionths of USD.
     */
    var totalRevenue = 0L
    var impressionDepth = 0

    val privacy: MediationPrivacy = object : MediationPrivacy {
        // Status 0 gives null, as not yet known; any status other than 0 and 1 reads as refused.
        // The network name does not change the answer.
        override fun hasConsentGDPR(network: String): Boolean? =
            if (consent.status == 0) null else consent.status == 1

        // Under CCPA, sale is opted out unless status is 1, so status 0 gives true; outside CCPA
        // the answer is null.
        override fun isOutSaleCCPA(network: String): Boolean? =
            if (consent.regulation == "ccpa") consent.status != 1 else null
    }

    val targeting: AppTargeting = object : AppTargeting {
        override val appName: String?
            get() = contextService.getContextOrNull()?.let {
                it.applicationInfo.loadLabel(it.packageManager).toString()
            }
        override val appStoreUrl: String?
            get() = contextService.getContextOrNull()?.let {
                "https://play.google.com/store/apps/details?id=${it.packageName}"
            }
        // No advertising ID is reported, and limit tracking stays 0.
        override val advertId: String?
            get() = null
        override val advertLimitTracking: Int
            get() = 0
    }

    fun findAdapter(casId: String): MainAdAdapter? = synchronized(mainAdapters) { mainAdapters[casId] }

    /**
     * The first call for a CAS ID reads its configuration. Null without any context.
     */
    fun getOrCreateAdapter(context: Context?, casId: String): MainAdAdapter? {
        // Attaching first lets a passed Activity become the current one even when the adapter
        // already exists.
        context?.let { contextService.attach(it) }
        synchronized(mainAdapters) {
            mainAdapters[casId]?.let { return it }
            // Nothing is created or cached without a context, so a later call with a context still
            // creates the adapter.
            val appContext = contextService.getContextOrNull() ?: return null
            val adapter = MainAdAdapter(casId, AdConfig.read(appContext, casId))
            mainAdapters[casId] = adapter
            // Adapters are never removed here, so only the first adapter of the process schedules
            // the tracker.
            if (mainAdapters.size == 1) CASHandler.main(60_000, expirationTracker)
            return adapter
        }
    }

    fun findManager(casId: String): MediationManagerImpl? =
        findAdapter(casId)?.mediationManager as? MediationManagerImpl

    /**
     * True as soon as any created adapter's config is in test mode, which also switches
     * AppOpenAdImpl to its fixed unit.
     */
    fun isTestMode(): Boolean = synchronized(mainAdapters) { mainAdapters.values.any { it.config.testMode } }

    /**
     * Nothing holds back a mediation round.
     */
    fun isFlowPostponed(task: Runnable): Boolean = false

    fun isLastPageAdEnabled(): Boolean = MediationHelper.lastPageController != null

    /**
     * Ms until ads may load; no load waits.
     */
    fun remainingLoadDelay(): Int = 0

    /**
     * Runs the task once an activity resumes. False when activities are not tracked.
     */
    fun deferToActivity(task: Runnable): Boolean = contextService.deferToActivity(task)

    fun trackImpression(info: AdSnapshot) {
        // Each impression raises the depth by one and adds its revenue rounded to millionths of
        // USD; revenue 0.0025 adds 2500.
        impressionDepth++
        totalRevenue += Math.round(info.revenue * 1_000_000.0)
    }

    fun currencyInfo(): CurrencyInfo = CurrencyInfo

    /**
     * Nothing blocks showing ads.
     */
    fun isShowBlocked(): Boolean = false

    fun getImageLoader(): ImageLoader = imageLoader

    /**
     * Revenue is kept in USD.
     */
    object CurrencyInfo {
        fun usdRate(): Double = 1.0
    }

    /**
     * @property status 1 when the user consented
     * @property regulation "gdpr" or "ccpa" where one applies
     */
    class Consent {
        /**
         * Privacy reads 0 as unknown and any value other than 0 and 1 as refused.
         */
        var status = 0
        var regulation = ""

        fun isAppliesGDPR(): Boolean = regulation == "gdpr"
    }

    class SdkState {
        var state = 0
    }

    class ScreenRegistry {
        val lock = Any()
        /**
         * Weak references let a listed screen ad still be garbage collected.
         */
        val renderers = ArrayDeque<WeakReference<ScreenAdBase>>()

        /**
         * Time in ms from which the next screen ad may show.
         */
        var timeToShow = 0L
    }

    class NetworkState {
        /**
         * True when the connection is unknown.
         */
        @Suppress("DEPRECATION")
        fun isConnected(): Boolean {
            // No context or no ConnectivityManager gives true, so MediationAgent does not refuse a
            // show when the state is unknown.
            val manager = contextService.getContextOrNull()
                ?.getSystemService(ConnectivityManager::class.java) ?: return true
            // With a manager, a missing active network gives false.
            return manager.activeNetworkInfo?.isConnected == true
        }
    }

    class RevenueMonitor {
        fun onLowRevenue(ad: MediationAd) {
            // Only logs the source and its CPM with two to four decimals.
            Log.println(
                Log.WARN, "CAS.AI",
                "$logTag: Impression of ${ad.sourceName} paid ${formatForPrice.format(ad.costPerMille)} CPM, less than its fill"
            )
        }
    }

    /**
     * Tells the loaders of ads that were loaded 3 hours ago that those ads expired. Checks every
     * minute on the main thread.
     */
    class ExpirationTracker : HandlerJob() {
        /**
         * run scans from the front and stops at the first entry that has not expired, so entries
         * must be kept in expiration order.
         */
        val entries = ArrayDeque<ExpiringAd>()

        fun unregister(ad: MediationAd) {
            // Removes every entry that holds this exact instance, compared by identity.
            entries.removeAll { it.ad === ad }
        }

        override fun run() {
            val now = System.currentTimeMillis()
            // With entries expiring at 100, 200 and 50 and now at 150, only the first is taken,
            // because the scan stops at 200.
            while (entries.isNotEmpty() && entries.first().expirationTime <= now) {
                val entry = entries.removeFirst()
                // The entry is removed before its callback, so an ad reports expiry at most once
                // per entry.
                entry.ad.expiresCallback?.onAdExpired(entry.ad)
            }
        }
    }

    /**
     * The adapter of each network, found by class name; EmptyAdapter where the app lacks it.
     */
    class AdapterRegistry {
        /**
         * Ids 0 and 30 share a class name, and so share one adapter instance.
         */
        private val classNames = mapOf(
            0 to "google.GoogleAdapter", 30 to "google.GoogleAdapter", 1 to "vungle.VungleAdapter",
            4 to "unity.UnityAdapter", 5 to "applovin.AppLovinAdapter", 8 to "exchange.ExchangeAdapter",
            14 to "ironsource.IronSourceAdapter", 15 to "yandex.YandexAdapter", 19 to "bigo.BigoAdapter",
            23 to "mintegral.MintegralAdapter", 24 to "pangle.PangleAdapter"
        )

        /**
         * Indexed by network id, for the known networks below 32.
         */
        val adapters: List<MediationAdapterBase> = HashMap<String, MediationAdapterBase>().let { loaded ->
            List(32) { id -> classNames[id]?.let { loaded.getOrPut(it) { create(it) } } ?: EmptyAdapter }
        }

        /**
         * Adapters of custom networks by name.
         */
        val extraAdapters = HashMap<String, MediationAdapterBase>()

        /**
         * Any id from 0 to 31 returns its slot, even when that slot is EmptyAdapter, so net is
         * looked up only for other ids: id 2 gives EmptyAdapter, and id 40 gives the custom
         * adapter registered under net.
         */
        fun getAdapter(sourceId: Int, net: String?): MediationAdapterBase =
            adapters.getOrNull(sourceId) ?: extraAdapters[net] ?: EmptyAdapter

        /**
         * Only a missing class falls back to EmptyAdapter; other reflection failures propagate out
         * of building the registry.
         */
        private fun create(className: String): MediationAdapterBase = try {
            Class.forName("com.velvovik.adapters.$className").getDeclaredConstructor()
                .newInstance() as MediationAdapterBase
        } catch (e: ClassNotFoundException) {
            EmptyAdapter
        }
    }

    /**
     * The app's context, and the activity resumed last.
     */
    class ContextHolder : ContextService, Application.ActivityLifecycleCallbacks {
        /**
         * Holds the application context when there is one, so the lifecycle registration sits on
         * the Application.
         */
        private var context: Context? = null
        private var activity: WeakReference<Activity>? = null
        private val waitingTasks = ArrayList<Runnable>()

        /**
         * An activity given here stands until another resumes: an app may start from a resumed screen.
         */
        fun attach(context: Context) {
            val appContext = context.applicationContext ?: context
            // A new application context moves the lifecycle registration to it and forgets the old
            // activity.
            if (this.context !== appContext) {
                (this.context as? Application)?.unregisterActivityLifecycleCallbacks(this)
                this.context = appContext
                activity = null
                (appContext as? Application)?.registerActivityLifecycleCallbacks(this)
            }
            if (context is Activity) activity = WeakReference(context)
        }

        fun deferToActivity(task: Runnable): Boolean {
            // Without an Application, no resume events arrive, so the task is refused instead of
            // left waiting.
            if (context !is Application) return false
            synchronized(waitingTasks) { waitingTasks.add(task) }
            // With a live activity already present, the queue is flushed at once instead of
            // waiting for the next resume.
            if (getActivityOrNull() != null) runWaitingTasks()
            return true
        }

        private fun runWaitingTasks() {
            // Tasks are copied and cleared under the lock, then posted outside it, so a task that
            // defers again goes into a later batch.
            val tasks = synchronized(waitingTasks) { ArrayList(waitingTasks).also { waitingTasks.clear() } }
            for (task in tasks) CASHandler.post(task)
        }

        override fun getContext(): Context = context ?: throw IllegalStateException("CAS is not initialized")

        override fun getContextOrNull(): Context? = context

        override fun getActivity(): Activity = getActivityOrNull() ?: throw ActivityNotFoundException()

        /**
         * A finishing activity counts as none.
         */
        override fun getActivityOrNull(): Activity? = activity?.get()?.takeUnless { it.isFinishing }

        override fun getApplication(): Application = getContext() as Application

        override fun onActivityResumed(activity: Activity) {
            // Each resume replaces the activity and posts every waiting task to the handler.
            this.activity = WeakReference(activity)
            runWaitingTasks()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
