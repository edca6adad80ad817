/*
 * Loads and shows LevelPlay rewarded video in manual mode, with the IronSourceAgent base acting as
 * listener.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource

internal class ManualRewardedVideoAgent(id: String) : IronSourceAgent(id) {

    override fun requestAd() {
        // AdInfo from an earlier ad is cleared before the new load.
        setAdInfo(null)
        IronSource.setLevelPlayRewardedVideoManualListener(this)
        IronSource.loadRewardedVideo()
    }

    override fun showAd(activity: Activity) {
        if (IronSource.isRewardedVideoAvailable()) {
            // The impression listener is added only when a show starts. The base class removes it
            // on close or show failure.
            IronSource.addImpressionDataListener(this)
            IronSource.showRewardedVideo(activity)
        } else {
            onAdNotReadyToShow()
        }
    }
}
