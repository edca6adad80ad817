/*
 * Carries the format and id of a screen ad request and, as the app-open, interstitial and rewarded
 * mediation request, hands a loaded ad to onAdLoadSuccess.
 */
package com.velvovik.internal.content.screen

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat

class ScreenAdRequest(
    format: AdFormat, casId: String
) : BaseAdRequest(format, casId), MediationAppOpenAdRequest, MediationInterstitialAdRequest,
    MediationRewardedAdRequest {

    /**
     * Readiness of the unit request needs no handling here.
     */
    override fun onRequestReady(request: MediationAdUnitRequest) {
    }

    override fun onSuccess(ad: MediationScreenAd) {
        onAdLoadSuccess(this, ad)
    }

}
