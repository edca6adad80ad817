/*
 * Declares the callbacks adapters answer through, for showing, expiry, loading, initialization and
 * signals. It also declares the builder that collects an initialization's callbacks and parameters
 * before buildAndInit starts it.
 */
package com.velvovik.mediation.api

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest

/**
 * Show events of a loaded ad.
 */
interface MediationAdCallback : DebugUnit {
    fun onAdShowed(ad: MediationAd)
    fun onAdImpression(ad: MediationAd)
    fun onAdClicked(ad: MediationAd)
    fun onAdFailedToShow(ad: MediationAd, error: AdError)
    fun onAdDismissed(ad: MediationAd)
    fun onUserEarnedReward(ad: MediationAd)
}

/**
 * Told when a loaded ad expires; MediationAd.expiresCallback holds it.
 */
fun interface MediationAdExpiresCallback {
    fun onAdExpired(ad: MediationAd)
}

/**
 * Results of a load request.
 */
interface MediationAdLoadCallback : DebugUnit {
    /**
     * loader is nullable, so a load may begin without one.
     */
    fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?)
    fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError)
    fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd)
}

interface MediationInitAdCallback {
    fun onInitAdSuccess()
    fun onInitAdFailure(error: AdError)
}

/**
 * A signal comes back as a string, or the request fails with an error.
 */
interface MediationAdSignalCallback {
    fun onSignalAdSuccess(signalData: String)
    fun onSignalAdFailure(error: AdError)
}

/**
 * Each setter returns the builder for chaining; buildAndInit ends the chain.
 */
interface MediationInitAdBuilder {
    fun addCallback(callback: MediationInitAdCallback): MediationInitAdBuilder
    fun addParameter(key: String, value: Any): MediationInitAdBuilder
    fun setAppId(value: String): MediationInitAdBuilder
    fun migrateMediation(network: Int): MediationInitAdBuilder
    fun buildAndInit()
}
