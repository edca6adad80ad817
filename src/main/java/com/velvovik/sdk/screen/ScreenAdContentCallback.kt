/*
 * Every event has an empty default, so a listener overrides only what it needs.
 * MediationJobsTest's Events overrides load, show and show failure.
 */
package com.velvovik.sdk.screen

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat

/**
 * Load and show events of a full-screen ad.
 */
interface ScreenAdContentCallback {
    fun onAdLoaded(ad: AdContentInfo) {}
    fun onAdFailedToLoad(format: AdFormat, error: AdError) {}
    fun onAdFailedToShow(format: AdFormat, error: AdError) {}
    fun onAdShowed(ad: AdContentInfo) {}
    fun onAdClicked(ad: AdContentInfo) {}
    fun onAdDismissed(ad: AdContentInfo) {}
    fun onUserEarnedReward(ad: AdContentInfo) {}
}
