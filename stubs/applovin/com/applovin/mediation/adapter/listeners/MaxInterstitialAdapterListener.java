// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxInterstitialAdapterListener extends MaxAdapterListener {
    void onInterstitialAdLoaded(Bundle extraInfo);

    void onInterstitialAdLoadFailed(MaxAdapterError error);

    void onInterstitialAdDisplayed(Bundle extraInfo);

    void onInterstitialAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);

    default void onInterstitialAdDisplayFailed(MaxAdapterError error) {
        onInterstitialAdDisplayFailed(error, null);
    }

    void onInterstitialAdClicked();

    void onInterstitialAdHidden();
}
