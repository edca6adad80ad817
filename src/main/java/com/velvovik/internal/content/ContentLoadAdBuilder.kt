/*
 * Fluent builder that fills a BaseAdRequest, either created new for a format or taken from an
 * existing request's copyRequest. Format-specific setters cast the request to the native or banner
 * request type. buildAndLoadAd chooses its path by adapter. With no adapter, loading is posted so
 * initAndLoad can resolve one. EmptyAdapter fails at once with NO_FILL. Any other adapter loads
 * directly. buildAndCollectSignals instead routes results through the request's signal callback.
 */
package com.velvovik.internal.content

import android.content.Context
import android.util.Log
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.impl.EmptyAdapter
import com.velvovik.internal.mediation.MediationHelper
import com.velvovik.internal.mediation.MediationInfoImpl
import com.velvovik.internal.services.Session
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal class ContentLoadAdBuilder : MediationLoadAdBuilder {

    @JvmField
    val request: BaseAdRequest

    constructor(format: AdFormat) {
        request = MediationHelper.createRequest(format, MediationHelper.casId)
    }

    constructor(sourceRequest: MediationAdUnitRequest) {
        // Throws ClassCastException if the source request is not a BaseAdRequest.
        request = (sourceRequest as BaseAdRequest).copyRequest()
    }

    /**
     * Throws ClassCastException unless the builder holds a NativeAdRequest; setAdChoicesPlacement
     * has the same requirement.
     */
    override fun setVideoMuted(startVideoMuted: Boolean): MediationLoadAdBuilder {
        (request as NativeAdRequest).isStartVideoMuted = startVideoMuted
        return this
    }

    override fun setAdChoicesPlacement(adChoicesPlacement: Int): MediationLoadAdBuilder {
        (request as NativeAdRequest).adChoicesPlacement = adChoicesPlacement
        return this
    }

    override fun setAdMarkup(adMarkup: String?): MediationLoadAdBuilder {
        request.adMarkup = adMarkup
        return this
    }

    /**
     * Throws ClassCastException unless the builder holds a BannerAdRequest.
     */
    override fun setAdSize(value: AdSize): MediationLoadAdBuilder {
        (request as BannerAdRequest).setAdSize(value)
        return this
    }

    override fun setCallback(callback: MediationAdLoadCallback): MediationLoadAdBuilder {
        // The callback is held through a WeakReference, so the caller must keep its own reference
        // or the callback can be collected before results arrive.
        request.callbackHolder.ref = WeakReference(callback)
        return this
    }

    override fun setFloor(floor: Double): MediationLoadAdBuilder {
        request.floor = floor
        return this
    }

    override fun setParameter(name: String, value: Any?): MediationLoadAdBuilder {
        request.setParameter(name, value)
        return this
    }

    override fun setSourceId(sourceId: Int): MediationLoadAdBuilder {
        request.adapter = Session.adapterRegistry.getAdapter(sourceId, null)
        request.mediationInfo = MediationInfoImpl(sourceId, AdNetwork.getAdapterName(sourceId))
        return this
    }

    override fun setUnitId(value: String, key: String): MediationLoadAdBuilder {
        // Key "id" stores the value under "<field>_id" and, for MREC, also under "<field>_idmrec".
        // These are the names SignalAdRequest.getUnitId reads with and without forMrec.
        val paramName = request.format.field + "_" + key
        request.setParameter(paramName, value)
        if (request.format == AdFormat.MREC) {
            request.setParameter(paramName + "mrec", value)
        }
        return this
    }

    override fun build(): MediationAdUnitRequest {
        return request
    }

    override fun buildAndLoadAd(context: Context?): MediationAdUnitRequest {
        // Fails with IllegalArgumentException when no callback was set or the weakly held one is
        // gone.
        val callback = request.callback ?: throw IllegalArgumentException("Load ad required set callback")
        return buildAndLoadAd(context, callback)
    }

    override fun buildAndLoadAd(
        context: Context?,
        callback: MediationAdLoadCallback
    ): MediationAdUnitRequest {
        val adapter = request.adapter
        if (adapter == null) {
            // The request's adapter is resolved and loaded later on the handler; until then the
            // caller gets back a request with no adapter.
            CASHandler.post { initAndLoad(this, context, callback) }
        } else if (adapter === EmptyAdapter) {
            // The NO_FILL failure is delivered synchronously on the caller's thread, before this
            // method returns.
            callback.onAdLoadFailure(request, AdError.NO_FILL)
        } else {
            request.load(callback)
        }
        return request
    }

    override fun buildAndCollectSignals(callback: MediationAdSignalCallback) {
        // EmptyAdapter fails immediately with code 0 and never sets signalCallback.
        if (request.adapter === EmptyAdapter) {
            callback.onSignalAdFailure(AdError(0))
            return
        }
        // signalCallback must be set before collection starts, so that SignalAdRequest.onSuccess
        // and onFailure can deliver to it and clear it. startTime feeds the duration in the
        // success log.
        request.signalCallback = callback
        request.startTime = System.currentTimeMillis()
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "${request.logTag}: Collect signals")
        }
        val adapter = request.adapter
        if (adapter == null) {
            // Both failure paths go through request.onAdLoadFailure instead of calling the signal
            // callback directly.
            request.onAdLoadFailure(request, AdError(0, "Adapter not set to collect signals"))
        } else try {
            adapter.collectSignals(request)
        } catch (any: Throwable) {
            request.onAdLoadFailure(request, AdRenderError("Collect signals", any))
        }
    }

    companion object {

        private fun initAndLoad(
            builder: ContentLoadAdBuilder,
            context: Context?,
            callback: MediationAdLoadCallback
        ) {
            val request = builder.request
            // The adapter is checked again because it may have been set between the post and this
            // run. Only a still-missing adapter gets the main unit config, the session adapter and
            // the bid-only parameter.
            if (request.adapter == null) {
                request.mediationInfo = MediationHelper.mainUnitConfig
                request.adapter = Session.getOrCreateAdapter(context, request.casId)
                request.setParameter("cas_mediation_bid_only", true)
            }
            request.load(callback)
        }
    }
}
