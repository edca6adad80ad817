/*
 * Defines what every loaded ad exposes and the banner and full-screen subtypes with their own show
 * calls. The loader interfaces state by subtype which thread loading runs on.
 */
package com.velvovik.mediation.core

import android.app.Activity
import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.api.MediationAdExpiresCallback

/**
 * A loaded ad of a network.
 */
interface MediationAd {
    val sourceName: String?
    val sourceId: Int

    /**
     * Price in USD per 1000 impressions; a negative price marks a back fill ad.
     */
    val costPerMille: Double

    /**
     * 0 unknown, 1 exact, 2 floor, 3 estimated.
     */
    val revenuePrecision: Int
    val creativeId: String?
    val placementId: String
    /**
     * Set by the holder of the ad to hear when it expires.
     */
    var expiresCallback: MediationAdExpiresCallback?
    fun isExpired(): Boolean
    fun destroy()
}

interface MediationScreenAd : MediationAd {
    /**
     * Reports the show events to the callback, NOT_READY among them when the ad cannot show.
     */
    fun showScreen(activity: Activity, callback: MediationAdCallback)
}

interface MediationBannerAd : MediationAd {
    /**
     * @throws IllegalStateException when the ad has expired
     */
    fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View
}

/**
 * A marker with no members; only its subtypes declare how to load.
 */
interface MediationAdLoader

/**
 * Loads on the calling thread.
 */
interface MediationAdLoaderWork : MediationAdLoader {
    fun loadAd(request: MediationAdUnitRequest)
}

/**
 * Loads on the main thread.
 */
interface MediationAdLoaderUI : MediationAdLoader {
    fun loadAdUI(request: MediationAdUnitRequest)
}
