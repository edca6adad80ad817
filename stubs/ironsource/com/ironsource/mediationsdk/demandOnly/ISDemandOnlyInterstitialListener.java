/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyInterstitialListener {
    void onInterstitialAdReady(String instanceId);

    void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

    void onInterstitialAdOpened(String instanceId);

    void onInterstitialAdClosed(String instanceId);

    void onInterstitialAdShowFailed(String instanceId, IronSourceError error);

    void onInterstitialAdClicked(String instanceId);
}
