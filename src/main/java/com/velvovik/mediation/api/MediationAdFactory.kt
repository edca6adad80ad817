package com.velvovik.mediation.api

import com.velvovik.internal.content.ContentLoadAdBuilder
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

object MediationAdFactory {
    fun buildLoadRequest(format: AdFormat): MediationLoadAdBuilder = ContentLoadAdBuilder(format)

    /**
     * A request of the same format, unit and parameters as the given one.
     */
    fun buildLoadRequest(request: MediationAdUnitRequest): MediationLoadAdBuilder =
        ContentLoadAdBuilder(request)
}
