/*
 * Declares the listeners the app implements for full-screen show events, load results and banner
 * view events, plus the result types of initialization. AdPaidCallback extends AdCallback, so one
 * object receives both show and revenue events. InitializationListener is a fun interface, so a
 * lambda can be passed to CAS.initialize.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CASBannerView

/**
 * Show events of a full-screen ad.
 */
interface AdCallback {
    fun onShown(ad: AdStatusHandler)
    fun onShowFailed(message: String?)
    fun onClicked()
    fun onClosed()
}

/**
 * Adds the impression revenue to the show events.
 */
interface AdPaidCallback : AdCallback {
    fun onAdRevenuePaid(ad: AdStatusHandler)
}

/**
 * Load events of interstitial and rewarded ads.
 */
interface AdLoadCallback {
    fun onAdLoaded(type: AdType)
    fun onAdFailedToLoad(type: AdType, error: String?)
}

/**
 * Load events of one ad object.
 */
interface LoadAdCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdError)
}

/**
 * Each banner event names the CASBannerView it came from, so one listener can serve several views.
 */
interface AdViewListener {
    fun onAdViewLoaded(view: CASBannerView)
    fun onAdViewFailed(view: CASBannerView, error: AdError)
    fun onAdViewClicked(view: CASBannerView)
    fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler)
}

fun interface InitializationListener {
    fun onCASInitialized(config: InitialConfiguration)
}

/**
 * The result of initializing a CAS ID.
 */
class InitialConfiguration(
    val casId: String,
    val manager: MediationManager,
    val isTestMode: Boolean,
    val isConsentRequired: Boolean
)

/**
 * The mediation of one CAS ID, created when it is initialized.
 */
interface MediationManager

/**
 * The content of a last-page ad.
 */
class LastPageAdContent
