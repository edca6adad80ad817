/*
 * Base class for LevelPlay rewarded and interstitial agents. Each agent acts as its own SDK
 * listener, turning LevelPlay callbacks into MediationAgent events. It also keeps the network
 * name, custom identifier and AdInfo used for AdIdentity, and disposeAd clears all three.
 * Subclasses add the impression-data listener before showing. Each impression is then forwarded to
 * reportImpression until a close or show failure removes the listener.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

abstract class IronSourceAgent(
    id: String
) : MediationAgent(id),
    LevelPlayRewardedVideoManualListener,
    LevelPlayInterstitialListener,
    AdIdentity,
    ImpressionDataListener {

    private var networkName: String? = null
    private var customIdentifier: String? = null
    private var adInfo: AdInfo? = null

    init {
        setWaitForPayments(true)
    }

    open fun getCustomIdentifier(): String? = customIdentifier

    open fun getNetworkName(): String? = networkName

    override fun setNetworkName(name: String?) {
        networkName = name
    }

    override fun setCustomIdentifier(id: String?) {
        customIdentifier = id
    }

    fun setAdInfo(info: AdInfo?) {
        adInfo = info
    }

    override fun disposeAd() {
        super.disposeAd()
        setAdInfo(null)
        setCustomIdentifier(null)
        setNetworkName(null)
    }

    override fun getIdentifier(): String {
        // A custom identifier, when set, replaces the base identifier.
        return getCustomIdentifier() ?: super.getIdentifier()
    }

    /**
     * When no network name is set, the agent reports "IronSource".
     */
    override fun getNetwork(): String = getNetworkName() ?: "IronSource"

    override fun onAdClosed(adInfo: AdInfo?) {
        // The agent stops receiving impression data before it reports the close.
        IronSource.removeImpressionDataListener(this)
        onAdClosed()
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        val adError = toAdError(error)
        onAdFailedToLoad(adError.message, adError.code)
    }

    override fun onImpressionSuccess(impression: ImpressionData) {
        reportImpression(impression)
    }

    override fun onAdOpened(info: AdInfo?) {
        // The AdInfo from the opened event replaces the one stored at load time.
        setAdInfo(info)
        onAdShown()
    }

    override fun onAdClicked(info: AdInfo?) {
        onAdClicked()
    }

    /**
     * This overload receives rewarded-video clicks that carry a placement. Both overloads lead to
     * the same click event.
     */
    override fun onAdClicked(
        placement: Placement?,
        info: AdInfo?
    ) {
        onAdClicked()
    }

    override fun onAdReady(info: AdInfo?) {
        // The AdInfo is stored before the agent reports loaded.
        setAdInfo(info)
        onAdLoaded()
    }

    override fun onAdRewarded(placement: Placement?, info: AdInfo?) {
        onAdCompleted()
    }

    override fun onAdShowFailed(
        error: IronSourceError?,
        adInfo: AdInfo?
    ) {
        IronSource.removeImpressionDataListener(this)
        // The impression listener is removed first. The SDK error message, or null, becomes the
        // message of the exception.
        onAdFailedToShow(Exception(error?.errorMessage))
    }

    /**
     * No event is sent here; shown is reported from onAdOpened.
     */
    override fun onAdShowSucceeded(adInfo: AdInfo?) {
    }
}
