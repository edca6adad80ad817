/*
 * Entry points for adapters. They build load requests for a format or copied from an existing
 * request, start an adapter's initialization through MediationHelper, and read a network's SDK
 * version from the session's adapter registry.
 */
package com.velvovik.mediation.api

import com.velvovik.internal.content.ContentLoadAdBuilder
import com.velvovik.internal.mediation.MediationHelper
import com.velvovik.internal.services.Session
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

object MediationAdFactory {
    fun buildLoadRequest(format: AdFormat): MediationLoadAdBuilder = ContentLoadAdBuilder(format)

    /**
     * A request of the same format, unit and parameters as the given one.
     */
    fun buildLoadRequest(request: MediationAdUnitRequest): MediationLoadAdBuilder =
        ContentLoadAdBuilder(request)

    /**
     * The initialization of the network's adapter, or null when it is initialized, initializing or
     * failed of late: then the callback has its answer or waits for the running one.
     */
    fun buildInitRequestIfAllowed(sourceId: Int, callback: MediationInitAdCallback): MediationInitAdBuilder? =
        MediationHelper.createInitRequest(Session.adapterRegistry.getAdapter(sourceId, null), callback, sourceId, null)

    /**
     * Looks the adapter up by source id with a null second argument, as buildInitRequestIfAllowed
     * does.
     */
    fun getSdkVersion(sourceId: Int): String = Session.adapterRegistry.getAdapter(sourceId, null).getSDKVersion()
}
