/*
 * Holds process-wide mediation state in a companion object and builds ad requests for a format and
 * init requests for adapters. createRequest chooses the request class. createInitRequest returns a
 * new init request only when the adapter is not initialized, not awaiting initialization and
 * carries no error. In each of those other cases it answers or queues the callback and returns
 * null.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.AdapterInitRequest
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.lastpagead.LastPageAdController
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.LastPageAdContent

internal abstract class MediationHelper {

    companion object {

        var lastPageContent: LastPageAdContent? = null

        @JvmStatic
        var lastPageController: LastPageAdController? = null

        /**
         * Read by createInitRequest. createRequest takes its own casId parameter, which shadows
         * this field.
         */
        @JvmStatic
        var casId = ""

        val mainUnitConfig = MediationInfoImpl(33, "Main")

        @JvmStatic
        val emptyUnitConfig = MediationInfoImpl(33, "")

        fun createRequest(format: AdFormat, casId: String): BaseAdRequest {
            val request: BaseAdRequest
            // Ad views and native ads use BannerAdRequest, and every other format uses
            // ScreenAdRequest.
            if (format.isAdView || format == AdFormat.NATIVE) {
                request = BannerAdRequest(format, casId)
            } else {
                request = ScreenAdRequest(format, casId)
            }
            return request
        }

        fun createInitRequest(
            adapter: MediationAdapterBase,
            callback: MediationInitAdCallback?,
            networkId: Int,
            networkName: String?
        ): AdapterInitRequest? {
            if (adapter.isInitialized) {
                callback?.onInitAdSuccess()
                return null // Already Initialized
            }
            // The callback joins the pending init request's callbacks, so no second init request
            // is created for the same adapter.
            if (adapter.status == 10) {
                if (callback != null) {
                    adapter.initRequestInternal?.callbacks?.add(callback)
                }
                return null // Awaiting initialize
            }
            adapter.error?.let {
                callback?.onInitAdFailure(it)
                return null // Error in latest
            }
            return AdapterInitRequest(adapter, casId, networkId, networkName).apply {
                if (callback != null) callbacks.add(callback)
            }
        }
    }

}
