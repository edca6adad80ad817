/*
 * Bridges MAX full-screen formats to the own mediation. Every load call shares one pending load
 * per MAX ad unit id, and every show call plays whatever wrapper was handed to this instance.
 * load() looks up or creates an AppLovinAdLoadCallback in AppLovinAdRegistry.pendingAds and points
 * it at the newest caller's listener and adapter. It starts a request only when validateParams
 * passes. The wrapper used for showing arrives separately through setWrapper, so a show before
 * setWrapper reports a display failure, and onDestroy releases that wrapper.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxAppOpenAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.android.CAS
import com.velvovik.adapters.applovin.core.AppLovinAdLoadCallback
import com.velvovik.adapters.applovin.core.AppLovinAdRegistry
import com.velvovik.adapters.applovin.wrapper.AdapterWrapper
import com.velvovik.adapters.applovin.wrapper.AppOpenAdWrapper
import com.velvovik.adapters.applovin.wrapper.InterstitialAdWrapper
import com.velvovik.adapters.applovin.wrapper.RewardedAdWrapper

/**
 * The line items of a MAX ad unit that the own mediation serves while it loads that unit: the
 * placement id of a line item is its floor. One own load serves every line item of the ad unit
 * (AppLovinAdLoadCallback, kept in AppLovinAdRegistry.pendingAds); the line item that takes the ad
 * shows it.
 */
class CASBridgeMediationAdapter(sdk: AppLovinSdk) : MediationAdapterBase(sdk), MaxInterstitialAdapter,
    MaxRewardedAdapter, MaxAppOpenAdapter {

    /**
     * Null until setWrapper is called, since load never sets it; the three show methods report a
     * display failure while it is null, and onDestroy clears it again.
     */
    private var wrapper: AdapterWrapper? = null

    fun setWrapper(wrapper: AdapterWrapper) {
        this.wrapper = wrapper
    }

    override fun initialize(
        parameters: MaxAdapterInitializationParameters?,
        activity: Activity?,
        listener: MaxAdapter.OnCompletionListener
    ) {
        // No setup happens here; MAX is told DOES_NOT_APPLY at once, with no error message.
        listener.onCompletion(MaxAdapter.InitializationStatus.DOES_NOT_APPLY, null)
    }

    override fun getSdkVersion(): String = CAS.getSDKVersion()

    /**
     * Both versions report CAS.getSDKVersion(), so they always match.
     */
    override fun getAdapterVersion(): String = CAS.getSDKVersion()

    override fun onDestroy() {
        // Destroys the ad before dropping the reference, so a later show reports failure instead
        // of reaching a destroyed ad.
        wrapper?.destroyAd()
        wrapper = null
    }

    private fun load(
        parameters: MaxAdapterResponseParameters,
        listener: MaxAdapterListener,
        format: MaxAdFormat,
        create: () -> AdapterWrapper
    ) {
        // Keyed by MAX ad unit id: the first line item to load creates the callback and its
        // wrapper through create(), and later line items of the same unit reuse it. Example: line
        // items with floors 1.0 and 2.0 on unit "A" share one callback, and create() runs once.
        val callback = AppLovinAdRegistry.pendingAds.getOrPut(parameters.adUnitId) {
            AppLovinAdLoadCallback(create(), parameters)
        }
        // Each call points the shared callback at this line item's listener and this adapter
        // before any new request starts.
        callback.wrapper.setListener(listener)
        callback.setBridgeAdapter(this)
        // Parameters that validateParams rejects start no request from this call; the shared
        // callback stays as it is.
        if (callback.validateParams(parameters)) {
            val loadWrapper = callback.wrapper
            // The returned request is stored on the wrapper, replacing any earlier one, and the
            // callback passed in receives the load result.
            loadWrapper.request = loadWrapper.createLoadBuilder(parameters, format)
                .buildAndLoadAd(applicationContext, callback)
        }
    }

    /**
     * The lambda runs only when no load is pending for this ad unit id.
     */
    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener
    ) = load(parameters, listener, MaxAdFormat.INTERSTITIAL) { InterstitialAdWrapper() }

    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener
    ) {
        // With no wrapper set, the listener gets AD_DISPLAY_FAILED; the rewarded and app open
        // shows below follow the same rule.
        wrapper?.showAd(activity) ?: listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
    }

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity?,
        listener: MaxRewardedAdapterListener
    ) = load(parameters, listener, MaxAdFormat.REWARDED) { RewardedAdWrapper() }

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxRewardedAdapterListener
    ) {
        wrapper?.showAd(activity) ?: listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
    }

    override fun loadAppOpenAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity?,
        listener: MaxAppOpenAdapterListener
    ) = load(parameters, listener, MaxAdFormat.APP_OPEN) { AppOpenAdWrapper() }

    override fun showAppOpenAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxAppOpenAdapterListener
    ) {
        wrapper?.showAd(activity) ?: listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
    }
}
