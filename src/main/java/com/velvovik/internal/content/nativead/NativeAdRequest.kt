/*
 * Carries the AdChoices corner and the start-muted flag from a native ad load to the network, and
 * hands a loaded native ad to the shared success handling of BaseAdRequest.
 */
package com.velvovik.internal.content.nativead

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat

open class NativeAdRequest(format: AdFormat, casId: String) : BaseAdRequest(format, casId),
    MediationNativeAdRequest {

    /**
     * Fixes the format to NATIVE; subclasses may pass another format to the primary constructor.
     */
    constructor(casId: String) : this(AdFormat.NATIVE, casId)

    /**
     * The default of 1 falls into the top-right branch of the AdChoices gravity mapping.
     */
    final override var adChoicesPlacement = 1
    /**
     * Videos start muted unless a caller sets false; onRequestReady never changes this value.
     */
    final override var isStartVideoMuted = true

    final override fun onSuccess(ad: MediationNativeAdContent) {
        onAdLoadSuccess(this, ad)
    }

    /**
     * Only adChoicesPlacement is copied from a native ad unit request. isStartVideoMuted keeps its
     * own value, and non-native requests leave both unchanged.
     */
    override fun onRequestReady(request: MediationAdUnitRequest) {
        if (request is MediationNativeAdRequest) {
            adChoicesPlacement = request.adChoicesPlacement
        }
    }
}
