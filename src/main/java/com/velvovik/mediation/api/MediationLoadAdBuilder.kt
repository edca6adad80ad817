package com.velvovik.mediation.api

import android.content.Context
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdSize

/**
 * Interface for configuring and building an ad load request.
 *
 * This builder accepts various settings for a specific load operation, such as
 * ad unit ID, size, and callback. It also provides methods to build and start
 * the ad loading process.
 */
interface MediationLoadAdBuilder {

    /**
     * Sets a custom parameter to be sent with the ad request.
     * @param key The parameter key.
     * @param value The parameter value.
     * @return The builder instance for chaining.
     */
    fun setParameter(key: String, value: Any?): MediationLoadAdBuilder

    /**
     * Sets the per-impression bid price floor.
     * @param value The minimum bid price.
     * @return The builder instance for chaining.
     */
    fun setFloor(value: Double): MediationLoadAdBuilder

    /**
     * Sets the location of the AdChoices icon in the ad.
     */
    fun setAdChoicesPlacement(value: Int): MediationLoadAdBuilder

    /**
     * Sets the ad unit identifier with arbitrary settings key.
     *
     * @param value The ad unit identifier.
     * @param key The settings key for the identifier. Default is "id".
     * @return The builder instance for chaining.
     */
    fun setUnitId(value: String, key: String = "id"): MediationLoadAdBuilder

    /**
     * Sets the desired size for the ad.
     */
    fun setAdSize(value: AdSize): MediationLoadAdBuilder

    /**
     * Sets the source identifier for the ad.
     */
    fun setSourceId(sourceId: Int): MediationLoadAdBuilder

    /**
     * Controls whether the ad's audio should be muted by default.
     */
    fun setVideoMuted(value: Boolean): MediationLoadAdBuilder

    /**
     * Sets the ad markup for a bid response.
     */
    fun setAdMarkup(value: String?): MediationLoadAdBuilder

    /**
     * Sets a callback to be invoked after the ad has been loaded.
     */
    fun setCallback(callback: MediationAdLoadCallback): MediationLoadAdBuilder

    /**
     * Builds the ad request using the configured values.
     */
    fun build(): MediationAdUnitRequest

    /**
     * Builds the ad request and starts the loading process using the
     * configured values and application context.
     */
    fun buildAndLoadAd(context: Context?): MediationAdUnitRequest

    /**
     * Builds the ad request and starts the loading process with
     * callback using the configured values and application context.
     */
    fun buildAndLoadAd(context: Context?, callback: MediationAdLoadCallback): MediationAdUnitRequest

    /**
     * Builds the ad request and collects its signals into the callback.
     */
    fun buildAndCollectSignals(callback: MediationAdSignalCallback)
}
