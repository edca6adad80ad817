/*
 * Stands in for AppLovin's mediation as the host of one adapter, which it creates by reflection. A
 * single dynamic proxy implements every adapter listener interface, so each callback from the
 * adapter goes to one handler. That handler logs the event and keeps any View or MaxNativeAd that
 * it receives. load picks the adapter interface from the format, and show must follow a successful
 * load of the same format, because it uses the view or native ad captured during the load. All
 * events end up in the shared events list, which callers read and clear.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.applovin.impl.mediation.MaxAdapterParametersImpl
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAppOpenAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.MaxSignalProvider
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdk
import com.velvovik.sdk.nativead.CASNativeView
import java.lang.reflect.Proxy

/**
 * AppLovin's mediation as the host of a wrapper adapter, doing the host's part and no more: it
 * creates the adapter by class name, initializes it, collects a signal, loads and shows each
 * format with its listeners, and prints what they receive.
 */
class MaxHostExample(private val activity: Activity, adapterClassName: String) {
    val events = ArrayList<String>()
    /**
     * The adapter class needs a public constructor that takes an AppLovinSdk; the cast throws a
     * ClassCastException if it is not a MaxAdapter.
     */
    private val adapter = Class.forName(adapterClassName).getConstructor(AppLovinSdk::class.java)
        .newInstance(AppLovinSdk.getInstance("host-sdk-key", activity)) as MaxAdapter
    /**
     * Set by the proxy whenever a callback's first argument is a View; the last such call wins,
     * and show puts this view on screen.
     */
    private var adView: View? = null
    /**
     * Set by the proxy from a native load callback; show renders it and throws a
     * NullPointerException if it was never set.
     */
    private var nativeAd: MaxNativeAd? = null

    /**
     * The host's listener of every format: it keeps what the adapter loaded and prints each call.
     */
    private val listener = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(
            MaxInterstitialAdapterListener::class.java, MaxRewardedAdapterListener::class.java,
            MaxAppOpenAdapterListener::class.java, MaxAdViewAdapterListener::class.java,
            MaxNativeAdAdapterListener::class.java, MaxSignalCollectionListener::class.java
        )
    ) { _, method, args ->
        args?.firstOrNull()?.let { if (it is View) adView = it else if (it is MaxNativeAd) nativeAd = it }
        // Only a trailing Bundle that holds ad_width adds a size, so calls without extras stay
        // plain names.
        val size = (args?.lastOrNull() as? Bundle)?.takeIf { it.containsKey("ad_width") }
        received(method.name + (args?.firstOrNull { it is String }?.let { " $it" } ?: "")
            + (size?.let { " ${it.getInt("ad_width")}x${it.getInt("ad_height")}" } ?: ""))
    }

    private fun received(event: String) {
        println("MAX host received: $event")
        events.add(event)
    }

    /**
     * Every call uses the same host ad unit and an empty Bundle of extras; only the format and the
     * placement change.
     */
    private fun parameters(format: MaxAdFormat, placementId: String) =
        MaxAdapterParametersImpl("host-ad-unit", format, placementId, null, Bundle(), null)

    /**
     * Initialization uses the interstitial format with an empty placement and logs the completion
     * status.
     */
    fun initialize() = adapter.initialize(parameters(MaxAdFormat.INTERSTITIAL, ""), activity) { status, _ ->
        received("onCompletion $status")
    }

    fun collectSignal(format: MaxAdFormat) = (adapter as MaxSignalProvider)
        .collectSignal(parameters(format, ""), activity, listener as MaxSignalCollectionListener)

    fun load(format: MaxAdFormat, placementId: String) {
        val parameters = parameters(format, placementId)
        // Banner, leaderboard and MREC all fall to the else branch and load as ad views, with the
        // format passed along.
        when (format) {
            MaxAdFormat.INTERSTITIAL -> (adapter as MaxInterstitialAdapter)
                .loadInterstitialAd(parameters, activity, listener as MaxInterstitialAdapterListener)
            MaxAdFormat.REWARDED -> (adapter as MaxRewardedAdapter)
                .loadRewardedAd(parameters, activity, listener as MaxRewardedAdapterListener)
            MaxAdFormat.APP_OPEN -> (adapter as MaxAppOpenAdapter)
                .loadAppOpenAd(parameters, activity, listener as MaxAppOpenAdapterListener)
            MaxAdFormat.NATIVE -> (adapter as MaxNativeAdAdapter)
                .loadNativeAd(parameters, activity, listener as MaxNativeAdAdapterListener)
            else -> (adapter as MaxAdViewAdapter)
                .loadAdViewAd(parameters, format, activity, listener as MaxAdViewAdapterListener)
        }
    }

    /**
     * A full-screen ad shows itself; an ad view goes on screen; a native ad is rendered in the
     * host's view, inside a CASNativeView, and made interactive. Returns the view to tap.
     */
    fun show(format: MaxAdFormat): View? {
        // Shows use an empty placement; the adapter has to work from what it loaded.
        val parameters = parameters(format, "")
        when (format) {
            MaxAdFormat.INTERSTITIAL -> (adapter as MaxInterstitialAdapter)
                .showInterstitialAd(parameters, activity, listener as MaxInterstitialAdapterListener)
            MaxAdFormat.REWARDED -> (adapter as MaxRewardedAdapter)
                .showRewardedAd(parameters, activity, listener as MaxRewardedAdapterListener)
            MaxAdFormat.APP_OPEN -> (adapter as MaxAppOpenAdapter)
                .showAppOpenAd(parameters, activity, listener as MaxAppOpenAdapterListener)
            // The MaxNativeAdView is nested inside a CASNativeView and set as the activity's
            // content before it is rendered; then the title view is linked as the headline and
            // registered as the clickable view.
            MaxAdFormat.NATIVE -> {
                val container = CASNativeView(activity)
                val view = MaxNativeAdView(MaxNativeAdViewBinder(), activity)
                container.addView(view)
                activity.setContentView(container)
                view.render(nativeAd!!)
                container.headlineView = view.titleTextView
                nativeAd!!.prepareForInteraction(listOf(view.titleTextView), view)
                return view.titleTextView
            }
            else -> activity.setContentView(adView)
        }
        return adView
    }
}
