/*
 * Bridges a mediation ad's load, expiry and show callbacks to a MAX adapter listener. Subclasses
 * supply the format-specific listener through setListener, sendLoadFailure and sendDisplayFailure.
 * During a load, onAdLoadBegin keeps the loader, and either outcome drops it. On success the ad is
 * stored and this wrapper becomes its expiresCallback, so a later expiry clears the ad and reports
 * AD_EXPIRED. showAd serves full-screen ads only and validates its inputs before calling
 * showScreen. destroyAd resets all state.
 */
package com.velvovik.adapters.applovin.wrapper

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.adapters.applovin.toMAXError
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

abstract class AdapterWrapper(
    private val format: AdFormat
) : MediationAdLoadCallback, MediationAdExpiresCallback, MediationAdCallback {
    /**
     * Final, so log lines from every subclass are tagged with the format label passed to the
     * constructor.
     */
    final override fun getLogTag(): String = format.label

    var request: MediationAdUnitRequest? = null
    private var loader: MediationAdLoader? = null
    var ad: MediationAd? = null

    /**
     * Expiry is sent as a load failure rather than a display failure, and clearing the ad makes a
     * later showAd report AD_DISPLAY_FAILED.
     */
    final override fun onAdExpired(ad: MediationAd) {
        this.ad = null
        sendLoadFailure(MaxAdapterError.AD_EXPIRED)
    }

    final override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        val displayFailed = MaxAdapterError.AD_DISPLAY_FAILED
        // The MAX AD_DISPLAY_FAILED code and message stay as the primary error, and the mediation
        // error's code and message are attached as the third-party details.
        sendDisplayFailure(
            MaxAdapterError(
                displayFailed.code,
                displayFailed.message,
                error.code,
                error.message
            ), null
        )
    }

    final override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        this.loader = loader
    }

    /**
     * The mediation error is translated by toMAXError before it is forwarded.
     */
    final override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        sendLoadFailure(error.toMAXError())
        loader = null
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        this.ad = ad
        // Registering here is what routes a later expiry of this ad to onAdExpired.
        ad.expiresCallback = this
        loader = null
    }

    open fun createLoadBuilder(params: MaxAdapterResponseParameters, maxFormat: MaxAdFormat): MediationLoadAdBuilder {
        return MediationAdFactory.buildLoadRequest(format)
    }

    /**
     * Returns null rather than an empty Bundle when the ad has no creative id.
     */
    fun createAdBundle(ad: MediationAd): Bundle? {
        ad.creativeId?.let { creativeId ->
            return Bundle().also {
                it.putString("creative_id", creativeId)
            }
        }
        return null
    }

    abstract fun setListener(listener: MaxAdapterListener)

    fun showAd(activity: Activity?) {
        // The safe cast yields null both when nothing is loaded and when the stored ad is not a
        // screen ad, such as a banner; both cases are reported as AD_DISPLAY_FAILED.
        val ad = ad as? MediationScreenAd
        if (ad == null) {
            sendDisplayFailure(MaxAdapterError.AD_DISPLAY_FAILED, null)
            return
        }

        // A missing ad is checked before a missing activity, so with neither present the error
        // reported is AD_DISPLAY_FAILED.
        if (activity == null) {
            sendDisplayFailure(MaxAdapterError.MISSING_ACTIVITY, null)
            return
        }

        if (ad is MediationAdBase) {
            ad.setCallback(this)
        }
        try {
            // Only exceptions thrown synchronously by showScreen are caught; the ad stays stored
            // after such a failure.
            ad.showScreen(activity, this)
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "$logTag > ${ad.sourceName}: Show screen failed\n${Log.getStackTraceString(e)}"
            )
            sendDisplayFailure(MaxAdapterError.AD_DISPLAY_FAILED, null)
        }
    }

    fun destroyAd() {
        request = null
        loader = null
        // The ad is destroyed before the reference is cleared; when nothing is loaded this is a
        // no-op.
        ad?.destroy()
        ad = null
    }

    abstract fun sendLoadFailure(error: MaxAdapterError)
    abstract fun sendDisplayFailure(error: MaxAdapterError, extras: Bundle?)

}
