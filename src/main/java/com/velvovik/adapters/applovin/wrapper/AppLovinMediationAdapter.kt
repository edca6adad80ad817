/*
 * Connects the AppLovin MAX adapter interfaces to MediationAdFactory. Each MAX call becomes a
 * load, init or signal request built by the factory. Init and signal results come back through
 * this object's callbacks, and ad events come back through a per-load AdapterWrapper. The init and
 * signal listeners are kept in fields until their result arrives and are then cleared, so each
 * stored listener is answered at most once. Every load replaces the single wrapper field, so show
 * calls act on the most recent load, and onDestroy drops the listeners and destroys that wrapper.
 */
package com.velvovik.adapters.applovin.wrapper

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxAppOpenAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.MaxSignalProvider
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

/**
 * sourceId tags every request, init call and version lookup made through the factory, so one
 * factory can serve several adapter subclasses.
 */
abstract class AppLovinMediationAdapter(sdk: AppLovinSdk, val sourceId: Int) : MediationAdapterBase(sdk),
        MaxSignalProvider, MaxInterstitialAdapter, MaxAppOpenAdapter, MaxRewardedAdapter,
        MaxAdViewAdapter, MaxNativeAdAdapter, MediationAdSignalCallback, MediationInitAdCallback {

    /**
     * Set by initialize and cleared by the first completion, so a second success or failure
     * callback only logs.
     */
    private var initListener: MaxAdapter.OnCompletionListener? = null
    /**
     * Only the latest collectSignal listener is kept; a newer call overwrites a pending one, and
     * that older listener is never answered.
     */
    private var signalListener: MaxSignalCollectionListener? = null

    /**
     * Refers to the wrapper of the latest load only; show calls and onDestroy reach no earlier
     * wrapper.
     */
    private var wrapper: AdapterWrapper? = null

    // MARK: Common Mediation Ad Adapter implementation

    open fun fillRequest(builder: MediationLoadAdBuilder, params: MaxAdapterParameters): MediationLoadAdBuilder {
        // The source id is always set; unit id and ad markup are added only for
        // MaxAdapterResponseParameters with non-empty values, so any other parameter type yields a
        // builder carrying just the source id. Subclasses may override this to add fields, and the
        // same builder is returned for chaining.
        builder.setSourceId(sourceId)
        if (params is MaxAdapterResponseParameters) {
            val placementId = params.thirdPartyAdPlacementId
            if (!placementId.isNullOrEmpty()) {
                builder.setUnitId(placementId)
            }
            val adMarkup = params.bidResponse
            if (!adMarkup.isNullOrEmpty()) {
                builder.setAdMarkup(adMarkup)
            }
        }
        return builder
    }

    /**
     * The is_native server flag overrides the MAX format, so a BANNER request with is_native true
     * maps to NATIVE. REWARDED_INTERSTITIAL maps to INTERSTITIAL, and any unlisted format throws
     * IllegalArgumentException.
     */
    private fun toAdFormat(format: MaxAdFormat, parameters: MaxAdapterParameters): AdFormat {
        if (format == MaxAdFormat.NATIVE || parameters.serverParameters.getBoolean("is_native")) {
            return AdFormat.NATIVE
        }
        return when(format) {
            MaxAdFormat.BANNER, MaxAdFormat.LEADER -> AdFormat.BANNER
            MaxAdFormat.MREC -> AdFormat.MREC
            MaxAdFormat.INTERSTITIAL, MaxAdFormat.REWARDED_INTERSTITIAL -> AdFormat.INTERSTITIAL
            MaxAdFormat.APP_OPEN -> AdFormat.APP_OPEN
            MaxAdFormat.REWARDED -> AdFormat.REWARDED
            else -> throw IllegalArgumentException("Unsupported ad format: $format")
        }
    }

    // MARK: MaxSignalProvider

    final override fun collectSignal(
            params: MaxAdapterSignalCollectionParameters,
            activity: Activity?,
            listener: MaxSignalCollectionListener
    ) {
        // Stored before the request starts, so onSignalAdSuccess or onSignalAdFailure can answer
        // it even if the factory calls back synchronously.
        signalListener = listener
        val builder = MediationAdFactory.buildLoadRequest(toAdFormat(params.adFormat, params))
        fillRequest(builder, params)
        builder.buildAndCollectSignals(this)
    }

    // MARK: - Common Adapter Methods

    final override fun initialize(
            params: MaxAdapterInitializationParameters,
            activity: Activity?,
            listener: MaxAdapter.OnCompletionListener
    ) {
        // Stored before any request is built, because onInitCompletion may run inside the block
        // below or straight from the factory.
        initListener = listener
        // When no init request is allowed, the factory has already answered this adapter or queued
        // it behind the running init.
        MediationAdFactory.buildInitRequestIfAllowed(sourceId, this)?.apply {
            // With init_without_callback set, the listener is consumed with DOES_NOT_APPLY before
            // init starts. The later success or failure callback then finds no listener and only
            // logs.
            if (params.serverParameters.getBoolean("init_without_callback", false)) {
                // If the Init callback will not be responded, call complete immediately.
                onInitCompletion(MaxAdapter.InitializationStatus.DOES_NOT_APPLY, null)
            }
            // A missing app_id is passed on as an empty string rather than aborting init.
            setAppId(params.serverParameters.getString("app_id", ""))
                .migrateMediation(5)
                .buildAndInit()
        }
    }

    // MARK: MaxAdapter

    final override fun getSdkVersion(): String {
        // The version comes from the factory's record for this sourceId.
        return MediationAdFactory.getSdkVersion(sourceId)
    }

    override fun getAdapterVersion(): String {
        // SDK version with the adapter revision appended.
        return "${getSdkVersion()}.0"
    }

    /**
     * Returning false lets MAX call initialize off the UI thread.
     */
    final override fun shouldInitializeOnUiThread(): Boolean = false

    /**
     * Likewise, loads of every format may be started off the UI thread.
     */
    final override fun shouldLoadAdsOnUiThread(adFormat: MaxAdFormat?): Boolean = false

    /**
     * Listeners are cleared before the wrapper is destroyed, so callbacks that arrive late hit the
     * null checks and only log.
     */
    final override fun onDestroy() {
        signalListener = null
        initListener = null

        wrapper?.destroyAd()
        wrapper = null
    }

    // MARK: MaxAdViewAdapter

    final override fun loadAdViewAd(
            parameters: MaxAdapterResponseParameters,
            maxFormat: MaxAdFormat,
            activity: Activity?,
            listener: MaxAdViewAdapterListener
    ) {
        // BANNER, LEADER and MREC all go through AdViewWrapper; the mapped format may still be
        // NATIVE when is_native is set.
        loadWithWrapper(
            AdViewWrapper(toAdFormat(maxFormat, parameters)),
            parameters,
            listener,
            maxFormat
        )
    }

    // MARK: MaxAppOpenAdapter

    final override fun loadAppOpenAd(
            parameters: MaxAdapterResponseParameters,
            activity: Activity?,
            listener: MaxAppOpenAdapterListener
    ) {
        loadWithWrapper(
            AppOpenAdWrapper(),
            parameters,
            listener,
            MaxAdFormat.APP_OPEN
        )
    }

    final override fun showAppOpenAd(
            parameters: MaxAdapterResponseParameters,
            activity: Activity?,
            listener: MaxAppOpenAdapterListener
    ) {
        // With no wrapper, either before any load or after onDestroy, the listener gets
        // AD_DISPLAY_FAILED at once.
        wrapper?.showAd(activity) ?: listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
    }

    // MARK: MaxInterstitialAdapter

    final override fun loadInterstitialAd(
            parameters: MaxAdapterResponseParameters,
            activity: Activity?,
            listener: MaxInterstitialAdapterListener
    ) {
        loadWithWrapper(
            InterstitialAdWrapper(),
            parameters,
            listener,
            MaxAdFormat.INTERSTITIAL
        )
    }

    final override fun showInterstitialAd(
            parameters: MaxAdapterResponseParameters?,
            activity: Activity?,
            listener: MaxInterstitialAdapterListener
    ) {
        // Same rule as the app-open case, using the wrapper stored by the last load of any format.
        wrapper?.showAd(activity) ?: listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
    }

    // MARK: MaxRewardedAdapter

    final override fun loadRewardedAd(
            parameters: MaxAdapterResponseParameters,
            activity: Activity?,
            listener: MaxRewardedAdapterListener
    ) {
        loadWithWrapper(
            RewardedAdWrapper(),
            parameters,
            listener,
            MaxAdFormat.REWARDED
        )
    }

    final override fun showRewardedAd(
            parameters: MaxAdapterResponseParameters?,
            activity: Activity?,
            listener: MaxRewardedAdapterListener
    ) {
        // Same rule again; the reward itself is reported by the wrapper, not here.
        wrapper?.showAd(activity) ?: listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
    }

    // MARK: MaxNativeAdAdapter

    final override fun loadNativeAd(
            parameters: MaxAdapterResponseParameters,
            activity: Activity?,
            listener: MaxNativeAdAdapterListener
    ) {
        // Native loads always pass MaxAdFormat.NATIVE, whatever the server flags say.
        loadWithWrapper(
            NativeAdAdapterWrapper(),
            parameters,
            listener,
            MaxAdFormat.NATIVE
        )
    }

    // MARK: MediationAdSignalCallback

    final override fun onSignalAdFailure(error: AdError) {
        // The field is read once and cleared only after answering, so a repeated failure or
        // success callback only logs.
        val listener = signalListener
        if (listener == null) {
            e("Signal collection failed but listener not set")
            return
        }
        listener.onSignalCollectionFailed(error.message)
        signalListener = null
    }

    final override fun onSignalAdSuccess(signalData: String) {
        val listener = signalListener
        if (listener == null) {
            e("Signal collected but listener not set")
            return
        }
        listener.onSignalCollected(signalData)
        signalListener = null
    }

    // MARK: MediationInitAdCallback

    final override fun onInitAdFailure(error: AdError) {
        // The failure message is forwarded to MAX, while success passes a null message.
        onInitCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, error.message)
    }

    final override fun onInitAdSuccess() {
        onInitCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
    }

    /**
     * Clearing the field before calling onCompletion means a re-entrant or second completion
     * cannot answer the same listener twice.
     */
    open fun onInitCompletion(status: MaxAdapter.InitializationStatus, message: String?) {
        val listener = initListener
        if (listener != null) {
            initListener = null
            listener.onCompletion(status, message)
        } else {
            e("Init completion but listener not set")
        }
    }

    // Other

    private fun loadWithWrapper(
            wrapper: AdapterWrapper,
            parameters: MaxAdapterResponseParameters,
            listener: MaxAdapterListener,
            maxFormat: MaxAdFormat
    ) {
        // Assigned before the load starts, so callbacks raised during buildAndLoadAd and later
        // show calls find this wrapper; the previous reference is simply overwritten.
        this.wrapper = wrapper
        wrapper.setListener(listener)
        // The wrapper creates the format-specific builder, and fillRequest then adds the source
        // id, unit id and markup.
        val builder = fillRequest(wrapper.createLoadBuilder(parameters, maxFormat), parameters)
        // The wrapper acts as the load callback and also keeps the returned request.
        wrapper.request = builder.buildAndLoadAd(applicationContext, wrapper)
    }
}
