/*
 * Rewarded screen ad that adds reward delivery to ScreenAdBase and passes it to the app's content
 * callback on the main thread.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

class RewardedAdImpl(context: Context?, casId: String) :
    ScreenAdBase(context, casId, AdFormat.REWARDED) {

    override fun onUserEarnedReward(ad: MediationAd) {
        // A reward from an ad that is not the current screen ad is dropped.
        if (this !== ScreenAdBase.currentAd) return
        CASHandler.main { contentCallback?.onUserEarnedReward(adInfo) }
    }
}
